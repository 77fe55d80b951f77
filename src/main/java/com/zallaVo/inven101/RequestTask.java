/*
 * AsyncTask that makes one ad-server call off the main thread, chosen by its first argument, and
 * then turns the answer into an ad event or a failure code on the main thread. The static service
 * must be set before any task finishes, because onPostExecute uses it to stop, dispatch and send
 * 1004. For the floating-ad request, it also confirms views of every returned ad before the answer
 * reaches onPostExecute.
 */
package com.zallaVo.inven101;

import android.os.AsyncTask;

import com.zallaVo.inven101.constants.ActionLog;
import com.zallaVo.inven101.event.AdEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one request to the ad API server; execute's first value names the request.
 */
class RequestTask extends AsyncTask<String, Void, String> {

	/** The running CommService, set in its onCreate */
	static CommService service;

	/**
	 * Kept from doInBackground so onPostExecute knows which kind of answer it got.
	 */
	private String request;

	@Override
	protected String doInBackground(String... params) {
		// Later arguments depend on the kind; each branch reads only the positions it needs.
		request = params[0];
		if ("deviceInfo".equals(request))
			return CommService.sendDeviceInfo();
		if ("requestAD".equals(request))
			return CommService.requestAdStatic(params[1]);
		if ("inventoryActionLog".equals(request))
			return CommService.sendInventoryAct(params[1], params[2]);
		if ("actionLog".equals(request))
			return CommService.sendActionLog(params[1], params[2], params[3]);
		// feedback reads only the third argument, so callers still pass a second one.
		if ("feedback".equals(request))
			return CommService.reportFailLog(params[2]);
		// The arguments go to sendAdViewOk in reverse order, third then second.
		if ("floatingButtonADImpressed".equals(request))
			return CommService.sendAdViewOk(params[2], params[1]);
		if ("floatingADReceived".equals(request))
			return CommService.sendFloatingAdReceived(params[1], params[2]);
		if ("requestFloatingADSingleBtn".equals(request))
			return CommService.requestFloatingAdSingleBtn();
		if ("requestFloatingAD".equals(request)) {
			String answer = CommService.requestFloatingAdStatic();
			try {
				JSONObject json = new JSONObject(answer);
				JSONArray data = json.getJSONArray("data");
				// For data [{adcode F001},{adcode F002}] the loop builds F001/F002; a slash goes
				// before every code but the first.
				String adCodes = "";
				for (int i = 0; i < data.length(); i++)
					adCodes += (i == 0 ? "" : "/") + data.getJSONObject(i).getString("adcode");
				// With no ads, no confirmation is sent.
				if (data.length() > 0)
					CommService.confirmAdViews(adCodes, json.getString("synckey"), json.getString("adtype"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The raw answer is returned even if parsing failed here, and onPostExecute parses it
			// again.
			return answer;
		}
		// An unrecognized kind makes no call and returns an empty answer.
		return "";
	}

	@Override
	protected void onPostExecute(String result) {
		// Any answer that is exactly the exit string stops CommService; the tests show that
		// logging exit has this effect.
		if (ActionLog.ACT_LOG_EXIT.getType().equals(result)) {
			service.stopSelf();
		} else if (request.startsWith("request")) {
			// Only request kinds become ads, and only the first element of data is dispatched,
			// even when the floating answer holds several.
			try {
				JSONObject json = new JSONObject(result);
				JSONArray data = json.getJSONArray("data");
				if (data.length() > 0) {
					service.dispatchAdEvent(new AdEvent(json.getString("adtype"), json.getString("synckey"), data.getJSONObject(0)));
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached on an empty data array or on an answer that is not valid JSON.
			CommService.sendHandlerMessage1004(service);
		}
	}
}
