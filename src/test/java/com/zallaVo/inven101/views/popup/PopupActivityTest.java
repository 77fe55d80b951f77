/*
 * Robolectric tests for PopupActivity and VPopupActivity. setUp initializes a PFG_Lib with GAME11
 * and a listener that appends each callback's name to heard; each test then builds a popup and
 * checks its callbacks, image, size, link, close log or service bindings. heard is a copy-on-write
 * list, so it can be read inside await while callbacks add to it.
 */
package com.zallaVo.inven101.views.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.zallaVo.inven101.AndroidHost;
import com.zallaVo.inven101.PFG_Lib;
import com.zallaVo.inven101.PFG_Listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PopupActivityTest {

	final List<String> heard = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() throws Exception {
		AndroidHost.setUp();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		PFG_Lib lib = new PFG_Lib(game);
		lib.init("GAME11", game);
		lib.setPopupListener(new PFG_Listener() {
			public void onClose() {
				heard.add("onClose");
			}

			public void onFailure(int failCode) {
				heard.add("onFailure " + failCode);
			}

			public void onLoad() {
				heard.add("onLoad");
			}

			public void onShow() {
				heard.add("onShow");
			}
		});
	}

	/**
	 * Follows the content view, then the popup layout (child 0), then that layout's child 1, whose
	 * first child is the close button.
	 */
	static Button closeButton(Activity activity) {
		ViewGroup mainLayout = (ViewGroup) activity.findViewById(android.R.id.content);
		return (Button) ((ViewGroup) ((ViewGroup) mainLayout.getChildAt(0)).getChildAt(1)).getChildAt(0);
	}

	@Test
	public void showsTheAdAndSendsTheCloseLog() {
		PopupActivity popup = Robolectric.buildActivity(PopupActivity.class).setup().get();
		assertTrue(AndroidHost.await(() -> heard.contains("onShow")));
		// Exactly onLoad and then onShow, with nothing else heard.
		assertEquals("[onLoad, onShow]", heard.toString());
		ImageView image = (ImageView) ((ViewGroup) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals(0xffe53935, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1));
		View mainLayout = ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
		// The layout is 80 percent of the screen width, truncated by the int cast, so a 480 pixel
		// screen gives 384.
		assertEquals((int) (popup.getResources().getDisplayMetrics().widthPixels * 0.8), mainLayout.getWidth());

		// Tapping the image starts an ACTION_VIEW for the ad's home page.
		image.performClick();
		Intent page = shadowOf(popup).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://example.com/p1", page.getDataString());

		Button close = closeButton(popup);
		assertEquals("Close", close.getText().toString());
		// The close button's row is expected to be exactly as tall as the button's layout height.
		assertEquals(close.getLayoutParams().height, ((View) close.getParent()).getHeight());
		close.performClick();
		assertTrue(AndroidHost.await(() -> AndroidHost.received("/aclogin", "popup_close", "P001", "popup_end")));
		assertTrue(heard.contains("onClose"));
		assertTrue(popup.isFinishing());
	}

	@Test
	public void noAdForThePopupIsAFailure() {
		// The execute login from setUp is awaited first, so it is sent before the server property
		// points at port 1 on loopback, where nothing is expected to listen; the popup's ad
		// request should then fail with code 1004.
		AndroidHost.await(() -> AndroidHost.received("/aclogin", "execute"));
		System.setProperty("inven101.server", "http://127.0.0.1:1");
		Robolectric.buildActivity(PopupActivity.class).setup();
		assertTrue(AndroidHost.await(() -> heard.contains("onFailure 1004")));
	}

	@Test
	public void videoPopupPlaysAndOpensItsPage() {
		VPopupActivity popup = Robolectric.buildActivity(VPopupActivity.class).setup().get();
		// The player's first log line must name the requested video and the CHROMELESS style.
		assertTrue(ShadowLog.getLogsForTag("YouTubePlayer").get(0).msg.contains("FaxGWhzjRaA style CHROMELESS"));
		// popupData is filled in later, so P001 is awaited.
		assertTrue(AndroidHost.await(() -> "P001".equals(popup.popupData)));
		popup.playerView.performClick();
		assertEquals("http://example.com/p1", shadowOf(popup).getNextStartedActivity().getDataString());
		assertEquals(closeButton(popup).getLayoutParams().height, ((View) closeButton(popup).getParent()).getHeight());
		closeButton(popup).performClick();
		assertTrue(AndroidHost.await(() -> AndroidHost.received("/aclogin", "popup_close", "P001")));
		assertTrue(popup.isFinishing());
	}

	@Test
	public void leavingEitherPopupReleasesItsBinding() {
		// Each popup is set up and then destroyed, and afterwards none of their connection types
		// may remain bound.
		Robolectric.buildActivity(PopupActivity.class).setup().destroy();
		Robolectric.buildActivity(VPopupActivity.class).setup().destroy();
		List<ServiceConnection> bound = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections();
		assertFalse(bound.stream().anyMatch(c -> c instanceof PopupServiceConnection || c instanceof VideoServiceConnection));
	}
}
