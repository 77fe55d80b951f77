/*
 * Shows a popup sized to 80% of the screen, with an image above a Close button, and reports popup
 * actions to CommService over a bound CommServiceApi. onCreate builds the layout and binds the
 * service with serviceConnection. While the service field is null, sendAction and closePopup only
 * log. Click handling goes to ImageClickListener and CloseButtonListener, which receive this
 * activity. Closing sends a close log, notifies the listener taken from PFG_Lib, unbinds and
 * finishes, and onDestroy unbinds only if that has not happened.
 */
package com.zallaVo.inven101.views.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.zallaVo.inven101.CommService;
import com.zallaVo.inven101.CommServiceApi;
import com.zallaVo.inven101.PFG_Lib;
import com.zallaVo.inven101.PFG_Listener;
import com.zallaVo.inven101.ServiceListener;
import com.zallaVo.inven101.constants.ActionLog;
import com.zallaVo.inven101.constants.AdType;
import com.zallaVo.inven101.message.CommMessage;

public class PopupActivity extends Activity{
	Context context;
	final String className = this.getClass().getName();
	String homeUrl = "";
	String popupData = "";
	
	CommServiceApi service = null;
	ServiceListener serviceListener = new PopupServiceListener(this);

	private ImageView imageView;//상단 이미지
	/**
	 * Copied from PFG_Lib.popupListener in onCreate, so a later change to that static does not
	 * reach this popup.
	 */
	private PFG_Listener listener;
	
	
	/* debug log */
	void log(String message){
		Log.d(className, message);
	}
	
	
	/* send message to service */
	void sendAction(String message){
		// Wraps the message with popupData; when service is null the message is dropped, and a
		// RemoteException is printed, not rethrown.
		try{
		  if(service != null){
			  CommMessage cMsg = new CommMessage(message, popupData);
			  service.sendMessage(cMsg);
		  }else{
			  Log.d("TEST","mService is null..");
		  }
        }catch (RemoteException e){
            e.printStackTrace();
        }
	}
	
	
	/* Listener */
	protected final void closePopup(){
		try{
		  if(service != null){
			  // The close message is sent before unbinding, while the binder is still usable.
			  CommMessage cMsg = new CommMessage(ActionLog.ACT_LOG_POPUP_CLOSE, AdType.POPUP_END, popupData);
			  service.sendMessage(cMsg);
		  }else{
			  Log.d("TEST","mService is null..");
		  }
        }catch (RemoteException e){
            e.printStackTrace();
        }
		
		if(listener != null)
			listener.onClose();
			
		// Nulling the connection after unbinding makes onDestroy skip a second unbind of the same
		// connection.
		unbindService(serviceConnection);
		serviceConnection = null;

	  	finish();
	}
	
	@Override
	protected void onDestroy(){
		if(serviceConnection != null)
			unbindService(serviceConnection);
		super.onDestroy();
	}
	
	
	
	
	/* show image */
	public final void showImage(Bitmap image){
		// imageView exists only after onCreate, so this must not be called earlier.
		BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(), image);
		imageView.setImageDrawable(bmpDrawable);
	}
	
	
	
	@Override
	protected  void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.context = getApplicationContext();
		listener = PFG_Lib.popupListener;
		Window window = getWindow();
		
		/* Window layout config */
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Window features must be requested before content is added, which happens at the end of
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
		window.setFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND, 
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	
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
		
	
		/* Image View */
		imageView = new ImageView(context);
		// Zero height with weight 1 lets the image take whatever height the button row leaves.
		LayoutParams imageParam = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
		imageView.setLayoutParams(imageParam);
		
		/* Image click action */
		if(homeUrl == "") homeUrl = "http://daum.net";
		imageView.setOnClickListener(new ImageClickListener(this));
		
		mainLayout.addView(imageView);
	
		
		/* Button Layout */
		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setLayoutParams(
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		/* Close Button */
		Intent intent = new Intent(context, CommService.class);
	    intent.setAction(CommServiceApi.class.getName());
	    // serviceConnection is already set here because field initializers run while the activity
	    // is constructed, before onCreate.
	    bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	    
		Button closeButton = new Button(context);
		closeButton.setText("Close");
		// The button is 20% of the full screen height, e.g. 384 px on a 1920 px screen, which
		// leaves the image about 1536 - 384 = 1152 px.
		closeButton.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int)(dm.heightPixels * 0.2)));
		closeButton.setOnClickListener(new CloseButtonListener(this));
		buttonLayout.addView(closeButton);
				

		/* Layout Add */
		mainLayout.addView(buttonLayout);
		
		
		
		// Passing the layout's own params keeps the 80% size when it becomes the window content.
		setContentView(mainLayout, mainLayout.getLayoutParams());
	}
	
	
	/* service connection */
	private ServiceConnection serviceConnection = new PopupServiceConnection(this);
}
