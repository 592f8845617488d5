/*
 * Shared string constants for generated file names, class suffixes, output directory names,
 * template directory prefixes, transaction attribute names and debug message formats. Some values
 * repeat under different names, such as EJBBEANSUFFIX and STDEJBBEANSUFFIX, or DESCRIPTOR and
 * EJB_DESC_PATH.
 */
package nc.bs.gen.generator;

public final class GeneratorConst {
	public static final String EJBBEANSUFFIX = "EjbBean";
	public static final String NCMETHODCONSTLOCALSUFFIX = "_Method_Const_Local";
	public static final String NCLOCALSUFFIX = "_Local";
	public static final String NCLOCALINTERFACESUFFIX = "EjbObject";
	public static final String NCHOMELOCALSUFFIX = "Home_Local";
	public static final String NCLOCALHOMEINTERFACESUFFIX = "Home";

	public static final String STDLOCALINTERFACESUFFIX = "EjbLocalObject";
	public static final String STDLOCALHOMEINTERFACESUFFIX = "EjbLocalHome";
	public static final String STDEJBBEANSUFFIX = "EjbBean";

	public static final String XMLEXTENSION = ".xml";
	public static final String JAVAEXTENSION = ".java";
	/**
	 * Outside GUI mode, getDescPath places descriptor output under this folder below the
	 * destination directory.
	 */
	public static final String DESCRIPTOR = "ejb/descriptor";

	/**
	 * Outside GUI mode, getEjbCodePath puts generated source under destdir/ejb/src.
	 */
	public static final String EJB_PATH = "ejb/src";
	public static final String EJB_DESC_PATH = "ejb/descriptor";
	public static final String PROXY_PATH = "proxy/src";

	public static final String LOCAL = "Local";

	public static final String WEB = "web";

	/**
	 * Appears only in the error message of GeneratorUtil.getWebappsFiles.
	 */
	public static final String HOTWEBS = "hotwebs";

	public static final String WEBAPPS = "webapps";
	public static final String HISTORY = "history";
	/**
	 * Each of these prefixes ends with a slash, so a file name can be appended directly.
	 */
	public static final String NCVM = "nc/";
	public static final String STD21VM = "std21/";
	public static final String WAS21VM = "was21/";
	public static final String WLS21VM = "wls21/";
	public static final String STD3VM = "std3/";
	public static final String WAS3VM = "was3/";
	/**
	 * getDescPath ends its path in this folder.
	 */
	public static final String METAINF = "META-INF";
	public static final String NCWEB = "nc_web";
	/**
	 * getWebappsFiles joins this with STDWEBFILE into "WEB-INF/web.xml" to select web-app
	 * directories.
	 */
	public static final String WEBINF = "WEB-INF";

	// std21
	public static final String STDEJBJARFILE = "ejb-jar.xml";
	public static final String STDEJBREFFILE = "ejb-ref.xml";
	public static final String STDAPPLICATIONFILE = "application.xml";
	public static final String STDWEBFILE = "web.xml";

	// was21
	public static final String IBMEJBJARBNDFILE = "ibm-ejb-jar-bnd.xmi";
	public static final String IBMWEBBNDFILE = "ibm-web-bnd.xmi";
	public static final String IBMBNDREFFILE = "ibm-bnd-ref.xml";
	public static final String IBMWEBEXTFILE = "ibm-web-ext.xmi";
	public static final String IBMAPPEXTFILE = "ibm-application-ext.xmi";
	public static final String IBMAPPEXTPMEFILE = "ibm-application-ext-pme.xmi";

	// wls21
	public static final String WLSEJBJARFILE = "weblogic-ejb-jar.xml";
	public static final String WLSWEBFILE = "weblogic.xml";

	/**
	 * These are plain transaction attribute names. NC_RequiresNew spells its value with a space,
	 * unlike RequiresNew.
	 */
	public static final String REQUIRED = "Required";
	public static final String RequiresNew = "RequiresNew";
	public static final String Mandatory = "Mandatory";
	public static final String Supports = "Supports";
	public static final String NotSupported = "NotSupported";
	public static final String Never = "Never";
	public static final String NC_RequiresNew = "Request New";

	/**
	 * The EJB3 forms hold the full enum constant text, such as "TransactionAttributeType.NEVER",
	 * rather than a bare name.
	 */
	public static final String Ejb3_RequiresNew = "TransactionAttributeType.REQUIRES_NEW";
	public static final String Ejb3_Mandatory = "TransactionAttributeType.MANDATORY";
	public static final String Ejb3_Supports = "TransactionAttributeType.SUPPORTS";
	public static final String Ejb3_NotSupported = "TransactionAttributeType.NOT_SUPPORTED";
	public static final String Ejb3_Never = "TransactionAttributeType.NEVER";
	public static final String Ejb3_REQUIRED = "TransactionAttributeType.REQUIRED";

	/**
	 * The arguments are the phase ("start" or "end"), the EJB name, the module name and the file,
	 * as AbstractGenerator.writeCode passes them. genForGraphMsg takes only the phase and the
	 * file.
	 */
	public static final String genMsg = "%s generate code for ejb: %s at module: %s, file: %s";
	public static final String genForGraphMsg = "%s generate code for graph, file: %s";

}
