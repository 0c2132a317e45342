/*
 * Resolves a working directory named dmmapreader, placed under external storage when it is mounted
 * and otherwise under the app cache directory. The path is cached in the static dirPath, where an
 * empty string means not yet resolved. getDirPath triggers ensureDirExists, which calls
 * initDirPath and creates the directory. getOrCreateFile then makes files inside it.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class AppFileUtil {
	private static final AdLogger log = AdLogger.getInstance("Tools");
	/**
	 * Empty until initDirPath succeeds. It stays empty if storage is not mounted and no usable
	 * Context is given.
	 */
	public static String dirPath="";

	/**
	 * Returns the existing or newly created empty file, or null when creation throws IOException.
	 */
	public static File getOrCreateFile(Context context, String name) {
		String dirPath = getDirPath(context);
		String nextPath = dirPath + File.separator+name;
		File next = new File(nextPath);
		if (!next.exists()) {
			try {
				next.createNewFile();				
			} catch (IOException e) {
				next = null;
				e.printStackTrace();
			}				
		}
		return next;
	}

	/**
	 * Returns null if the package manager cannot find the app's own package.
	 */
	public static String getPackageName(Context context) {
		String packageName = null;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			packageName = pi.packageName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return packageName;
	}
	
	public static boolean isExternalStorageMounted() {
		if (!Environment.MEDIA_MOUNTED.equals(
				Environment.getExternalStorageState())) {
			return false;
		}
		return true;
	}
	/**
	 * The fallback branch needs a non-null Context; without one dirPath keeps its previous value.
	 */
	public static void initDirPath(Context context) {
		if(isExternalStorageMounted()) {
			dirPath = Environment.getExternalStorageDirectory()
					+ File.separator + "dmmapreader";
		} else {
			log.infoWithFile("sdcard 不存在");
			if(context != null && context.getFilesDir() != null) {
				dirPath = context.getCacheDir().getAbsolutePath()
						+ File.separator + "dmmapreader";
			}
		}
	}
	
	public static void ensureDirExists(Context context) { 

		if(dirPath.equals("")) {
			initDirPath(context);
		} 

		File dirFile = new File(dirPath);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		
	}
	
	/**
	 * Once dirPath is non-empty the directory is not checked again, so a directory deleted later
	 * is not recreated here.
	 */
	public static String getDirPath(Context context) {
		if(dirPath.equals("")) {
			ensureDirExists(context);
		} 
		return dirPath;
	}
}
