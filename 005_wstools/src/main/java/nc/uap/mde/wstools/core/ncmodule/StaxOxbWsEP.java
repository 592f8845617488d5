/*
 * Writes one web-service extension as an "extension" XML element, using the StAX writer and indent
 * depth taken from a StaxPersistenceCtx. persistence emits the extension class attribute, an
 * optional wsdl and address, up to four interceptor groups, a security block and an endpoint
 * block, then closes the element. The security block is built from the extension's WSSecurityInfo,
 * and its config flags decide which of the protect, token, integrity and confidential children
 * appear. Every line gets one tab per depth level and ends with a newline, and each opening helper
 * must be matched by writeEndElementLine in nesting order.
 */
package nc.uap.mde.wstools.core.ncmodule;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import nc.uap.mde.wstools.model.ncmodule.Extension;
import nc.uap.mde.wstools.model.ncmodule.WSEndpoint;
import nc.uap.mde.wstools.model.ncmodule.WsExtension;
import nc.uap.mde.wstools.model.wss.ConfidentialInfo;
import nc.uap.mde.wstools.model.wss.DecryptInfo;
import nc.uap.mde.wstools.model.wss.EncryptInfo;
import nc.uap.mde.wstools.model.wss.IntegrityInfo;
import nc.uap.mde.wstools.model.wss.KeyStoreSetting;
import nc.uap.mde.wstools.model.wss.ProtectInfo;
import nc.uap.mde.wstools.model.wss.SignatureInfo;
import nc.uap.mde.wstools.model.wss.UserTokenInfo;
import nc.uap.mde.wstools.model.wss.VerifyInfo;
import nc.uap.mde.wstools.model.wss.WSSecurityInfo;
import nc.uap.mde.wstools.model.wss.WssConfig;

/**
 * 使用Stax的EP对象EP，用来持久化Oxb的Webservice扩展
 */
public class StaxOxbWsEP implements IExtensionPersistencer {
	
	private XMLStreamWriter writer;
	private int depth;
	private WsExtension extension;
	
	/**
	 * The context must be a StaxPersistenceCtx, and a null context throws a RuntimeException. The
	 * writer and depth are read once here, so later changes to the context do not affect this
	 * persister.
	 */
	public StaxOxbWsEP ( Extension ext, IContext context){
		this.extension = (WsExtension) ext;
		if(context == null) {
			throw new RuntimeException("OxbWsEP:Context unsetted!");
		}
		
		StaxPersistenceCtx ctx = (StaxPersistenceCtx) context;
		this.writer = ctx.getWriter();
		this.depth = ctx.getDepth();
	}

	@Override
	public void persistence() {
		Map<String, String> attrs = new HashMap<String, String>();
		attrs.put("class", extension.getExtentionClass());
		writeStartElementLine("extension", attrs, depth);
		
		String wsdlLocation = extension.getWsdlLocation();
		if (wsdlLocation != null) {
			writeStringTag("wsdl", wsdlLocation, depth + 1);
		}
		
		String address = extension.getAddress();
		if (address != null) {
			writeStringTag("address", address, depth + 1);
		}
		
		// An interceptor group is written only when its set is non-empty, and each entry becomes
		// an "interceptor" element two levels below the extension. For depth 1 the group tag gets
		// two tabs and each interceptor three.
		Set<String> inIntercepors = extension.getInIntercepors();
		if(inIntercepors.size() > 0){
			writeStartElementLine("inInterceptors", depth + 1 );
			for (String interceptor : inIntercepors){
				writeStringTag("interceptor", interceptor, depth + 2);
			}
			writeEndElementLine(depth + 1);
		}

		Set<String> outIntercepors = extension.getOutIntercepors();
		if(outIntercepors.size() > 0){
			writeStartElementLine("outIntercepors", depth + 1 );
			for (String interceptor : outIntercepors){
				writeStringTag("interceptor", interceptor, depth + 2);
			}
			writeEndElementLine(depth + 1);
		}
		
		Set<String> inFaultIntercepors = extension.getInFaultIntercepors();
		if(inFaultIntercepors.size() > 0){
			writeStartElementLine("inFaultIntercepors", depth + 1 );
			for (String interceptor : inFaultIntercepors){
				writeStringTag("interceptor", interceptor, depth + 2);
			}
			writeEndElementLine(depth + 1);
		}
		
		Set<String> outFaultIntercepors = extension.getOutFaultInterceptors();
		if(outFaultIntercepors.size() > 0){
			writeStartElementLine("outFaultIntercepors", depth + 1 );
			for (String interceptor : outFaultIntercepors){
				writeStringTag("interceptor", interceptor, depth + 2);
			}
			writeEndElementLine(depth + 1);
		}
	
		// Security and endpoint are written last, after the interceptor groups, and each helper
		// returns without output when its object is null.
		WSSecurityInfo wss = extension.getWss();
		writeWSSecurityInfo(wss,depth + 1);
		
		WSEndpoint ep = extension.getEndpoint();
		writeEndpoint(ep, depth + 1);
		
		writeEndElementLine(depth);
	}

	private void writeWSSecurityInfo(WSSecurityInfo wss, int depth) {
		if(wss == null ) return;
		
		// The six config flags are OR-ed together. If none is set, no security element is written
		// at all, even when wss itself is present.
		boolean needWSS = false;
		
		needWSS = needWSS || this.getWssConfig().isNeedProtect();
		needWSS = needWSS || this.getWssConfig().isNeedToken();
		needWSS = needWSS || this.getWssConfig().isNeedVerify();
		needWSS = needWSS || this.getWssConfig().isNeedSign();
		needWSS = needWSS || this.getWssConfig().isNeedEncrypt();
		needWSS = needWSS || this.getWssConfig().isNeedDecrypt();
		
		if(!needWSS)return; 
		
		KeyStoreSetting ks = wss.getKeyStore();
		
		Map<String, String> attrs = new HashMap<String, String>();
		// A key store attribute is left out when its value is the empty string.
		if(!ks.getSignKS().equals("")) attrs.put("signKS", ks.getSignKS());
		if(!ks.getEncKS().equals("")) attrs.put("encKS", ks.getEncKS());
		if(!ks.getVerifyKS().equals("")) attrs.put("verifyKS", ks.getVerifyKS());
		if(!ks.getDecKS().equals("")) attrs.put("decKS", ks.getDecKS());
		writeStartElementLine("security", attrs, depth);
		
		// Children follow a fixed order: protect, token, integrity when signing or verifying, then
		// confidential when encrypting or decrypting.
		if(this.getWssConfig().isNeedProtect()) {
			ProtectInfo protect = wss.getProtectInfo();
			writeProtect(protect, depth + 1);
		}
		
		if(this.getWssConfig().isNeedToken()) {
			UserTokenInfo token = wss.getUserTokenInfo();
			writeUserToken(token,depth + 1);
		}
		
		if( this.getWssConfig().isNeedSign() || this.getWssConfig().isNeedVerify()) {
			IntegrityInfo integrity = wss.getIntegrityInfo();
			writeIntegrity(integrity,depth + 1);
		}
		
		if( this.getWssConfig().isNeedEncrypt() || this.getWssConfig().isNeedDecrypt()) {
			ConfidentialInfo cfdt = wss.getConfidentialInfo();
			writeConfidentialInfo(cfdt,depth + 1);
		}
		writeEndElementLine(depth);
	}

	private void writeUserToken(UserTokenInfo token, int depth) {
		if(token == null) return;
		
		Map<String, String> attrs = new HashMap<String, String>();
		if(token.getProfile() != null && !token.getProfile().equals("")) {
			attrs.put("profile", token.getProfile());
		}
		writeStartElementLine("token", attrs, depth);
		
		// Each entry of the token's attribute map becomes an empty "attribute" element that
		// carries the key as name and the mapped value as value.
		for(String key : token.getAttrMap().keySet()){
			Map<String, String> valueset = new HashMap<String, String>();
			valueset.put("name", key);
			valueset.put("value",token.getAttrMap().get(key));
			writeEmptyTag("attribute", valueset, depth + 1);
		}
		writeEndElementLine(depth);
		
	}

	private void writeProtect(ProtectInfo protect, int depth) {
		if(protect == null) return;
		
		Map<String, String> attrs = new HashMap<String, String>();
		if(protect.getAuthenticator() != null && !protect.getAuthenticator().equals("")){
			attrs.put("authenticator", protect.getAuthenticator());
		}
		
		if(protect.getAuthority() != null && !protect.getAuthority().equals("")){
			attrs.put("authority", protect.getAuthority());
		}
		
		writeEmptyTag("protect", attrs, depth);
		
	}

	/**
	 * Sign and verify each depend on their own flag, so an integrity element may contain only one
	 * of them. Verify records its confirm flag as "true" or "false".
	 */
	private void writeIntegrity(IntegrityInfo integrity, int depth) {
		if(integrity == null) return;
		writeStartElementLine("integrity", depth);
		if (this.getWssConfig().isNeedSign()) {
			SignatureInfo sign = integrity.getSign();
			writeSignatureInfo(sign, depth + 1);
		}
		if (this.getWssConfig().isNeedVerify()) {
			VerifyInfo verify = integrity.getVerify();
			Map<String,String> verifyAttrs = new HashMap<String,String>();
			verifyAttrs.put("confirm", String.valueOf(verify.isConfirm())); 
			writeEmptyTag("verify", verifyAttrs, depth + 1);
		}
		writeEndElementLine(depth);
		
	}

	private void writeSignatureInfo(SignatureInfo sign, int depth) {
		if (sign == null) return;
		
		Map<String,String> attrs = new HashMap<String,String>();
		if(sign.getUser() != null && !sign.getUser().equals("")) {
			attrs.put("user", sign.getUser());
		}
		// Only one callback attribute is written: cbRef when the reference flag is set, otherwise
		// cbClass. Each is skipped when null or empty.
		if (sign.isUseRefCb()) {
			if(sign.getCbRef() != null && !sign.getCbRef().equals("")){
				attrs.put("cbRef", sign.getCbRef());
			}
		}
		else{
			if(sign.getCbClass() != null && !sign.getCbClass().equals("")){
				attrs.put("cbClass", sign.getCbClass());	
			}
		}
		
		if(sign.getKeyIdentifier() != null && !sign.getKeyIdentifier().equals("")){
			attrs.put("keyIdentifier", sign.getKeyIdentifier());
		}
		if(sign.getAlgorithm() != null && !sign.getAlgorithm().equals("")){
			attrs.put("algorithm", sign.getAlgorithm());
		}
		if(sign.getCanonicalAlgorithm() != null && !sign.getCanonicalAlgorithm().equals("")){
			attrs.put("canonicalAlgorithm", sign.getCanonicalAlgorithm());
		}
		writeStartElementLine("sign", attrs, depth);
		// Each signed part QName becomes a "part" element one level deeper.
		for(QName name : sign.getParts()){
			writePartInfo(name, depth + 1);
		}
		writeEndElementLine(depth);
	}

	private void writeConfidentialInfo(ConfidentialInfo cfdt,int depth) {
		if(cfdt == null) return;
		writeStartElementLine("confidential", depth);
		if(this.getWssConfig().isNeedEncrypt()){
			EncryptInfo encrypt = cfdt.getEncrypt();
			writeEncryptInfo(encrypt, depth + 1);
		}
		if(this.getWssConfig().isNeedDecrypt()){
			DecryptInfo decrypt = cfdt.getDecrypt();
			writeDecrtotInfo(decrypt, depth + 1);
		}
		writeEndElementLine(depth);
	}

	/**
	 * Writes a decrypt element with no attributes and no content at the given depth.
	 */
	private void writeDecrtotInfo(DecryptInfo decrypt, int depth) {
		writeEmptyTag("decrypt", null, depth);
	}
	
	private void writeEncryptInfo(EncryptInfo encrypt,int depth) {
		if(encrypt == null) return;
		Map<String, String> attrs = new HashMap<String, String>();
		if(!encrypt.getUser().equals("")){
			attrs.put("user", encrypt.getUser());
		}
		// As in writeSignatureInfo, the callback-reference flag picks cbRef or cbClass, never
		// both.
		if(encrypt.isUseCbRef()){
			if(encrypt.getCbRef() != null && !encrypt.getCbRef().equals("")) {
				attrs.put("cbRef",encrypt.getCbRef());
			}
		}else{
			if(encrypt.getCbClass() != null && !encrypt.getCbClass().equals("")){
				attrs.put("cbClass", encrypt.getCbClass());
			}
		}
		
		if(encrypt.getKeyIdentifier() != null && !encrypt.getKeyIdentifier().equals("")){
			attrs.put("keyIdentifier", encrypt.getKeyIdentifier());
		}
		if(encrypt.getKeyTransportAlgorithm() != null && !encrypt.getKeyTransportAlgorithm().equals("")){
			attrs.put("keyTransportAlgorithm",encrypt.getKeyTransportAlgorithm());
		}
		// The symmetric algorithm is written under the attribute name "algorithm", while the key
		// transport algorithm keeps its own name.
		if(encrypt.getSymAlgorithm() != null && !encrypt.getSymAlgorithm().equals("")){
			attrs.put("algorithm", encrypt.getSymAlgorithm());
		}
		writeStartElementLine("encrypt", attrs, depth);
		for(QName name : encrypt.getParts()){
			writePartInfo(name, depth + 1);
		}
		writeEndElementLine(depth);
	}
	
	/**
	 * Formats the QName as "{Element}{namespace}localPart". A name with namespace urn:a and local
	 * part Body yields "{Element}{urn:a}Body", and a name without a namespace yields
	 * "{Element}{}Body". Null names are skipped.
	 */
	private void writePartInfo(QName name, int depth){
		if( name == null ) return;
		StringBuilder sb = new StringBuilder();
		sb.append("{Element}").append("{").append(name.getNamespaceURI()).append("}").append(name.getLocalPart());
		writeStringTag("part", sb.toString(), depth);
	}

	/**
	 * Writes an endpoint element with no attributes or children, and only when an endpoint object
	 * exists.
	 */
	private void writeEndpoint(WSEndpoint ep, int depth) {
		if(ep == null ) return;
		writeStartElementLine("endpoint", depth);
		writeEndElementLine(depth);
	}

	/**
	 * Reads the config from the extension's own WSSecurityInfo each time it is called.
	 */
	private WssConfig getWssConfig() {
		WSSecurityInfo wss = extension.getWss();
		return wss.getConfig();
	}
	
	private void writeStringTag(String tag, String text, int depth) {
		try {
			writeIndent(depth);
			writer.writeStartElement(tag);
			writer.writeCharacters(text);
			writer.writeEndElement();
			writer.writeCharacters("\n");
		}
		catch (XMLStreamException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null attribute map is allowed and writes a bare element. The element is opened and closed
	 * immediately, so nothing can be nested in it.
	 */
	private void writeEmptyTag(String tag, Map<String, String> attrs, int depth) {
		try {
			writeIndent(depth);
			writer.writeStartElement(tag);
			if (attrs != null){
				for(String key : attrs.keySet()) {
					writer.writeAttribute(key, attrs.get(key));
				}
			}
			writer.writeEndElement();
			writer.writeCharacters("\n");
		}
		catch (XMLStreamException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Emits depth tabs; a zero or negative depth gives no indentation.
	 */
	private void writeIndent(int depth) {
		if(depth < 0) return;
		try {
			for(int i=0; i < depth; i++){
				writer.writeCharacters("\t");
			}
		}
		catch (XMLStreamException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens an element without attributes and leaves it open for children; the matching
	 * writeEndElementLine closes it.
	 */
	private void writeStartElementLine(String tag, int depth) {
		try {
			writeIndent(depth);
			writer.writeStartElement(tag);
			writer.writeCharacters("\n");
		}
		catch (XMLStreamException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Attributes are written before the newline because StAX accepts attributes only while the
	 * start tag is still open. HashMap iteration decides their order.
	 */
	private void writeStartElementLine(String tag, Map<String, String> attrs, int depth) {
		try {
			writeIndent(depth);
			writer.writeStartElement(tag);
			for(String key : attrs.keySet()) {
				writer.writeAttribute(key, attrs.get(key));
			}
			writer.writeCharacters("\n");
		}
		catch (XMLStreamException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each helper catches XMLStreamException, prints the stack trace and returns, so a failed
	 * write does not stop the calls that follow.
	 */
	private void writeEndElementLine(int depth) {
		try {
			writeIndent(depth);
			writer.writeEndElement();
			writer.writeCharacters("\n");
		}
		catch (XMLStreamException e) {
			e.printStackTrace();
		}
	}
	
}
