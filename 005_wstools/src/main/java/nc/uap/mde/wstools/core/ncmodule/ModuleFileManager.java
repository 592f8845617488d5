/*
 * Reads and edits module config XML files with StAX. An instance bound to one file adds a
 * component: a missing file gets a new module skeleton with the component in its public section,
 * and an existing file is copied event by event with the component written before each </public>.
 * The static deleteConfig copies a file while dropping each component whose name attribute, or
 * first interface or implementation text, equals a given identifier. Rewrites read a fully
 * buffered copy and write through a writer that replaces the file only on close. buildModuleForIS
 * parses a stream into a Module and swallows parse errors.
 */
package nc.uap.mde.wstools.core.ncmodule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import nc.uap.mde.wstools.model.ncmodule.Module;
import nc.uap.mde.wstools.model.ncmodule.NCComponent;

public class ModuleFileManager {
	/**
	 * Config file this instance adds to. It need not exist yet.
	 */
	private File upm;

	public ModuleFileManager(File upm) {
		this.upm = upm;
	}

	/**
	 * Existence is checked on each call, so a second call on a newly created file appends instead
	 * of creating.
	 */
	public void addConfig(NCComponent component) {
		if (!upm.exists()) {
			createNewConfig(component);
		} else {
			appendConfig(component);
		}
	}

	/**
	 * Deletes by the component's identifier, which is compared with name attributes and with
	 * interface or implementation texts in the file.
	 */
	public static void deleteConfig(NCComponent c, File file) {
		String cName = c.getIdentifer();
		deleteConfig(cName,file);
	}
	/**
	 * Parses a buffered copy of the file, advances one event, then drops the reader. The file
	 * itself is not changed.
	 */
	public static void deleteC(File file){
		XMLStreamReader reader = createXMLStreamReader(getByteArrayInputStream(file));
		try {
			reader.next();
		} catch (XMLStreamException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Both readers buffer the whole file before createXMLStreamWriter is called, because closing
	 * that writer overwrites the file. reader2 is the one handed to deleteOrNot, so reader
	 * stays on the <component> start tag for copying.
	 */
	public static void deleteConfig(String cName, File file) {
		XMLStreamReader reader = createXMLStreamReader(getByteArrayInputStream(file));
		XMLStreamReader reader2 = createXMLStreamReader(getByteArrayInputStream(file));
		XMLStreamWriter writer = createXMLStreamWriter(file);
		NCComponent c = new NCComponent();
		try {
			writer.writeStartDocument("UTF-8", "1.0");
			writer.writeCharacters("\n");
			boolean hold = false;
			while (true) {
				int event = reader.next();
				// While hold is set, reader2 already stands on the kept component's </component>
				// and waits. hold clears when reader reaches that end tag, and from then on both
				// readers advance in step again.
				if (hold) {
					hold = !(event == XMLStreamConstants.END_ELEMENT && reader.getLocalName().equals("component"));
				} else {
					reader2.next();
				}
				if (event == XMLStreamConstants.START_ELEMENT) {
					if (reader.getLocalName().equals("component")) {
						// Both readers stand on the same <component> start tag here. deleteOrNot
						// may move reader2 into the component's children.
						boolean flag = deleteOrNot(cName,reader2,writer);
						if(flag){
							// On a match both readers skip to </component>, and continue leaves
							// that end tag unwritten, just like the start tag, so the whole
							// component is dropped from the output.
							readTillEndComponent(reader);
							readTillEndComponent(reader2);
							continue;
						}else{
						// For a kept component, reader2 jumps ahead to its end tag, and the start
						// tag is copied from reader, which still has the attributes.
						readTillEndComponent(reader2);
						hold = true;
						writer.writeStartElement(reader.getLocalName());
						for (int i = 0; i < reader.getAttributeCount(); i++) {
							writer.writeAttribute(
									reader.getAttributeLocalName(i),
									reader.getAttributeValue(i));
						}
					}
				} else {
					// Other start tags are copied by local name, with their attributes.
					writer.writeStartElement(reader.getLocalName());
					for (int i = 0; i < reader.getAttributeCount(); i++) {
						writer.writeAttribute(
								reader.getAttributeLocalName(i),
								reader.getAttributeValue(i));
					}
				}
			}
				if (event == XMLStreamConstants.COMMENT) {
					writer.writeComment(reader.getText());
				}
				if (event == XMLStreamConstants.CHARACTERS) {
					writer.writeCharacters(reader.getText());
				}
				if (event == XMLStreamConstants.END_ELEMENT) {
					writer.writeEndElement();
				}

				if (event == XMLStreamConstants.END_DOCUMENT) {
					break;
				}
			}
			// If an XMLStreamException occurs earlier, close is never reached and the file keeps
			// its old content.
			writer.writeEndDocument();
			reader.close();
			reader2.close();
			writer.close();
		} catch (XMLStreamException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A matching name attribute decides at once. Otherwise the first interface or implementation
	 * child decides by its text, and later children are not examined. Advances the reader it is
	 * given.
	 */
	private static boolean deleteOrNot(String cName, XMLStreamReader reader,
			XMLStreamWriter writer) {
		try {
			for (int i = 0; i < reader.getAttributeCount(); i++) {
				if(reader.getAttributeLocalName(i).equals("name")&&reader.getAttributeValue(i).equals(cName)){
					return true;
				}
			}
			while (true) {
				
					int event = reader.next();
					if(event == XMLStreamConstants.START_ELEMENT){
						if(reader.getLocalName().equals("interface")){
							if(!cName.equals(reader.getElementText())){
								return false;
							}else{
								return true;
							}
						}
						if(reader.getLocalName().equals("implementation")){
							if(!cName.equals(reader.getElementText())){
								return false;
							}else{
								return true;
							}
						}
					}
					if(event == XMLStreamConstants.END_ELEMENT){
						if(reader.getLocalName().equals("component")){
							return false;
						}
					}
				
			}
		} catch (XMLStreamException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns at once if the reader already stands on </component>, for example after deleteOrNot
	 * saw that end tag. Otherwise it advances to the next </component> or to the end of the
	 * document. Errors are printed and leave the reader wherever it stopped.
	 */
	private static void readTillEndComponent(XMLStreamReader reader) {
		try {
			if(reader.isEndElement() && reader.getLocalName().equals("component"))
				return;
			while (true) {
				int event = reader.next();
				if (event == XMLStreamConstants.END_ELEMENT
						&& reader.getLocalName().equals("component")) {
					return;
				}
				if (event == XMLStreamConstants.END_DOCUMENT) {
					break;
				}
			}
		} catch (XMLStreamException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Buffers the whole file in memory so it can be parsed independently of later writes to the
	 * same file. Returns null on an I/O error.
	 */
	private static ByteArrayInputStream getByteArrayInputStream(File input) {
		FileInputStream fis;
		try {
			fis = new FileInputStream(input);
			byte[] buffer = new byte[1024];
			int amount;
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			while ((amount = fis.read(buffer)) != -1)
				stream.write(buffer, 0, amount);
			fis.close();
			ByteArrayInputStream streamin = new ByteArrayInputStream(stream.toByteArray());
			return streamin;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Returns null, after printing the error, when the parser cannot be created.
	 */
	private static XMLStreamReader createXMLStreamReader(InputStream is) {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		XMLStreamReader reader = null;
		try {
			reader = factory.createXMLStreamReader(is);
		} catch (XMLStreamException e) {
			e.printStackTrace();
		}
		return reader;
	}

	/**
	 * Events go to an in-memory buffer through a proxy that forwards each call to the real writer.
	 * On close it flushes, closes the real writer, then writes the buffer to fileout. Returns null
	 * if the real writer cannot be created.
	 */
	private static XMLStreamWriter createXMLStreamWriter(File fileout) {
		final File target = fileout;
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLOutputFactory factory = XMLOutputFactory.newInstance();
		XMLStreamWriter writer = null;
		try {
			final XMLStreamWriter inner = factory.createXMLStreamWriter(out);
			// The file is replaced only when the writer is closed.
			writer = (XMLStreamWriter) Proxy.newProxyInstance(
					ModuleFileManager.class.getClassLoader(),
					new Class[] { XMLStreamWriter.class }, new InvocationHandler() {
						public Object invoke(Object proxy, Method method, Object[] args)
								throws Throwable {
							boolean close = method.getName().equals("close");
							Object result;
							try {
								// Flushing first puts every pending event into out before out is
								// copied to the file.
								if (close)
									inner.flush();
								result = method.invoke(inner, args);
							} catch (InvocationTargetException e) {
								// Unwraps the reflection wrapper, so callers see the writer's own
								// exception.
								throw e.getCause();
							}
							if (close) {
								try {
									OutputStream fos = new FileOutputStream(target);
									try {
										out.writeTo(fos);
									} finally {
										fos.close();
									}
								} catch (IOException e) {
									// An I/O failure while replacing the file surfaces as
									// XMLStreamException, the checked type that close declares.
									throw new XMLStreamException(e);
								}
							}
							return result;
						}
					});
		} catch (XMLStreamException e) {
			e.printStackTrace();
		}
		return writer;
	}

	/**
	 * Copies start and end tags, attributes, comments and character events, and inserts the
	 * component before every </public> end tag with two-tab indentation.
	 */
	private void appendConfig(NCComponent component) {
		// The file must be buffered before the writer is closed, since closing it overwrites
		// upm.
		XMLStreamReader reader = createXMLStreamReader(getByteArrayInputStream(upm));
		XMLStreamWriter writer = createXMLStreamWriter(upm);
		try {
			writer.writeStartDocument("UTF-8", "1.0");
			writer.writeCharacters("\n");
			while (true) {
				int event = reader.next();
				if (event == XMLStreamConstants.START_ELEMENT) {
					writer.writeStartElement(reader.getLocalName());
					for (int i = 0; i < reader.getAttributeCount(); i++) {
						writer.writeAttribute(
								reader.getAttributeLocalName(i),
								reader.getAttributeValue(i));
					}
				}
				if (event == XMLStreamConstants.COMMENT) {
					writer.writeComment(reader.getText());
				}
				if (event == XMLStreamConstants.CHARACTERS) {
					writer.writeCharacters(reader.getText());
				}
				if (event == XMLStreamConstants.END_ELEMENT) {
					// The component goes inside the public element just before its end tag. A file
					// with no public element gets nothing added.
					if (reader.getLocalName().equals("public")) {
						NCComponentPersistencer componentWriter = new NCComponentPersistencer(
								component, writer);
						componentWriter.writeComponent(2);
					}
					writer.writeEndElement();
				}
				if (event == XMLStreamConstants.END_DOCUMENT) {
					break;
				}
			}
			writer.writeEndDocument();
			reader.close();
			writer.close();
		} catch (XMLStreamException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes a new file: module, then public containing the component at depth 2, then an empty
	 * private, each tag on its own tab-indented line. Output order is <module>, tab <public>, the
	 * component, tab </public>, tab <private>, tab </private>, </module>.
	 */
	private void createNewConfig(NCComponent component) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(upm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		XMLOutputFactory factory = XMLOutputFactory.newInstance();
		XMLStreamWriter writer = null;
		try {
			int depth = 0;
			writer = factory.createXMLStreamWriter(out);
			writer.writeStartDocument("UTF-8", "1.0");
			writer.writeCharacters("\n");

			printStartElementLine(writer, "module", depth);
			printStartElementLine(writer, "public", depth + 1);
			NCComponentPersistencer componentWriter = new NCComponentPersistencer(
					component, writer);
			componentWriter.writeComponent(depth + 2);
			printEndElementLine(writer, depth + 1);

			printStartElementLine(writer, "private", depth + 1);
			printEndElementLine(writer, depth + 1);
			printEndElementLine(writer, depth);

			writer.writeEndDocument();
		} catch (XMLStreamException e) {
			e.printStackTrace();
		} finally {
			// The StAX writer does not close the stream it was given, so out is closed separately
			// after it.
			if (writer != null)
				try {
					writer.flush();
					writer.close();
					out.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
		}
	}

	private void printStartElementLine(XMLStreamWriter writer, String tag,
			int depth) {
		try {
			writeIndent(writer, depth);
			writer.writeStartElement(tag);
			writer.writeCharacters("\n");
		} catch (XMLStreamException e) {
			e.printStackTrace();
		}
	}

	private void printEndElementLine(XMLStreamWriter writer, int depth) {
		try {
			writeIndent(writer, depth);
			writer.writeEndElement();
			writer.writeCharacters("\n");
		} catch (XMLStreamException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes depth tab characters. A depth of zero or less writes nothing.
	 */
	public void writeIndent(XMLStreamWriter writer, int depth) {
		if (depth < 0)
			return;
		try {
			for (int i = 0; i < depth; i++) {
				writer.writeCharacters("\t");
			}
		} catch (XMLStreamException e) {
			e.printStackTrace();
		}
	}

	/**
	 * False when no file was given or the file does not yet exist.
	 */
	public boolean upmExist(){
		if(this.upm == null)
			return false;
		return this.upm.exists();
	}
	
	/**
	 * Parses the stream the way ModuleContainer.buildComponents does, but without conflict checks.
	 * A parse error ends reading and returns the components gathered so far.
	 */
	public static Module buildModuleForIS(InputStream is){
		Module m = new Module();
		XMLStreamReader reader = createXMLStreamReader(is);
		while (true) {
			int event;
			try {
				event = reader.next();
			if (event == XMLStreamConstants.START_ELEMENT) {
				if (reader.getLocalName().equals("public")) {
					builderPublicComponent(m, reader);
				} else if(reader.getLocalName().equals("private")){
					builderPrivateComponent(m,reader);
				}
			}
			if (event == XMLStreamConstants.END_DOCUMENT) {
				reader.close();
				break;
			}
			} catch (XMLStreamException e) {
				break;
			}
		}
		return m;
	}
	/**
	 * Reads one public section up to the first end tag not consumed by buildComponent. A parse
	 * error silently ends the section.
	 */
	private static void builderPublicComponent(Module m, XMLStreamReader reader) {
		try{
		while (true) {
			int event = reader.next();
			if (event == XMLStreamConstants.START_ELEMENT
					&& reader.getLocalName().equals("component")) {
				NCComponent c = buildComponent(reader);
				c.setPublic(true);
				m.getPublicComponents().add(c);
			}
			if (event == XMLStreamConstants.END_ELEMENT) {
				break;
			}
		 }
		} catch (XMLStreamException e) {
		}
	}
	/**
	 * Private counterpart of the public reader: components are marked private and go to the
	 * private list.
	 */
	private static void builderPrivateComponent(Module m, XMLStreamReader reader) {
		try{
	       while (true) {
			int event = reader.next();
			if (event == XMLStreamConstants.START_ELEMENT
					&& reader.getLocalName().equals("component")) {
				NCComponent c = buildComponent(reader);
				c.setPublic(false);
				m.getPrivateComponents().add(c);
			}
			if (event == XMLStreamConstants.END_ELEMENT) {
				break;
			}
	       }
		} catch (XMLStreamException e) {
		}
	}

	/**
	 * Copies the start tag's attributes and collects interface and implementation texts until
	 * </component>. A parse error returns the component as filled so far.
	 */
	private static NCComponent buildComponent(XMLStreamReader reader) {
		NCComponent c = new NCComponent();
		try{
		for(int i = 0; i < reader.getAttributeCount();i++ ){
			c.setAttribute(reader.getAttributeLocalName(i), reader.getAttributeValue(i));
		}
		while (true) {
			int event = reader.next();
			if(event==XMLStreamConstants.START_ELEMENT){
				if(reader.getLocalName().equals("interface")){
					c.getIntfList().add(reader.getElementText());
				}
				if(reader.getLocalName().equals("implementation")){
					c.setImplementation(reader.getElementText());
				}
				
			}
			if (event == XMLStreamConstants.END_ELEMENT) {
				if(reader.getLocalName().equals("interface")||reader.getLocalName().equals("component")){
					break;
				}
			}
		}
		} catch (XMLStreamException e) {}
		return c;
	}
}
