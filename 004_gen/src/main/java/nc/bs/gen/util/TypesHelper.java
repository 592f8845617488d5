/*
 * Converts between generator type names and integer codes kept as parallel arrays in
 * IGeneratorType. Each per-server getter builds a new HashMap pairing the i-th name with the i-th
 * code, getVersionedMap picks one of those maps from a version string, and getISMap builds the
 * reverse code-to-name map. transList holds a fixed list of transaction attribute names.
 */
package nc.bs.gen.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import nc.bs.gen.generator.IGeneratorType;

/**
 * 类型转换的帮助类
 * 
 * 
 */
public class TypesHelper
{
    /**
     * Filled by the static block when the class loads, and ArrayList keeps the order in which the
     * names are added.
     */
    public static final Collection<String> transList = new ArrayList<String>();
        
    static {
        // These strings are EJB container transaction attribute names.
        transList.add("RequiresNew");
        transList.add("Mandatory");
        
        transList.add("Supports");
        transList.add("NotSupported");
        transList.add("Never");
    }
    
    public static Map<String, Integer> getNCMap() {
        Map<String, Integer> map = new HashMap<String, Integer>();
        // The loop runs over the code array, so the name array must be at least as long; if a name
        // repeats, its later code replaces the earlier one.
        for(int i = 0; i < IGeneratorType.ncGenList.length; i++)
            map.put(IGeneratorType.ncGenStr[i], IGeneratorType.ncGenList[i]);
        return map;
    }

    public static Map<String, Integer> getWasMap() {
        Map<String, Integer> map = new HashMap<String, Integer>();
        for(int i = 0; i < IGeneratorType.wasGenList.length; i++)
            map.put(IGeneratorType.wasGenStr[i], IGeneratorType.wasGenList[i]);
        return map;
    }

    public static Map<String, Integer> getWas3Map() {
        Map<String, Integer> map = new HashMap<String, Integer>();
        for(int i = 0; i < IGeneratorType.wasejb3GenList.length; i++)
            map.put(IGeneratorType.wasejb3GenStr[i], IGeneratorType.wasejb3GenList[i]);
        return map;
    }

    public static Map<String, Integer> getWls3Map() {
        Map<String, Integer> map = new HashMap<String, Integer>();
        for(int i = 0; i < IGeneratorType.wlsejb3GenList.length; i++)
            map.put(IGeneratorType.wlsejb3GenStr[i], IGeneratorType.wlsejb3GenList[i]);
        return map;
    }

    public static Map<String, Integer> getWlsMap() {
        Map<String, Integer> map = new HashMap<String, Integer>();
        for(int i = 0; i < IGeneratorType.wlsGenList.length; i++)
            map.put(IGeneratorType.wlsGenStr[i], IGeneratorType.wlsGenList[i]);
        return map;
    }

    /**
     * Later loops overwrite earlier ones on a shared code, so a code present in both the WAS and
     * NC arrays ends up mapped to its NC name; the order WAS, NC, WLS, WAS EJB3 decides which name
     * wins.
     */
    public static Map<Integer,String> getISMap() {
        Map<Integer,String> map = new HashMap<Integer,String>();
        for(int i = 0; i < IGeneratorType.wasGenList.length; i++)
            map.put(IGeneratorType.wasGenList[i],IGeneratorType.wasGenStr[i]);
        for(int i = 0; i < IGeneratorType.ncGenList.length; i++)
            map.put(IGeneratorType.ncGenList[i],IGeneratorType.ncGenStr[i]);
        for(int i = 0; i < IGeneratorType.wlsGenList.length; i++)
            map.put(IGeneratorType.wlsGenList[i],IGeneratorType.wlsGenStr[i]);
        for(int i = 0; i < IGeneratorType.wasejb3GenList.length; i++)
            map.put(IGeneratorType.wasejb3GenList[i],IGeneratorType.wasejb3GenStr[i]);
        return map;
    }

    /**
     * get the supported map.
     * @param version
     * @return
     */
    public static Map<String, Integer> getVersionedMap(String version)
    {
        // Matching is a case-insensitive prefix test, so "was6" selects the WAS map. WASEJB3 and
        // WLSEJB3 must be tested before WAS and WLS, since they also start with those. A null
        // version throws, and an unknown one returns null.
        if (version.toUpperCase().startsWith("NC")) {
            // Each call builds a new map, so changes one caller makes never reach other callers.
            return getNCMap();
        } else if (version.toUpperCase().startsWith("WASEJB3")){
            //Websphere EJB3
            return getWas3Map();
        } else if (version.toUpperCase().startsWith("WLSEJB3")){
            //Weblogic EJB3
            return getWls3Map();
        } else if (version.toUpperCase().startsWith("WAS")) {
            //WebSphere
            return getWasMap();
        } else if (version.toUpperCase().startsWith("WLS")){
            //Weblogic
            return getWlsMap();
        } else
            return null;
    }
}
