/*
 * Calls that clients of CommService make through its binder: send a message, or add or remove a
 * callback that receives the service's events.
 */
package com.zallaVo.inven101;

import android.os.IInterface;
import android.os.RemoteException;

import com.zallaVo.inven101.message.CommMessage;

public interface CommServiceApi extends IInterface {

	void sendMessage(CommMessage message) throws RemoteException;

	void registerCallback(ICommServiceCallbackApi callback) throws RemoteException;

	void unregisterCallback(ICommServiceCallbackApi callback) throws RemoteException;
}
