/*
 * Robolectric tests that drive PurpleFriendsManager's static calls on a freshly built activity and
 * check what they do to the app: the saved app code, the floating button inside UIService, the
 * services and activities started or stopped, and the requests AndroidHost reports as received.
 * Every test but the first goes through initialize, so its later steps act on a manager whose
 * execute login was already reported.
 */
package com.zallaVo.inven101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.altalix.thirdparty.purplefriends.PurpleFriendsManager;
import com.zallaVo.inven101.views.popup.PopupActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PurpleFriendsManagerTest {

	Activity game;

	@Before
	public void setUp() throws Exception {
		AndroidHost.setUp();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Fails the calling test unless AndroidHost.await returns true for an /aclogin request
	 * carrying GAME5 and execute.
	 */
	void initialize() {
		PurpleFriendsManager.initialize(game, "GAME5");
		assertTrue(AndroidHost.await(() -> AndroidHost.received("/aclogin", "GAME5", "execute")));
	}

	@Test
	public void callsBeforeInitializeOnlyLog() throws Exception {
		// Clears the private static lib through reflection, so that state left by an earlier test
		// cannot make the manager look initialized.
		Field lib = PurpleFriendsManager.class.getDeclaredField("lib");
		lib.setAccessible(true);
		lib.set(null, null);
		PurpleFriendsManager.startFloatingADUI(1);
		PurpleFriendsManager.terminate();
		// Exactly two Not initialized lines are expected, one for startFloatingADUI and one for
		// terminate.
		assertEquals(2, ShadowLog.getLogsForTag("PurpleFriendsManager").stream().filter(l -> "Not initialized".equals(l.msg)).count());
		assertEquals(null, shadowOf(game.getApplication()).getNextStartedService());
	}

	@Test
	public void initializeBindsCommServiceWithTheGameCode() {
		initialize();
		// The code is stored under APP_CODE in the PFG_SharedPreference file, and the empty
		// default makes a missing key fail the check.
		assertEquals("GAME5", game.getSharedPreferences("PFG_SharedPreference", Context.MODE_PRIVATE).getString("APP_CODE", ""));
		assertEquals("GAME5", CommService.appCode);
		assertNotNull(PFG_Lib.popupListener);
	}

	@Test
	public void floatingButtonShowsTheAdAndOpensThePopup() throws Exception {
		initialize();
		// The position is set before start, so the button's window layout params are expected at x
		// 30, y 40.
		PurpleFriendsManager.setFBInitPosition(30, 40);
		PurpleFriendsManager.startFloatingADUI(1);
		ServiceController<UIService> controller = AndroidHost.startService(UIService.class);
		ImageView button = AndroidHost.floatingButton(controller.get());
		assertTrue(button.isAttachedToWindow());
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
		assertEquals(30, params.x);
		assertEquals(40, params.y);
		assertEquals(0xff00acc1, ((BitmapDrawable) button.getDrawable()).getBitmap().getPixel(1, 1));
		assertTrue(AndroidHost.await(() -> AndroidHost.received("/adviewok", "S001")));

		PurpleFriendsManager.hideFloatingADUI();
		assertTrue(AndroidHost.await(() -> button.getVisibility() == View.GONE));
		PurpleFriendsManager.showFloatingADUI();
		assertTrue(AndroidHost.await(() -> button.getVisibility() == View.VISIBLE));

		button.performClick();
		Intent popup = shadowOf(game.getApplication()).getNextStartedActivity();
		assertEquals(PopupActivity.class.getName(), popup.getComponent().getClassName());
		// The start is recorded on the application, not an activity, and Android needs
		// FLAG_ACTIVITY_NEW_TASK to start an activity from there.
		assertTrue((popup.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	/**
	 * Sends a down, a move and an up at one timestamp, from (100, 100) to that point plus dx, dy,
	 * so drag(button, 50, 60) ends at (150, 160).
	 */
	static void drag(View view, float dx, float dy) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
	}

	@Test
	public void buttonMovesOnlyOnceMovableAndStopsWithItsService() throws Exception {
		initialize();
		PurpleFriendsManager.startFloatingADUI(2);
		ServiceController<UIService> controller = AndroidHost.startService(UIService.class);
		ImageView button = AndroidHost.floatingButton(controller.get());
		assertTrue(AndroidHost.received("/floating_ad_received", "floating"));
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
		drag(button, 50, 60);
		// The drag comes before setMovable, so x is expected to stay at 0.
		assertEquals(0, params.x);
		PurpleFriendsManager.setMovable();
		PurpleFriendsManager.setFBInitPosition(10, 20);
		assertTrue(AndroidHost.await(() -> params.y == 20));
		drag(button, 50, 60);
		// Once the button is movable, it moves by the drag distance from 10, 20: 10 + 50 = 60 and
		// 20 + 60 = 80.
		assertEquals(60, params.x);
		assertEquals(80, params.y);

		PurpleFriendsManager.stopFloatingBtnUIService();
		assertEquals(UIService.class.getName(), shadowOf(game.getApplication()).getNextStoppedService().getComponent().getClassName());
		// The shadow only records the stop request, so the controller runs onDestroy, which is
		// expected to detach the button.
		controller.destroy();
		assertTrue(!button.isAttachedToWindow());
	}

	@Test
	public void terminateSendsTheExitLogAndStopsTheService() {
		initialize();
		CommService service = RequestTask.service;
		PurpleFriendsManager.terminate();
		assertTrue(AndroidHost.await(() -> AndroidHost.received("/aclogin", "GAME5", "exit") && shadowOf(service).isStoppedBySelf()));
		assertEquals(UIService.class.getName(), shadowOf(game.getApplication()).getNextStoppedService().getComponent().getClassName());
	}
}
