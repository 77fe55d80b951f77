/*
 * Keeps one overlay button for floating ads. onStartCommand reads the type, movability and start
 * position from the intent and binds CommService. Once connected, the service registers its
 * listener and requests a floating ad of its type. Ad events of that type are posted to the main
 * thread and replace the button in a WindowManager overlay, while relayed commands change its
 * movability, position or visibility. params is shared by the overlay, the drag handler and the
 * position command, so all three move the same window.
 */
package com.zallaVo.inven101;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zallaVo.inven101.constants.AdType;
import com.zallaVo.inven101.event.AdEvent;
import com.zallaVo.inven101.event.StatusEvent;
import com.zallaVo.inven101.message.CommMessage;
import com.zallaVo.inven101.views.popup.PopupActivity;

/**
 * Floating button: shows the floating ad's image over other apps and opens PopupActivity on a tap.
 */
public class UIService extends Service {

	/**
	 * Null until CommService connects, and again after it disconnects.
	 */
	private CommServiceApi service;
	private WindowManager windowManager;
	private WindowManager.LayoutParams params;
	private ImageView button;
	/**
	 * The default holds only until onStartCommand; it decides both which request is sent and which
	 * ad events are shown.
	 */
	private String adType = AdType.FLOATING_AD.getValue();
	private boolean movable = false;
	/**
	 * Callbacks arrive on whatever thread broadcasts, so every view change is posted to the main
	 * looper.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final ServiceListener serviceListener = new ServiceListener() {
		@Override
		public void onAdEvent(final AdEvent event) {
			// Only ads of this service's type are shown; popup ads reach the same clients and are
			// ignored here.
			if (adType.equals(event.adType)) {
				handler.post(new Runnable() {
					public void run() {
						showButton(event.bitmap);
					}
				});
			}
		}

		@Override
		public void onStatusEvent(final StatusEvent event) {
			handler.post(new Runnable() {
				public void run() {
					onCommand(event);
				}
			});
		}
	};

	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = ServiceStub.asInterface(binder);
			try {
				service.registerCallback(serviceListener);
				// The request matches the button's type, so the answer is the kind of ad this
				// button shows.
				boolean singleButton = AdType.FLOATING_AD_SINGLE_BTN.getValue().equals(adType);
				service.sendMessage(new CommMessage(singleButton ? "requestFloatingADSingleBtn" : "requestFloatingAD", ""));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		adType = intent.getStringExtra("type");
		movable = intent.getBooleanExtra("movable", false);

		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// TYPE_APPLICATION_OVERLAY draws above other apps and needs the overlay permission;
		// FLAG_NOT_FOCUSABLE leaves key input to the window below.
		params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		// Top-left gravity makes x and y offsets from the screen's top-left corner, the frame the
		// drag code works in.
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = intent.getIntExtra("x", 0);
		params.y = intent.getIntExtra("y", 0);

		Intent bindIntent = new Intent(this, CommService.class);
		bindIntent.setAction(CommServiceApi.class.getName());
		bindIntent.putExtra("intentBindFrom", "bindUIService");
		bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		// Not sticky: a killed service is not recreated until something starts it again.
		return START_NOT_STICKY;
	}

	private void showButton(Bitmap bitmap) {
		// A new ad replaces the old view rather than updating it, so at most one button is in the
		// overlay.
		if (button != null)
			windowManager.removeView(button);
		button = new ImageView(this);
		button.setImageBitmap(bitmap);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(UIService.this, PopupActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		// ACTION_DOWN records the finger's and the window's positions, and returns false like
		// every non-move action so the view's own handling and its click listener still run.
		button.setOnTouchListener(new View.OnTouchListener() {
			private float downX, downY;
			private int startX, startY;

			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getRawX();
					downY = event.getRawY();
					startX = params.x;
					startY = params.y;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE && movable) {
					// The window goes to its start plus the finger's travel: start x 100, down at
					// 300, now at 340 gives x 140. Without movable, moves are ignored.
					params.x = startX + (int) (event.getRawX() - downX);
					params.y = startY + (int) (event.getRawY() - downY);
					windowManager.updateViewLayout(button, params);
					return true;
				}
				return false;
			}
		});
		windowManager.addView(button, params);
	}

	private void onCommand(StatusEvent event) {
		if ("setMovable".equals(event.status)) {
			movable = true;
		} else if ("setFBInitPosition".equals(event.status)) {
			// data must be x,y as PFG_Lib sends it: 120,40 gives x 120 and y 40.
			String[] position = event.data.split(",");
			params.x = Integer.parseInt(position[0]);
			params.y = Integer.parseInt(position[1]);
			// Before any button exists, the position is only stored in params and takes effect
			// when showButton adds the view.
			if (button != null)
				windowManager.updateViewLayout(button, params);
		} else if (button != null && "showFloatingAD".equals(event.status)) {
			// Show and hide do nothing until an ad has created the button.
			button.setVisibility(View.VISIBLE);
		} else if (button != null && "hideFloatingAD".equals(event.status)) {
			button.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Teardown undoes setup: remove the overlay, unregister the listener, then unbind.
		if (button != null)
			windowManager.removeView(button);
		try {
			if (service != null)
				service.unregisterCallback(serviceListener);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// params is set only in onStartCommand, where bindService is called, so a non-null value
		// marks a binding to undo.
		if (params != null)
			unbindService(serviceConnection);
	}
}
