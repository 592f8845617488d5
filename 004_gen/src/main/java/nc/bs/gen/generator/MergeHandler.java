/*
 * Merges XML entries from a history file with newly generated entries, dropping history entries
 * whose key attribute reappears in the new content. Two streaming passes run over text wrapped in
 * a synthetic refs root. The first collects the key values of the new entries into a set. The
 * second walks the history and copies out only entries whose key the set does not yet hold. The
 * visitors tell the passes apart by the object handed to parse, a bare set or a SetAndBuff, and
 * the second pass keeps a per-entry Boolean flag that the child visitor also reads.
 */
package nc.bs.gen.generator;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.util.HashSet;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamReader;

import org.pellero.lang.util.PathPattern;
import org.pellero.xv.Visitor;
import org.pellero.xv.VisitorSupport;
import org.pellero.xv.Xvs;

public class MergeHandler {
	
	private final File historyFile;
	private final String newContent;
	/**
	 * element is the tag name matched directly under the refs root, and id is the attribute whose
	 * value decides whether two entries count as the same.
	 */
	private final String element;
	private final String id;
	
	/**
	 * Replaces & first so the entities made by the later replacements are not escaped again;
	 * "a<b&c" becomes "a&lt;b&amp;c".
	 */
	private static String escape(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	public MergeHandler(File xmlfileName, String newContent,String element,String id) {
		this.historyFile = xmlfileName;
		this.newContent = newContent;
		this.element = element;
		this.id = id;
	}
	
	// Keeps the history entries whose id does not occur in the new content, then appends the new content.
	public StringBuffer incrementalMerge() throws Exception{
		StringBuffer sb = new StringBuffer();
		// Without a history file the result is just newContent.
		if(historyFile.exists()){
			HashSet<String> idSet = new HashSet<String>();
			SetAndBuff setBuff = new SetAndBuff(sb, idSet);
			PathPattern<Visitor> idSetPP = new PathPattern<Visitor>();
			idSetPP.add("refs/" + element, new AddtoSetVisitor(id));
			StringBuffer newrefBuff = new StringBuffer();
			// The wrapper gives possibly many sibling entries one root, so "refs/" + element
			// matches each of them.
			newrefBuff.append("<refs>");
			newrefBuff.append(newContent);
			newrefBuff.append("</refs>");
			Xvs idsetXos = new Xvs();
			idsetXos.setVisitorPathPattern(idSetPP);
			idsetXos.parse(idSet, new ByteArrayInputStream(newrefBuff.toString().getBytes("UTF-8")));
			
			PathPattern<Visitor> increMergePP = new PathPattern<Visitor>();
			increMergePP.add("refs/" + element, new AddtoSetVisitor(id));
			increMergePP.add("refs/" + element + "/*", new InnerHitsJoin());
			Xvs increMergeXos = new Xvs();
			increMergeXos.setVisitorPathPattern(increMergePP);
			// readLine drops line breaks, so history lines are joined with nothing between them
			// before parsing.
			FileReader fr = new FileReader(historyFile);
			BufferedReader br = new BufferedReader(fr);
			StringBuffer oldrefBuff = new StringBuffer();
			oldrefBuff.append("<refs>");
			String temp = null;
			try{
				while((temp = br.readLine())!= null){
					oldrefBuff.append(temp);
				}
			}finally{
				br.close();
			}
			oldrefBuff.append("</refs>");
			// Sharing idSet with the first pass keeps a history entry only if its key is neither
			// in the new content nor already kept, so a key repeated in the history survives once.
			increMergeXos.parse(setBuff, new ByteArrayInputStream(oldrefBuff.toString().getBytes("UTF-8")));
		}
		// New content always goes last, after the retained history entries.
		sb.append(newContent);
		return sb;
	}
	private class SetAndBuff{
		private StringBuffer sb = null;
		private HashSet<String> idSet = null;
		
		public SetAndBuff(StringBuffer sb, HashSet<String> idSet) {
			this.sb = sb;
			this.idSet = idSet;
		}
		public StringBuffer getSb(){
			return sb;
		}
		public HashSet<String> getIdSet(){
			return idSet;
		}
	
	}
	private class AddtoSetVisitor extends VisitorSupport {
		private String attr = null;
		private String value = null;
		public AddtoSetVisitor(String attr) {
			this.attr = attr;
		}

		/**
		 * Rebuilds the start tag with escaped attribute values and a space after each, e.g. <bean
		 * id="a" >, and records the value of the attribute named attr; an element without it
		 * yields null, which the set also holds once.
		 */
		@Override
		public void startElement(XMLStreamReader r, Xvs s) throws Exception {
			StringBuffer ssb = new StringBuffer();
			QName name = r.getName();
			ssb.append("<"+name);
			int count = r.getAttributeCount();
			String temp = null;
			for(int i = 0; i < count; i++){
				String attri = r.getAttributeLocalName(i);
				String attrValue = r.getAttributeValue(i);
				ssb.append(" "+attri+"="+"\""+escape(attrValue)+"\""+" ");
				if (r.getAttributeLocalName(i).equals(attr)) {
					temp = r.getAttributeValue(i);
				}
			}
			ssb.append(">");
			
			value = temp;
			if (s.peek(-1) instanceof HashSet) {
				
				@SuppressWarnings("unchecked")
				HashSet<String> idSet = (HashSet<String>) s.peek(-1);
				idSet.add(value);
				
			} else if (s.peek(-1) instanceof SetAndBuff) {
				
				SetAndBuff setBuff = (SetAndBuff) s.peek(-1);
				HashSet<String> idSet = setBuff.getIdSet();
				// add returns false for a key already present, so the entry is skipped and a false
				// flag is pushed for endElement and the child visitor to read.
				if (idSet.add(value)) {
					StringBuffer sb = setBuff.getSb();
					sb.append(ssb);
					s.push(new Boolean(true));
				}else {
					s.push(new Boolean(false));
				}
			}
		}

		@Override
		public void endElement(XMLStreamReader r, Xvs s) throws Exception {
			if (s.peek(-1) instanceof SetAndBuff) {
				
				// Only kept entries get their trimmed, escaped text and closing tag; the pop runs
				// either way to discard this entry's flag.
				if ((Boolean)s.peek(-2)) {

					SetAndBuff setBuff = (SetAndBuff) s.peek(-1);
					StringBuffer sb = setBuff.getSb();
					QName name = r.getName();
					String txt = s.getText().trim();
					if (txt != "") {
						sb.append(escape(txt));
					}
					sb.append("</"+name+">"+"\n");
				}
				s.pop();
			}
			
		}
	}
	/**
	 * Copies the children of a matched entry when that entry's flag is true, writing start tag,
	 * escaped trimmed text, end tag and a newline.
	 */
	private class InnerHitsJoin extends VisitorSupport {
		
		@Override
		public void startElement(XMLStreamReader r, Xvs s) throws Exception {
			if((Boolean)s.peek(-2)){
				StringBuffer sb = ((SetAndBuff)s.peek(-1)).getSb();
				QName name = r.getName();
				sb.append("<"+name);
				int n = r.getAttributeCount();
				if(n>0){
					for(int i = 0; i < n; i++){
						String attr = r.getAttributeLocalName(i);
						String attrValue = r.getAttributeValue(i);
						sb.append(" "+attr+"="+"\""+escape(attrValue)+"\""+" ");
					}
				}
				sb.append(">");
				
			}
		}

		@Override
		public void endElement(XMLStreamReader r, Xvs s) throws Exception {
			if((Boolean) s.peek(-2)){
				StringBuffer sb = ((SetAndBuff)s.peek(-1)).getSb();
				QName name = r.getName();
				String txt = s.getText().trim();
				if(txt != ""){
					sb.append(escape(txt));
				}
				sb.append("</"+name+">"+"\n");
			}
			
		}
	}
	
}
