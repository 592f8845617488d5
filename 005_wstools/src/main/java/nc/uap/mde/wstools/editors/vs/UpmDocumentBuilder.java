/*
 * Parses the XML text of a UPM module document into a Module holding public and private
 * NCComponent objects, and in the same pass builds a tree of UpmNode records holding the character
 * offset of each element or attribute it reads. buildUpmDocument makes a single forward pass over
 * one StAX event reader. At a public or private start tag it hands that same reader to a section
 * builder, and each nested builder consumes events up to its own closing tag before returning, so
 * the caller carries on right after that element. Value content (value, ref, list, set, map) is
 * built recursively by buildNodeObject and the collection builders. Results are also left in
 * static fields: each build overwrites encoding and the three section nodes, while componentMap is
 * only ever added to.
 */
package nc.uap.mde.wstools.editors.vs;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndDocument;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartDocument;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import nc.uap.mde.wstools.model.ncmodule.Extension;
import nc.uap.mde.wstools.model.ncmodule.Module;
import nc.uap.mde.wstools.model.ncmodule.NCComponent;
import nc.uap.mde.wstools.model.ncmodule.NCFactory;
import nc.uap.mde.wstools.model.ncmodule.NCMapEntry;
import nc.uap.mde.wstools.model.ncmodule.Parameter;
import nc.uap.mde.wstools.model.ncmodule.Property;
import nc.uap.mde.wstools.model.ncmodule.Ref;

/**
 * Upm文档DOM构建类
 * 
 * 
 */
public class UpmDocumentBuilder {

	/**
	 * Set from the StartDocument event of the most recently parsed document.
	 */
	public static String encoding = null;

	/**
	 * Root of the offset tree for the last document; buildUpmDocument nulls all three section
	 * fields first, so a section missing from a document leaves its field null.
	 */
	public static UpmNode mdl = null;
	/**
	 * Parented to mdl; if no module start tag has been read yet, mdl is null and this node gets no
	 * parent.
	 */
	public static UpmNode pub = null;
	public static UpmNode prv = null;

	/**
	 * Links each parsed component to its Component node so the component's text position can be
	 * found; this class only ever adds entries, across every build.
	 */
	public static HashMap<NCComponent, UpmNode> componentMap = new HashMap<NCComponent, UpmNode>();

	/**
	 * 创建解析inputstream类
	 * 
	 * @param input
	 * @return
	 */
	private XMLEventReader createXMLEventReader(Reader input) {
		// A new factory is made on each call, so the property set below applies only to the reader
		// made here.
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// 禁止解析外部实体
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		XMLEventReader reader = null;
		try {
			reader = factory.createXMLEventReader(input);
			return reader;
		} catch (XMLStreamException ex) {
			// Creation errors are printed and swallowed, and the method returns null instead of
			// throwing.
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Acts on only three start tags at this level: module, public and private; any other element
	 * is passed over. The section builders consume events through their closing tags, so this loop
	 * resumes after </public> or </private>.
	 */
	public Module buildUpmDocument(UpmDocument doc) throws XMLStreamException {
		// Clears the section nodes so that nodes from an earlier document don't remain when this
		// document lacks a section.
		prv = null;
		pub = null;
		mdl = null;
		// The whole text is read from a string, so offsets the reader reports are character
		// positions within doc.get().
		Reader input = new StringReader(doc.get());
		Module module = new Module();
		XMLEventReader reader = createXMLEventReader(input);
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();

			if (event.getEventType() == StartDocument.START_DOCUMENT) {
				StartDocument startDoc = (StartDocument) event;
				encoding = startDoc.getCharacterEncodingScheme();
			}
			if (event.getEventType() == StartElement.START_ELEMENT) {
				StartElement startEl = (StartElement) event;

				// Only the module's name attribute is kept, both as an Attribute child node and as
				// the module name; other attributes are ignored.
				if (startEl.getName().getLocalPart().equals("module")) {
					mdl = new UpmNode(null, NodeType.Module);
					// Location.getCharacterOffset returns -1 when the parser has no offset to
					// give, so a node's offset can be -1.
					mdl.offset = startEl.getLocation().getCharacterOffset();
					Iterator<Attribute> attrs = startEl.getAttributes();
					while (attrs.hasNext()) {
						Attribute attr = attrs.next();
						if (attr.getName().getLocalPart().equals("name")) {
							UpmNode aNode = new UpmNode(mdl, NodeType.Attribute);
							aNode.offset = attr.getLocation().getCharacterOffset();
							aNode.id = attr.getName().getLocalPart();
							module.setName(attr.getValue());
						}
					}
				}
				if (startEl.getName().getLocalPart().equals("public")) {
					pub = new UpmNode(mdl, NodeType.Public);
					pub.offset = event.getLocation().getCharacterOffset();
					// Shares the reader; when this call returns, every event through </public> has
					// been consumed.
					builderPublicComponent(module, reader, pub);
				}
				if (startEl.getName().getLocalPart().equals("private")) {
					prv = new UpmNode(mdl, NodeType.Private);
					prv.offset = event.getLocation().getCharacterOffset();
					builderPrivateComponent(module, reader, prv);
				}
			}
			if (event.getEventType() == EndDocument.END_DOCUMENT) {
				// XMLEventReader.close frees the reader's own resources but does not close the
				// underlying StringReader.
				reader.close();
				break;
			}
		}
		return module;
	}

	/**
	 * 构建Public组建
	 * 
	 * @param module
	 * @param reader
	 * @throws XMLStreamException
	 */
	private void builderPublicComponent(Module module, XMLEventReader reader,
			UpmNode pub) throws XMLStreamException {

		// Holds the node of the component being built; each component start tag replaces it.
		UpmNode cNode = null;

		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			// Only component start tags are handled; buildComponent consumes each component's
			// body, so its children never reach this loop.
			if (event.getEventType() == StartElement.START_ELEMENT) {
				StartElement startEl = (StartElement) event;
				if (startEl.getName().getLocalPart().equals("component")) {

					cNode = new UpmNode(pub, NodeType.Component);
					cNode.offset = event.getLocation().getCharacterOffset();
					NCComponent component = new NCComponent();
					Iterator<Attribute> attrs = startEl.getAttributes();
					while (attrs.hasNext()) {
						Attribute attr = attrs.next();
						// Every attribute is passed to the component and recorded as an Attribute
						// child, unlike module, where only name is kept.
						component.setAttribute(attr.getName().getLocalPart(), attr.getValue());
						UpmNode aNode = new UpmNode(cNode, NodeType.Attribute);
						aNode.offset = attr.getLocation().getCharacterOffset();
						aNode.id = attr.getName().getLocalPart();
					}

					component = buildComponent(reader, component, cNode);

					component.setPublic(true);
					module.getPublicComponents().add(component);

					// The node id comes from the finished component, after both its attributes and
					// its body have been applied.
					cNode.id = component.getIdentifer();

					// The completed component is the key; the same node also stays in pub's child
					// list.
					UpmDocumentBuilder.componentMap.put(component, cNode);
				}
			} else if (event.getEventType() == EndElement.END_ELEMENT) {
				EndElement endEl = (EndElement) event;
				// Ends at </public>, leaving the reader just past that tag for buildUpmDocument's
				// loop.
				if (endEl.getName().getLocalPart().equals("public")) {
					if (pub != null) {
						break;
					}
				}
			}
		}
	}

	/**
	 * 构建Private组件
	 * 
	 * @param module
	 * @param reader
	 * @throws XMLStreamException
	 */
	private void builderPrivateComponent(Module module, XMLEventReader reader,
			UpmNode prv) throws XMLStreamException {

		// Same flow as the public builder, but components go to the private list, are marked
		// non-public, and the loop stops at </private>.
		UpmNode cNode = null;

		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			if (event.getEventType() == StartElement.START_ELEMENT) {
				StartElement startEl = (StartElement) event;
				if (startEl.getName().getLocalPart().equals("component")) {

					cNode = new UpmNode(prv, NodeType.Component);
					cNode.offset = event.getLocation().getCharacterOffset();

					NCComponent component = new NCComponent();
					Iterator<Attribute> attrs = startEl.getAttributes();
					while (attrs.hasNext()) {
						Attribute attr = attrs.next();
						component.setAttribute(attr.getName().getLocalPart(), attr.getValue());
						UpmNode aNode = new UpmNode(cNode, NodeType.Attribute);
						aNode.offset = attr.getLocation().getCharacterOffset();
						aNode.id = attr.getName().getLocalPart();
					}

					component = buildComponent(reader, component, cNode);

					component.setPublic(false);
					module.getPrivateComponents().add(component);
					cNode.id = component.getIdentifer();
					UpmDocumentBuilder.componentMap.put(component, cNode);
				}
			} else if (event.getEventType() == EndElement.END_ELEMENT) {
				EndElement endEl = (EndElement) event;
				if (endEl.getName().getLocalPart().equals("private")) {
					break;
				}
			}
		}
	}

	/**
	 * 构建Component对象实体
	 * 
	 * @param component
	 * @param reader
	 * @return
	 * @throws XMLStreamException
	 */
	private NCComponent buildComponent(XMLEventReader reader,
			NCComponent component, UpmNode node) throws XMLStreamException {
		// Reads until </component>, acting on interface, implementation, construct, property and
		// extension start tags; other tags and their text are passed over. Helpers called from a
		// branch consume that element's content before control returns here.
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			if (event.getEventType() == StartElement.START_ELEMENT) {
				StartElement startEl = (StartElement) event;
				if (startEl.getName().getLocalPart().equals("interface")) {
					UpmNode cNode = new UpmNode(node, NodeType.Interface);
					cNode.offset = event.getLocation().getCharacterOffset();
					// getTagContent consumes only the text event; the following </interface> is
					// then passed over here, because only </component> ends this loop. For
					// example, <interface>a.b.I</interface> gives "a.b.I", and <interface/> gives
					// "".
					String content = getTagContent(reader);
					// Each interface tag appends, so repeated tags keep document order and
					// duplicates.
					component.getIntfList().add(content);
					cNode.id = content;
				}
				if (startEl.getName().getLocalPart().equals("implementation")) {
					UpmNode cNode = new UpmNode(node, NodeType.Implementation);
					cNode.offset = event.getLocation().getCharacterOffset();
					// A later implementation tag replaces an earlier one.
					component.setImplementation(getTagContent(reader));
				}
				if (startEl.getName().getLocalPart().equals("construct")) {
					UpmNode cNode = new UpmNode(node, NodeType.Construct);
					cNode.offset = event.getLocation().getCharacterOffset();
					NCFactory factory = new NCFactory();
					// buildNCFactory reads through </construct>, and only its parameter children
					// become entries.
					factory = buildNCFactory(reader, factory, cNode);
					component.setFactory(factory);
				}
				if (startEl.getName().getLocalPart().equals("property")) {
					UpmNode cNode = new UpmNode(node, NodeType.Property);
					cNode.offset = event.getLocation().getCharacterOffset();
					Property<Object> prop = new Property<Object>();
					Iterator<Attribute> attrs = startEl.getAttributes();

					while (attrs.hasNext()) {
						Attribute attr = attrs.next();
						if (attr.getName().getLocalPart().equals("name")) {
							UpmNode aNode = new UpmNode(cNode, NodeType.Attribute);
							aNode.offset = attr.getLocation().getCharacterOffset();
							aNode.id = attr.getName().getLocalPart();
							prop.setName(attr.getValue());
						}
					}
					// buildNodeObject reads through </property>; a property with no value, ref,
					// list, set or map child gets a null value.
					Object value = this.buildNodeObject(reader, cNode);
					prop.setValue(value);
					component.getPropertys().add(prop);
				}
				if (startEl.getName().getLocalPart().equals("extension")) {
					UpmNode cNode = new UpmNode(node, NodeType.Extension);
					cNode.offset = event.getLocation().getCharacterOffset();
					Extension ext = new Extension();
					Iterator<Attribute> attrs = startEl.getAttributes();

					while (attrs.hasNext()) {
						Attribute attr = attrs.next();
						// Only the class attribute is read; the loop then continues through the
						// extension's content.
						if (attr.getName().getLocalPart().equals("class")) {
							UpmNode aNode = new UpmNode(cNode, NodeType.Attribute);
							aNode.offset = attr.getLocation().getCharacterOffset();
							aNode.id = attr.getName().getLocalPart();
							ext.setExtentionClass(attr.getValue());
						}
					}
					component.getExtensions().add(ext);
				}
			} else if (event.getEventType() == EndElement.END_ELEMENT) {
				EndElement endEl = (EndElement) event;
				String tag = endEl.getName().getLocalPart();
				// End tags of child elements are passed over; only the component's own end tag
				// stops the loop.
				if ("component".equals(tag)) {
					break;
				}
			}
		}
		return component;
	}

	/**
	 * 构建工厂对象实体
	 * 
	 * @param factory
	 * @param reader
	 * @return
	 * @throws XMLStreamException
	 */
	private NCFactory buildNCFactory(XMLEventReader reader, NCFactory factory,
			UpmNode node) throws XMLStreamException {
		// Collects parameters in document order until </construct>.
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			if (event.getEventType() == StartElement.START_ELEMENT) {
				StartElement startEl = (StartElement) event;
				if (startEl.getName().getLocalPart().equals("parameter")) {
					UpmNode pNode = new UpmNode(node, NodeType.Parameter);
					pNode.offset = event.getLocation().getCharacterOffset();
					Object parmObj = this.buildNodeObject(reader, pNode);
					if (parmObj instanceof String) {
						Parameter<String> parm = new Parameter<String>();
						parm.setValue((String) parmObj);
						factory.getParms().add(parm);
					} else if (parmObj instanceof Ref) {
						Parameter<Ref> parm = new Parameter<Ref>();
						parm.setValue((Ref) parmObj);
						factory.getParms().add(parm);
					} else if (parmObj instanceof List) {
						Parameter<List> parm = new Parameter<List>();
						parm.setValue((List) parmObj);
						factory.getParms().add(parm);
					} else if (parmObj instanceof Set) {
						Parameter<Set> parm = new Parameter<Set>();
						parm.setValue((Set) parmObj);
						factory.getParms().add(parm);
					} else if (parmObj instanceof Map) {
						Parameter<Map> parm = new Parameter<Map>();
						parm.setValue((Map) parmObj);
						factory.getParms().add(parm);
					}
				}
			} else if (event.getEventType() == EndElement.END_ELEMENT) {
				EndElement endEl = (EndElement) event;
				if (endEl.getName().getLocalPart().equals("construct")) {
					break;
				}
			}
		}
		return factory;
	}

	/**
	 * 构建需要解释的动态元素Value元素
	 * 
	 * @param reader
	 * @param node
	 * @return
	 * @throws XMLStreamException
	 */
	private Object buildNodeObject(XMLEventReader reader, UpmNode node)
			throws XMLStreamException {

		// Keeps only the last value child seen, so if a wrapper has two such children, the later
		// one wins.
		Object result = null;
		// Any parameter or property end tag ends the loop. Nested list, set and map content is
		// consumed by the helper calls, so the first such end tag seen here belongs to the wrapper
		// being read.
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			if (event.getEventType() == StartElement.START_ELEMENT) {
				StartElement startEl = (StartElement) event;
				if (startEl.getName().getLocalPart().equals("value")) {

					UpmNode vNode = new UpmNode(node, NodeType.Value);
					vNode.offset = event.getLocation().getCharacterOffset();

					// Text is kept as a String, so <value>10</value> gives "10", not a number.
					String content = getTagContent(reader);
					result = content;
				}
				if (startEl.getName().getLocalPart().equals("ref")) {
					UpmNode rNode = new UpmNode(node, NodeType.Ref);
					rNode.offset = event.getLocation().getCharacterOffset();

					String content = getTagContent(reader);
					Ref ref = new Ref();
					ref.setRef(content);
					result = ref;
				}
				if (startEl.getName().getLocalPart().equals("list")) {

					UpmNode lNode = new UpmNode(node, NodeType.List);
					lNode.offset = event.getLocation().getCharacterOffset();

					List<?> list = new ArrayList<Object>();
					// buildListValue reads through </list>.
					list = buildListValue(reader, lNode);
					result = list;
				}
				if (startEl.getName().getLocalPart().equals("set")) {
					UpmNode sNode = new UpmNode(node, NodeType.Set);
					sNode.offset = event.getLocation().getCharacterOffset();
					Set<?> set = new HashSet<Object>();
					set = buildSetValue(reader, sNode);
					result = set;
				}

				if (startEl.getName().getLocalPart().equals("map")) {
					UpmNode sNode = new UpmNode(node, NodeType.Map);
					sNode.offset = event.getLocation().getCharacterOffset();
					Map<?, ?> map = new HashMap<Object, Object>();
					// buildMap reads through </map>; maps are handled here and in map entries, but
					// buildListValue and buildSetValue have no map branch.
					map = buildMap(reader, sNode);
					result = map;
				}
			} else if (event.getEventType() == EndElement.END_ELEMENT) {
				EndElement endEl = (EndElement) event;
				if (endEl.getName().getLocalPart().equals("parameter")
						|| endEl.getName().getLocalPart().equals("property")) {
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 构建并初始化字典元素
	 * 
	 * @param reader
	 * @param node
	 * @return
	 * @throws XMLStreamException
	 */
	private Map<?, ?> buildMap(XMLEventReader reader, UpmNode node)
			throws XMLStreamException {
		// Keys come from each entry's name attribute, and values come from buildMapEntry.
		Map<Object, Object> map = new HashMap<Object, Object>();
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			if (event.getEventType() == StartElement.START_ELEMENT) {
				StartElement startEl = (StartElement) event;
				if (startEl.getName().getLocalPart().equals("entry")) {
					UpmNode mNode = new UpmNode(node, NodeType.Map_Entry);
					mNode.offset = event.getLocation().getCharacterOffset();
					NCMapEntry entry = new NCMapEntry();
					Iterator<Attribute> attrs = startEl.getAttributes();
					while (attrs.hasNext()) {
						Attribute attr = attrs.next();
						if (attr.getName().getLocalPart().equals("name")) {
							UpmNode aNode = new UpmNode(mNode, NodeType.Attribute);
							aNode.offset = attr.getLocation().getCharacterOffset();
							aNode.id = attr.getName().getLocalPart();
							entry.setKey(attr.getValue());
						}
					}
					entry = buildMapEntry(reader, mNode, entry);
					// HashMap.put is used, so a repeated entry name keeps the later value, and
					// document order is not kept.
					map.put(entry.getKey(), entry.getValue());
				}
			} else if (event.getEventType() == EndElement.END_ELEMENT) {
				EndElement endEl = (EndElement) event;
				// A nested map inside an entry is consumed by the recursive call, so the first
				// </map> this loop sees is its own.
				if (endEl.getName().getLocalPart().equals("map")) {
					break;
				}
			}
		}
		return map;
	}

	/**
	 * 初始化Map Entry对象实体
	 * 
	 * @param reader
	 * @param node
	 * @param entry
	 * @return
	 * @throws XMLStreamException
	 */
	private NCMapEntry buildMapEntry(XMLEventReader reader, UpmNode node,
			NCMapEntry entry) throws XMLStreamException {

		// Same dispatch as buildNodeObject, but the result goes into the entry and reading stops
		// at </entry>; a later child replaces an earlier value.
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			if (event.getEventType() == StartElement.START_ELEMENT) {
				StartElement startEl = (StartElement) event;
				if (startEl.getName().getLocalPart().equals("value")) {
					UpmNode vNode = new UpmNode(node, NodeType.Value);
					vNode.offset = event.getLocation().getCharacterOffset();
					String content = getTagContent(reader);
					entry.setValue(content);
				}
				if (startEl.getName().getLocalPart().equals("ref")) {
					UpmNode rNode = new UpmNode(node, NodeType.Ref);
					rNode.offset = event.getLocation().getCharacterOffset();
					String content = getTagContent(reader);
					Ref ref = new Ref(content);
					entry.setValue(ref);
				}
				if (startEl.getName().getLocalPart().equals("list")) {
					UpmNode lNode = new UpmNode(node, NodeType.List);
					lNode.offset = event.getLocation().getCharacterOffset();
					List<?> list = new ArrayList<Object>();
					list = buildListValue(reader, lNode);
					entry.setValue(list);
				}
				if (startEl.getName().getLocalPart().equals("set")) {
					UpmNode sNode = new UpmNode(node, NodeType.Set);
					sNode.offset = event.getLocation().getCharacterOffset();
					Set<?> set = new HashSet<Object>();
					set = buildSetValue(reader, sNode);
					entry.setValue(set);
				}

				if (startEl.getName().getLocalPart().equals("map")) {
					UpmNode sNode = new UpmNode(node, NodeType.Map);
					sNode.offset = event.getLocation().getCharacterOffset();
					Map<?, ?> map = new HashMap<Object, Object>();
					map = buildMap(reader, sNode);
					entry.setValue(map);
				}
			} else if (event.getEventType() == EndElement.END_ELEMENT) {
				EndElement endEl = (EndElement) event;
				if (endEl.getName().getLocalPart().equals("entry")) {
					break;
				}
			}
		}
		return entry;
	}

	/**
	 * 构建并初始化Set结合对象实体
	 * 
	 * @param reader
	 * @param node
	 * @return
	 * @throws XMLStreamException
	 */
	private Set<?> buildSetValue(XMLEventReader reader, UpmNode node)
			throws XMLStreamException {
		// HashSet drops equal elements: two <value>a</value> children give one "a", and document
		// order is not kept.
		Set<Object> result = new HashSet<Object>();
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			if (event.getEventType() == StartElement.START_ELEMENT) {
				StartElement startEl = (StartElement) event;
				if (startEl.getName().getLocalPart().equals("value")) {

					UpmNode vNode = new UpmNode(node, NodeType.Value);
					vNode.offset = event.getLocation().getCharacterOffset();
					String content = getTagContent(reader);
					result.add(content);
				}
				if (startEl.getName().getLocalPart().equals("ref")) {

					UpmNode rNode = new UpmNode(node, NodeType.Ref);
					rNode.offset = event.getLocation().getCharacterOffset();

					String content = getTagContent(reader);
					Ref ref = new Ref();
					ref.setRef(content);
					result.add(ref);
				}
				// Lists and sets nest recursively; the recursive call consumes the nested set's
				// end tag, so the first </set> this loop sees is its own.
				if (startEl.getName().getLocalPart().equals("list")) {

					UpmNode lNode = new UpmNode(node, NodeType.List);
					lNode.offset = event.getLocation().getCharacterOffset();

					List<?> list = buildListValue(reader, lNode);
					result.add(list);
				}
				if (startEl.getName().getLocalPart().equals("set")) {
					UpmNode sNode = new UpmNode(node, NodeType.Set);
					sNode.offset = event.getLocation().getCharacterOffset();
					Set<?> set = buildSetValue(reader, sNode);
					result.add(set);
				}
			} else if (event.getEventType() == EndElement.END_ELEMENT) {
				EndElement endEl = (EndElement) event;
				if (endEl.getName().getLocalPart().equals("set")) {
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 构建并初始化List对象实体
	 * 
	 * @param reader
	 * @param node
	 * @return
	 * @throws XMLStreamException
	 */
	private List<?> buildListValue(XMLEventReader reader, UpmNode node) throws XMLStreamException {
		// ArrayList keeps document order and duplicates, unlike buildSetValue.
		List<Object> result = new ArrayList<Object>();
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			if (event.getEventType() == StartElement.START_ELEMENT) {
				StartElement startEl = (StartElement) event;
				if (startEl.getName().getLocalPart().equals("value")) {

					UpmNode vNode = new UpmNode(node, NodeType.Value);
					vNode.offset = event.getLocation().getCharacterOffset();
					String content = getTagContent(reader);
					result.add(content);
				}
				if (startEl.getName().getLocalPart().equals("ref")) {

					UpmNode rNode = new UpmNode(node, NodeType.Ref);
					rNode.offset = event.getLocation().getCharacterOffset();

					String content = getTagContent(reader);
					Ref ref = new Ref();
					ref.setRef(content);
					result.add(ref);
				}
				if (startEl.getName().getLocalPart().equals("list")) {

					UpmNode lNode = new UpmNode(node, NodeType.List);
					lNode.offset = event.getLocation().getCharacterOffset();
					// A nested list is consumed up to its own </list> by the recursive call, so
					// the outer loop ends only at its own end tag.
					List<?> list = buildListValue(reader, lNode);
					result.add(list);
				}
				if (startEl.getName().getLocalPart().equals("set")) {
					UpmNode sNode = new UpmNode(node, NodeType.Set);
					sNode.offset = event.getLocation().getCharacterOffset();
					Set<?> set = buildSetValue(reader, sNode);
					result.add(set);
				}
			} else if (event.getEventType() == EndElement.END_ELEMENT) {
				EndElement endEl = (EndElement) event;
				if (endEl.getName().getLocalPart().equals("list")) {
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 得到标签元素的内容
	 * 
	 * @param reader
	 * @return
	 * @throws XMLStreamException
	 */
	private String getTagContent(XMLEventReader reader) throws XMLStreamException {
		// Returns the data of the first text event after the current position, skipping any other
		// events before it. Text split across several events gives only its first piece;
		// whitespace is not trimmed. Returns an empty string when an end tag comes first, null when
		// the stream ends first.
		String result = null;
		while (reader.hasNext()) {
			XMLEvent e = reader.nextEvent();
			if (e.getEventType() == Characters.CHARACTERS) {
				Characters chars = (Characters) e;
				result = chars.getData();
				break;
			} else if (e.getEventType() == EndElement.END_ELEMENT) {
				result = "";
				break;
			}
		}
		return result;
	}
}
