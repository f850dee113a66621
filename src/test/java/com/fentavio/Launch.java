/*
 * Runs the app's first screen from start to end without a device, turning each recorded request
 * into the call the system would make. Steps run in order: GPS on, screen set up, permission
 * answered, service created and started, looper moved on, then the screen drawn and its texts
 * printed.
 */
package com.fentavio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentavio.service.SpecTrekService;
import com.fentavio.start.StartActivity;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The program's start: Robolectric is its host here. Starts StartActivity as Android would, answers
 * its permission request as granted, creates SpecTrekService when the screen starts it, writes the
 * start screen to target/start.png and its texts to the console. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// GPS has to be on before setup so the start screen already finds the provider enabled.
		shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

		// No request is recorded when the screen asked for nothing; otherwise the grant is made in
		// the shadow and the callback is called by hand, as the system would do after the user
		// agreed.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		if (request != null) {
			shadowOf(app).grantPermissions(request.requestedPermissions);
			int[] results = new int[request.requestedPermissions.length];
			Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
			activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		}
		// Robolectric records a started service without running it; create and then startCommand
		// run onCreate and onStartCommand, with flags 0 and start id 1.
		Intent service = shadowOf(app).getNextStartedService();
		if (service != null)
			Robolectric.buildService(SpecTrekService.class, service).create().startCommand(0, 1);
		// One second of looper time lets work posted by the screen and the service run before the
		// screen is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		View decor = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and drawing the decor view paints the
		// whole window into it.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("service running: " + (SpecTrekService.getInstance() != null));
		printTexts(decor);
	}

	/**
	 * Walks the view tree depth first and prints only the text views that are shown, buttons
	 * included since they are text views.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown())
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
