/*
 * Runs the PurpleFriendsManager calls and then the CaulyPluginManager calls in one sequence on a
 * single activity, printing a line after each step and, at the end, every entry in
 * AndroidHost.server.requests. Nothing is asserted, and the results of await are ignored, so a
 * step that does not happen shows up only in the printout or as an exception. step idles the main
 * looper before it prints, so work posted by a call is done before that call's line is written.
 */
package com.zallaVo.inven101;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.altalix.thirdparty.cauly.CaulyPluginManager;
import com.altalix.thirdparty.purplefriends.PurpleFriendsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the Unity game's part, calling the two bridges as the game does, while AndroidHost does
 * Android's. Prints what the SDK did and what the stand-in ad server received.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	/**
	 * Idling the main looper first runs any posted UI work, such as a visibility change, before
	 * the label prints.
	 */
	static void step(String what) {
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + what);
	}

	/**
	 * Describes the button, for example button at 40,80, shown, with removed added once it is
	 * detached from its window.
	 */
	static String button(ImageView button) {
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
		return "button at " + params.x + "," + params.y + (button.getVisibility() == View.VISIBLE ? ", shown" : ", hidden")
				+ (button.isAttachedToWindow() ? "" : ", removed");
	}

	static String banner(Activity game) {
		ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
		// A decor view with one child means nothing was added; otherwise its last child is read as
		// the banner's container, and that container's first child as the banner.
		if (decor.getChildCount() == 1)
			return "no banner";
		ViewGroup container = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
		View banner = container.getChildAt(0);
		return "banner " + banner.getWidth() + "x" + banner.getHeight() + ", bottom at " + banner.getBottom() + " of "
				+ decor.getHeight() + (banner.getVisibility() == View.VISIBLE ? ", shown" : ", hidden");
	}

	@Test
	public void run() throws Exception {
		AndroidHost.setUp();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();

		PurpleFriendsManager.initialize(game, "UNITY1");
		AndroidHost.await(() -> AndroidHost.received("/aclogin", "execute"));
		step("initialize: CommService bound with UNITY1");
		// Position and movability are set before startFloatingADUI, so the first button is placed
		// at 40, 80.
		PurpleFriendsManager.setFBInitPosition(40, 80);
		PurpleFriendsManager.setMovable();
		PurpleFriendsManager.startFloatingADUI(1);
		ServiceController<UIService> ui = AndroidHost.startService(UIService.class);
		ImageView button = AndroidHost.floatingButton(ui.get());
		step("startFloatingADUI(1): " + button(button));

		button.performClick();
		Activity popup = AndroidHost.startActivity();
		// The popup's layout is the first child of its content view; the layout's first child is
		// the ad image, and its second child holds the close button clicked below.
		ViewGroup layout = (ViewGroup) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
		ImageView image = (ImageView) layout.getChildAt(0);
		AndroidHost.await(() -> image.getDrawable() != null);
		step("tap: popup " + layout.getWidth() + "x" + layout.getHeight() + " shows an image of colour "
				+ Integer.toHexString(((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0)));
		((ViewGroup) layout.getChildAt(1)).getChildAt(0).performClick();
		AndroidHost.await(() -> AndroidHost.received("/aclogin", "popup_close"));
		step("close: popup finishing " + popup.isFinishing());

		PurpleFriendsManager.hideFloatingADUI();
		AndroidHost.await(() -> button.getVisibility() == View.GONE);
		step("hideFloatingADUI: " + button(button));
		PurpleFriendsManager.showFloatingADUI();
		AndroidHost.await(() -> button.getVisibility() == View.VISIBLE);
		step("showFloatingADUI: " + button(button));
		PurpleFriendsManager.stopFloatingBtnUIService();
		// Stopping only requests the stop, so destroying the controller is what lets the button
		// print as removed.
		ui.destroy();
		step("stopFloatingBtnUIService: " + button(button));
		PurpleFriendsManager.terminate();
		AndroidHost.await(() -> AndroidHost.received("/aclogin", "exit"));
		step("terminate: exit log sent");

		CaulyPluginManager.initialize(game, "CAULY1");
		CaulyPluginManager.showCaulySquareOfferwall();
		step("showCaulySquareOfferwall");
		System.out.println(banner(game));
		CaulyPluginManager.hideAd();
		step("hideAd");
		System.out.println(banner(game));
		CaulyPluginManager.showAd();
		step("showAd");
		System.out.println(banner(game));
		CaulyPluginManager.showCaulySquareCloseAd();
		step("showCaulySquareCloseAd");
		System.out.println(banner(game));
		CaulyPluginManager.showCaulySquareDisplayAd();
		// get(0) throws if the interstitial wrote no log line.
		step("showCaulySquareDisplayAd: " + ShadowLog.getLogsForTag("CaulyInterstitialAd").get(0).msg);

		System.out.println("== requests received by the ad server:");
		for (String request : AndroidHost.server.requests)
			System.out.println(request);
	}
}
