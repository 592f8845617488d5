/*
 * Holds a Module and the selected NCComponent in plain mutable fields, each starting as a new
 * empty instance, so getters return non-null until a setter stores null.
 */
package nc.uap.mde.wstools.editors.vs;

import nc.uap.mde.wstools.model.ncmodule.Module;
import nc.uap.mde.wstools.model.ncmodule.NCComponent;

/**
 * 项目最新模型定义及当前选中的组件
 *
 */

public class ModuleBuffer {

	private NCComponent selectedComponent= new NCComponent();//当前选中的Component
	
	private Module module = new Module();

	public void setModule(Module _module){
		module = _module;
	}
	
	public Module getModule(){
		return module;
	}
	
	/**
	 * Stores the argument as given, null included; getSelectedComponent then returns it unchanged.
	 */
	public void setSelectedComponent(NCComponent _selectedComponent) {
		selectedComponent = _selectedComponent;
	}

	public NCComponent getSelectedComponent() {
		return selectedComponent;
	}
}
