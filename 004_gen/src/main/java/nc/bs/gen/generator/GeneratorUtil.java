/*
 * Static helpers that build output paths from the destination directory and EJB names, list
 * web-app directories, and split dotted names.
 */
package nc.bs.gen.generator;

import java.io.File;
import java.io.FileFilter;

import nc.bs.gen.CompilerProperties;
import nc.bs.gen.meta.BSEjbMeta;
import nc.vo.jcom.io.FileFilterFactory;

public class GeneratorUtil {

	public static File getEjbCodePath(CompilerProperties cp, BSEjbMeta ejbMeta) {
		File ret = new File(cp.getDestdir());
		// Outside GUI mode the path is destdir/ejb/src/<module, lowercased and trimmed>/<full EJB
		// name>/<package path>. For destdir "out", module "UAP " and EJB "a.b.Foo", that gives
		// out/ejb/src/uap/a.b.Foo/a/b. In GUI mode only the package path is added.
		if (!cp.isGuiMode()) {
			ret = new File(ret, GeneratorConst.EJB_PATH); // 缺省ejb目录
			ret = new File(ret, ejbMeta.getModuleName().toLowerCase().trim()); // 模块目录
			ret = new File(ret, ejbMeta.getName()); // ejb目录
			ret = new File(ret, pkgToPath(getPackageName(ejbMeta.getName()))); // src默认目录
		} else {
			ret = new File(ret, pkgToPath(getPackageName(ejbMeta.getName()))); // src默认目录
		}
		return ret;
	}

	public static File getDescPath(CompilerProperties cp, BSEjbMeta ejbMeta) {
		File ret = new File(cp.getDestdir());
		if (!cp.isGuiMode()) {
			ret = new File(ret, GeneratorConst.DESCRIPTOR);
		}
		// Unlike getEjbCodePath, the module name is used as given, without lowercasing or
		// trimming.
		ret = new File(ret, ejbMeta.getModuleName()); // 模块目录
		ret = new File(ret, ejbMeta.getName()); // ejb目录
		ret = new File(ret, GeneratorConst.METAINF); // META-INF目录
		return ret;
	}

	public static File getWebDescPath(CompilerProperties cp) {
		File ret = new File(cp.getDestdir());
		ret = new File(ret, GeneratorConst.WEB); // web目录
		return ret;
	}

	public static File[] getWebappsFiles(String path, String dir)
			throws GenerateException {
		File webHome = new File(path, dir);
		if (webHome != null) {
			// Keeps only subdirectories that contain WEB-INF/web.xml. File.listFiles returns null
			// when the folder is not a readable directory.
			File[] webAppDirs = webHome.listFiles(FileFilterFactory.and(new FileFilter[] {
					FileFilterFactory.directoryFileFilter(),
					FileFilterFactory.existsFileFilter(GeneratorConst.WEBINF
							+ "/" + GeneratorConst.STDWEBFILE) }));
			return webAppDirs;
		} else {
			throw new GenerateException("directory:"
					+ GeneratorConst.HOTWEBS + " not found");
		}
	}

	/**
	 * 取全名中的包名
	 * 
	 * @param fullName
	 *            String
	 * @return String
	 */
	public static String getPackageName(String fullName) {
		String packageName = "";
		int index = fullName.lastIndexOf('.');
		// "a.b.Foo" gives "a.b"; a name without a dot gives an empty package.
		if (index != -1) {
			packageName = fullName.substring(0, index);
		}
		return packageName;
	}

	public static String pkgToPath(String ejbPackage) {
		String filePath = "";
		if (ejbPackage != null) {
			// The first argument to replaceAll is a regex, so the dot is escaped; "a.b" becomes
			// "a/b".
			filePath = ejbPackage.replaceAll("\\.", "/");
		}
		return filePath;
	}

	public static String getShortName(String fullName) {
		String simpleEJBName = fullName;
		int idx = fullName.lastIndexOf('.');
		// "a.b.Foo" gives "Foo"; a name without a dot is returned unchanged.
		if (-1 != idx) {
			simpleEJBName = fullName.substring(idx + 1);
		}
		return simpleEJBName;
	}

}
