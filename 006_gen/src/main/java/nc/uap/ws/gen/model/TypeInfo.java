/*
 * Describes one Java type for the source templates: a short and a full signature, a primitive
 * flag, the array depth and the generic type arguments. Each generic argument is itself a
 * TypeInfo, so nested generics such as a map of lists form a tree. The class only stores values
 * that its setters receive.
 */
package nc.uap.ws.gen.model;

/**
 * One Java type as the source templates write it. A fullSignature without a dot is a primitive.
 */
public class TypeInfo {
	private String signature;

	private String fullSignature;

	private boolean primitive;

	/**
	 * Type arguments, one TypeInfo each, which may have arguments of their own.
	 */
	private TypeInfo[] genericType;

	private int arrayDepth;

	public String getSignature() { return signature; }

	public void setSignature(String signature) { this.signature = signature; }

	public String getFullSignature() { return fullSignature; }

	public void setFullSignature(String fullSignature) { this.fullSignature = fullSignature; }

	public boolean isPrimitive() { return primitive; }

	public void setPrimitive(boolean primitive) { this.primitive = primitive; }

	public TypeInfo[] getGenericType() { return genericType; }

	public void setGenericType(TypeInfo[] genericType) { this.genericType = genericType; }

	public int getArrayDepth() { return arrayDepth; }

	public void setArrayDepth(int arrayDepth) { this.arrayDepth = arrayDepth; }
}
