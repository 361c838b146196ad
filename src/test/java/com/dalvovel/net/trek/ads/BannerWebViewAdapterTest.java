package com.dalvovel.net.trek.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.dalvovel.net.trek.api.MFTCApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** An HTML banner from the stand-in ad network (which has ads for the place "top" only), through BannerWebViewAdapter. */
@RunWith(RobolectricTestRunner.class)
public class BannerWebViewAdapterTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Object> heard = new ArrayList<>();
	private MFTCApiClient network;

	private final CustomEventBanner.CustomEventBannerListener listener = new CustomEventBanner.CustomEventBannerListener() {
		@Override
		public void onBannerLoaded(View bannerView) {
			heard.add(bannerView);
		}

		@Override
		public void onBannerClicked() {
			heard.add("clicked");
		}

		@Override
		public void onBannerCollapsed() {
			heard.add("collapsed");
		}

		@Override
		public void onBannerFailed() {
			heard.add("failed");
		}
	};

	@Before
	public void setUp() {
		network = MFTCApiClient.getSharedInstance(app);
		network.addPlace("top");
	}

	private WebView loadBanner(String place) {
		new CustomEventBanner().loadBanner(app, listener, place);
		// Runs the posted loading work and listener callbacks before "heard" is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the last heard item only when it is a WebView. A failed load yields null.
		return heard.isEmpty() || !(heard.get(heard.size() - 1) instanceof WebView) ? null : (WebView) heard.get(heard.size() - 1);
	}

	@Test
	public void servedHtmlIsShownAndItsLinkIsAReportedClick() {
		WebView banner = loadBanner("top");
		String html = shadowOf(banner).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains(">Ad for top</a>"));

		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
		assertTrue(link.find());
		assertTrue(shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, link.group(1)));
		// Index 1, because index 0 is the banner view that loading reported.
		assertEquals("clicked", heard.get(1));
		// The network logs each request as method, URL, a space, then the body. The click is a
		// POST to the link's own URL.
		assertTrue(network.getReceived().contains("POST " + link.group(1) + " "));
	}

	@Test
	public void noBannerForThePlaceOrAPageErrorFailsTheBanner() {
		assertNull(loadBanner("nowhere"));
		WebView banner = loadBanner("top");
		shadowOf(banner).getWebViewClient().onReceivedError(banner, -2, "host lookup", MFTCApiClient.BASE_URL);
		// "heard" is shared across both loads. The unknown place fails with no view, "top" gives
		// its view, and the page error fails it again.
		assertEquals(Arrays.asList("failed", banner, "failed"), heard);
	}
}
