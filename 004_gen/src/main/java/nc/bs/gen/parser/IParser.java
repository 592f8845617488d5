/*
 * Declares the two parse entry points and metaTypes, the name endings used to pick metadata files
 * from each module's META-INF directory.
 */
package nc.bs.gen.parser;

import java.io.File;

import nc.bs.gen.meta.BSGraphMeta;

public interface IParser {
    
    public static final String[] metaTypes = new String[]{".module", ".upm",
        ".usm", ".bpm", ".bsm", "module.xml"};

    public abstract BSGraphMeta parse(File modulesHome) throws Exception;
    
    public abstract BSGraphMeta parse(File modulesHome, String[] modules) throws Exception;
    
}
