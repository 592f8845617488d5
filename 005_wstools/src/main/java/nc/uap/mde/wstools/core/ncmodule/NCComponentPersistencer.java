/*
 * Serializes one NCComponent as a "component" XML element through a shared StAX writer, indenting
 * each line with one tab per depth level. writeComponent opens the element with its non-empty
 * attributes and writes the interface and implementation child elements. It then hands each
 * extension to a persister obtained from EPManagerImpl, which writes to the same writer one level
 * deeper, and finally closes the element. The writer is neither flushed nor closed here, so the
 * caller owns the document start, end and flush.
 */
package nc.uap.mde.wstools.core.ncmodule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import nc.uap.mde.wstools.model.ncmodule.Extension;
import nc.uap.mde.wstools.model.ncmodule.NCComponent;
import nc.uap.mde.wstools.model.ncmodule.WsExtension;
import nc.uap.mde.wstools.util.StringUtil;

public class NCComponentPersistencer {
	
	NCComponent component;
	XMLStreamWriter writer;
	
	public NCComponentPersistencer (NCComponent component,  XMLStreamWriter writer) {
		this.component = component;
		this.writer = writer;
	}
	
	/**
	 * Attributes that are empty or null are omitted. Because a HashMap is used, the attribute
	 * order in the output does not follow the order of these checks.
	 */
	public void writeComponent(int depth) {
		Map<String, String> attrs = new HashMap<String, String>();
		if(!StringUtil.isEmptyOrNull(component.getName())){
			attrs.put("name", component.getName());
		}
		
		if(!StringUtil.isEmptyOrNull(component.getTx())){
			attrs.put("tx", component.getTx());
		}
		
		if(!StringUtil.isEmptyOrNull(component.getPriority())){
			attrs.put("priority", component.getPriority());
		}
		
		if(!StringUtil.isEmptyOrNull(component.getIsSingleton())){
			attrs.put("singleton", component.getIsSingleton());
		}
		
		if(!StringUtil.isEmptyOrNull(component.getIsRemote())){
			attrs.put("remote", component.getIsRemote());
		}
		
		if(!StringUtil.isEmptyOrNull(component.getIsActive())){
			attrs.put("active", component.getIsActive());
		}
		
		if(!StringUtil.isEmptyOrNull(component.getIsSupportAlias())){
			attrs.put("supportAlias", component.getIsSupportAlias());
		}
		
		if(!StringUtil.isEmptyOrNull(component.getCluster())){
			attrs.put("cluster", component.getCluster());
		}
		
		if(!StringUtil.isEmptyOrNull(component.getDescription())){
			attrs.put("description", component.getDescription());
		}
		
		writeStartElementLine("component", attrs, depth);
		
		
		// For depth 1, the component line gets one tab and each interface, implementation and
		// extension line gets two.
		List<String> list = component.getIntfList();
		for(String intf : list) {
			if( intf != null) {
				writeStringTag("interface", intf, depth + 1);
			}
		}
		String impl = component.getImplementation();
		if (impl != null) {
			writeStringTag("implementation", impl, depth + 1);
		}
		
		List<Extension> exts = component.getExtensions();
		if(exts != null && exts.size() > 0) {
			// Each extension is cast to WsExtension. A fresh manager and context carry this writer
			// and depth + 1, so the extension's markup lands inside the still-open component
			// element.
			for(Extension e : exts) {
				WsExtension owe = (WsExtension) e;
				EPManagerImpl manager = new EPManagerImpl();
				StaxPersistenceCtx ctx = new StaxPersistenceCtx();
				ctx.setDepth(depth + 1);
				ctx.setWriter(writer);
				manager.getEP(owe, ctx).persistence();
			}
		}
		
		writeEndElementLine(depth);
	}
	
	private void writeStartElementLine(String tag, Map<String, String> attrs, int depth) {
		try {
			writeIndent(depth);
			writer.writeStartElement(tag);
			// Attributes must be written before any character content, so the trailing newline
			// comes after this loop.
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
	 * Closes whatever element the writer opened most recently, so calls must pair with
	 * writeStartElementLine in nesting order.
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
	 * Emits depth tabs; a zero or negative depth writes no indentation.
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

}
