package org.pellero.lang.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Tree node holding one path-segment pattern. '*' matches any run of characters within a segment
 * and '?' matches one character. A ** node is carried down to every deeper level by compile.
 */
class NodePattern<T> {
	public final static int MAX_PRI = Integer.MAX_VALUE;
	public final static int PRI_STEP = 128;
	private NodePattern<T> parent;
	private List<NodePattern<T>> children = new ArrayList<NodePattern<T>>();
	private List<T> values;
	String pattern;
	int priority;
	List<NodePattern<T>> matched = new ArrayList<NodePattern<T>>();

	public NodePattern() {
		this("");
	}

	public NodePattern(String p) {
		values = new ArrayList<T>();
		pattern = p == null ? "" : p;
		priority = MAX_PRI;
	}

	public void setParent(NodePattern<T> parent) {
		this.parent = parent;
	}

	public void addChild(NodePattern<T> pattern) {
		children.add(pattern);
	}

	public void addValue(T value) {
		values.add(value);
	}

	public List<T> values() {
		return values;
	}

	public List<NodePattern<T>> getChildren() {
		return children;
	}

	public NodePattern<T> getParent() {
		return parent;
	}

	/**
	 * Matches str against this node's pattern. An empty pattern matches everything. A lone * never
	 * matches the literal **, so a single-level wildcard does not absorb a multi-level one.
	 */
	public boolean match(String str) {
		if (pattern.equals("*") && str.equals("**"))
			return false;

		if (Strings.notEmpty(pattern)) {
			char[] patArr = pattern.toCharArray();
			char[] strArr = str.toCharArray();
			int patIdxStart = 0;
			int patIdxEnd = patArr.length - 1;
			int strIdxStart = 0;
			int strIdxEnd = strArr.length - 1;
			char ch;

			boolean containsStar = false;
			for (int i = 0; i < patArr.length; i++) {
				if (patArr[i] == '*') {
					containsStar = true;
					break;
				}
			}

			if (!containsStar) {
				// No '*'s, so we make a shortcut
				if (patIdxEnd != strIdxEnd) {
					return false; // Pattern and string do not have the same
									// size
				}
				for (int i = 0; i <= patIdxEnd; i++) {
					ch = patArr[i];
					if (ch != '?' && ch != strArr[i]) {
						return false; // Character mismatch
					}
				}
				return true; // String matches against pattern
			}

			// The pattern has a star and only one character, so it is exactly *.
			if (patIdxEnd == 0) {
				return true; // Pattern contains only '*', which matches
								// anything
			}
			// Process characters before first star
			while ((ch = patArr[patIdxStart]) != '*' && strIdxStart <= strIdxEnd) {
				if (ch != '?' && ch != strArr[strIdxStart]) {
					return false; // Character mismatch
				}
				patIdxStart++;
				strIdxStart++;
			}
			if (strIdxStart > strIdxEnd) {
				// All characters in the string are used. Check if only '*'s are
				// left in the pattern. If so, we succeeded. Otherwise failure.
				for (int i = patIdxStart; i <= patIdxEnd; i++) {
					if (patArr[i] != '*') {
						return false;
					}
				}
				return true;
			}
			// Process characters after last star
			while ((ch = patArr[patIdxEnd]) != '*' && strIdxStart <= strIdxEnd) {
				if (ch != '?' && ch != strArr[strIdxEnd]) {
					return false; // Character mismatch
				}
				patIdxEnd--;
				strIdxEnd--;
			}
			if (strIdxStart > strIdxEnd) {
				// All characters in the string are used. Check if only '*'s are
				// left in the pattern. If so, we succeeded. Otherwise failure.
				for (int i = patIdxStart; i <= patIdxEnd; i++) {
					if (patArr[i] != '*') {
						return false;
					}
				}
				return true;
			}

			// process pattern between stars. padIdxStart and patIdxEnd point
			// always to a '*'.
			while (patIdxStart != patIdxEnd && strIdxStart <= strIdxEnd) {
				int patIdxTmp = -1;
				for (int i = patIdxStart + 1; i <= patIdxEnd; i++) {
					if (patArr[i] == '*') {
						patIdxTmp = i;
						break;
					}
				}
				if (patIdxTmp == patIdxStart + 1) {
					// Two stars next to each other, skip the first one.
					patIdxStart++;
					continue;
				}
				// Find the pattern between padIdxStart & padIdxTmp in str
				// between
				// strIdxStart & strIdxEnd
				int patLength = (patIdxTmp - patIdxStart - 1);
				int strLength = (strIdxEnd - strIdxStart + 1);
				int foundIdx = -1;
				strLoop: for (int i = 0; i <= strLength - patLength; i++) {
					for (int j = 0; j < patLength; j++) {
						ch = patArr[patIdxStart + j + 1];
						if (ch != '?' && ch != strArr[strIdxStart + i + j]) {
							continue strLoop;
						}
					}

					foundIdx = strIdxStart + i;
					break;
				}

				if (foundIdx == -1) {
					return false;
				}

				patIdxStart = patIdxTmp;
				// Resumes after the earliest occurrence of the segment, which leaves the most
				// string for later segments.
				strIdxStart = foundIdx + patLength;
			}

			// All characters in the string are used. Check if only '*'s are
			// left
			// in the pattern. If so, we succeeded. Otherwise failure.
			for (int i = patIdxStart; i <= patIdxEnd; i++) {
				if (patArr[i] != '*') {
					return false;
				}
			}

			return true;
		}
		return true;
	}

	/**
	 * Built on the first toString call and cached, so later changes to pattern or parent are not
	 * reflected.
	 */
	private transient String rep;

	@Override
	public String toString() {
		if (rep == null) {
			if (parent == null)
				rep = (pattern == null ? "" : pattern);
			else
				rep = parent.toString() + "/" + (pattern == null ? "" : pattern);
		}
		return rep;
	}

	/**
	 * Sorts matched nodes and children so that those holding values come first, then by ascending
	 * priority. Priorities are set by compile, so compile has to run first. Recurses into every
	 * child.
	 */
	public void freeze() {
		Collections.sort(matched, new Comparator<NodePattern<T>>() {
			public int compare(NodePattern<T> o1, NodePattern<T> o2) {
				boolean notsame = (o1.values().size() == 0) ^ (o2.values().size() == 0);
				if (notsame)
					return o2.values().size() - o1.values().size();
				return o1.priority - o2.priority;
			}
		});
		Collections.sort(children, new Comparator<NodePattern<T>>() {
			public int compare(NodePattern<T> o1, NodePattern<T> o2) {
				boolean precise = (o1.values().size() == 0) ^ (o2.values().size() == 0);
				if (precise)
					return o2.values().size() - o1.values().size();
				return o1.priority - o2.priority;
			}
		});
		for (int i = 0; i < children.size(); i++) {
			children.get(i).freeze();
		}
	}

	/**
	 * Must run top-down. A node's matched list, including the parent's ** entries, has to be
	 * complete before its children read it.
	 */
	public void compile() {
		if ("**".equals(pattern))
			matched.add(this);

		if (getParent() != null) {
			List<NodePattern<T>> list = getParent().matched;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).pattern.equals("**"))
					matched.add(list.get(i));
			}

		}

		// The step is at least the child count, so the at most n-1 increments a child gets below
		// keep it under its parent's priority. Example: a root at MAX_PRI with 3 children gives
		// each MAX_PRI-128, rising at most to MAX_PRI-126.
		int priStep = children.size() > PRI_STEP ? children.size() : PRI_STEP;
		for (int i = 0; i < children.size(); i++) {
			NodePattern<T> np = children.get(i);
			np.priority = this.priority - priStep;
			for (int j = 0; j < matched.size(); j++) {
				NodePattern<T> root = matched.get(j);

				for (int k = 0; k < root.children.size(); k++) {
					// Uses the child's pattern text as the string to match, so a child of a
					// matched node whose pattern covers this child's pattern is inherited.
					if (root.children.get(k).match(np.pattern)) {
						np.matched.add(root.children.get(k));
					}
				}
				if ("**".equals(root.pattern)) // 包含根带*也属于**子
					np.matched.add(matched.get(j));
			}
		}
		for (int i = 0; i < children.size(); i++) {
			NodePattern<T> np = children.get(i);
			for (int j = 0; j < children.size(); j++) {
				if (j == i)
					continue;
				NodePattern<T> onp = children.get(j);
				// A sibling whose pattern covers this one's is recorded as a fallback and gets a
				// higher priority, so it sorts after the more specific pattern.
				if (onp.match(np.pattern)) {
					np.matched.add(onp);
					onp.priority = onp.priority + 1;
				}
			}
		}
		for (int i = 0; i < children.size(); i++) {
			NodePattern<T> np = children.get(i);
			np.compile();
		}
	}
}
