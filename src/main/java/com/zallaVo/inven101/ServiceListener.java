/*
 * Base for CommService clients: all three callbacks do nothing unless overridden. asBinder returns
 * the object itself, matching ServiceStub's direct cast.
 */
package com.zallaVo.inven101;

import android.os.Binder;
import android.os.IBinder;

import com.zallaVo.inven101.event.AdEvent;
import com.zallaVo.inven101.event.StatusEvent;

public abstract class ServiceListener extends Binder implements ICommServiceCallbackApi {

	@Override
	public void onStatusChanged(int statusCode) {
	}

	@Override
	public void onAdEvent(AdEvent event) {
	}

	@Override
	public void onStatusEvent(StatusEvent event) {
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
