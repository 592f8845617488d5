/*
 * Builds the visitor table that turns module XML into a meta tree of module, EJBs, components,
 * interface classes and methods, with an optional proxy for each EJB. All visitors share the Xvs
 * object stack. PushAttrVisitor entries push attribute strings, and the component visitor pushes a
 * BSComponentMeta, plus a BSProxyMeta above it in _proxy.module files. Child elements attach what
 * they build to the object on top of the stack. Element ends pop these objects and, after checks,
 * link them to their EJB, so each start handler must stay paired with its end handler.
 */
package nc.bs.gen.parser;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.stream.XMLStreamReader;

import lombok.SneakyThrows;
import nc.bs.gen.generator.GeneratorUtil;
import nc.bs.gen.meta.BSClassMeta;
import nc.bs.gen.meta.BSComponentMeta;
import nc.bs.gen.meta.BSEjbMeta;
import nc.bs.gen.meta.BSExceptionMeta;
import nc.bs.gen.meta.BSMethodMeta;
import nc.bs.gen.meta.BSModuleMeta;
import nc.bs.gen.meta.BSParameterMeta;
import nc.bs.gen.meta.BSPropertyMeta;
import nc.bs.gen.meta.BSProxyMeta;
import nc.bs.gen.util.LoggerUtil;

import org.pellero.lang.util.PathPattern;
import org.pellero.xv.Visitor;
import org.pellero.xv.VisitorSupport;
import org.pellero.xv.Xvs;

public class PatternFactoryImpl extends PatternFactory {

	/**
	 * Only components whose tx equals one of these, ignoring case, become meta; others push
	 * nothing, and the type checks on the stack top then make their child elements no-ops.
	 */
	private static final String cmtTx = "CMT";
	private static final String bmtTx = "BMT";

	private static final String msgGetNewEjb = "Get a new EJB named %s from %s ";
	private static final String msgFinishCmt = "Finish analysis component named %s at %s ";
	private static final String msgAddCmt = "EjbNamed %s add a new component from %s";
	private static final String errorDuplicateEjb = "EJB named %s duplicated %s";
	private static final String errorNoItf = "Parsed component has no interface at line number %s of %s";
	private static final String errorProxyNoName = "Proxy has no name of Ejb: %s from %s";
	private static final String errorBlankItf = "Illigally named interface %s";
	private static final String errorClsNotFound = "Class named %s not found at %s of %s";
	private static final String errorNoItfMatch = "No interface match error %s";
	private static final String warnBlurMatch = "not exactly match interface for property: %s";
	private static final String dupCmntMsg = "duplicate component: %s in file %s, %s, it will be ignored";
	
	@Override
	@SneakyThrows
	@SuppressWarnings("unchecked")
	public PathPattern<Visitor> createPathPattern(final ClassLoader clazzLoader, final NameResolver nameResolver) {
		PathPattern<Visitor> pathPattern = new PathPattern<Visitor>();

		// Pushes the module element's name attribute, or null, which the component visitor reads
		// at peek(-2).
		pathPattern.add("module", new PushAttrVisitor("name"));
		pathPattern.add("module/public/component", new VisitorSupport() {
			public void startElement(XMLStreamReader r, Xvs s) throws Exception {
				int count = r.getAttributeCount();
				String temp = null;
				String componentName = null;
				String tx = null;
				// Collects tx and name; the break is reached only on a further attribute after
				// both were seen, so it only shortens the scan.
				for (int i = 0; i < count; i++) {
					temp = r.getAttributeName(i).toString();
					if (temp.equals("tx")) {
						tx = r.getAttributeValue(i);
					} else if (temp.equals("name")) {
						componentName = r.getAttributeValue(i);
					} else if (tx != null && componentName != null) {
						break;
					}
				}
				if (cmtTx.equalsIgnoreCase(tx) || bmtTx.equalsIgnoreCase(tx)) {
					// The code reads peek(-1) as the module meta passed to Xvs.parse and peek(-2)
					// as the string pushed for the module element, so it depends on that stack
					// layout.
					BSModuleMeta bmMeta = (BSModuleMeta) s.peek(-1);
					String str = s.getId();
					String attModuleName = (String) s.peek(-2);
					String moduleName = bmMeta.getName();
					// ---------------------------------------
					boolean nc6x;
					String name;
					// Files without the .module suffix pass the module element's name attribute to
					// the resolver, so their components with the same tx pass the same arguments
					// and can share one EJB. .module files pass the component's own name. A null
					// attribute falls back to the module meta's name.
					if (!str.endsWith(".module")) {
						nc6x = true;
						name = nameResolver.resolve(moduleName, attModuleName==null?moduleName:attModuleName, tx);
					} else {
						nc6x = false;
						name = nameResolver.resolve(moduleName, componentName==null?moduleName:componentName, tx);
					}
					// ---------------------------------------
					
					BSEjbMeta ejbMeta = bmMeta.getChild(name);
					// A new EJB is attached to the module at once, but its component is only
					// pushed here; it joins the EJB in endElement after its checks.
					if (ejbMeta == null) {
						ejbMeta = new BSEjbMeta();
						ejbMeta.setName(name);
						ejbMeta.setModuleName(moduleName);
						ejbMeta.setTransaction(tx);
						if (LoggerUtil.log.isDebugEnabled()) {
							LoggerUtil.log.debug(String.format(msgGetNewEjb, name, s.getId()));
						}
						ejbMeta.setParent(bmMeta);
						bmMeta.addChild(ejbMeta);
						BSComponentMeta aps = new BSComponentMeta(componentName, tx);
						aps.setParent(ejbMeta);
						aps.setLocation(s.getId());
						s.push(aps);
						// A _proxy.module file also ends with .module, so nc6x is false; the proxy
						// sits above the component, and children see the proxy at peek(0) and the
						// component at peek(1).
						if (str.endsWith("_proxy.module")) {
							BSProxyMeta bpm = new BSProxyMeta();
							bpm.setLocation(s.getId());
							ejbMeta.setBSProxyMeta(bpm);
							bpm.setParent(ejbMeta);
							s.push(bpm);
						}
					} else {
						// In a .module file a second component that resolves to an existing EJB
						// name aborts the parse; in other files it becomes another component of
						// that EJB.
						if (!nc6x) {
							if (LoggerUtil.log.isErrorEnabled()) {
								LoggerUtil.log.error(String.format(errorDuplicateEjb, name, s.getId()));
							}
							throw new ParseException(ejbMeta.getName()+" duplicated!");
						} else {
							BSComponentMeta aps = new BSComponentMeta(componentName, tx);
							aps.setLocation(s.getId());
							aps.setParent(ejbMeta);
							if (LoggerUtil.log.isDebugEnabled()) {
								LoggerUtil.log.debug(String.format(msgAddCmt, name, s.getId()));
							}
							s.push(aps);
						}
					}
				}
			}

			public void endElement(XMLStreamReader r, Xvs s) throws Exception {
				// If the component pushed nothing because of its tx, neither type check matches
				// and nothing is popped.
				if (s.peek() instanceof BSComponentMeta) {
					BSComponentMeta component = (BSComponentMeta) s.pop();
					Collection<BSClassMeta> arr = component.getChildren();
					// A component needs at least one interface; without a name attribute it takes
					// the name of the first BSClassMeta in its children.
					if (arr.size() == 0) {
						if (LoggerUtil.log.isErrorEnabled()) {
							LoggerUtil.log.error(String.format(errorNoItf, r.getLocation().getLineNumber(), s.getId()));
						}
						throw new ParseException(String.format(errorNoItf, r.getLocation().getLineNumber(), s.getId()));
					} else {
						if (component.getName() == null) {
							Iterator<BSClassMeta> it = arr.iterator();
							component.setName(it.next().getName());
							if (LoggerUtil.log.isDebugEnabled()) {
								LoggerUtil.log.debug(String.format(msgFinishCmt, component.getName(), r.getLocation().getLineNumber()));
							}
						} else {
							if (LoggerUtil.log.isDebugEnabled()) {
								LoggerUtil.log.debug(String.format(msgFinishCmt, component.getName(), r.getLocation().getLineNumber()));
							}
						}
					}
					// A component whose name already exists under the EJB is logged and dropped,
					// so the first one seen stays.
					BSComponentMeta o = component.getParent().getChild(component.getName());
					if (o != null){
						if (LoggerUtil.log.isErrorEnabled()) {
							LoggerUtil.log.error(String.format(dupCmntMsg, component.getName(), s.getId(), o.getLocation()));
						}
						// a duplicate component is not added to its EJB
						return;
					}
					component.getParent().addChild(component);
				} else if (s.peek() instanceof BSProxyMeta) {
					BSProxyMeta proxy = (BSProxyMeta) s.pop();
					Collection<BSClassMeta> arr = proxy.getChildren();
					if (arr.size() == 0) {
						if (LoggerUtil.log.isErrorEnabled()) {
							LoggerUtil.log.error(String.format(errorNoItf, r.getLocation().getLineNumber(), s.getId()));
						}
						throw new ParseException(String.format(errorNoItf, r.getLocation().getLineNumber(), s.getId()));
					} else if (proxy.getName() == null) {
						if (LoggerUtil.log.isErrorEnabled()) {
							LoggerUtil.log.error(String.format(errorProxyNoName, proxy.getParent().getName(), s.getId()));
						}
						throw new ParseException(String.format(errorProxyNoName, proxy.getParent().getName(), s.getId()));
					}
					BSComponentMeta component = (BSComponentMeta) s.pop();
					if (component.getName() == null) {
						Iterator<BSClassMeta> it = arr.iterator();
						component.setName(it.next().getName());
						if (LoggerUtil.log.isDebugEnabled()) {
							LoggerUtil.log.debug(String.format(msgFinishCmt, component.getName(), r.getLocation().getLineNumber()));
						}
					}
					component.getParent().addChild(component);
				}
			}
		});
		pathPattern.add("module/public/component/interface", new VisitorSupport() {
			public void endElement(XMLStreamReader r, Xvs s) throws Exception {
				// Interfaces outside a tracked component or proxy are ignored.
				if (s.peek(0) instanceof BSComponentMeta || s.peek(0) instanceof BSProxyMeta) {
					String txt = s.getText();
					// Only the text before the first '@' is the class name, e.g. "a.b.IFoo@x"
					// loads a.b.IFoo; a blank remainder fails and reports the column number.
					int endPos = txt.indexOf('@');
					txt = endPos < 0 ? txt : txt.substring(0, endPos);
					if (txt.trim().equalsIgnoreCase("")) {
						throw new ParseException(String.format(errorBlankItf, r.getLocation().getColumnNumber()));
					}
					Class clazz = null;
					BSClassMeta bsClassMeta = null;
					Method[] m = null;
					try {
						// Any loading failure is rethrown as ParseException, keeping the cause.
						clazz = clazzLoader.loadClass(txt);
						bsClassMeta = new BSClassMeta(clazz.getName());
						m = clazz.getMethods();
					} catch (Exception e) {
						if (LoggerUtil.log.isErrorEnabled()) {
							LoggerUtil.log.error(String.format(errorClsNotFound, txt, r.getLocation().getLineNumber(), s
									.getId()));
						}
						throw new ParseException(String.format(errorClsNotFound, txt, r.getLocation().getLineNumber(), s
								.getId()), e);
					}
					// getMethods yields the public methods, including inherited ones. Each becomes
					// a method meta with its canonical return type, its declared exceptions and
					// parameters named by position, e.g. (String, int) gives arg0 and arg1.
					for (int i = 0; i < m.length; i++) {
						String retType = m[i].getReturnType().getCanonicalName();
						BSMethodMeta bsMethodMeta = new BSMethodMeta(retType, m[i].getName(), clazz.getName());
						bsClassMeta.addChild(bsMethodMeta);
						bsMethodMeta.setParent(bsClassMeta);
						Class[] exceptionClazz = m[i].getExceptionTypes();
						for (int j = 0; j < exceptionClazz.length; j++) {
							BSExceptionMeta bsExceptionMeta = new BSExceptionMeta(exceptionClazz[j].getName());
							bsMethodMeta.addException(bsExceptionMeta);
						}
						Class[] parameterClazz = m[i].getParameterTypes();
						for (int k = 0; k < parameterClazz.length; k++) {
							String name = "arg" + k;
							String paraType = parameterClazz[k].getCanonicalName();
							BSParameterMeta bsParameterMeta = new BSParameterMeta(paraType, name);
							bsMethodMeta.addParameter(bsParameterMeta);
						}
					}
					// Under a proxy the class meta goes to both the proxy and the component below
					// it, with the component as parent, so each passes its interface check in
					// endElement.
					if (s.peek() instanceof BSComponentMeta) {
						((BSComponentMeta) s.peek()).addChild(bsClassMeta);
						bsClassMeta.setParent((BSComponentMeta) s.peek());
					}
					else {
						((BSProxyMeta) s.peek()).addChild(bsClassMeta);
						((BSComponentMeta) s.peek(1)).addChild(bsClassMeta);
						bsClassMeta.setParent((BSComponentMeta) s.peek(1));
					}
				}
			}
		});
		pathPattern.add("module/public/component/implementation", new VisitorSupport() {
			public void endElement(XMLStreamReader r, Xvs s) throws Exception {
				// Only a proxy records the implementation text, and it uses the same text as the
				// proxy name.
				if (s.peek() instanceof BSProxyMeta) {
					BSProxyMeta bsProxyMeta = (BSProxyMeta)s.peek();
					bsProxyMeta.setImplementation(s.getText());
					bsProxyMeta.setName(s.getText());
					if (LoggerUtil.log.isDebugEnabled()) {
						LoggerUtil.log.debug("BSProxy: " + s.getId());
					}
				}
			}
		});
		// Pushes the property name, so inside ref the name is at peek(0) and the element below the
		// property is at peek(1).
		pathPattern.add("module/public/component/property", new PushAttrVisitor("name"));
		pathPattern.add("module/public/component/property/ref", new VisitorSupport() {
			public void endElement(XMLStreamReader r, Xvs s) throws Exception {
				// Properties are recorded only on proxies. guessType matches the ref text to a
				// type; null aborts the parse, and a type whose short name differs from the ref
				// text is kept with a warning.
				if (s.peek(1) instanceof BSProxyMeta) {
					BSPropertyMeta propertyInfo = new BSPropertyMeta();
					BSProxyMeta bsProxyMeta = (BSProxyMeta)s.peek(1);
					propertyInfo.setName((String)s.peek());
					String tp = bsProxyMeta.guessType(propertyInfo.getName(), s.getText());
					if (tp == null) {
						throw new ParseException("can't find the interface for proxy:" + bsProxyMeta.getName() +"'s property:" + propertyInfo.getName());
					} else if (!GeneratorUtil.getShortName(tp).equals(s.getText())
								&&LoggerUtil.log.isWarnEnabled()) {
								LoggerUtil.log.warn(String.format(warnBlurMatch, propertyInfo.getName()));
					}
					if (tp == null) {
						if (LoggerUtil.log.isErrorEnabled()) {
							LoggerUtil.log.error(String.format(errorNoItfMatch,propertyInfo.getName()));
						}
						throw new ParseException(String.format(errorNoItfMatch, propertyInfo.getName()));
					}
					propertyInfo.setType(tp);
					bsProxyMeta.addProperty(propertyInfo);
				}
			}
		});
		pathPattern.freeze();
		return pathPattern;
	}
}
