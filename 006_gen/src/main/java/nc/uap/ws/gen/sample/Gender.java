package nc.uap.ws.gen.sample;

/**
 * Sample enum for Java2Xsd (README): becomes an xsd:simpleType.
 */
public enum Gender {
	MALE, FEMALE
}
