/*
 * Stand-in for play-services-appindexing's AppIndexApi (not served here): the two calls the app makes when a page
 * is shown and left. See AppIndex.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public interface AppIndexApi {
	void start(GoogleApiClient client, Action action);

	void end(GoogleApiClient client, Action action);
}
