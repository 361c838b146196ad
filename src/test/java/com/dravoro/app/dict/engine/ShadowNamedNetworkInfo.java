package com.dravoro.app.dict.engine;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's network as Android reports it: a network always has its type's name ("MOBILE", "WIFI"), which
 * Robolectric's networks leave null. Set for every test in robolectric.properties; not a test.
 */
@Implements(NetworkInfo.class)
public class ShadowNamedNetworkInfo extends ShadowNetworkInfo {
	@RealObject
	private NetworkInfo info;

	@Implementation
	protected String getTypeName() {
		// A name set on the object wins. Otherwise the name comes from the type, e.g. TYPE_WIFI
		// gives "WIFI".
		String name = ReflectionHelpers.getField(info, "mTypeName");
		return name != null ? name : ConnectivityManager.getNetworkTypeName(info.getType());
	}
}
