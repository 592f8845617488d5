package nc.uap.mde.wstools.editors.vs;

import nc.uap.mde.wstools.model.ncmodule.NCComponent;
import nc.uap.mde.wstools.util.StringUtil;

import org.eclipse.jface.text.Document;

/**
 * 在使用此对象之前，必须确保Document与ModuleBuffer中的Module有严格的一致性，当然也包含Component的一致性。
 * 
 * 
 */
public class NCComponentDocument extends Document {

	/**
	 * Indents used when building component text: two tabs for the component tag, three for its
	 * children.
	 */
	public final static String COMP_INDENT="\t\t";// Component缩进
	public final static String COMP_CHILD_INDENT="\t\t\t";// Component下一级节点缩进
	
	/**
	 * 文档中增加组件，支持XML标签
	 * 
	 * @param isPublic
	 * @param comp
	 */
	public void addComponent(boolean isPublic,NCComponent comp) {
		String txt = get();
		// 1.封装组件模块
		String compTxt = getCompTxt(comp);
		// 2.增加组件
		int index = -1;
		if (isPublic) {
			index = txt.indexOf("</public>");
		} else {
			index = txt.indexOf("</private>");
		}
		// If there is no closing public or private tag, the document is left unchanged.
		if (index < 0) {
			return;
		}
		// The scan starts on '<' of the closing tag and moves back to the previous '>'. For
		// "<a/>\n\t</public>", the component is inserted right after "<a/>", ahead of the
		// whitespace.
		while ((index > 0) && (txt.charAt(index) != '>')) {
			index--;
		}
		String pre = txt.substring(0, index + 1);
		String sub = txt.substring(index + 1);
		txt = pre + "\n" + compTxt + sub;
		set(txt);
	}

	/**
	 * 删除文档中对应模块,根据组件序号
	 * 
	 * @param index
	 */
	public void deleteComponent(int index) {
		String txt = get();
		String sub = txt;
		String pre;
		int cur_all = 0;
		int cur_temp = -1;
		// The index is zero-based: index 1 finds the second "<component". cur_all ends just past
		// that tag as an absolute offset. Text from there through the end of that component is
		// removed; surrounding whitespace stays.
		for (int i = 0; i <= index; i++) {
			cur_temp = sub.indexOf("<component");
			cur_all = cur_all + cur_temp + "<component".length();
			sub = sub.substring(cur_temp + "<component".length());
		}
		pre = txt.substring(0, cur_all - "<component".length());
		sub = sub.substring(compEnd(sub));
		set(pre + sub);
	}

	/**
	 * End of a component in the text after its "<component": just past "/>" when the tag closes
	 * itself, else just past "</component>".
	 */
	private static int compEnd(String sub) {
		int gt = sub.indexOf('>');
		if (gt > 0 && sub.charAt(gt - 1) == '/')
			return gt + 1;
		return sub.indexOf("</component>") + "</component>".length();
	}

	/**
	 * 根据组件序号 算出当前应修改的Component头文本:前置文本
	 * 
	 * @param index
	 * @return
	 */
	public String getModifyPrifexText(int index) {
		String txt = get();
		String sub = txt;
		String pre;
		int cur_all = 0;
		int cur_temp = -1;
		// Returns all text before the start of the index-th component.
		for (int i = 0; i <= index; i++) {
			cur_temp = sub.indexOf("<component");
			cur_all = cur_all + cur_temp + "<component".length();
			sub = sub.substring(cur_temp + "<component".length());
		}
		pre = txt.substring(0, cur_all - "<component".length());
		return pre;
	}

	/**
	 * 根据组件序号 算出当前应修改的Component尾文本:后置文本
	 * 
	 * @param index
	 * @return
	 */
	public String getModifyTailText(int index) {
		// 找到当前组件的起始点
		String txt = get();
		String sub = txt;
		int cur = -1;
		for (int i = 0; i <= index; i++) {
			cur = sub.indexOf("<component");
			sub = sub.substring(cur + "<component".length());
		}

		String tail = sub.substring(compEnd(sub));
		return tail;
	}

	/**
	 * 根据组件序号 算出当前被修改的Component文本
	 * 
	 * @param index
	 * @return
	 */
	public String getModifyingCompText(int index) {
		// 找到当前组件的起始点
		String txt = get();
		String sub = txt;
		int cur = -1;
		for (int i = 0; i <= index; i++) {
			cur = sub.indexOf("<component");
			sub = sub.substring(cur + "<component".length());
		}
		// 算出当前组件的末尾
		sub = sub.substring(0, compEnd(sub));
		// The loop consumed the opening "<component", so it is put back here.
		return "<component" + sub;
	}

	/**
	 * 根据组件取得组件文本:格式化（根据组件属性标签组装）
	 * 
	 */
	public String getCompTxt(NCComponent comp) {
		if (comp == null) {
			return null;
		}

		StringBuilder builder = new StringBuilder();
		// 组装组件的第一行
		builder.append(NCComponentDocument.COMP_INDENT);
		// 组装组件属性

		String attrs = comp.getAttributes();
		// The attributes string is inserted verbatim inside the tag.
		builder.append("<component " + attrs + ">\n");

		// 接口(可能多个)
		if (comp.getIntfList().size() > 0) {
			for (String intf : comp.getIntfList()) {
				builder.append(NCComponentDocument.COMP_CHILD_INDENT);
				builder.append(getStringTagTxtLine("interface", intf));
			}
		}
		// 实例(有且一个)
		if (!StringUtil.isEmptyOrNull(comp.getImplementation())) {
			builder.append(NCComponentDocument.COMP_CHILD_INDENT);
			builder.append(getStringTagTxtLine("implementation", comp.getImplementation()));
		}

		builder.append(NCComponentDocument.COMP_INDENT);
		builder.append("</component>\n");
		return builder.toString();
	}

	/**
	 * 根据单行标签内容取得格式化的一行XML标签
	 * 
	 * @param local
	 *            标签名称
	 * @param content
	 *            标签内容
	 * @return
	 */
	private String getStringTagTxtLine(String local, String content) {
		if (StringUtil.isEmptyOrNull(local)) {
			return "";
		}
		if (StringUtil.isEmptyOrNull(content)) {// 如果标签内容没有
			// Empty content gives a self-closing tag, for example "<implementation/>".
			return "<" + local + "/>\n";
		}

		return "<" + local + ">" + content + "</" + local + ">\n";
	}

}
