/*
 * Builds java.io.FileFilter instances as anonymous classes, and and, or and not wrap other filters
 * so conditions can be composed, for example a directory that holds a given relative path.
 */
package nc.vo.jcom.io;

import java.io.File;
import java.io.FileFilter;

/**
 * Factory of java.io.FileFilter instances.
 */
public class FileFilterFactory {

	/**
	 * Accepts f when f/relativePath exists.
	 */
	public static FileFilter existsFileFilter(final String relativePath) {
		return new FileFilter() {
			public boolean accept(File f) {
				return new File(f, relativePath).exists();
			}
		};
	}

	public static FileFilter directoryFileFilter() {
		return new FileFilter() {
			public boolean accept(File f) {
				return f.isDirectory();
			}
		};
	}

	public static FileFilter suffixFileFilter(String suffix) {
		return suffixFileFilter(new String[] { suffix });
	}

	/**
	 * Accepts files whose name ends with one of the suffixes.
	 */
	public static FileFilter suffixFileFilter(final String[] suffixes) {
		return new FileFilter() {
			public boolean accept(File f) {
				// Uses a plain endsWith, so case matters: with the suffix .xml, a.XML is rejected.
				for (String s : suffixes) {
					if (f.getName().endsWith(s)) {
						return true;
					}
				}
				return false;
			}
		};
	}

	/**
	 * Stops at the first filter that rejects; an empty array accepts every file.
	 */
	public static FileFilter and(final FileFilter[] filters) {
		return new FileFilter() {
			public boolean accept(File f) {
				for (FileFilter filter : filters) {
					if (!filter.accept(f)) {
						return false;
					}
				}
				return true;
			}
		};
	}

	/**
	 * Stops at the first filter that accepts; an empty array accepts nothing.
	 */
	public static FileFilter or(final FileFilter[] filters) {
		return new FileFilter() {
			public boolean accept(File f) {
				for (FileFilter filter : filters) {
					if (filter.accept(f)) {
						return true;
					}
				}
				return false;
			}
		};
	}

	public static FileFilter not(final FileFilter filter) {
		return new FileFilter() {
			public boolean accept(File f) {
				return !filter.accept(f);
			}
		};
	}
}
