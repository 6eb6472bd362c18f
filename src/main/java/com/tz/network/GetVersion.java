/*
 * Reads this app's own version code and version name from the Android package manager, looking up
 * the running package by its own name with no extra flags.
 */
package com.tz.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 获取版本信息
 */
public class GetVersion {
	
	public static int getVersionCode(Context context) {
		// Stays 0 when the lookup throws NameNotFoundException, after the stack trace is printed.
		int versionCode = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	public static String getVersion(Context context) {
		String version;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			version = context.getString(0);
		}
		return version;
	}
	
}
