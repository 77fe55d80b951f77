package com.zallaVo.inven101;

import android.os.Binder;
import android.os.IBinder;

/**
 * Binder of CommService. Its clients run in the app's own process, so they use it directly.
 */
public abstract class ServiceStub extends Binder implements CommServiceApi {

	public static CommServiceApi asInterface(IBinder binder) {
		return (CommServiceApi) binder;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
