/*
 * Stand-in for Google's app indexing (play-services-appindexing, com.google.android.gms.appindexing.AppIndex), which no
 * registry here serves. Only the members the app calls: AppIndex.API for GoogleApiClient.Builder.addApi and
 * AppIndex.AppIndexApi.start/end. The indexing itself is Google's service: this plain stand-in's client is a GmsClient
 * that connects only through Google Play services (absent here, so connect() fails as on such a device), and start/end
 * send nothing.
 */
package com.google.android.gms.appindexing;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class AppIndex {

	public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("AppIndex.API",
			new Api.AbstractClientBuilder<IndexClient, Api.ApiOptions.NoOptions>() {
				@Override
				public IndexClient buildClient(Context context, Looper looper, ClientSettings settings,
						Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
						GoogleApiClient.OnConnectionFailedListener failed) {
					return new IndexClient(context, looper, settings, callbacks, failed);
				}
			}, new Api.ClientKey<IndexClient>());

	public static final AppIndexApi AppIndexApi = new AppIndexApi() {
		@Override
		public void start(GoogleApiClient client, Action action) {
		}

		@Override
		public void end(GoogleApiClient client, Action action) {
		}
	};

	private AppIndex() {
	}

	static final class IndexClient extends GmsClient<IInterface> {
		IndexClient(Context context, Looper looper, ClientSettings settings,
				GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failed) {
			super(context, looper, 0, settings, callbacks, failed);
		}

		@Override
		protected String getStartServiceAction() {
			return "com.google.android.gms.appindexing.START";
		}

		@Override
		protected String getServiceDescriptor() {
			return "com.google.android.gms.appindexing.IAppIndexService";
		}

		@Override
		protected IInterface createServiceInterface(IBinder binder) {
			return () -> binder;
		}
	}
}
