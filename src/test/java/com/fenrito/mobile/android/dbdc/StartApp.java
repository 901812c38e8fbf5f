package com.fenrito.mobile.android.dbdc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenrito.dbdc.library.utils.SPUtils;
import com.fenrito.mobile.android.dbdc.activity.LoginActivity;
import com.fenrito.mobile.android.dbdc.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android would, against a running OA server (README "Start the app"): launches
 * WelcomeActivity, follows each activity the app starts (the one left goes to the background, and
 * away when it finished) and runs each service it starts, logs in on the login screen with
 * -Doa.user / -Doa.password, and prints what each screen shows, saving a PNG of it under
 * target/screens. -Doa.vpn=true turns the VPN setting on (SP "vpn"). Not part of the test suite
 * (run it with -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	private final File screens = new File("target/screens");
	private int shot;
	private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
	private int startId;
	/** The dialog saved last. */
	private Dialog shown;
	/** The toast printed last. */
	private Toast toasted;

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SPUtils.setParam(app, "path", System.getProperty("oa.url", "http://127.0.0.1:8080/oa"));
		SPUtils.setParam(app, "vpn", Boolean.getBoolean("oa.vpn"));
		screens.mkdirs();
		for (File old : screens.listFiles()) {
			old.delete();
		}
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(WelcomeActivity.class).setup();
		Activity current = screen.get();
		show(current);
		for (int step = 0; step < 10; step++) {
			Intent next = waitForNext(current, app);
			if (next == null) {
				break;
			}
			screen.pause().stop();
			if (current.isFinishing()) {
				screen.destroy();
			}
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, next).setup();
			current = screen.get();
			settle(1000);
			show(current);
			if (current instanceof LoginActivity) {
				((EditText) current.findViewById(R.id.login_user_id)).setText(System.getProperty("oa.user", ""));
				((EditText) current.findViewById(R.id.login_user_password)).setText(System.getProperty("oa.password", ""));
				current.findViewById(R.id.login_btn).performClick();
			}
		}
		for (ServiceController<? extends Service> service : services.values()) {
			service.destroy();
		}
	}

	/** Hands each intent the app started a service with to that service, as Android would. */
	private void runStartedServices(Application app) throws Exception {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> service = services.get(name);
			if (service == null) {
				service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
				services.put(name, service);
			}
			System.out.println("=== (service " + name + ")");
			service.withIntent(intent).startCommand(0, ++startId);
		}
	}

	/** Runs the app for up to 5 s until it starts another activity of its own. */
	private Intent waitForNext(Activity current, Application app) throws Exception {
		for (int i = 0; i < 100; i++) {
			settle(50);
			runStartedServices(app);
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next == null) {
				next = shadowOf(app).getNextStartedActivity();
			}
			if (next != null && next.getComponent() == null) {
				System.out.println("=== (handed to the system: " + next.getAction() + ")");
			} else if (next != null) {
				return next;
			}
			Toast toast = ShadowToast.getLatestToast();
			if (toast != null && toast != toasted) {
				toasted = toast;
				System.out.println("=== (toast: " + ShadowToast.getTextOfLatestToast() + ")");
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog != shown && dialog.isShowing()) {
				shown = dialog;
				save("dialog", dialog.getWindow().getDecorView());
			}
		}
		return null;
	}

	private static void settle(long millis) throws InterruptedException {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void show(Activity activity) throws Exception {
		save(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
	}

	private void save(String name, View root) throws Exception {
		System.out.println("=== " + name);
		for (String text : OaTestCase.texts(root)) {
			System.out.println("  " + text);
		}
		int width = root.getWidth() > 0 ? root.getWidth() : 720;
		int height = root.getHeight() > 0 ? root.getHeight() : 1280;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		root.draw(new Canvas(bitmap));
		File file = new File(screens, String.format("%02d-%s.png", ++shot, name));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  [" + file.getPath() + "]");
	}
}
