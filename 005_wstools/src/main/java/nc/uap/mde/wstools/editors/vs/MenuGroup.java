/*
 * Enumerates seven fixed constants and defines no other members or behaviour.
 */
package nc.uap.mde.wstools.editors.vs;

public enum MenuGroup {
	Property,
	PropertyValue,
	Parameter,
	Child,
	Delete,
	MapEntry,
	MapEntryValue
}
