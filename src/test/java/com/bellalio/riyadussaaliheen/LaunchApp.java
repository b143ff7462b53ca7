/*
 * Runs as a test only to show its output: nothing is asserted, so it fails only if the launch, the
 * drawing or the file write throws.
 */
package com.bellalio.riyadussaaliheen;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does (mvn -q test -Dtest=LaunchApp), prints what the screen
 * shows and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first activity the package manager resolves for MAIN/LAUNCHER in this package;
		// an empty result throws IndexOutOfBoundsException.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		// Builds the class from its resolved name, so the run follows the manifest instead of
		// naming MainActivity.
		Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		ActionBar bar = activity.getActionBar();
		System.out.println("Title: " + bar.getTitle());
		for (int i = 0; i < bar.getTabCount(); i++)
			System.out.println("Tab: " + bar.getTabAt(i).getText() + (bar.getSelectedNavigationIndex() == i ? " (selected)" : ""));
		View root = activity.getWindow().getDecorView();
		// Starts at the content view, skipping the action bar, whose title and tabs are printed
		// above.
		printTexts(activity.findViewById(android.R.id.content));

		// The decor view's size comes from the layout done by setup; a zero width or height would
		// make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist, or FileOutputStream throws.
		FileOutputStream out = new FileOutputStream("target/screenshot.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/screenshot.png");
	}

	private void printTexts(View view) {
		// An invisible or gone view is skipped along with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) return;
		// TextView subclasses such as buttons and edit fields are printed too.
		if (view instanceof TextView) System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
	}
}
