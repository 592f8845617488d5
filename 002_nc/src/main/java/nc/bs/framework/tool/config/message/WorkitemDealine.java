/*
 * A serializable class with no fields, so it holds no settings of its own.
 */
package nc.bs.framework.tool.config.message;

import java.io.Serializable;

//工作项期限提醒设置，XStream 写为 <deadline>
public class WorkitemDealine implements Serializable {
	private static final long serialVersionUID = -2407213392531187742L;
}
