/*
 * Declares an empty package-private class with no fields or methods.
 */
package nc.bs.gen.util;

class ModuleUtil$1 {
}
