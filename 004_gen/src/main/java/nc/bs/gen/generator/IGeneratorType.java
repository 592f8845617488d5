/*
 * Defines integer codes for each kind of generated artifact, alias names for those codes, and
 * per-version code lists with matching text labels. A facade generator receives one of the lists
 * as its supported array. It accepts only the codes in that array and, when no codes are
 * requested, runs all of them in list order. AbstractGenerator implements this interface, so its
 * subclasses can use the codes unqualified.
 */
package nc.bs.gen.generator;

public interface IGeneratorType {
	public static final int NC_EJBBEAN_TYPE = 1;

	public static final int NC_HOME_LOCAL_TYPE = 2;

	public static final int NC_LOCAL_TYPE = 3;

	public static final int NC_LOCALHOMEINTERFACE_TYPE = 4;

	public static final int NC_LOCALINTERFACE_TYPE = 5;

	public static final int NC_METHOD_CONST_LOCAL_TYPE = 6;

	public static final int NC_DEPLOY_DESCRIPTOR = 7;

	public static final int STD_LOCAL_INTERFACE_TYPE = 9;

	public static final int STD_EJBBEAN_TYPE = 10;

	public static final int STD_LOCALHOME_INTERFACE_TYPE = 11;

	public static final int STD_EJBJAR_TYPE = 12;

	public static final int STD_WEB_TYPE = 13;

	public static final int STD_APPLICATION_TYPE = 14;

	/**
	 * The value 8 follows the NC codes numerically, and ncGenList includes it as its last entry.
	 */
	public static final int STD_PROXY_TYPE = 8;

	public static final int WAS_IBMWEBBND_TYPE = 16;

	public static final int WAS_IBMEJBJARBND_TYPE = 17;

	public static final int WAS_IBMWEBEXT_TYPE = 19;

	public static final int WAS_IBMAPPEXTPME_TYPE = 20;

	public static final int WAS_IBMAPPEXT_TYPE = 21;

	public static final int WLS_EJBJAR_TYPE = 22;

	public static final int WLS_WEB_TYPE = 23;

	public static final int STD_BUSINESSITF_TYPE = 24;

	public static final int STD_EJBBEAN3_TYPE = 25;

	public static final int STD_EJBJAR3_TYPE = 26;

	// Names the WAS, WLS and EJB3 facades use in their switches, one per code above.
	public static final int STDLOCALITFGENERATOR = STD_LOCAL_INTERFACE_TYPE, STD_LOCALITF = STD_LOCAL_INTERFACE_TYPE;
	public static final int STDEJBBEANGENERATOR = STD_EJBBEAN_TYPE, STD_BUS_EJBBEAN = STD_EJBBEAN_TYPE;
	public static final int STDLOCALHOMEITFGENERATOR = STD_LOCALHOME_INTERFACE_TYPE, STD_LOCALHOMEITF = STD_LOCALHOME_INTERFACE_TYPE;
	public static final int STDEJBJARGENERATOR = STD_EJBJAR_TYPE, STD_EJB_JAR = STD_EJBJAR_TYPE;
	public static final int STDWEBXMLGENERATOR = STD_WEB_TYPE, STD_WEB_XML = STD_WEB_TYPE;
	public static final int STDAPPXMLGENERATOR = STD_APPLICATION_TYPE, STD_APP_XML = STD_APPLICATION_TYPE;
	public static final int STDPROXYGENERATOR = STD_PROXY_TYPE, STD_PROXY = STD_PROXY_TYPE;
	public static final int WASIBMWEBBNDGENERATOR = WAS_IBMWEBBND_TYPE, WAS_WEBBND = WAS_IBMWEBBND_TYPE;
	/**
	 * The ejb-jar binding code has only this one alias.
	 */
	public static final int WASIBMEJBJARBNDGENERATOR = WAS_IBMEJBJARBND_TYPE;
	public static final int WASIBMWEBEXTGENERATOR = WAS_IBMWEBEXT_TYPE, WAS_WEBEXT = WAS_IBMWEBEXT_TYPE;
	public static final int WASIBMAPPEXTPMEGENERATOR = WAS_IBMAPPEXTPME_TYPE, WAS_APPEXTPME = WAS_IBMAPPEXTPME_TYPE;
	public static final int WASIBMAPPEXTGENERATOR = WAS_IBMAPPEXT_TYPE, WAS_APPEXT = WAS_IBMAPPEXT_TYPE;
	public static final int WLS_EJB_JAR = WLS_EJBJAR_TYPE;
	public static final int WLS_WEB = WLS_WEB_TYPE;
	public static final int STD_BUSINESS_ITF_EJB3 = STD_BUSINESSITF_TYPE;
	public static final int STD_EJB_BEAN_EJB3 = STD_EJBBEAN3_TYPE;
	public static final int STD_EJB_JAR_EJB3 = STD_EJBJAR3_TYPE;
	
	/**
	 * A facade given this list accepts only these eight codes. A requested code outside it, such
	 * as 9, makes doGenerate throw.
	 */
	public static final int[] ncGenList = { NC_EJBBEAN_TYPE,
			NC_HOME_LOCAL_TYPE, NC_LOCAL_TYPE, NC_LOCALHOMEINTERFACE_TYPE,
			NC_LOCALINTERFACE_TYPE, NC_METHOD_CONST_LOCAL_TYPE,
			NC_DEPLOY_DESCRIPTOR, STD_PROXY_TYPE };

	/**
	 * The order here differs from numeric order: application (14) comes before web (13), and
	 * wasGenStr follows the same order.
	 */
	public static final int[] wasGenList = { STD_LOCAL_INTERFACE_TYPE,
			STD_EJBBEAN_TYPE, STD_LOCALHOME_INTERFACE_TYPE, STD_EJBJAR_TYPE,
			STD_APPLICATION_TYPE, STD_WEB_TYPE, WAS_IBMWEBBND_TYPE,
			WAS_IBMEJBJARBND_TYPE, WAS_IBMWEBEXT_TYPE, WAS_IBMAPPEXTPME_TYPE,
			WAS_IBMAPPEXT_TYPE, };
	
	public static final int[] wlsGenList = { STD_LOCAL_INTERFACE_TYPE,
			STD_EJBBEAN_TYPE, STD_LOCALHOME_INTERFACE_TYPE, STD_EJBJAR_TYPE,
			STD_APPLICATION_TYPE, STD_WEB_TYPE, WLS_EJBJAR_TYPE,
			WLS_WEB_TYPE };
	
	/**
	 * The EJB3 lists replace the interface, home, bean and ejb-jar codes 9 to 12 with codes 24 to
	 * 26, and omit the ejb-jar binding code 17.
	 */
	public static final int[] wasejb3GenList = { STD_BUSINESSITF_TYPE,STD_EJBBEAN3_TYPE,STD_EJBJAR3_TYPE,STD_WEB_TYPE,STD_APPLICATION_TYPE,WAS_IBMWEBBND_TYPE,WAS_IBMWEBEXT_TYPE,WAS_IBMAPPEXT_TYPE,WAS_IBMAPPEXTPME_TYPE };

	/**
	 * This list matches wasejb3GenList except that the WLS codes 22 and 23 take the place of the
	 * four WAS codes.
	 */
	public static final int[] wlsejb3GenList = { STD_BUSINESSITF_TYPE, STD_EJBBEAN3_TYPE, STD_EJBJAR3_TYPE, STD_WEB_TYPE, STD_APPLICATION_TYPE, WLS_EJBJAR_TYPE, WLS_WEB_TYPE };

	/**
	 * Each label array lines up index by index with the code list of the same prefix. For example,
	 * ncGenStr[7], "proxy", belongs to ncGenList[7], code 8.
	 */
	public static final String[] ncGenStr = { "ejbbean", "nc_local_home",
			"nc_local", "localhome", "local", "method_const", "descriptor",
			"proxy" };

	/**
	 * wasGenStr[4] is "application.xml" for code 14 and wasGenStr[5] is "web.xml" for code 13,
	 * matching the list's order.
	 */
	public static final String[] wasGenStr = { "local", "ejbbean", "localhome",
			"ejb-jar.xml", "application.xml", "web.xml", "ibm-web-bnd.xmi",
			"ibm-ejb-jar-bnd.xmi", "ibm-web-ext.xmi", "ibm-application-ext-pme.xmi",
			"ibm-application-ext.xmi" };

	public static final String[] wlsGenStr = { "local", "ejbbean", "localhome",
			"ejb-jar.xml", "application.xml", "web.xml",
			"weblogic-ejb-jar.xml", "weblogic.xml" };
	
	public static final String[] wasejb3GenStr = { "business-interface", "ejbbean",
			"ejb-jar.xml", "web.xml", "application.xml", "ibm-web-bnd.xmi", 
			"ibm-web-ext.xmi", "ibm-application-ext.xmi",
			"ibm-application-ext-pme.xmi" };

	/**
	 * Seven labels, one for each of the seven codes of wlsejb3GenList.
	 */
	public static final String[] wlsejb3GenStr = { "business-interface", "ejbbean",
			"ejb-jar.xml", "web.xml", "application.xml", "weblogic-ejb-jar.xml",
			"weblogic.xml" };

}
