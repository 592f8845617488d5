/*
 * Shares values between windows: a wizard page reference plus a string-keyed map, where putting an
 * existing key replaces its value and getAttribute returns null for keys never set.
 */
package nc.uap.mde.wstools.composite;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.wizard.WizardPage;

/**
 * 在Window之间传递信息的环境类
 * 
 * 
 */
public class UIEnv {
	private WizardPage page;

	/**
	 * 环境中的环境量
	 */
	private Map<String, Object> session = new HashMap<String, Object>();

	public void setAttribute(String key, Object attribute) {
		this.session.put(key, attribute);
	}

	public Object getAttribute(String key) {
		return this.session.get(key);

	}

	public WizardPage getPage() {
		return page;
	}

	public void setPage(WizardPage page) {
		this.page = page;
	}
}
