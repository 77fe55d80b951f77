package com.zallaVo.inven101;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import adserver.AdServer;

/**
 * Android's part of the work, which Robolectric leaves to its caller: the stand-in ad server, binding the SDK's
 * services for real, and creating what startService and startActivity ask for.
 */
public class AndroidHost {

	public static AdServer server;

	public static void setUp() throws IOException {
		if (server == null)
			server = AdServer.start(0);
		server.requests.clear();
		System.setProperty("inven101.server", "http://127.0.0.1:" + server.getPort());
		System.setProperty("robolectric.bindRealServices", "true");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(new ComponentName(app, CommService.class));
	}

	/** Runs the main looper until the condition holds, while the SDK's threads and requests go on */
	public static boolean await(BooleanSupplier condition) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Whether the server received a request on this route whose body holds every one of these fields */
	public static boolean received(String route, String... fields) {
		synchronized (server.requests) {
			for (String request : server.requests) {
				boolean found = request.startsWith(route + " ");
				for (String field : fields)
					found &= request.contains(field);
				if (found)
					return true;
			}
		}
		return false;
	}

	/** Creates and starts the service of this class that the SDK asked for (Robolectric lists the binds there too) */
	public static <T extends Service> ServiceController<T> startService(Class<T> type) {
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!type.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildService(type, intent).create().startCommand(0, 1);
	}

	/** Creates and shows the activity that the SDK's last startActivity asked for */
	public static Activity startActivity() throws ClassNotFoundException {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The floating button of a running UIService, once its ad has come */
	public static ImageView floatingButton(UIService service) throws Exception {
		Field field = UIService.class.getDeclaredField("button");
		field.setAccessible(true);
		await(() -> {
			try {
				return field.get(service) != null;
			} catch (IllegalAccessException e) {
				return false;
			}
		});
		return (ImageView) field.get(service);
	}
}
