package org.pellero.xv;

import java.io.InputStream;
import java.util.EmptyStackException;
import java.util.List;

import javax.xml.stream.StreamFilter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.pellero.lang.util.FastStack;
import org.pellero.lang.util.Objects;
import org.pellero.lang.util.PathPattern;
import org.pellero.lang.util.Strings;

/**
 * <p>XML visitor stack<br />
 * contains a stack, builder tool for visiting a xml<br />
 * seek visitor defined in navigator
 *
 */
public class Xvs extends FastStack<Object> {
	/**
	 * The stack holds visitor objects and SavePoint markers; pop and peek refuse or skip markers
	 * so visitors only reach their own objects.
	 */
	private String id;
	
	private PathPattern<Visitor> visitorPathPattern;
	// Xpath path
	private StringBuffer currentPath;
	private FastStack<String> pathStack;
	protected StringBuffer bodyText;
	protected FastStack<StringBuffer> bodyTexts;
	// save point handler
	private PathPattern<SavePointHandle> savePointHandle;
	// manage rootHandle savePoint
	FastStack<SavePoint> savePointStack;
	private boolean freezed;
	// default handler
	private SavePointHandle rootHandle;
	// session objects
	private Objects objects;

	public Xvs(String id) {
		this.id = id == null ? "" : id;
		this.currentPath = new StringBuffer();
		this.pathStack = new FastStack<String>();
		this.bodyText = new StringBuffer();
		this.bodyTexts = new FastStack<StringBuffer>();
		this.savePointStack = new FastStack<SavePoint>();
		this.visitorPathPattern = new PathPattern<Visitor>();
		this.savePointHandle = new PathPattern<SavePointHandle>();
		this.objects = new Objects();
	}
	
	public Xvs() {
		this("");
	}

	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * <p> null anchor is safe
	 * 
	 * @param anchor
	 * @param reader
	 * @return xvs return root(anchor)
	 * @throws Exception
	 */	
	public Object parse(Object anchor, XMLStreamReader reader) throws Exception {
		// After this, setVisitorPathPattern and setSphPathPattern throw IllegalStateException.
		freeze();
		
		PathPattern<Visitor>.Navigator nav = visitorPathPattern.navigate();
		PathPattern<SavePointHandle>.Navigator navHandle = savePointHandle.navigate();
		
		// event
		{
			// A reader error leaves the last parse's state behind; start clean.
			clear();
			savePointStack.clear();
			pathStack.clear();
			bodyTexts.clear();
			currentPath.setLength(0);
			bodyText.setLength(0);
			// The root save point goes only on savePointStack; with no root handle the default
			// handle turns any recorded error into a HandleException.
			savePointStack.push(new SavePoint("root", rootHandle));
			push(anchor);
			String np = currentPath.toString();
			while(reader.hasNext()) {
				if (reader.isStartElement()) {
					// np keeps the parent path of the last started element. If a visitor's
					// startElement moved the reader onto that element's end tag, for example with
					// getElementText, the path is still longer than np, so next() is skipped and
					// that end tag still reaches endElement.
					np = currentPath.toString();
					startElement(reader, nav, navHandle);
				} else if (reader.isEndElement()) {
					endElement(reader, nav, navHandle);
				} else if (reader.isCharacters() && reader.isWhiteSpace() == false) {
					characters(reader, nav, navHandle);
				}
				// trick process of reader, if node is text the end operation will auto move
				if (reader.isEndElement()
						&& np.length() < currentPath.length())
					continue;
				else
					reader.next();
			}
			
			// Same case when hasNext turned false while on that end tag.
			if (reader.isEndElement() && np.length() < currentPath.length())
				endElement(reader, nav, navHandle);
		}
		
		// clean anchor dirty
		// end result handle
		{
			// Undo, then drop everything above the anchor, SavePoint markers included, since
			// internalPop bypasses the marker check.
			SavePoint sp = savePointStack.pop();
			if (sp.throwableOccurred()) {
				sp.handleUndo(this);
			}
			int size = size();
			for(int i = 0; i < size; i++) {
				if (internalPeek() == anchor) {
					break;
				}
				internalPop();
			}
			// root or middlly handle exception
			if (sp.throwableOccurred()) {
				try {
					// On failure the anchor is popped too before rethrowing, so nothing of this
					// parse stays on the stack.
					sp.afterUndo(this);
				} catch(Exception t) {
					pop();
					throw t;
				}
			}
		}
		return pop();
	}
	public Object parse(Object anchor, InputStream input) throws Exception {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// External entities are disabled; the filter passes only start, end and character events,
		// and whitespace-only text is dropped later in parse. Text with entities or CDATA comes as
		// one event, so a space between two entities is not such text.
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
		XMLStreamReader reader = factory.createXMLStreamReader(input);
		// WHITE_SPACE is ignored of xvs now
		// @see parse(anchor, reader)
		reader = factory.createFilteredReader(reader, new StreamFilter() {
			public boolean accept(XMLStreamReader reader) {
				if (!reader.isStartElement() && !reader.isEndElement() && !reader.isCharacters())
					return false;
				else
					return true;
			}
		});
		try {
			return parse(anchor, reader);
		} finally {
			reader.close();
		}
	}

	
	public String getCurrentPath() {
		return currentPath.toString();
	}
	
	/**
	 * @param reader start_element
	 * @param nav
	 * @throws Exception
	 */
	private void startElement(XMLStreamReader reader,
			PathPattern<Visitor>.Navigator nav, PathPattern<SavePointHandle>.Navigator navHandle) throws Exception {
		// Names are joined by '/', for example "a/b/c".
		if (currentPath.length() > 0)
			currentPath.append('/');
		String localName = reader.getLocalName();
		currentPath.append(localName);
		pathStack.push(localName);
		
		// Each element gathers only its own text: for <a>x<b>y</b>z</a>, a gets "xz" and b gets
		// "y".
		bodyTexts.push(bodyText);
		bodyText = new StringBuffer();
		
		// Navigators and stacks advance before the error check so the pops and previous() calls in
		// endElement stay in step.
		List<Visitor> vs = nav.next(localName).values();
		List<SavePointHandle> hs = navHandle.next(localName).values();
		
		// throwable get!!!
		if (savePointStack.peek().throwableOccurred()) {
			return;
		}
		
		// handle
		if (hs.size() > 0) {
			// Only the first matching handle is used; the marker on the object stack shows where
			// to cut back at the end tag.
			SavePoint sp = new SavePoint(getCurrentPath(), hs.get(0));
			savePointStack.push(sp);
			push(sp);
		}
		
		// visitor
		if (vs != null && vs.size() > 0) {
			for (int i = 0; i < vs.size(); ) {
				Visitor v = vs.get(i);
				try {
					// The undo is registered before the visitor runs, so a failing visitor's undo
					// still applies; on failure the remaining visitors are skipped.
					processUndoable(v, Stage.START_ELEMENT);
					v.startElement(reader, this);
					i++;
				} catch(Throwable t) {
					processThrowable(getCurrentPath(), v, t, Stage.START_ELEMENT);
					return;
				}
			}
		}
	}
	
	/**
	 * set throwable source info for "savePointStack" handle
	 * 
	 * @param pathSource
	 * @param thr
	 */
	private void processThrowable(String pathSource, Visitor source, Throwable thr, Stage stage) {
		SavePoint savePoint = savePointStack.peek();
		
		Throwable cause = thr;
		// A HandleException is unwrapped so the save point records the underlying cause.
		if (cause instanceof HandleException)
			cause = cause.getCause();
		savePoint.setThrowableSource(new ThrowableSource(cause, pathSource, source, stage));
	}

	private void processUndoable(Object o, Stage stage) {
		if (o instanceof Undoable) {
			Undoable undoable = (Undoable) o;
			Undo undo = undoable.getUndo(stage);
			if (undo != null)
				savePointStack.peek().addUndo(undo);
		}
	}
	
	Object internalPeek() {
		return super.peek();
	}

	Object internalPeek(int i) {
		return super.peek(i);
	}
	
	Object internalPop() {
		return super.pop();
	}
	
	Object[] internalPop(int n) {
		Object[] ret = new Object[n];
		// ret[0] is the former top.
		for(int i = 0; i< n; i++)
			ret[i] = internalPop();
		return ret;
	}
	
	@Override
	public Object pop() {
		Object ret;
		
		// Visitors cannot pop past their save point's marker.
		if (internalPeek() instanceof SavePoint)
			throw new IllegalStateException("internal state violate");

		ret = internalPop();

		return ret;
	}
	
	@Override
	public Object peek(int i) {
		int size = size();
		
		if (i >= 0) {
			int count = 0;
			int temp = i + 1;
			for(int k = size - 1; k >= 0; k--)
				if (!(stack[k] instanceof SavePoint)) {
					++count;
					if (count == temp)
						return stack[k];
				}
		} else {
			int temp = Math.abs(i);
			int count = 0;
			for(int k = 0; k < size; k++)
				if (!(stack[k] instanceof SavePoint)) {
					++count;
					if (count == temp)
						return stack[k];
				}
		}
		
		throw new EmptyStackException();
	}

	
	@Override
	public Object peek() {
		// Skips SavePoint markers and throws EmptyStackException when only markers are left.
		int size = size();
		
		for(int i = 0; i < size; i++)
			if (!(internalPeek(i) instanceof SavePoint))
				return internalPeek(i);
		throw new EmptyStackException();
	}


	/**
	 * @param reader characters
	 * @param nav
	 * @throws Exception
	 */
	private void characters(XMLStreamReader reader,
			PathPattern<Visitor>.Navigator nav, PathPattern<SavePointHandle>.Navigator navHandle) throws Exception {
		// insert the Body text by default
		bodyText.append(reader.getText());
		
		// throwable get!!!
		if (savePointStack.peek().throwableOccurred()) {
			// Body text was collected above even while an error is pending; only the visitors are
			// skipped.
			return;
		}

		List<Visitor> vs = nav.values();

		// visitor
		if (vs != null && vs.size() > 0) {
			for (int i = 0; i < vs.size(); ) {
				Visitor v = vs.get(i);
				try {
					processUndoable(v, Stage.CHARACTERS);
					v.characters(reader, this);
					i++;
				} catch(Throwable t) {
					processThrowable(getCurrentPath(), v, t, Stage.CHARACTERS);
					return;
				}
			}
		}
	}
	
	/**
	 * @param reader end_element
	 * @param nav
	 * @throws Exception
	 */
	private void endElement(XMLStreamReader reader,
			PathPattern<Visitor>.Navigator nav, PathPattern<SavePointHandle>.Navigator navHandle) throws Exception {
		// throwable get!!!
		if (!savePointStack.peek().throwableOccurred()) {

			List<Visitor> vs = nav.values();

			// visitor
			if (vs != null && vs.size() > 0) {
				// End visitors run in reverse order of the start visitors; an error breaks instead
				// of returning, so the save point and path bookkeeping below still run.
				for (int i = vs.size() - 1; i >= 0; ) {
					Visitor v = vs.get(i);
					try {
						processUndoable(v, Stage.END_ELEMENT);
						v.endElement(reader, this);
						i--;
					} catch(Throwable t) {
						processThrowable(getCurrentPath(), v, t, Stage.END_ELEMENT);
						break;
					}
				}
			}
		}
		
		// trick or handle?
		{
			List<SavePointHandle> hs = navHandle.values();
			if (hs.size() > 0) {
				// Only a save point opened at this exact path closes here; a handle whose start
				// was skipped during an error pushed none, so the outer save point stays.
				if ( savePointStack.peek().getPath().equals(getCurrentPath())) {
					SavePoint sp = savePointStack.pop();
					if (sp.throwableOccurred()) {
						sp.handleUndo(this);
					}
					int size = size();
					// Everything pushed since the save point opened is dropped along with its
					// marker, whether or not an error occurred.
					for(int i = 0; i < size; i++) {
						if (internalPeek() == sp) {
							internalPop();
							break;
						}
						internalPop();
					}
					// mid handle exception
					if (sp.throwableOccurred()) {
						try {
							sp.afterUndo(this);
						} catch(Throwable t) {
							ThrowableSource ts = sp.getThrowableSource();
							// A handle failure is recorded on the enclosing save point with the
							// original path, visitor and stage, so it moves outward to the next
							// handle.
							processThrowable(ts.getSourcePath(), ts.getVisitor(), t, ts.getStage());
						}
					}
				}
			}
		}

		// moving the cursor
		
		bodyText = bodyTexts.pop();
		// A nested path loses "/name", so "a/b" becomes "a"; a single name leaves an empty path.
		int slash = currentPath.lastIndexOf("/");
		if (slash >= 0) {
			currentPath.setLength(currentPath.length() - (1 + reader.getLocalName().length()));
		} else {
			currentPath = new StringBuffer();
		}
		// Steps back to match the next() calls in startElement.
		navHandle.previous(reader.getLocalName());
		nav.previous(reader.getLocalName());
		pathStack.pop();
	}
	
	/* default configs
	 * 
	 * <p>visitor add and begin the parse method end at freeze config
	 * 
	 */
	public void addVisitor(String pattern, Visitor v) {
		visitorPathPattern.add(pattern, v);
	}

	/**
	 * An empty pattern sets the root handle.
	 */
	public void setSavePointHandle(String pattern, SavePointHandle handle) {
		if (Strings.notEmpty(pattern))
			savePointHandle.add(pattern, handle);
		else
			rootHandle = handle;
	}


	/* 
	 * seek method
	 */
	public String getText() {
		return bodyText.toString();
	}

	public String getElementLocalName() {
		return pathStack.peek();
	}

	/* 
	 * Default pathConfig method
	 */
	public PathPattern getVisitorPathPattern() {
		return visitorPathPattern;
	}
	public void setVisitorPathPattern(PathPattern<Visitor> pp) {
		// freezed is set by freeze(), which parse always calls.
		if (freezed == false)
			visitorPathPattern = pp;
		else
			throw new IllegalStateException("xos is freezed");
	}
	
	public void setSphPathPattern(PathPattern<SavePointHandle> pp) {
		if (freezed == false)
			savePointHandle = pp;
		else
			throw new IllegalStateException("xos is freezed");
	}
	
	/**
	 * @return PathPattern only can be seek!
	 */
	public PathPattern<SavePointHandle> getSavePointHandle() {
		return savePointHandle;
	}

	/**
	 * <p>freeze this xvs: the visitor and handle path-patterns are frozen
	 * and can no longer be replaced.
	 */
	public void freeze() {
		if (freezed == false) {
			this.visitorPathPattern.freeze();
			this.savePointHandle.freeze();
			freezed = true;
		}
	}
	
	public String getId() {
		return this.id;
	}
	
	public Objects getObjects() {
		return this.objects;
	}
	
	public void setObjects(Objects objects) {
		this.objects = objects;
	}
	
	
}
