/*
 * Collects the Velocity template file names used by the code generator, grouped by target. The
 * groups are NC's own EJB and proxy output, standard EJB and deployment descriptors, IBM WebSphere
 * and WebLogic specific descriptors, and the WebSphere EJB3 additions. Each name is a bare file
 * name. TemplateManager.createTemplate prefixes it with TEMPLATE_DIRECTORY and then loads it from
 * the classpath.
 */
package nc.bs.gen.template;

public interface ITemplateFiles {

	// NC
	public final static String NC_LOCALHOMEINTERFACE_TEMPLATE_FILE = "NC_LocalHome.vm";

	public final static String NC_EJBBEAN_TEMPLATE_FILE = "NC_EjbBean.vm";

	public final static String NC_EJBLOCALOBJECT_TEMPLATE_FILE = "NC_EjbLocalObject.vm";

	public final static String NC_LOCALHOME_LOCAL_TEMPLATE_FILE = "NC_LocalHome_Local.vm";

	public final static String NC_LOCAL_TEMPLATE_FILE = "NC_Local.vm";

	public final static String NC_METHOD_CONST_LOCAL_TEMPLATE_FILE = "NC_Method_Const_Local.vm";

	public final static String NC_DEPLOY_DESCRIPTOR_TEMPLATE_FILE = "NC_DeployDescriptor.vm";

	/**
	 * Grouped with the NC templates, although its file name has no NC_ prefix.
	 */
	public final static String NC_PROXY_TEMPLATE_FILE = "BSProxy.vm";

	// 标准方式生成描述,STD
	public final static String STD_LOCALINTERFACE_TEMPLATE_FILE = "localobject.vm";

	public final static String STD_EJBBEAN_TEMPLATE_FILE = "sessionbean.vm";

	public final static String STD_LOCALHOMEINTERFACE_TEMPLATE_FILE = "localhome.vm";

	public final static String STD_EJBJAR_TEMPLATE_FILE = "ejb-jar.vm";

	public final static String STD_WEB_TEMPLATE_FILE = "web.vm";

	public final static String STD_APPLICATION_TEMPLATE_FILE = "application.vm";

	public final static String STD_EJBREF_TEMPLATE_FILE = "ejbref.vm";

	// IBM WAS特殊描述引用生成,WAS
	public final static String WAS_IBMBNDREF_TEMPLATE_FILE = "ibm-bnd-ref.vm";

	public final static String WAS_IBMAPPEXTPME_TEMPLATE_FILE = "ibm-application-ext-pme.vm";

	public final static String WAS_IBMWEBEXT_TEMPLATE_FILE = "ibm-web-ext.vm";

	public final static String WAS_IBMAPPEXT_TEMPLATE_FILE = "ibm-application-ext.vm";

	public final static String WAS_IBMWEBBND_TEMPLATE_FILE = "ibm-web-bnd.vm";

	public final static String WAS_IBMEJBJARBND_TEMPLATE_FILE = "ibm-ejb-jar-bnd.vm";

	// bea weblogic特殊描述,WLS
	public final static String WLS_EJBJAR_TEMPLATE_FILE = "weblogic-ejb-jar.vm";

	public final static String WLS_WEB_TEMPLATE_FILE = "weblogic.vm";

	// 以下为WAS EJB3 生成增加
	public final static String STD_BUSINESSITF_TEMPLATE_FILE = "businessitf.vm";

	/**
	 * The EJB3 entries reuse the STD_ prefix, so they must be told apart from the EJB2 standard
	 * templates by name suffix, not by prefix.
	 */
	public final static String STD_EJBBEAN3_TEMPLATE_FILE = "ejb3bean.vm";

	public final static String STD_EJBJAR3_TEMPLATE_FILE = "ejb-jar3.vm";

	public final static String STD_EJBREF3_TEMPLATE_FILE = "ejbref3.vm";
	
	public final static String STD_WEBFOREJB3_TEMPLATE_FILE = "webforejb3.vm";

	public final static String STD_IBMWEBBNDEJB3_TEMPLATE_FILR = "ibm-web-bndejb3.vm";
	
	public final static String STD_IBMBNDREF3_TEMPLATE_FILE = "ibm-bnd-refejb3.vm";
	
	/**
	 * Joined to a template name by plain string concatenation, so it must keep its trailing slash:
	 * "template/" + "web.vm" gives "template/web.vm", while without the slash the lookup would be
	 * for "templateweb.vm".
	 */
	public final static String TEMPLATE_DIRECTORY = "template/";

	public final static String EJBGENERATOR = "ejbgenerator";
}
