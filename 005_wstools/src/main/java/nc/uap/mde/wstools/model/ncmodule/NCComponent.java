/*
 * Models one component entry: its name, interfaces, implementation, string flags and extension
 * list, plus rules for telling components apart. getIdentifer picks a single label, which
 * nameConflict compares. getIdentiferList gathers every label, optionally with alias interfaces,
 * and nameDeepConflict checks two such sets for overlap. getAttributes writes the text attributes
 * out, and setAttribute reads them back by the same keys.
 */
package nc.uap.mde.wstools.model.ncmodule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import nc.uap.mde.wstools.util.StringUtil;

/**
 * 
 *  对应Component标签
 */
public class NCComponent {
	/**
	 * Defaults to true and is never written by getAttributes.
	 */
	private boolean isPublic = true;
	private String name;
	private String description;
	private String priority;
	/**
	 * Flags are stored as strings, with null meaning not set; setAttribute only ever writes "true"
	 * or "false" into them.
	 */
	private String isSingleton;
	private String isRemote;
	private String isActive;
	private String isSupportAlias;
	private String tx;
	private String cluster;
	/**
	 * Order matters: the first interface is the identifier fallback and the value returned by
	 * getFirstInterface.
	 */
	private List<String> intfList = new ArrayList<String>();
	private String implementation;
	private NCFactory factory;
	private List<Property> propertys = new ArrayList<Property>();
	/**
	 * May mix plain Extension and WsExtension entries; lookups take the first WsExtension found.
	 */
	private List<Extension> extensions = new ArrayList<Extension>();
	
	public String getFirstInterface(){
		if(this.intfList.size()>0){
			return this.intfList.get(0);
		}else{
			return null;
		}
	}
	public Extension getFirstExtension(){
		if(this.extensions.size()>0){
			return this.extensions.get(0);
		}else{
			return null;
		}
	}
	/**
	 * Returns the first WsExtension or null; unlike WSPublishModel.getWSExtension, it never adds
	 * one.
	 */
	public WsExtension getWsExtension(){
		if(this.extensions.size()>0){
			for(Extension ext:this.extensions){
				if(ext instanceof WsExtension){
					return (WsExtension) ext;
				}
			}
		}
		
		return null;
	}
	/**
	 * 判断两个NCComponent是否冲突，需要深入的解析两个Component的运行时名称
	 */
	public static boolean nameDeepConflict(NCComponent c1,NCComponent c2){
		if(c1==null||c2==null){
			return false;
		}
		// Compares every label of c1 with every label of c2 and returns true at the first shared
		// string. For example, c1 with no name, interfaces A and B and implementation C gives {A,
		// B, C}; c2 named B gives {B}, so they conflict. A null side means no conflict.
		Set<String> c1Set = c1.getIdentiferList();
		Set<String> c2Set = c2.getIdentiferList();
		Iterator<String> it = c1Set.iterator();
		while(it.hasNext()){
			String curStr = it.next();
			Iterator<String> c2it = c2Set.iterator();
			while(c2it.hasNext()){
				String c2Str = c2it.next();
				if(curStr.equals(c2Str)){
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * 判断两个NCComponent是否冲突，这里的判断不深入解析两个Component，只比较两者的标识
	 */
	public static boolean nameConflict(NCComponent c1,NCComponent c2){
		if(c1==null||c2==null){
			return false;
		}
		// getIdentifer never returns null, so only c1's label needs the empty check. An empty c1
		// label never conflicts, even with another empty label.
		String c1Str = c1.getIdentifer();
		String c2Str = c2.getIdentifer();
		if(StringUtil.isEmptyOrNull(c1Str)){
			return false;
		}
		return c1Str.equals(c2Str);
	}
	public String getIdentifer(){
		// Picks one label by priority: the name, else the first interface, else the
		// implementation, else an empty string. For example, no name with interfaces [IA, IB]
		// gives IA.
		if(!StringUtil.isEmptyOrNull(name)){
			return name;
		}
		// 无名称时取第一个接口
		for(String intf:this.intfList){
			return intf;
		}
		if(!StringUtil.isEmptyOrNull(implementation)){
			return implementation;
		}else
			return "";
	}
	/**
	 * 获得NCComponent的标识
	 */
	public Set<String> getIdentiferList(){
		// Without a name, the set holds every interface plus the implementation; with a name, it
		// holds only the name. As a HashSet, it collapses duplicates and loses order.
		Set<String> ret = new HashSet<String>();
		if(StringUtil.isEmptyOrNull(this.name)){
			for(String intf:this.intfList){
				ret.add(intf);
			}
			if(!StringUtil.isEmptyOrNull(implementation)){
				ret.add(implementation);
			}
		}
		else
			ret.add(this.name);
		// Alias support, turned on only by the exact string "true", adds every interface on top.
		// For example, name svc with interface IA gives {svc, IA}.
		if(isSupportAlias!=null&&isSupportAlias.equals("true")){
			for(String intf:this.intfList){
				ret.add(intf);
			}
			if(ret.size()==0){
				if(!StringUtil.isEmptyOrNull(implementation)){
					ret.add(implementation);
				}
			}
			return ret;
		}else{
			return ret;
		}
	}
	/**
	 * Builds attribute text in a fixed order, with each pair followed by a space and null or empty
	 * fields left out. Example: name "a", tx "b" gives name ="a" tx ="b" . The flag keys (supportAlias,
	 * singleton…) are the ones setAttribute accepts.
	 */
	public String getAttributes(){
		// Writes only these nine fields; isPublic, interfaces, implementation, factory, properties
		// and extensions never appear in the text.
		StringBuilder sb = new StringBuilder();
		if(!StringUtil.isEmptyOrNull(name)){
			sb.append("name =\"").append(name).append("\" ");
		}
		if(!StringUtil.isEmptyOrNull(priority)){
			sb.append("priority =\"").append(priority).append("\" ");
		}
		if(!StringUtil.isEmptyOrNull(description)){
			sb.append("description =\"").append(description).append("\" ");
		}
		if(!StringUtil.isEmptyOrNull(tx)){
			sb.append("tx =\"").append(tx).append("\" ");
		}
		if(!StringUtil.isEmptyOrNull(cluster)){
			sb.append("cluster =\"").append(cluster).append("\" ");
		}
		if(!StringUtil.isEmptyOrNull(isSupportAlias)){
			sb.append("supportAlias =\"").append(isSupportAlias).append("\" ");
		}
		if(!StringUtil.isEmptyOrNull(isSingleton)){
			sb.append("singleton =\"").append(isSingleton).append("\" ");
		}
		if(!StringUtil.isEmptyOrNull(isRemote)){
			sb.append("remote =\"").append(isRemote).append("\" ");
		}
		if(!StringUtil.isEmptyOrNull(isActive)){
			sb.append("active =\"").append(isActive).append("\" ");
		}
		return sb.toString();
	}
	public void setAttribute(String attr,String value){
		// A null or empty key is ignored, as is any key not matched below.
		if(StringUtil.isEmptyOrNull(attr))
			return;
		// Text attributes take the value as given, including null, so they can clear a field.
		if(attr.equals("name")){
			this.setName(value);
		}
		if(attr.equals("priority")){
			this.setPriority(value);
		}
		if(attr.equals("description")){
			this.setDescription(value);
		}
		if(attr.equals("tx")){
			this.setTx(value);
		}
		if(attr.equals("cluster")){
			this.setCluster(value);
		}
		// Flag keys accept only an exact "true" or "false". Any other value, such as "TRUE" or
		// "yes", leaves the previous setting unchanged.
		if(attr.equals("supportAlias")){
			if(!StringUtil.isEmptyOrNull(value)&&value.equals("true")){
				this.setIsSupportAlias("true");
			}
			if(!StringUtil.isEmptyOrNull(value)&&value.equals("false")){
				this.setIsSupportAlias("false");
			}
		}
		if(attr.equals("singleton")){
			if(!StringUtil.isEmptyOrNull(value)&&value.equals("true")){
				this.setIsSingleton("true");
			}
			if(!StringUtil.isEmptyOrNull(value)&&value.equals("false")){
				this.setIsSingleton("false");
			}
		}
		if(attr.equals("remote")){
			if(!StringUtil.isEmptyOrNull(value)&&value.equals("true")){
				this.setIsRemote("true");
			}
			if(!StringUtil.isEmptyOrNull(value)&&value.equals("false")){
				this.setIsRemote("false");
			}
		}
		if(attr.equals("active")){
			if(!StringUtil.isEmptyOrNull(value)&&value.equals("true")){
				this.setIsActive("true");
			}
			if(!StringUtil.isEmptyOrNull(value)&&value.equals("false")){
				this.setIsActive("false");
			}
		}
	}
	public String getImplementation() {
		return implementation;
	}
	public void setImplementation(String implementation) {
		this.implementation = implementation;
	}
	public String getTx() {
		return tx;
	}
	public void setTx(String tx) {
		this.tx = tx;
	}
	
	/**
	 * Returns the live list, so a caller's additions change this component; setExtensions replaces
	 * the list outright.
	 */
	public List<Extension> getExtensions() {
		return extensions;
	}
	public void setExtensions(List<Extension> extensions) {
		this.extensions = extensions;
	}
	public List<String> getIntfList() {
		return intfList;
	}
	public void setIntfList(List<String> intfList) {
		this.intfList = intfList;
	}
	public String getIsActive() {
		return isActive;
	}
	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}
	public String getIsRemote() {
		return isRemote;
	}
	public void setIsRemote(String isRemote) {
		this.isRemote = isRemote;
	}
	public String getIsSingleton() {
		return isSingleton;
	}
	public void setIsSingleton(String isSingleton) {
		this.isSingleton = isSingleton;
	}
	public String getIsSupportAlias() {
		return isSupportAlias;
	}
	public void setIsSupportAlias(String isSupportAlias) {
		this.isSupportAlias = isSupportAlias;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPriority() {
		return priority;
	}
	public void setPriority(String priority) {
		this.priority = priority;
	}
	public String getCluster() {
		return cluster;
	}
	public void setCluster(String cluster) {
		this.cluster = cluster;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public NCFactory getFactory() {
		return factory;
	}
	public void setFactory(NCFactory factory) {
		this.factory = factory;
	}
	public List<Property> getPropertys() {
		return propertys;
	}
	public void setPropertys(List<Property> propertys) {
		this.propertys = propertys;
	}
	public boolean isPublic() {
		return isPublic;
	}
	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}
}
