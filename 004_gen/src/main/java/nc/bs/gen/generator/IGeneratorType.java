package nc.bs.gen.generator;

/**
 * Integer codes, one per output kind. Values passed with -gt and the per-platform lists below use
 * these codes.
 */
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
	 * STD_PROXY_TYPE is 8, out of numeric order, and appears only in ncGenList.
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
	
	/**
	 * When no -gt is given, each platform generates in the order of its list.
	 */
	public static final int[] ncGenList = { NC_EJBBEAN_TYPE,
			NC_HOME_LOCAL_TYPE, NC_LOCAL_TYPE, NC_LOCALHOMEINTERFACE_TYPE,
			NC_LOCALINTERFACE_TYPE, NC_METHOD_CONST_LOCAL_TYPE,
			NC_DEPLOY_DESCRIPTOR, STD_PROXY_TYPE };

	public static final int[] wasGenList = { STD_LOCAL_INTERFACE_TYPE,
			STD_EJBBEAN_TYPE, STD_LOCALHOME_INTERFACE_TYPE, STD_EJBJAR_TYPE,
			STD_APPLICATION_TYPE, STD_WEB_TYPE, WAS_IBMWEBBND_TYPE,
			WAS_IBMEJBJARBND_TYPE, WAS_IBMWEBEXT_TYPE, WAS_IBMAPPEXTPME_TYPE,
			WAS_IBMAPPEXT_TYPE, };
	
	public static final int[] wlsGenList = { STD_LOCAL_INTERFACE_TYPE,
			STD_EJBBEAN_TYPE, STD_LOCALHOME_INTERFACE_TYPE, STD_EJBJAR_TYPE,
			STD_APPLICATION_TYPE, STD_WEB_TYPE, WLS_EJBJAR_TYPE,
			WLS_WEB_TYPE };
	
	public static final int[] wasejb3GenList = { STD_BUSINESSITF_TYPE,STD_EJBBEAN3_TYPE,STD_EJBJAR3_TYPE,STD_WEB_TYPE,STD_APPLICATION_TYPE,WAS_IBMWEBBND_TYPE,WAS_IBMWEBEXT_TYPE,WAS_IBMAPPEXT_TYPE,WAS_IBMAPPEXTPME_TYPE };

	/**
	 * ncGenStr names ncGenList entries position by position; for example, index 7 pairs "proxy"
	 * with STD_PROXY_TYPE (8).
	 */
	public static final String[] ncGenStr = { "ejbbean", "nc_local_home",
			"nc_local", "localhome", "local", "method_const", "descriptor",
			"proxy" };

	public static final String[] wasGenStr = { "local", "ejbbean", "localhome",
			"ejb-jar.xml", "application.xml", "web.xml", "ibm-web-bnd.xmi",
			"ibm-ejb-jar-bnd.xmi", "ibm-web-ext.xmi", "ibm-application-ext.xmi",
			"ibm-application-ext-pme.xmi" };

	/**
	 * wlsGenStr names wlsGenList entries position by position; for example, index 6 pairs
	 * "weblogic-ejb-jar.xml" with WLS_EJBJAR_TYPE (22).
	 */
	public static final String[] wlsGenStr = { "local", "ejbbean", "localhome",
			"ejb-jar.xml", "application.xml", "web.xml",
			"weblogic-ejb-jar.xml", "weblogic.xml" };
	
	public static final String[] wasejb3GenStr = { "business-interface", "ejbbean",
			"ejb-jar.xml", "web.xml", "application.xml", "ibm-web-bnd.xmi", 
			"ibm-web-ext.xmi", "ibm-application-ext.xmi",
			"ibm-application-ext-pme.xmi" };

}
