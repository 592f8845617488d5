/*
 * Derives a web service's publish path and WSDL path from a service-interface name. The publish
 * path uses the given name when there is one, and the WSDL path maps each package segment to a
 * directory.
 */
package nc.uap.mde.wstools.util;

public class InferUtil {

	public static final String WS_BASE_ADDRESS = "http://localhost/uapws/service/";
	public static final String HTTP_PREFIX = "http://";

	/**
	 * 根据SEI推断发布地址
	 * 
	 * @param sei
	 * @param name
	 * @return
	 */
	public static String inferWSAddressFromSEI(String sei, String name) {
		// The name takes priority over the interface name. For example, name "Hello" gives
		// "/Hello", and if both are empty the result is an empty string.
		if (!StringUtil.isEmptyOrNull(name)) {
			return new StringBuilder("/").append(name).toString();
		} else if (!StringUtil.isEmptyOrNull(sei)) {
			return new StringBuilder("/").append(sei).toString();
		}
		return "";
	}

	/**
	 * With a null name this prints "/com.nc.uap.Hello", keeping the dots.
	 */
	public static void main(String[] args) {
		System.out.println(inferWSAddressFromSEI(
				"com.nc.uap.Hello", null));
	}

	/**
	 * 根据SEI推断WSDL地址
	 * 
	 * @param sei
	 * @return
	 */
	public static String inferWsdlLocationFromSEI(String sei) {
		// The dots become slashes and ".wsdl" is added to the last segment, so "com.nc.uap.Hello"
		// gives "/com/nc/uap/Hello.wsdl" and "Hello" gives "/Hello.wsdl". A null argument throws.
		String[] tag = sei.split("[.]");
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < tag.length - 1; i++) {
			builder.append("/");
			builder.append(tag[i]);
		}
		builder.append("/");
		builder.append(new StringBuilder(tag[tag.length - 1]).append(".wsdl")
				.toString());
		return builder.toString();
	}
}
