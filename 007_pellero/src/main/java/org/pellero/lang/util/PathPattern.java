/*
 * Builds a tree of path patterns split on "/", where each node holds one token and the node that
 * ends a pattern holds its values. Patterns can only be added before freeze. freeze compiles and
 * locks the tree, and after that navigate hands out Navigators. A Navigator walks a concrete path
 * token by token and keeps two stacks: the tokens pushed so far, and the node matched at each
 * depth. The previous method can therefore step back, and values reports the values at the current
 * depth.
 */
package org.pellero.lang.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PathPattern<T> {
	/**
	 * Built with the default constructor; its pattern is the first entry pushed onto every
	 * Navigator's path stack.
	 */
	private NodePattern<T> root = new NodePattern<T>();
	/**
	 * Guards the two phases: add throws once this is set, and navigate throws until it is set.
	 */
	private boolean freezed = false;

	/**
	 * "**" stays as it is, but "**" inside another token becomes "*". A token such as "a|b"
	 * branches: the add recurses once per alternative on its own copy of the token array. The value
	 * is stored only at the end of the path.
	 */
	private void add(NodePattern<T> node, String[] tokens, int from, T value) {
		NodePattern<T> parent = node;
		int i = from;// token index
		while (i < tokens.length) {
			if (!tokens[i].equals("**")) {
				tokens[i] = tokens[i].replaceAll("\\*\\*", "*");
			}
			String[] orTokens = Strings.toArray(tokens[i], "|");
			if (orTokens.length == 1) {
				List<NodePattern<T>> children = parent.getChildren();
				int j = 0, size = children.size();
				while (j < size) {// look for an existing child
					// A child whose pattern string is identical is reused, so patterns sharing a
					// prefix share nodes and a value lands on the same end node.
					if (tokens[i].equals(children.get(j).pattern)) {
						parent = children.get(j);
						break;
					}
					j++;
				}
				if (j == size) {
					NodePattern<T> child = new NodePattern<T>(tokens[i]);
					parent.addChild(child);
					child.setParent(parent);
					parent = child;
				}
			} else if (orTokens.length > 1) {
				for (int m = 0; m < orTokens.length; m++) {
					String[] branch = tokens.clone();
					branch[i] = orTokens[m];
					add(parent, branch, i, value);
				}
				// The recursive calls have already handled the remaining tokens. Breaking leaves i
				// below tokens.length, so the value is not added a second time here.
				break;
			}
			i++;
		}
		if (i == tokens.length) {// match it
			parent.addValue(value);
		}
	}

	public PathPattern add(String pattern, T value) {
		if(!freezed){
		if (pattern != null) {
			pattern = pattern.replaceAll("\\/\\/", "/**/");
			pattern = pattern.replaceAll("\\/\\*\\*\\/\\*", "/**");
			String[] tokens = Strings.toArray(pattern, "/");
			add(root, tokens, 0, value);
		} else {
			add(root, new String[0], 0, value);
		}
		return this;
		}else{
			throw new IllegalStateException("PathPattern freezed");
		}
	}

	/**
	 * Each Navigator has its own stacks, so separate navigations do not share position.
	 */
	public Navigator navigate() {
		if(freezed)
			return new Navigator();
		else
			throw new IllegalStateException("PathPattern is not freezed");
	}

	public class Navigator {
		private FastStack<String> navPath = new FastStack<String>();
		private FastStack<NodePatternHolder> matched;
		/**
		 * A holder whose nodePattern is null marks a depth where nothing matched. It keeps the two
		 * stacks the same height, so previous can pop both in step.
		 */
		private class NodePatternHolder{
			NodePattern<T> nodePattern;
			public NodePatternHolder(NodePattern<T>p){
				nodePattern=p;
			}
			public NodePatternHolder(){

			}
		}
		private Navigator() {
			navPath.push(root.pattern);
			List<NodePattern<T>> list = new ArrayList<NodePattern<T>>();

			matched = new FastStack<NodePatternHolder>();
			list.add(root);
			matched.push(new NodePatternHolder(root));
		}

		public Navigator next(String path) {
			String[] tokens = Strings.toArray(path, "/");
			for (String token : tokens) {
				navPath.push(token);
				NodePatternHolder nph=matched.peek();
				NodePatternHolder finded=new NodePatternHolder();
				matched.push(finded);
				// Once a depth is unmatched, every deeper token stays unmatched until previous
				// pops back above it.
				if(nph.nodePattern==null){
					continue;
				}
				NodePattern<T>currentRoot=nph.nodePattern;
				List<NodePattern<T>> children=currentRoot.getChildren();
				finded.nodePattern = findMatchedNodePattern(children, token);
				if(finded.nodePattern==null){
					// With no direct child matching, the search continues in the children of the
					// current node's matched list. A "**" node in that list absorbs the token
					// itself, staying on that node.
					List<NodePattern<T>> pmatched = currentRoot.matched;
					for (int k = 0; k < pmatched.size(); k++) {
						children = pmatched.get(k).getChildren();
						finded.nodePattern = findMatchedNodePattern(children, token);
						if (finded.nodePattern != null) {
							break;
						}
						if ("**".equals(pmatched.get(k).pattern)) {
							finded.nodePattern = pmatched.get(k);
							break;
						}
					}
				}
			}
			return this;
		}

		/**
		 * A literal match is returned at once. A matching "**" first checks its own children
		 * against the same token, so "**" can stand for zero segments. Matching "*" or "**" nodes
		 * are held only as a fallback, and a later wildcard replaces an earlier one. The result is
		 * null when nothing matches.
		 */
		private NodePattern<T> findMatchedNodePattern(List<NodePattern<T>> nodePatterns, String token) {
			NodePattern<T> ret = null, tempFind = null;
			for (int i = 0; i < nodePatterns.size(); i++) {
				NodePattern<T> check = nodePatterns.get(i);
				if (check.match(token)) {
					if ("**".equals(check.pattern)) {
						List<NodePattern<T>> children = check.getChildren();
						for (int j = 0; j < children.size(); j++) {
							if (children.get(j).match(token)) {
								ret = children.get(j);
								break;
							}
						}
					}
					if (ret != null) {
						break;
					}
					if ("*".equals(check.pattern) || "**".equals(check.pattern)) {
						tempFind = nodePatterns.get(i);
						continue;
					}
					ret = nodePatterns.get(i);
					break;
				}
			}
			if (ret == null) {
				ret = tempFind;
			}
			return ret;
		}

		/**
		 * Tokens are popped from last to first and each must equal the top of the path stack, so
		 * after next("a/b"), previous("a/b") pops b and then a. On a mismatch, pops already made
		 * are not undone.
		 */
		public Navigator previous(String path) {
			String[] tokens = Strings.toArray(path, "/");
			int i = tokens.length;
			while (--i >= 0) {
				String token = tokens[i];
				if (token.equals(navPath.peek())) {
					navPath.pop();
					matched.pop();
				} else {
					throw new IllegalArgumentException("error path:" + token);
				}
			}
			return this;
		}

		/**
		 * Answers only for the deepest position reached, not for the whole path.
		 */
		public List<T> values() {
			if(matched.peek().nodePattern==null)
				return Collections.EMPTY_LIST;
			return matched.peek().nodePattern.values();
		}
	}

	/**
	 * Calling freeze again does nothing, so compile runs only once.
	 */
	public void freeze(){
		if(!freezed){
			root.compile();
			root.freeze();
			freezed=true;
		}
	}
}
