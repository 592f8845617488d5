/*
 * Describes a proxy: its name, location, implementation and properties, plus class metadata
 * children that guessType searches to resolve a class name that may lack a package. Each
 * successful match without a package records the full class name against the property name in
 * itfPropMap. getPropertyName later returns that recorded name or derives one from the short class
 * name, so guessType must run first when the given property name should win.
 */
package nc.bs.gen.meta;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import nc.bs.gen.generator.GeneratorUtil;

public class BSProxyMeta extends BSCompositeMeta<BSClassMeta, BSEjbMeta> {
  private String name;

  private String location;

  private Collection<BSPropertyMeta> properties = new ArrayList<BSPropertyMeta>();

  private String implementation;

  public String getImplementation() {
    return implementation;
  }

  public void setImplementation(String implementation) {
    this.implementation = implementation;
  }

  public void addProperty(BSPropertyMeta property) {
    properties.add(property);
  }

  public Collection<BSPropertyMeta> getAllProperties() {
    return Collections.unmodifiableCollection(properties);
  }

  /**
   * These name accessors read and write this class's own name field.
   */
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  private HashMap<String, String> itfPropMap = new HashMap<String, String>(); //key为全名，value为属性名

  //猜测一个类的全名，propName为属性名称,text为类名片断，可能没有包名
  public String guessType(String propName, String text) {
    boolean hasPackage = false;
    text = text.trim();
    String ltxt = text.toLowerCase();
    String sname = null;
    // Holds the best candidate so far and its score. A case-insensitive match is scored at twenty
    // times its length, so a case-sensitive prefix match is kept unless it is more than twenty
    // times longer. For text Save, short names SaveService (score 11) and saveAll (score 140) give
    // SaveService in either order.
    int len = Integer.MAX_VALUE;
    if (text.indexOf(".") > 0) hasPackage = true;
    Collection<BSClassMeta> col = getChildren();
    Iterator<BSClassMeta> iter = col.iterator();
    while (iter.hasNext()) {
      BSClassMeta meta = iter.next();
      // With a package, only an exact full-name match counts, and it returns without recording
      // anything in itfPropMap; otherwise the result is null.
      if (hasPackage) {
        if (meta.getName().equals(text)) return text;
      } else {
        String name = GeneratorUtil.getShortName(meta.getName());
        if (name.equals(text)) {
          itfPropMap.put(meta.getName(), propName);
          return meta.getName();
        } // end if
        if (name.startsWith(text)) {
          // Among case-sensitive prefix matches the shortest short name wins, and on a tie the
          // earlier one is kept.
          if (sname != null && name.length() >= len) continue;
          sname = meta.getName();
          len = name.length();
          continue;
        }
        if (name.toLowerCase().startsWith(ltxt)) {
          if (sname == null || name.length() * 20 < len) {
            sname = meta.getName();
            //忽略大小写的匹配，长度加大20倍
            len = name.length() * 20;
          } // end if
        }
      }
    }
    if (sname != null) {
      itfPropMap.put(sname, propName);
    }
    return sname;
  }

  //由ITF得到PROPERTY的NAME
  public String getPropertyName(String itfName) {
    //得到itfName的先定义的属性名字
    String s = itfPropMap.get(itfName);
    //如果没有定义，生成新的属性名字
    if (s == null) {
      // With no recorded name, the short name gets its first character lowercased, so UserService
      // becomes userService.
      s = GeneratorUtil.getShortName(itfName);
      String firstChar = s.substring(0, 1);
      //大小写拼写方式切换
      s = s.replaceFirst(firstChar, firstChar.toLowerCase());
    }
    return s;
  }

  public String getLocation() {
    return location;
  }

  public void setLocation(String location) {
    this.location = location;
  }
}
