/*
 * Maps short display names of XML security algorithms to their standard algorithm identifier URIs,
 * in three public maps filled once when the class loads. The getters look up a name in the
 * matching map.
 */
package nc.uap.mde.wstools.model.wss;

import java.util.HashMap;
import java.util.Map;

/**
 * ws security常量
 * 
 */
public class WssConstants {
	
	/**
	 * The maps are public and mutable, so entries added or removed elsewhere change what the
	 * getters return.
	 */
	public static Map<String, String> symAlgorithmMap = new HashMap<String, String>();
	public static Map<String, String> keyTransportAlgorithm = new HashMap<String, String>();
    public static Map<String, String> canonicalAlgorithmMap = new HashMap<String, String>();
    
    static {
    	symAlgorithmMap.put("AES_128", "http://www.w3.org/2001/04/xmlenc#aes128-cbc");
    	symAlgorithmMap.put("AES_192", "http://www.w3.org/2001/04/xmlenc#aes192-cbc");
    	symAlgorithmMap.put("AES_256", "http://www.w3.org/2001/04/xmlenc#aes256-cbc");
    	symAlgorithmMap.put("TRIPLE_DES", "http://www.w3.org/2001/04/xmlenc#tripledes-cbc");
        
        // Only one key-transport name is registered, so any other name looks up to null.
        keyTransportAlgorithm.put("RSA15", "http://www.w3.org/2001/04/xmlenc#rsa-1_5");

        // The keys are the full display names with spaces, such as "Exclusive XML", and must match
        // exactly, including case.
        canonicalAlgorithmMap.put("Inclusive XML", "http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
        canonicalAlgorithmMap.put("Inclusive XML With Comments", "http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments");
        canonicalAlgorithmMap.put("Exclusive XML", "http://www.w3.org/2001/10/xml-exc-c14n#");
        canonicalAlgorithmMap.put("Exclusive XML With Comments", "http://www.w3.org/2001/10/xml-exc-c14n#WithComments");
    }

    /**
     * 获得对称算法
     * @param id
     * @return
     */
	public static String getSymAlgorithm(String id){
		// Returns null for any id that is not an exact key, for example "aes_128" or null.
		return symAlgorithmMap.get(id);
	}

	/**
	 * 获得KeyTransport算法
	 * @param id
	 * @return
	 */
	public static String getkeyTransportAlgorithm(String id) {
		return keyTransportAlgorithm.get(id);
	}

	/**
	 * 获得标准化算法
	 * @param id
	 * @return
	 */
	public static String getCanonicalAlgorithm(String id) {
		return canonicalAlgorithmMap.get(id);
		
	}
	
}
