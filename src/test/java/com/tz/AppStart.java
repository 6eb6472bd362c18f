/*
 * Robolectric test that opens ScrollLayoutActivity and prints the text of every shown, non-empty
 * TextView. It then lays the window out at 360 by 640 px and saves a PNG of it to
 * target/start.png. It inherits AppTest's StubServer start-up and its open helper.
 */
package com.tz;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tz.activity.ScrollLayoutActivity;

/**
 * The start: the server stand-in, then the manifest's launcher activity under Robolectric.
 * Run with: mvn -q test -Dtest=AppStart. Prints the texts on the screen and saves target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {
	@Test
	public void start() throws Exception {
		System.out.println("server stand-in at " + System.getProperty("app.server"));
		Activity a = open(ScrollLayoutActivity.class);
		View root = a.getWindow().getDecorView();
		System.out.println("screen: " + a.getClass().getSimpleName());
		printTexts(root);
		// Measured and laid out with exact sizes so the drawing fills the 360 by 640 bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 360, 640);
		Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/start.png");
		FileOutputStream os = new FileOutputStream(out);
		// The quality value of 100 has no effect for PNG, which is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		System.out.println("picture saved to " + out.getAbsolutePath());
	}

	static void printTexts(View v) {
		// A TextView prints its own text and is not walked further; groups are walked depth first,
		// so texts come out in child order.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
