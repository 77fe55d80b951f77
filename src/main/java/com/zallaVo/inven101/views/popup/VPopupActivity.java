/*
 * Shows a popup sized to 80% of the screen with a chromeless YouTube player above a Close button,
 * and reports the close to CommService over a bound CommServiceApi. onCreate builds the layout,
 * starts player initialization with this activity as the listener, and binds the service with
 * serviceConnection. The player library then calls onInitializationSuccess, which sets up the
 * player on a fresh start. Clicks go to VideoClickListener and VideoCloseListener, which receive
 * this activity. Closing sends a close log, unbinds if service is set, and finishes, and onDestroy
 * unbinds any connection left.
 */
package com.zallaVo.inven101.views.popup;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerView;
import com.zallaVo.inven101.CommService;
import com.zallaVo.inven101.CommServiceApi;
import com.zallaVo.inven101.ServiceListener;
import com.zallaVo.inven101.constants.ActionLog;
import com.zallaVo.inven101.constants.AdType;
import com.zallaVo.inven101.message.CommMessage;

public class VPopupActivity extends YouTubeFailureRecoveryActivity{
	 Context context;
	 YouTubePlayerView playerView;
	 boolean playerReady;
	 
	 String webUrl = "http://google.com";
	 String popupData = "";
	 
	
		
		CommServiceApi service = null;
		
		ServiceListener serviceListener = new VideoServiceListener(this);
	 
		@Override
		public void onInitializationSuccess(Provider provider,
				YouTubePlayer youTubePlayer, boolean wasRestored) {

			  /* 
		       * YouTube player 설정
		       * 1. player style : chrome less
		       * 2. loadVideo
		       */
			
		
		        if( !wasRestored ) {
		     	   // A restored player keeps its earlier state, so style and video are set only on
		     	   // a fresh initialization.
		     	   youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
		            youTubePlayer.loadVideo("FaxGWhzjRaA");
		        }
		}
		  
		/* Close Listener*/
		protected final void closePopup(){
			// The close message needs the bound service; with service null it is only logged as
			// missing.
			try{
			  if(service != null){
				  CommMessage cMsg = new CommMessage(ActionLog.ACT_LOG_POPUP_CLOSE, AdType.POPUP_END, popupData);
				  service.sendMessage(cMsg);
			  }else{
				  Log.d("TEST","mService is null..");
			  }
	        }catch (RemoteException e){
	            e.printStackTrace();
	        }
				
			// Unbinds only once service has been set. A close that comes before the connection
			// arrives leaves the unbind to onDestroy.
			if(service != null){
				unbindService(serviceConnection);
				serviceConnection = null;
			}

		  	
		  	finish();
		}
		
		@Override
		protected void onDestroy(){
			// Covers a close that came before the connection and a finish by other means, since
			// closePopup clears the connection only after it unbinds.
			if(serviceConnection != null)
				unbindService(serviceConnection);
			super.onDestroy();
		}
		
		@Override
		protected final Provider getYouTubePlayerProvider(){
			// playerView is assigned in onCreate, so this returns null before then.
			return playerView;
		}
	
		
		
		/* show image */
		public final void showImage(Bitmap image){
			BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(), image);
		}
		
		
		
		@Override
		protected  void onCreate(Bundle savedInstanceState) {
			
			super.onCreate(savedInstanceState);
			this.context = getApplicationContext();
			
			
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			// E.g. a 1080 x 1920 screen gives an 864 x 1536 main layout.
			int width = (int) (dm.widthPixels * 0.8);
			int height = (int) (dm.heightPixels * 0.8);
			
			
			/* Main Layout */
			LinearLayout mainLayout = new LinearLayout(context);
			mainLayout.setLayoutParams(new LayoutParams(width, height));
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			
		
			/* player view */
			playerView = new YouTubePlayerView(this);
			LayoutParams playerParam = new LayoutParams(
					LayoutParams.MATCH_PARENT, 0, 1);
			playerView.setLayoutParams(playerParam);
			
			// Passing this activity as the listener routes the result to onInitializationSuccess.
			playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
			/* Player click action */
			playerView.setOnClickListener(new VideoClickListener(this));
			mainLayout.addView(playerView);
		
			
			/* Button Layout */
			LinearLayout buttonLayout = new LinearLayout(context);
			buttonLayout.setLayoutParams(
					new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			/* Close Button */
			Intent intent = new Intent(context, CommService.class);
		    intent.setAction(CommServiceApi.class.getName());
		    // serviceConnection is already set here because field initializers run during
		    // construction, before onCreate.
		    bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		    
			Button closeButton = new Button(context);
			closeButton.setText("Close");
			// The button is 20% of the full screen height, e.g. 384 px on a 1920 px screen.
			closeButton.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int)(dm.heightPixels * 0.2)));
			closeButton.setOnClickListener(new VideoCloseListener(this));
			buttonLayout.addView(closeButton);
					

			/* Layout Add */
			mainLayout.addView(buttonLayout);
			
			
			
			// Passing the layout's own params keeps the 80% size when it becomes the window
			// content.
			setContentView(mainLayout, mainLayout.getLayoutParams());
		}
		
		
		/* service connection */
		private ServiceConnection serviceConnection = new VideoServiceConnection(this);
}
