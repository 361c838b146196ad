package com.dalvovel.net.trek.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.VideoView;

import com.dalvovel.net.trek.DalvovelTrek;
import com.dalvovel.net.trek.ads.interfaces.InstreamVideoListener;
import com.dalvovel.net.trek.ads.video.NativeVideoPlayerActivity;
import com.dalvovel.net.trek.api.MFTCApiClient;
import com.dalvovel.net.trek.global.DalvovelTrekApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** TrekAd, the ad SDK's entry, against the stand-in ad network (which has ads for the place "home" only). */
@RunWith(RobolectricTestRunner.class)
public class TrekAdTest {
	private static final String NET = MFTCApiClient.BASE_URL;
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Object> heard = new ArrayList<>();
	private MFTCApiClient network;

	@Before
	public void setUp() {
		// Clears the static ad cache. Otherwise a video cached by one test would be served in the
		// next, and the no-second-request check would not hold.
		DalvovelTrek.mAdCache = null;
		// Sets up the user and device that requests are built from. One test later nulls the user
		// to make building fail.
		DalvovelTrekApplication.init(app);
		network = MFTCApiClient.getSharedInstance(app);
		network.addPlace("home");
	}

	private TrekAd trekAd(String place) {
		TrekAd ad = new TrekAd(app);
		ad.setPlace(place);
		ad.setInstreamVideoListener(new InstreamVideoListener() {
			@Override
			public void onInstreamVideoLoadSuccess() {
				heard.add("loaded");
			}

			@Override
			public void onInstreamVideoLoadFailure(AdError error) {
				heard.add(error);
			}
		});
		return ad;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the first view of the class (with the text, for a Button) */
	private static <T extends View> T find(View v, Class<T> cls, String text) {
		// The text match casts to Button, so pass a text only together with Button.class.
		if (cls.isInstance(v) && (text == null || text.equals(((Button) v).getText().toString())))
			return cls.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), cls, text);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void loadedAdIsShownAndItsClickAndReadAreReported() {
		final TrekAd ad = new TrekAd(app);
		ad.setPlace("home");
		ad.setInstreamVideoListener(new InstreamVideoListener() {
			@Override
			public void onInstreamVideoLoadSuccess() {
				heard.add("loaded");
				// Shows from inside the success callback, so the player starts right after the
				// load.
				ad.showInstreamVideo();
			}

			@Override
			public void onInstreamVideoLoadFailure(AdError error) {
				heard.add(error);
			}
		});
		ad.loadInstreamVideo();
		idle();
		assertEquals(Arrays.asList("loaded"), heard);

		Intent player = shadowOf(app).getNextStartedActivity();
		ActivityController<NativeVideoPlayerActivity> screen = Robolectric.buildActivity(NativeVideoPlayerActivity.class, player).setup();
		View root = screen.get().getWindow().getDecorView();
		// The player plays a downloaded file, which must be non-empty.
		assertTrue(new File(shadowOf(find(root, VideoView.class, null)).getVideoPath()).length() > 0);

		find(root, Button.class, "Visit home").performClick();
		assertEquals(Uri.parse(NET + "landing/home"), shadowOf(screen.get()).getNextStartedActivity().getData());
		screen.pause().stop().destroy();

		List<String> received = network.getReceived();
		// Expected order: ad request, video download, click report, then the session report once
		// the screen is torn down.
		assertEquals(4, received.size());
		assertTrue(received.get(0).startsWith("POST " + NET + "ads {"));
		// The uuid comes from the video download path. The click and session reports must carry
		// that same uuid.
		String uuid = received.get(1).substring(("GET " + NET + "video/").length());
		assertEquals("POST " + NET + "click/" + uuid + " ", received.get(2));
		assertTrue(received.get(3).startsWith("POST " + NET + "session/" + uuid + " {\"device\":{"));
		assertTrue(received.get(3).contains("\"entity\":{\"end\":0,\"isFullScreen\":true,"));
		assertTrue(received.get(3).contains("\"sdkVersion\":\"android_1.2.0\""));
	}

	@Test
	public void showWithoutLoadFetchesByTheRequestThenPlaysFromTheCache() throws Exception {
		TrekAd ad = trekAd("home");
		ad.showInstreamVideo();
		idle();
		assertEquals(Arrays.asList("loaded"), heard);
		Intent first = shadowOf(app).getNextStartedActivity();
		assertEquals(NativeVideoPlayerActivity.class.getName(), first.getComponent().getClassName());

		// The request body is the JSON that follows "POST <url>ads ".
		JSONObject request = new JSONObject(network.getReceived().get(0).substring(("POST " + NET + "ads ").length()));
		assertEquals("NATIVE_VIDEO", request.getString("adType"));
		assertEquals(3, request.getInt("fetchNumber"));
		assertFalse(request.getBoolean("returnBlank"));
		assertEquals("android_1.2.0", request.getString("sdkVersion"));
		assertEquals("home", request.getJSONObject("payload").getString("place"));
		assertEquals(app.getPackageName(), request.getJSONObject("device").getString("appId"));

		// shown again: from the cache, no second request
		ad.showInstreamVideo();
		idle();
		// Equal extras mean the second show plays the same cached ad.
		assertEquals(first.getExtras().toString(), shadowOf(app).getNextStartedActivity().getExtras().toString());
		// Two requests in all, the ad request and the video download. The second show adds none.
		assertEquals(2, network.getReceived().size());
	}

	@Test
	public void noFillServerErrorAndNetworkErrorReachTheListener() {
		TrekAd unknownPlace = trekAd("nowhere");
		unknownPlace.showInstreamVideo();
		idle();
		// no user/device set up: the request can't be built, the network refuses it
		DalvovelTrekApplication.mUser = null;
		trekAd("home").showInstreamVideo();
		idle();
		// Calls the load listener's failure path directly, which is how a network error reaches
		// the listener.
		unknownPlace.loadListener.onFail();
		assertEquals(Arrays.asList(AdError.NO_FILL, AdError.SERVER_ERROR, AdError.NETWORK_ERROR), heard);
		// No failure starts the player.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
