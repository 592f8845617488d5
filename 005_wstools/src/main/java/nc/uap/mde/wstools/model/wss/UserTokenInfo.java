/*
 * Holds a user token's profile name and a string map of its attributes. The map starts empty, so
 * callers can fill it in place through getAttrMap or replace it.
 */
package nc.uap.mde.wstools.model.wss;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户令牌信息
 * 
 */
public class UserTokenInfo {

	private String profile;
	private Map<String, String> attrMap = new HashMap<String, String>();

	public String getProfile() {
		return profile;
	}
	public void setProfile(String profile) {
		this.profile = profile;
	}
	public Map<String, String> getAttrMap() {
		return attrMap;
	}
	public void setAttrMap(Map<String, String> attrMap) {
		this.attrMap = attrMap;
	}
}
