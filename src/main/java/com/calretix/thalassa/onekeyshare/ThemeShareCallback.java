/*
 * Callback given per-platform share parameter maps, keyed by Platform, to carry out a share.
 */
package com.calretix.thalassa.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public interface ThemeShareCallback {
	public void doShare(HashMap<Platform, HashMap<String, Object>> shareParams);
}
