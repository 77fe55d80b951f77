/*
 * Robolectric tests of CommService against the local ad server that AndroidHost starts. Each test
 * builds a fresh service and uses the server's recorded requests and recording clients to check
 * binding, ad requests, logs and relayed messages. Requests run on other threads, so every check
 * of the server or a client goes through AndroidHost.await. await runs the main looper until the
 * condition holds or about five seconds of sleeping have passed.
 */
package com.zallaVo.inven101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.zallaVo.inven101.constants.ActionLog;
import com.zallaVo.inven101.constants.AdType;
import com.zallaVo.inven101.event.AdEvent;
import com.zallaVo.inven101.event.StatusEvent;
import com.zallaVo.inven101.message.CommMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommServiceTest {

	/**
	 * Recording client. Its lists are copy-on-write because callbacks can arrive from background
	 * threads while the test thread reads them.
	 */
	static class Client extends ServiceListener {
		final List<AdEvent> ads = new CopyOnWriteArrayList<>();
		final List<StatusEvent> events = new CopyOnWriteArrayList<>();
		final List<Integer> codes = new CopyOnWriteArrayList<>();

		@Override
		public void onAdEvent(AdEvent event) {
			ads.add(event);
		}

		@Override
		public void onStatusEvent(StatusEvent event) {
			events.add(event);
		}

		@Override
		public void onStatusChanged(int statusCode) {
			codes.add(statusCode);
		}
	}

	CommService service;
	Client client = new Client();

	@Before
	public void setUp() throws Exception {
		AndroidHost.setUp();
		// appCode is static on CommService, so it is reset to keep an earlier test's game code
		// out.
		CommService.appCode = "";
		// Created but neither started nor bound; each test binds or starts it as it needs.
		service = Robolectric.buildService(CommService.class).create().get();
	}

	static Intent bindIntent(String from, String appCode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommService.class);
		intent.setAction(CommServiceApi.class.getName());
		intent.putExtra("intentBindFrom", from);
		intent.putExtra("intentAppCode", appCode);
		return intent;
	}

	CommServiceApi bindClient() throws RemoteException {
		// Calling onBind directly returns the binder without a real bind, and the cast works
		// because the client and the service share a process.
		CommServiceApi api = ServiceStub.asInterface(service.onBind(bindIntent("bindMain", "GAME1")));
		api.registerCallback(client);
		return api;
	}

	@Test
	public void bindMainInitializesAndReturnsBinder() {
		assertNotNull(service.onBind(bindIntent("bindMain", "GAME1")));
		// A bindMain bind sends an install log with the game code, a device-info post and an
		// execute log.
		assertTrue(AndroidHost.await(() -> AndroidHost.received("/aclogin", "\"logtype\":\"install\"", "GAME1")
				&& AndroidHost.received("/dedatain", "GAME1") && AndroidHost.received("/aclogin", "\"logtype\":\"execute\"")));
	}

	@Test
	public void startServiceLogsInstallOnlyOnTheFirstRun() {
		// No bind source, only the game code, which startCommand reads.
		Intent intent = new Intent().putExtra("intentAppCode", "GAME2");
		Robolectric.buildService(CommService.class, intent).create().startCommand(0, 1);
		assertTrue(AndroidHost.await(() -> AndroidHost.received("/dedatain", "GAME2") && AndroidHost.received("/aclogin", "execute")));
		// Cleared so the second run's requests are checked on their own.
		AndroidHost.server.requests.clear();
		Robolectric.buildService(CommService.class, intent).create().startCommand(0, 1);
		assertTrue(AndroidHost.await(() -> AndroidHost.received("/aclogin", "execute")));
		// On the second start for the same game, only execute is sent again; install and device
		// info are not repeated.
		assertFalse(AndroidHost.received("/aclogin", "install"));
		assertFalse(AndroidHost.received("/dedatain"));
	}

	@Test
	public void bindUIServiceTakesAppCodeFromPreferences() {
		// bindUIService gets a binder only once the saved game code exists, and an unknown bind
		// source gets null.
		assertNull(service.onBind(bindIntent("bindUIService", null)));
		assertNull(service.onBind(bindIntent("someoneElse", "GAME1")));
		service.getSharedPreferences("PFG_SharedPreference", Context.MODE_PRIVATE).edit().putString("APP_CODE", "GAME3").apply();
		assertNotNull(service.onBind(bindIntent("bindUIService", null)));
		assertEquals("GAME3", CommService.appCode);
	}

	@Test
	public void adRequestsReachEveryClient() throws Exception {
		Client second = new Client();
		// bindClient registers the first client and this registers a second on the same binder, so
		// each ad must reach both.
		bindClient().registerCallback(second);
		service.requestAd(AdType.POPUP);
		assertTrue(AndroidHost.await(() -> client.ads.size() == 1 && second.ads.size() == 1));
		assertEquals("P001", client.ads.get(0).adCode);
		assertEquals("http://example.com/p1", client.ads.get(0).homeUrl);
		assertNotNull(client.ads.get(0).bitmap);

		service.requestFloatingAdTask();
		// The floating request also confirms views: the recorded adviewok_fl body lists both
		// floating ad codes.
		assertTrue(AndroidHost.await(() -> client.ads.size() == 2 && AndroidHost.received("/floating_ad_received", "floating")));
		assertEquals("F001", client.ads.get(1).adCode);
		assertTrue(AndroidHost.received("/adviewok_fl", "F001", "F002"));

		service.requestFloatingAdSingleBtnTask();
		// The single-button ad logs an impression with its code on adviewok once its image has
		// loaded.
		assertTrue(AndroidHost.await(() -> client.ads.size() == 3 && AndroidHost.received("/adviewok", "S001")));
		assertEquals("floating_sb", client.ads.get(2).adType);
	}

	@Test
	public void missingAdGives1004AndMissingImageGives1002() throws Exception {
		bindClient();
		// A request the server answers without ads gives 1004.
		new RequestTask().execute("requestAD", "none");
		assertTrue(AndroidHost.await(() -> client.codes.contains(1004)));
		// An ad whose image does not load leaves bitmap null, so ActionTask sends 1002 and no ad
		// reaches the client.
		service.dispatchAdEvent(new AdEvent("popup", "key", new JSONObject()
				.put("adcode", "X404").put("imgurl", "http://127.0.0.1:" + AndroidHost.server.getPort() + "/img/X404.png")));
		assertTrue(AndroidHost.await(() -> client.codes.contains(1002)));
		assertTrue(client.ads.isEmpty());
	}

	@Test
	public void logsReachTheirRoutes() {
		service.onBind(bindIntent("bindMain", "GAME1"));
		service.logActionWithAd(ActionLog.ACT_LOG_POPUP_CLOSE, "P001", AdType.POPUP_END);
		service.logInventoryAction(AdType.POPUP, ActionLog.ACT_LOG_EXECUTE);
		service.sendFeedback("20261218", "info");
		service.logFloatingAdImpression("S001", "key1", AdType.FLOATING_AD_SINGLE_BTN);
		service.logFloatingAdReceived("key2", AdType.FLOATING_AD.getValue());
		assertTrue(AndroidHost.await(() -> AndroidHost.received("/aclogin", "popup_close", "P001", "popup_end")
				&& AndroidHost.received("/inven_act", "\"adtype\":\"popup\"", "\"logtype\":\"execute\"")
				&& AndroidHost.received("/faillog", "20261218")
				&& AndroidHost.received("/adviewok", "S001", "key1")
				&& AndroidHost.received("/floating_ad_received", "key2", "floating")));
		// The service must still be running before exit is logged, which shows that the stop comes
		// from the exit log.
		assertFalse(shadowOf(service).isStoppedBySelf());
		service.logAction(ActionLog.ACT_LOG_EXIT);
		// The answer to the exit log makes RequestTask stop the service.
		assertTrue(AndroidHost.await(() -> shadowOf(service).isStoppedBySelf()));
		assertTrue(AndroidHost.received("/aclogin", "exit"));
	}

	@Test
	public void messagesAndEventsAreRelayedToEveryClient() throws Exception {
		CommServiceApi api = bindClient();
		Client second = new Client();
		api.registerCallback(second);
		// A plain command through the binder and a direct dispatch both reach each client as
		// status events, with their data.
		api.sendMessage(new CommMessage("hideFloatingAD", "data"));
		service.dispatchStatusEvent(new StatusEvent("showFloatingAD", ""));
		assertTrue(AndroidHost.await(() -> client.events.size() == 2 && second.events.size() == 2));
		for (Client each : new Client[] { client, second })
			assertTrue(each.events.stream().anyMatch(e -> "hideFloatingAD".equals(e.status) && "data".equals(e.data)));
		// After unregistering, the second client's count must stay at two while the first still
		// gets the ad.
		api.unregisterCallback(second);
		// An action-log message with an ad type reaches the aclogin route, and requestAD through
		// the binder yields one popup ad.
		api.sendMessage(new CommMessage(ActionLog.ACT_LOG_POPUP_CLOSE, AdType.POPUP_END, "P002"));
		api.sendMessage(new CommMessage("requestAD", ""));
		assertTrue(AndroidHost.await(() -> client.ads.size() == 1 && AndroidHost.received("/aclogin", "P002", "popup_end")));
		assertEquals(2, second.events.size());
	}
}
