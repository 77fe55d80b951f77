/*
 * Robolectric tests of the plugin manager's static banner and interstitial calls on a real test
 * activity. Each test clears the manager's static activity and banner first. After each UI call,
 * the test idles the main looper so posted work has run before asserting. Calls made too early are
 * checked by counting ShadowLog lines under the manager's tag.
 */
package com.altalix.thirdparty.cauly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CaulyPluginManagerTest {

	Activity game;

	@Before
	public void setUp() {
		// The manager's state is static and outlives a test, so it is reset here, or one test's
		// banner would carry into the next.
		CaulyPluginManager.currentActivity = null;
		CaulyPluginManager.caulyAdView = null;
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Counts log lines under the manager's tag whose message is exactly this text.
	 */
	static long logged(String message) {
		return ShadowLog.getLogsForTag("CaulyManager").stream().filter(l -> message.equals(l.msg)).count();
	}

	@Test
	public void callsBeforeInitializeOrBeforeABannerOnlyLog() {
		CaulyPluginManager.showCaulySquareOfferwall();
		CaulyPluginManager.showCaulySquareDisplayAd();
		CaulyPluginManager.showCaulySquareCloseAd();
		assertEquals(3, logged("Not initialized"));
		CaulyPluginManager.initialize(game, "CAULY13");
		CaulyPluginManager.hideAd();
		CaulyPluginManager.showAd();
		assertEquals(2, logged("None ad"));
		assertNull(CaulyPluginManager.caulyAdView);
	}

	@Test
	public void bannerSitsAtTheBottomAndHidesShowsAndCloses() {
		CaulyPluginManager.initialize(game, "CAULY13");
		CaulyPluginManager.showCaulySquareOfferwall();
		// The banner is attached by posted main-thread work, so the looper must run before the
		// view is read.
		shadowOf(Looper.getMainLooper()).idle();
		View banner = CaulyPluginManager.caulyAdView;
		assertTrue(banner.isAttachedToWindow());
		// The banner's parent is a container added directly to the decor view.
		assertEquals(game.getWindow().getDecorView(), ((View) banner.getParent()).getParent());
		int[] location = new int[2];
		banner.getLocationInWindow(location);
		// Its bottom edge, top plus height, equals the decor view's height, so it sits at the
		// bottom.
		assertEquals(game.getWindow().getDecorView().getHeight(), location[1] + banner.getHeight());
		CaulyPluginManager.hideAd();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, banner.getVisibility());
		CaulyPluginManager.showAd();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		CaulyPluginManager.showCaulySquareCloseAd();
		shadowOf(Looper.getMainLooper()).idle();
		// Closing removes the banner from its container.
		assertNull(banner.getParent());
	}

	@Test
	public void interstitialIsShownOnceReceived() {
		CaulyPluginManager.initialize(game, "CAULY14");
		CaulyPluginManager.showCaulySquareDisplayAd();
		shadowOf(Looper.getMainLooper()).idle();
		// The interstitial's first log line names the code passed to initialize.
		assertEquals("interstitial shown for CAULY14", ShadowLog.getLogsForTag("CaulyInterstitialAd").get(0).msg);
	}
}
