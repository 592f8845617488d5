/*
 * Enumerates nineteen node kinds, from Module and Component down to map entry parts and Extension.
 */
package nc.uap.mde.wstools.editors.vs;

/**
 * 界面树节点，对应到模型被编纂的节点类型，包括<public/> <private/>等树节点层次
 */
public enum NodeType {
	Module, Public, Private, Component, Attribute, Interface, Implementation, Construct, Parameter, Property, Ref, Value, List, Set, Map, Map_Entry, Map_Entry__Key, Map_Entry_Value, Extension
}
