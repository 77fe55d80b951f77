/*
 * Calls CommService makes on each client: a bare status code such as 1002 or 1004, a fetched ad
 * with its image, or a relayed command with its data.
 */
package com.zallaVo.inven101;

import android.os.IInterface;
import android.os.RemoteException;

import com.zallaVo.inven101.event.AdEvent;
import com.zallaVo.inven101.event.StatusEvent;

public interface ICommServiceCallbackApi extends IInterface {

	void onStatusChanged(int statusCode) throws RemoteException;

	void onAdEvent(AdEvent event) throws RemoteException;

	void onStatusEvent(StatusEvent event) throws RemoteException;
}
