/*
 * Holds the inputs of one generation run in a single table keyed by the string constants below.
 * The tasks and commands store the loaded class with saveObject and the output directory with
 * setProperty before calling a generator.
 */
package nc.uap.ws.gen.core;

import java.util.Properties;

public class GenEnv {

    public final static String RETURN_STRING = "retMsg";

    public final static String WSDL2SEI_WSDLPATH = "wsdl2sei.wsdlpath";

    public final static String WSDL2SEI_SRCDIR = "wsdl2sei.srcdir";

    public final static String XSD2JAVA_XSDPATH = "xsd2java.xsdpath";

    public final static String XSD2JAVA_TYPEQNAME = "xsd2java.typeqname";

    public final static String XSD2JAVA_SCHEMAREPO = "xsd2java.schemaRepo";

    public final static String XSD2JAVA_SRCDIR = "xsd2java.srcdir";

    public final static String SEI2WSDL_BASEDIR = "sei2wsdl.basedir";

    public final static String SEI2WSDL_SEICLASS = "sei2wsdl.sei";

    public final static String JAVA2XSD_BASEDIR = "java2xsd.basedir";

    public final static String JAVA2XSD_BEAN = "java2xsd.bean";

    /**
     * Strings and objects share this table, so a key saved with saveObject can be overwritten by
     * setProperty and the other way round.
     */
    private Properties props = new Properties();

    private boolean cascade;

    private boolean force;

    public GenEnv() {

    }

    public boolean isCascade() {
        return cascade;
    }

    public void setCascade(boolean cascade) {
        this.cascade = cascade;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setProperty(String key, String value) {
        props.setProperty(key, value);
    }

    public String getProperty(String key) {
        // Properties.getProperty returns null for a value that is not a String, so objects stored
        // with saveObject must be read with getObject.
        return props.getProperty(key);
    }

    public void saveObject(String key, Object obj) {
        props.put(key, obj);
    }

    public Object getObject(String key) {
        return props.get(key);
    }
}
