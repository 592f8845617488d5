/*
 * Builds a product's include and exclude module lists by merging system properties with an
 * optional properties file. getUserConfigPattern joins the two sources into one string per list,
 * stringToSet splits each string into a lower-cased set, and both sets are returned as arrays
 * inside a Pattern. Because they are HashSets, duplicates collapse and no order is kept.
 */
package nc.bs.gen.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * 用于从系统的属性文件中取得in/exclude的配置
 *
 */
public class ModuleUtil {
    
    /**
     * Holds the two lists as given, and its constructor is private, so only ModuleUtil creates
     * instances.
     */
    public static class Pattern {
        private String[] includes;
        private String[] excludes;
        
        private Pattern(String[] includes, String[] excludes) {
            this.includes = includes;
            this.excludes = excludes;
        }
        
        
        /**
         * @return Returns the excludes.
         */
        public String[] getExcludes() {
            return excludes;
        }
        
        
        /**
         * @return Returns the includes.
         */
        public String[] getIncludes() {
            return includes;
        }
    }

    public static Pattern getUserConfigPattern(File configFile,String productPrefix) {
        
        Set<String> includeSet = new HashSet<String>();
        Set<String> excludeSet = new HashSet<String>();
 
        // With productPrefix "uap" this reads exclude.modules.uap, and with null it reads plain
        // exclude.modules; an unset property yields an empty string.
        String excludeValue = System.getProperty("exclude.modules" + (productPrefix == null ? "" : "." + productPrefix), "");
        String includeValue = System.getProperty("include.modules" + (productPrefix == null ? "" : "." + productPrefix), "");
        
        // When the file does not exist, only the system property values are used.
        if (!configFile.exists() || !configFile.exists())
            ;
        else {
            FileInputStream fin = null;
            // Read or load failures are ignored, so the lists then hold only the system values,
            // and the stream is still closed in the finally block.
            try {
                fin = new FileInputStream(configFile);
                
                Properties props = new Properties();
                props.load(fin);
                
                // The file keys carry no prefix. Joining with a comma turns system value a,b and
                // file value c into a,b,c, and an empty side only leaves a stray comma that
                // tokenizing skips.
                String temp = props.getProperty("exclude.modules", "");
                excludeValue = excludeValue + "," + temp;
                
                temp = props.getProperty("include.modules", "");
                includeValue = includeValue + "," + temp;
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        stringToSet(excludeSet, excludeValue);
        stringToSet(includeSet, includeValue);
        return new Pattern(includeSet.toArray(new String[0]),excludeSet.toArray(new String[0]));
    }
    
    private static void stringToSet(Set<String> set, String value) {
        // Splits on comma, semicolon, colon, tab, newline, carriage return and form feed but not
        // on spaces, skips empty tokens and lower-cases each one, so "UAP;;Fi" gives uap and fi.
        StringTokenizer st = new StringTokenizer(value, ",;:\t\n\r\f");
        while (st.hasMoreElements())
            set.add(st.nextToken().toLowerCase());
    }
}
