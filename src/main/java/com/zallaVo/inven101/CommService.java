/*
 * Runs an Android service that sets up a per-session identity (session id, device id, country) and
 * then reports app events and ad requests to a remote HTTP server as JSON POST bodies. Binding is
 * gated: a bind from the main app stores the app code and requires the app's own process to be
 * running, while a bind from the UI side falls back to the app code saved in shared preferences.
 * Instance methods pass a command name and its arguments to RequestTask, while the static request
 * builders read the shared static fields that initialize fills, so initialize must run before
 * their payloads carry real ids. Remote callbacks receive status and ad events through the
 * broadcast helpers.
 */
package com.zallaVo.inven101;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.provider.Settings;

import com.zallaVo.inven101.event.AdEvent;
import com.zallaVo.inven101.event.StatusEvent;
import com.zallaVo.inven101.constants.ActionLog;
import com.zallaVo.inven101.constants.AdType;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommService extends Service {

	/**
	 * Application context set in onCreate; onBind, initialize and isProcessRunning all read it, so
	 * they depend on onCreate having run first.
	 */
	private Context context;
	private SharedPreferences preferences;
	

	/**
	 * Action task handler
	 */
	protected Handler handler = new Handler( new HandlerCallback( this ) );

	/**
	 * Callbacks
	 */
	final RemoteCallbackList<ICommServiceCallbackApi> callbacks = new RemoteCallbackList<ICommServiceCallbackApi>();

	/**
	 * Binder
	 */
	private final ServiceStub binder = new ServiceBinder( this );

	/**
	 * request form client
	 */
	protected static String appCode = "";
	/**
	 * Static identity fields shared by every static request builder; they stay empty until
	 * initialize or a bind sets them, and they outlive a single service instance within the
	 * process.
	 */
	protected static String deviceUuid = "";
	private static String countryCode = "";
	private static String sessionId = "";
	/**
	 * Cache for the generated fallback id; null means it has not been loaded from preferences yet.
	 */
	private static String uniqueId = null;

	
	@Override
	public IBinder onBind( Intent intent ) {
		
		// Only intents whose action is the CommServiceApi class name can bind; returning null
		// refuses the bind.
		if( CommServiceApi.class.getName().equals( intent.getAction() ) ) {
			
			// The intentBindFrom extra selects the branch: main app, UI service, or anything else
			// (refused).
			String sWhoBindMe = intent.getStringExtra("intentBindFrom");
			
			// 1. bind from application main
			if("bindMain".equals(sWhoBindMe)) {
				
				// get appcode from Main Activity
				appCode = intent.getStringExtra("intentAppCode");
				
				// get packagename for process verification
				String packName = this.getPackageName();
				
				// Hands out the binder only when the package's own process is running, after
				// initialize has filled the identity fields.
				if(packName != null) {
					
					// is process Running?
					if(this.isProcessRunning(packName)) {
						
						// do stuffs
						this.initialize();
						
						// give binder stub to CommServiceApi
						return this.binder;
						
					} else {
						
						// give null to Main
						return null;
					}
				} else {
					
					// give null to Main
					return null;
				}
				
				
				
			// 2. bind from UIService
			} else if("bindUIService".equals(sWhoBindMe)) {
				
				// The UI-side bind does not call initialize, so it reuses whatever identity the
				// static fields already hold.
				preferences = this.context.getSharedPreferences("PFG_SharedPreference", Context.MODE_PRIVATE);
				
				// The static appCode is empty when nothing in this process has set it yet; the
				// saved APP_CODE value is used instead.
				if(("".equals(appCode)) || appCode == null){
					// get app code from key value
					appCode = preferences.getString("APP_CODE", "");
				}
				
				// An app code that is still empty refuses the bind.
				if( !"".equals(appCode) ) {
					
					return this.binder;
					
				} else {
					
					// appcode error
					return null;
				}
				
			// 3. someone else bind??
			} else {
				
				return null;
			}
			
		} else {
			
			return null;
		}
	}

	
	@Override
	public void onCreate() {
		
		super.onCreate();

		// The application context is kept rather than the service itself; RequestTask.service
		// gives the request tasks a reference back to this instance.
		this.context = this.getApplicationContext();
		RequestTask.service = this;

	}

	
	@Override
	public void onDestroy() {
		
		// kill unregisters every callback, and removing all handler messages stops queued
		// 1002/1004 messages from being handled after destruction.
		callbacks.kill();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	
	@Override
	public int onStartCommand( Intent intent, int flags, int startId ) {
		
		// Only the first start request in this service's life initializes; later starts skip
		// straight to the return.
		if(startId == 1) {
			
			// get parameter from intent appCode, packageName (for verification)
			appCode = intent.getStringExtra("intentAppCode");
			String packName = this.getPackageName();
			
			if(packName == null)
				this.stopSelf();

			// The process check matches the package name against running process names, so
			// initialization happens only while the app's process is listed.
			if( this.isProcessRunning(packName) )
			{
				
				// do stuff on startCommand
				this.initialize();
			}
			else // if application main process isn't executed, terminate an SDK service.
			{
				
				this.stopSelf();
			}
		}
		

		// START_REDELIVER_INTENT makes the system resend the last intent if the service is killed,
		// so intentAppCode is available again on restart.
		return START_REDELIVER_INTENT;
	}

	
	@Override
	public void onTrimMemory( int level ) {
	}

	
	@Override
	public boolean onUnbind( Intent intent ) {
		
		return super.onUnbind( intent );
	}

	
	/**
	 * initialize ** this is Important!
	 * 초기화 필수요소 : sessionID 및 deviceUUID, countryCode
	 */
	private void initialize() {

		// A fresh session id per initialize: the current epoch milliseconds as a decimal string,
		// sent as act_session_id with every action log.
		sessionId = "" + System.currentTimeMillis( );

		//get Device info
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD)
		{
			// ANDROID_ID is the primary device id on GINGERBREAD and later.
			deviceUuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		else
		{
			// Older platforms use the generated id persisted by loadUniqueId.
			deviceUuid = loadUniqueId(context);
		}

		if (deviceUuid==null)
		{
			// A null ANDROID_ID also falls back to the generated id, so deviceUuid is non-null
			// from here on.
			deviceUuid = loadUniqueId(context);
		}

		// The country comes from the current locale, e.g. "US"; it can be empty when the locale
		// has no country.
		countryCode = this.context.getResources().getConfiguration().locale.getCountry();

		preferences = this.context.getSharedPreferences("PFG_SharedPreference", Context.MODE_PRIVATE);

		// device information log : at the first loading
		// 최초 설치 & 실행 확인은 preference 의 isFirst 로
		if( !preferences.getBoolean("isFirst", false) ) {
			
			// set first loading is completed.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isFirst", true);
			editor.apply();
			
			// install log
			this.logAction(ActionLog.ACT_LOG_INSTALL);
			
			// send device info
			new RequestTask().execute("deviceInfo");
			
		}

		// app 시작 로그
		this.logAction(ActionLog.ACT_LOG_EXECUTE);
		
	}


	// 핸들러에 1002 메시지 전송
	static void sendHandlerMessage1002( CommService service ) {
		// obtainMessage takes a pooled Message already targeted at this handler.
		Message message = service.handler.obtainMessage();
		message.what = 1002;
		service.handler.sendMessage(message);
	}

	// 핸들러에 1004 메시지 전송
	static void sendHandlerMessage1004( CommService service ) {
		Message message = service.handler.obtainMessage();
		message.what = 1004;
		service.handler.sendMessage(message);
	}

	// 등록된 모든 콜백에 상태 코드 전달
	static void broadcastStatusCode( CommService service, int statusCode ) {
		// beginBroadcast returns the number of live callbacks; a RemoteException from one callback
		// (e.g. a dead client) is caught so the remaining callbacks still get the status code.
		int count = service.callbacks.beginBroadcast();
		for (int i = 0; i < count; i++) {
			try {
				service.callbacks.getBroadcastItem(i).onStatusChanged(statusCode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// finishBroadcast must follow every beginBroadcast or the next broadcast fails.
		service.callbacks.finishBroadcast();
	}

	// 등록된 모든 콜백에 광고 이벤트 전달
	static void broadcastAdEvent( CommService service, AdEvent event ) {
		int count = service.callbacks.beginBroadcast();
		for (int i = 0; i < count; i++) {
			try {
				service.callbacks.getBroadcastItem(i).onAdEvent(event);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		service.callbacks.finishBroadcast();
	}

	// 등록된 모든 콜백에 상태 이벤트 전달
	static void broadcastStatusEvent( CommService service, StatusEvent event ) {
		int count = service.callbacks.beginBroadcast();
		for (int i = 0; i < count; i++) {
			try {
				service.callbacks.getBroadcastItem(i).onStatusEvent(event);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		service.callbacks.finishBroadcast();
	}

	
	public final void dispatchAdEvent( AdEvent event ) {

		// Each event starts its own thread so ActionTask never blocks the caller.
		new Thread( new ActionTask( this, event ) ).start();

	}

	
	public final void dispatchStatusEvent( StatusEvent event ) {

		// Status events likewise run ReceiveTask on a new thread per call.
		new Thread( new ReceiveTask( this, event ) ).start();

	}
	
	// 광고요청
	public final void requestAd(AdType adType) {

		// Command "requestAD" plus the ad type value; the other wrappers below follow the same
		// command-plus-arguments pattern.
		new RequestTask().execute( "requestAD", adType.getValue());
	}
	
	// 광고 조회 로그
	public final void logInventoryAction(AdType adType, ActionLog actionLog) {
		new RequestTask().execute( "inventoryActionLog", adType.getValue(), actionLog.getType() );
	}
	

	// 광고 조회
		 public final void logAction( ActionLog actionLog) {

		// A plain action log sends empty adcode and adtype strings.
		new RequestTask().execute( "actionLog", actionLog.getType(), "", "" );

	 }

	// 풀커버 광고 조회
		 public final void logActionWithAd( ActionLog actionLog, String adCode, AdType adType) {

		 new RequestTask().execute( "actionLog", actionLog.getType(), adCode, adType.getValue() );

   	 }

	//피드백
	public final void sendFeedback(String failLog, String infoCode) {
		// Arguments go as infoCode first, then failLog, the reverse of the parameter order.
		new RequestTask().execute( "feedback", infoCode, failLog );
	}

	// 단일버튼이미지 광고 imp log
	public final void logFloatingAdImpression( String adCode, String syncKey, AdType adType) {
		new RequestTask().execute( "floatingButtonADImpressed", syncKey, adCode, adType.getValue());
	}

	// 전단지 광고 요청
     public final void requestFloatingAdTask() {
		new RequestTask().execute( "requestFloatingAD" );
	}
	
    // 최종 전단지 노출 synckey 전송
    public final void logFloatingAdReceived( String syncKey, String adType) {
        new RequestTask().execute( "floatingADReceived", syncKey, adType);
    }
	
	// 단일버튼이미지 광고 요청
	public final void requestFloatingAdSingleBtnTask() {
		new RequestTask().execute( "requestFloatingADSingleBtn" );
	}

// ==================================== ============ ======================

	private boolean isProcessRunning(String packageName) {

		// get running process list
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		  // Returns true on the first process whose name exactly equals the package name; with no
		  // match the result is false.
		  for(ActivityManager.RunningAppProcessInfo procInfo : activityManager.getRunningAppProcesses())
		  {
			  // check maincontext process is running
		         if(packageName.equals(procInfo.processName)) {
		              return true;
		         }
		  }
		
		return false;
		
	}


///////////////////////////////////////////////////////////

	// 통신서버와 통신..
	private static String postRequest(String reqUrl, JSONObject body) {

		HttpURLConnection conn = null;
		try {
			// HTTP 연결 url 및 파라미터
			URL url = new URL(System.getProperty("inven101.server", "http://203.0.113.10:2091") + reqUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/json");

			// JSON 요청 Parameters
			OutputStream os = conn.getOutputStream();
			// The JSON body is sent as UTF-8 bytes.
			os.write(body.toString().getBytes("UTF-8"));
			os.flush();
			os.close();



			// An error status makes getInputStream throw, which lands in the catch and yields an
			// empty string.
			InputStream is = conn.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder builder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
				// Each response line is followed by '\r', so a body "a\nb" returns as "a\rb\r".
				builder.append('\r');
			}

			reader.close();
			return builder.toString();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection is disconnected on both success and failure.
			if (conn != null) conn.disconnect();
		}
		return "";
	}

	/**
	 * 광고 요청 API 서버에 통신
	 */
	public static String requestAdStatic(String adtype) {
		// Like every builder below, returns the server reply, or "" when building or sending
		// fails.
		String returnContent = "";
		try{
			JSONObject request = new JSONObject();

			// App 정보
			request.put("appcode", appCode);
			// adtype
			request.put("adtype", adtype);
			// 기기 정보
			request.put("uuid", deviceUuid);

			String reqUrl = "/adseh";

			returnContent = postRequest(reqUrl, request);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return returnContent;
	}

	/**
	 * fail log DB에 넣기
	 */
	public static String reportFailLog(String failTime) {
		String returnContent = "";
		try{
			JSONObject request = new JSONObject();

			// 현재 시간
			request.put("failtime", failTime);

			// 기기 정보
			request.put("uuid", deviceUuid);

			String reqUrl = "/faillog";

			returnContent = postRequest(reqUrl, request);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return returnContent;
	}

	/**
	 * 액션 로그를 API 서버에 전송
	 * 종료 로그이면 종료 로그 타입을 반환
	 */
	public static String sendActionLog(String logType, String adcode, String adtype) {
		String returnContent = "";
		try{
			JSONObject request = new JSONObject();

			// 기기 정보
			request.put("uuid", deviceUuid);
			// App 정보
			request.put("appcode", appCode);
			// logtype
			request.put("logtype", logType);
			// adcode
			request.put("adcode", adcode);

			// adtype
			request.put("adtype", adtype);

			request.put("act_session_id", sessionId);

			String reqUrl = "/aclogin";

			returnContent = postRequest(reqUrl, request);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		// An exit log returns the exit type itself whatever the server answered; any other type
		// returns the reply.
		return ActionLog.ACT_LOG_EXIT.getType().equals(logType) ? ActionLog.ACT_LOG_EXIT.getType() : returnContent;
	}

	/**
	 * 인벤토리 액션 로그를 API 서버에 전송
	 */
	public static String sendInventoryAct(String adtype, String logtype) {
		String returnContent = "";
		try{
			JSONObject request = new JSONObject();

			// App 정보
			request.put("appcode", appCode);
			// 기기 정보
			request.put("uuid", deviceUuid);
			// adtype
			request.put("adtype", adtype);
			// logtype
			request.put("logtype", logtype);

			String reqUrl = "/inven_act";

 			returnContent = postRequest(reqUrl, request);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return returnContent;
	}

	/**
	 *  API 서버에 floatingad 요청
	 */
	public static String requestFloatingAdStatic() {
		String returnContent = "";
		try{
			JSONObject request = new JSONObject();

			// App 정보
			request.put("appcode", appCode);
			// adtype
			request.put("adtype", AdType.FLOATING_AD.getValue());
			// 기기 정보
			request.put("uuid", deviceUuid);

			String reqUrl = "/adseh_fl";

			returnContent = postRequest(reqUrl, request);
		}catch (Exception e)
		{
			e.printStackTrace();
		}

		return returnContent;
	}


	public static String sendFloatingAdReceived(String syncKey, String adType) {
		String returnContent = "";
		try{
			JSONObject request = new JSONObject();

			// App 정보
			request.put("appcode", appCode);
			// 기기 정보
			request.put("uuid", deviceUuid);
			// synckey
			request.put("synckey", syncKey);
			// adtype
			request.put("adtype", adType);
			// 최종 노출 광고
			request.put("adcode","");

			String reqUrl = "/floating_ad_received";

			returnContent = postRequest(reqUrl, request);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return returnContent;
	}

	/**
	 * Looks in the static cache, then shared preferences, then creates a new id and saves it, so
	 * the same id is returned across restarts.
	 */
	private static String loadUniqueId(Context context) {
		if (uniqueId == null) {
			SharedPreferences sharedPrefs = context.getSharedPreferences("PFG_SDK_PREF_UNIQUE_ID", Context.MODE_PRIVATE);
			uniqueId = sharedPrefs.getString("PFG_SDK_PREF_UNIQUE_ID", null);
			if (uniqueId == null) {
				// A random UUID with its four dashes removed leaves 32 hex characters.
				uniqueId = UUID.randomUUID().toString().replace("-", "");
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString("PFG_SDK_PREF_UNIQUE_ID", uniqueId);
				editor.apply();
			}
		}
		return uniqueId;
	}

	// 단일 버튼 광고 요청
	public static String requestFloatingAdSingleBtn() {
		String returnContent = "";
		try{
			JSONObject request = new JSONObject();

			// App 정보
			request.put("appcode", appCode);
			// adtype
			request.put("adtype", AdType.FLOATING_AD_SINGLE_BTN.getValue());
			// 기기 정보
			request.put("uuid", deviceUuid);

			String reqUrl = "/adseh_floatingad_sb";

			returnContent = postRequest(reqUrl, request);
		}catch (Exception e)
		{
			e.printStackTrace();
		}

		return returnContent;
	}

	/**
	 * 광고 노출 확인 to API 서버
	 */
	public static String sendAdViewOk(String adCode, String syncKey) {
		String returnContent = "";
		try{
			JSONObject request = new JSONObject();

			// App 정보
			request.put("appcode", appCode);
			// 광고 아이디
			request.put("adcode", adCode);
			// synckey
			request.put("synckey", syncKey);
			// 기기 정보
			request.put("uuid", deviceUuid);

			String reqUrl = "/adviewok";

			returnContent = postRequest(reqUrl, request);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return returnContent;
	}

	/**
	 * 디바이스 정보 to API 서버
	 */
	public static String sendDeviceInfo() {
		String returnContent = "";
		try {
			JSONObject request = new JSONObject();
			// App 정보
			request.put("appcode", appCode);
			// 기기 정보
			request.put("uuid", deviceUuid);

			request.put("devbrand", Build.BRAND);
			request.put("devmodelnm", Build.MODEL);
			request.put("devserial", Build.SERIAL);
			request.put("osver", Build.VERSION.RELEASE);
			request.put("countrycode", countryCode);

			String reqUrl = "/dedatain";

			returnContent = postRequest(reqUrl, request);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return returnContent;
	}

	public static String confirmAdViews(String adcodes, String syncKey, String adtype) {
		String returnContent = "";
		try{
			JSONObject request = new JSONObject();

			// 기기 정보
			request.put("uuid", deviceUuid);

			// App 정보
			request.put("appcode", appCode);
			// synckey
			request.put("synckey", syncKey);

			//adtype
			request.put("adtype", adtype);
			// 광고 아이디 ("/" 로 구분)

			String[] listAdcodes = adcodes.split("/");
			// The slash-separated codes become objects, e.g. "A1/B2" gives
			// [{"adcode":"A1"},{"adcode":"B2"}]; split drops trailing empties, so "A1/" gives one
			// entry, while "" gives one entry with an empty code.
			JSONArray arrayAD = new JSONArray();

			for (int i = 0; i < listAdcodes.length; i++) {
				JSONObject tempobj = new JSONObject();
				tempobj.put("adcode",listAdcodes[i]);
				arrayAD.put(tempobj);
			}

			request.put("data", arrayAD);


			String reqUrl = "/adviewok_fl";

			returnContent = postRequest(reqUrl, request);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return returnContent;
	}


	
////////////////////////////////////////////////////////////

	static Bitmap downloadBitmap(String url) {
		// An empty URL, a non-200 response, or any exception all return null; decodeStream also
		// returns null for undecodable data.
		if("".equals(url)) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			final URL uri = new URL(url);
			conn = (HttpURLConnection) uri.openConnection();
			conn.connect();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return BitmapFactory.decodeStream(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return null;
	}

	public static void reset()
	{
	}

}
