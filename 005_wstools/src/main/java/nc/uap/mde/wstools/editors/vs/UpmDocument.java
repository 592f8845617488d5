/*
 * Applies each visual edit of a module file by rewriting the XML text. Each component operation
 * looks the component up in UpmDocumentBuilder.componentMap and turns its node into an ordinal,
 * public components first. It takes that component's text from the inherited helpers and edits it
 * with regular expressions. It then replaces the whole document through set with prefix, new
 * component text and tail. A component missing from the map, or with no parent node, makes the
 * operation do nothing.
 */
package nc.uap.mde.wstools.editors.vs;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nc.uap.mde.wstools.model.ncmodule.NCComponent;
import nc.uap.mde.wstools.model.ncmodule.Property;
import nc.uap.mde.wstools.model.ncmodule.Ref;
import nc.uap.mde.wstools.util.StringUtil;

/**
 * Upm文件的文档：可视化编缉的每个修改都写成XML文本。
 * 组件按其在最近一次解析（UpmDocumentBuilder）中的序号定位：先公共组件，后私有组件。
 */
public class UpmDocument extends NCComponentDocument {

	public void addComponent(boolean isPublic) {
		addComponent(isPublic, new NCComponent());
	}

	public void deleteComponent(NCComponent comp) {
		int index = indexOf(comp);
		if (index >= 0) {
			deleteComponent(index);
		}
	}

	/**
	 * 用给定文本替换组件文本
	 */
	public void modifyComponent(NCComponent comp, String text) {
		int index = indexOf(comp);
		if (index >= 0) {
			set(getModifyPrifexText(index) + text + getModifyTailText(index));
		}
	}

	public String getComponentText(NCComponent comp) {
		int index = indexOf(comp);
		// An unknown component gives "" rather than null.
		if (index < 0) {
			return "";
		}
		return getModifyingCompText(index);
	}

	/**
	 * 修改module标签的属性，值为空时删除该属性
	 */
	public void replaceModuleAttribute(String attr, String value) {
		String txt = get();
		// The character class keeps longer names such as "<modules" from matching. end is the
		// first '>' after the match, and the tag text passed on excludes it.
		Matcher m = Pattern.compile("<module[\\s>/]").matcher(txt);
		if (!m.find()) {
			return;
		}
		int end = txt.indexOf('>', m.start());
		String tag = replaceAttribute(txt.substring(m.start(), end), "module", attr, value);
		set(txt.substring(0, m.start()) + tag + txt.substring(end));
	}

	/**
	 * 修改组件标签的属性，值为空时删除该属性
	 */
	public void replaceComponentAttribute(NCComponent comp, String attr, String value) {
		int index = indexOf(comp);
		if (index < 0) {
			return;
		}
		String c = getModifyingCompText(index);
		int end = c.indexOf('>');
		// Only the start tag, up to the first '>' of the component text, is edited. In a
		// self-closing tag the '/' stays in the edited part, and a new attribute inserted after
		// the name lands before it.
		c = replaceAttribute(c.substring(0, end), "component", attr, value) + c.substring(end);
		set(getModifyPrifexText(index) + c + getModifyTailText(index));
	}

	public void modifyImplementation(NCComponent comp, String impl) {
		String lines = "";
		// An empty or null implementation writes nothing, so the call only removes existing
		// implementation elements. A new element goes before construct, property or extension.
		if (!StringUtil.isEmptyOrNull(impl)) {
			lines = COMP_CHILD_INDENT + "<implementation>" + escape(impl) + "</implementation>\n";
		}
		replaceChildren(comp, "implementation", lines, "construct", "property", "extension");
	}

	public void modifyInterfaces(NCComponent comp, List<String> intfs) {
		StringBuilder lines = new StringBuilder();
		// Null and empty names are skipped, so an empty list removes every interface element.
		for (String intf : intfs) {
			if (!StringUtil.isEmptyOrNull(intf)) {
				lines.append(COMP_CHILD_INDENT).append("<interface>").append(escape(intf)).append("</interface>\n");
			}
		}
		replaceChildren(comp, "interface", lines.toString(), "implementation", "construct", "property",
				"extension");
	}

	/**
	 * @param construct
	 *            构造参数值的列表（String、Ref、List、Set、Map）
	 */
	public void modifyConstruct(NCComponent comp, Object construct) {
		StringBuilder lines = new StringBuilder();
		// Only a non-empty List produces a construct element; null, an empty list or any other
		// type removes the existing one. Each element becomes one parameter holding the value
		// built by appendValue.
		if (construct instanceof List && ((List<?>) construct).size() > 0) {
			lines.append(COMP_CHILD_INDENT).append("<construct>\n");
			for (Object o : (List<?>) construct) {
				lines.append(COMP_CHILD_INDENT).append("\t<parameter>");
				appendValue(lines, o);
				lines.append("</parameter>\n");
			}
			lines.append(COMP_CHILD_INDENT).append("</construct>\n");
		}
		replaceChildren(comp, "construct", lines.toString(), "property", "extension");
	}

	public void modifyPropertys(NCComponent comp, List<Property> props) {
		StringBuilder lines = new StringBuilder();
		// props must not be null. An empty list removes every property element. Otherwise each
		// property goes on its own line in list order, placed before any extension element when
		// none existed.
		for (Property<?> p : props) {
			lines.append(COMP_CHILD_INDENT).append("<property name=\"")
					.append(escape(StringUtil.adapt(p.getName()))).append("\">");
			appendValue(lines, p.getValue());
			lines.append("</property>\n");
		}
		replaceChildren(comp, "property", lines.toString(), "extension");
	}

	/**
	 * 组件在最近一次解析中的序号，未找到时为-1
	 */
	private int indexOf(NCComponent comp) {
		// Example: with one public group of 3 components, the component at position 1 of a private
		// group gets 1 + 3 = 4, the same numbering Module.get uses.
		UpmNode node = UpmDocumentBuilder.componentMap.get(comp);
		if (node == null || node.parent == null) {
			return -1;
		}
		int index = node.parent.childs.indexOf(node);
		if (node.parent.type == NodeType.Private && node.parent.parent != null) {
			for (UpmNode n : node.parent.parent.childs) {
				if (n.type == NodeType.Public) {
					index += n.childs.size();
				}
			}
		}
		return index;
	}

	/**
	 * 删除组件中所有tag子标签，在第一个的位置（没有时在followers中最先出现者之前）插入lines
	 */
	private void replaceChildren(NCComponent comp, String tag, String lines, String... followers) {
		int index = indexOf(comp);
		if (index < 0) {
			return;
		}
		String c = getModifyingCompText(index);
		// The pattern matches each tag element, self-closing or with a body up to the nearest
		// closing tag, with its leading spaces or tabs, trailing spaces and one line break, so
		// removal takes whole lines. Requiring whitespace, '/' or '>' after the name keeps
		// "<propertys" from matching "property".
		Matcher m = Pattern.compile("[ \\t]*<" + tag + "(\\s[^>]*?)?(/>|>.*?</" + tag + ">)[ \\t]*(\\r?\\n)?",
				Pattern.DOTALL).matcher(c);
		int at = -1;
		if (m.find()) {
			// at is the first match's start in the original text. It stays valid after replaceAll
			// because nothing before the first match changes, so the new lines take the old first
			// element's place.
			at = m.start();
			c = m.replaceAll("");
		} else {
			// With no existing element, the lines go before </component> or before the earliest
			// follower element found, whichever comes first.
			at = c.lastIndexOf("</component>");
			if (at < 0) {
				int close = c.lastIndexOf("/>");
				// A self-closing component is first opened into "...></component>" by replacing
				// its last "/>", so there is a place to insert.
				c = c.substring(0, close) + "></component>" + c.substring(close + 2);
				at = c.lastIndexOf("</component>");
			}
			for (String f : followers) {
				Matcher fm = Pattern.compile("<" + f + "[\\s>/]").matcher(c);
				if (fm.find() && fm.start() < at) {
					at = fm.start();
				}
			}
			// If only spaces or tabs lie between a line break and the insertion point, insertion
			// moves to the start of that line, so the new lines, which carry their own indent and
			// line break, sit on their own lines. Otherwise a line break is put in front. Example:
			// in <component name="a"></component> the character before </component> is '>', so the
			// result puts a line break and the new lines before </component>.
			int k = at;
			while (k > 0 && (c.charAt(k - 1) == ' ' || c.charAt(k - 1) == '\t')) {
				k--;
			}
			if (k > 0 && c.charAt(k - 1) == '\n') {
				at = k;
			} else if (lines.length() > 0) {
				lines = "\n" + lines;
			}
		}
		c = c.substring(0, at) + lines + c.substring(at);
		set(getModifyPrifexText(index) + c + getModifyTailText(index));
	}

	private static String replaceAttribute(String startTag, String name, String attr, String value) {
		// The attribute must follow whitespace and have a double- or single-quoted value. When
		// found, it is replaced, or removed with its leading whitespace when value is empty.
		// Otherwise the new attribute goes right after the element name. Example: "<component
		// name=\"a\"" with attr "remote" and value "true" gives "<component remote=\"true\"
		// name=\"a\"".
		Matcher m = Pattern.compile("\\s" + Pattern.quote(attr) + "\\s*=\\s*(\"[^\"]*\"|'[^']*')").matcher(startTag);
		String newAttr = StringUtil.isEmptyOrNull(value) ? "" : " " + attr + "=\"" + escape(value) + "\"";
		if (m.find()) {
			return startTag.substring(0, m.start()) + newAttr + startTag.substring(m.end());
		}
		int at = startTag.indexOf(name) + name.length();
		return startTag.substring(0, at) + newAttr + startTag.substring(at);
	}

	/**
	 * V := value | ref | list | set | map
	 */
	private static void appendValue(StringBuilder sb, Object o) {
		// Everything is written on one line with no whitespace. Other types, null included, append
		// nothing, so a null property value becomes an empty property element. Map keys go through
		// String.valueOf, so a null key is written as "null".
		if (o instanceof String) {
			sb.append("<value>").append(escape((String) o)).append("</value>");
		} else if (o instanceof Ref) {
			sb.append("<ref>").append(escape(((Ref) o).getRef())).append("</ref>");
		} else if (o instanceof List || o instanceof java.util.Set) {
			String t = o instanceof List ? "list" : "set";
			sb.append("<").append(t).append(">");
			for (Object v : (Collection<?>) o) {
				appendValue(sb, v);
			}
			sb.append("</").append(t).append(">");
		} else if (o instanceof Map) {
			sb.append("<map>");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append("<entry name=\"").append(escape(String.valueOf(e.getKey()))).append("\">");
				appendValue(sb, e.getValue());
				sb.append("</entry>");
			}
			sb.append("</map>");
		}
	}

	private static String escape(String s) {
		if (s == null) {
			return "";
		}
		// '&' is replaced first so the entities added by the later replacements are not escaped
		// again; single quotes are kept, as the attributes written here use double quotes.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
