package com.garnoto.hamradioexamcore;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on Robolectric (the launcher through HamRadioExamCoreApp), prints what the main
 * screen shows (and the first run's offer of the question pool) and saves a picture of it as target/main_screen.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AmateurRadioExamActivity main = AppStart.launch();
		System.out.println("Title: " + main.getTitle());
		print(main.getWindow().getDecorView());
		System.out.println("Dialog: " + AppStart.latestMessage());
		View root = main.getWindow().getDecorView();
		// The decor view must already be laid out by the launch, because createBitmap throws on a
		// width or height of zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main_screen.png")) {
			// PNG is lossless, so the quality argument of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/main_screen.png");
	}

	static void print(View view) {
		// isShown is false for a view that is hidden itself or sits under a hidden parent, so only
		// text that is on screen is printed.
		if (view instanceof TextView && view.isShown()) {
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
