/*
 * Factory returning the FroniterSkinPackage for a given Activity.
 */
package com.ralvazo.ifore.application;

import android.app.Activity;

public class SkinPackageFactry {

	public static SkinPackage newSkinPackage(Activity activity) {
		return new FroniterSkinPackage(activity);
	}
}
