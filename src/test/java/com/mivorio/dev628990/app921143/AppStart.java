/*
 * Robolectric test that resolves the manifest's launcher activity, starts it, waits on
 * TestSupport.awaitImages, then draws the window's decor view into a bitmap and saves it as a PNG.
 * Native graphics mode makes the drawing produce real pixels.
 */
package com.mivorio.dev628990.app921143;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a launcher does and writes what its first screen shows to target/start.png.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		String packageName = RuntimeEnvironment.getApplication().getPackageName();
		Intent launchIntent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
		// The launch intent only names a class; it is loaded and checked to be an Activity so
		// Robolectric can build it.
		Class<? extends Activity> launcher = Class.forName(launchIntent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup drives create, start and resume and makes the window visible, so the decor view
		// has a laid-out size.
		Activity activity = Robolectric.buildActivity(launcher, launchIntent).setup().get();
		TestSupport.awaitImages(activity);
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, whose target folder must exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png"))
		{
			// PNG is lossless, so the quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
