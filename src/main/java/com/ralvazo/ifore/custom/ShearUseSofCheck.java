/*
 * Tells whether a package is installed by asking the package manager for its application info.
 */
package com.ralvazo.ifore.custom;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查指定包名的应用是否已安装
 */
public class ShearUseSofCheck {
	public static boolean isApkInstalled(Context context, String packageName) {
		PackageManager pckMan = context.getPackageManager();
		boolean installed = false;
		try {
			pckMan.getApplicationInfo(packageName, 8192);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
}
