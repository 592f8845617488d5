/*
 * A component modifier that ignores every call; CompTabFolder.drawFolder gives one to each page
 * before displaying a component, so pages report to nothing until setComponentModifyer supplies
 * another.
 */
package nc.uap.mde.wstools.editors.vs;

import java.util.List;

import nc.uap.mde.wstools.model.ncmodule.Property;

/**
 * No argument is read, so null input is accepted by every method.
 */
public class DumpComponentModifyer implements NCComponentModifyer {

    @Override
    public void modifyConstruct(Object data) {

    }

    @Override
    public void modifyImplementation(String impl) {

    }

    @Override
    public void modifyInterface(List<String> intf) {

    }

    @Override
    public void modifyModuleName(String name) {

    }

    @Override
    public void modifyPropertys(List<Property> props) {

    }

    @Override
    public void replaceAttribute(String string, String text) {

    }

    @Override
    public void addExtension(String text) {

    }

    @Override
    public void removeExtension(String str) {

    }

    @Override
    public void modifyExtension(String old, String text) {

    }
}
