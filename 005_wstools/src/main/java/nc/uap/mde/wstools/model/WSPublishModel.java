/*
 * Holds the state of the web-service publish form: the owning UPM name, the NCComponent being
 * published, a create-WSDL flag and a WssConfig. Security info is not kept in a field here. It
 * lives on the component's WsExtension and is reached through getWSExtension, so setComponent must
 * be called before any security getter or setter.
 */
package nc.uap.mde.wstools.model;

import nc.uap.mde.wstools.model.ncmodule.Extension;
import nc.uap.mde.wstools.model.ncmodule.NCComponent;
import nc.uap.mde.wstools.model.ncmodule.WsExtension;
import nc.uap.mde.wstools.model.wss.WSSecurityInfo;
import nc.uap.mde.wstools.model.wss.WssConfig;

/**
 * 存储发布WS页面上的数据模型
 *
 */
public class WSPublishModel {
	/**
	 * 所属UPM 名称
	 */
	private String upmName;

	private NCComponent component;
	/**
	 * 是否创建WSDL
	 */
	private boolean createWSDL;
	private WssConfig wssConfig;
	
	/**
	 * Returns the component's first WsExtension, or adds a new one to the component's live
	 * extension list. Because of this, even a read such as getWSSecurityInfo can change the
	 * component, and the result is never null.
	 */
	public WsExtension getWSExtension() {
		for (Extension e : this.component.getExtensions()) {
			if (e instanceof WsExtension) {
				return (WsExtension) e;
			}
		}
		// 没有WS扩展时新建一个并加入组件
		WsExtension e = new WsExtension();
		this.component.getExtensions().add(e);
		return e;
	}

	public void setWSSecurityInfo(WSSecurityInfo wss) {
		WsExtension ws = getWSExtension();
		if (ws == null)
			return;
		ws.setWss(wss);
	}

	public WSSecurityInfo getWSSecurityInfo() {
		WsExtension ws = getWSExtension();
		if (ws == null)
			return null;
		if (ws.getWss() != null)
			return ws.getWss();
		return null;
	}

	public WssConfig getWssConfig() {
		return wssConfig;
	}

	public void setWssConfig(WssConfig wssConfig) {
		this.wssConfig = wssConfig;
	}
	public boolean isCreateWSDL() {
		return createWSDL;
	}
	public void setCreateWSDL(boolean createWSDL) {
		this.createWSDL = createWSDL;
	}
	public NCComponent getComponent() {
		return component;
	}
	public void setComponent(NCComponent component) {
		this.component = component;
	}
	public String getUpmName() {
		return upmName;
	}
	public void setUpmName(String upmName) {
		this.upmName = upmName;
	}	
}
