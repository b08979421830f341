/*
 * Walks the help and info screens from the main menu. It follows each started intent with
 * AppStart.next and checks what the new screen shows: the address a web view loaded, the text of a
 * bundled page, the build and display figures, and the app version. loadedUrl reads a WebView's
 * last address, and asset reads the bundled page behind an android_asset address. sentToDeveloper
 * checks that the about screen starts a chooser wrapping an addressed send with the app's subject
 * string, and returns that send.
 */
package com.garnoto.hamradioexamcore.HelpAndInfo;

import static com.garnoto.hamradioexamcore.AppStart.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;

import com.garnoto.hamradioexamcore.AmateurRadioExamActivity;
import com.garnoto.hamradioexamcore.AppStart;
import com.garnoto.hamradioexamcore.WebResources.ARRLNewsFeedActivity;
import com.garnoto.hamradioexamextra.R;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpAndInfoTest {

	static String loadedUrl(Activity activity) {
		// The shadow reports the last address loaded into the screen's R.id.webview.
		return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/** The send that the activity's chooser wraps, addressed and titled to the developer. */
	public static Intent sentToDeveloper(Activity activity) {
		// This takes the next started intent off the queue, so it must be called right after the
		// click that sends.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real send in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] { "developer@example.com" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(activity.getString(R.string.email_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
		return send;
	}

	/** The bundled page the file:///android_asset/ address names. */
	static String asset(Activity activity, String url) throws Exception {
		assertTrue(url.startsWith("file:///android_asset/"));
		// Stripping the prefix leaves the asset path, and try-with-resources closes the stream.
		try (InputStream in = activity.getAssets().open(url.substring("file:///android_asset/".length()))) {
			// The \A delimiter makes Scanner return the whole stream as one token; an empty asset
			// would make next throw NoSuchElementException.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	@Test
	public void helpMenuOpensNewsTheWebResourcesAndTheHelpPageAndTheMainMenuThePrivacyPage() throws Exception {
		AmateurRadioExamActivity main = AppStart.launch();
		main.findViewById(R.id.help_btn).performClick();
		HelpInfoMenuActivity menu = AppStart.next(main);

		// only the screen is checked: started, it would fetch the feed from its default address
		menu.findViewById(R.id.arrl_news_btn).performClick();
		assertEquals(ARRLNewsFeedActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		menu.findViewById(R.id.check_license_btn).performClick();
		// Each web-resource button opens a web screen, and the check is the address that screen
		// loaded.
		assertEquals("https://wireless2.fcc.gov/UlsApp/UlsSearch/searchAmateur.jsp", loadedUrl(AppStart.next(menu)));
		menu.findViewById(R.id.find_exam_btn).performClick();
		assertEquals("https://www.arrl.org/find-an-amateur-radio-license-exam-session", loadedUrl(AppStart.next(menu)));

		menu.findViewById(R.id.read_help_btn).performClick();
		HelpAndInfoActivity help = AppStart.next(menu);
		// The help page is checked by text it contains, read from the bundled asset.
		assertTrue(asset(help, loadedUrl(help)).contains("Section quiz"));

		main.findViewById(R.id.privacy_btn).performClick();
		PrivacyPolicyActivity privacy = AppStart.next(main);
		assertTrue(asset(privacy, loadedUrl(privacy)).contains("sends nothing by itself"));
	}

	@Test
	public void systemInfoShowsTheBuildAndDisplayFigures() throws Exception {
		AmateurRadioExamActivity main = AppStart.launch();
		main.findViewById(R.id.sysinfo_btn).performClick();
		SystemInfoActivity info = AppStart.next(main);

		// The screen copies the Build fields as they are, so the test compares them with the same
		// fields under Robolectric.
		assertEquals(Build.DISPLAY, text(info, R.id.sysinfo_buildid_text));
		assertEquals(Build.BRAND, text(info, R.id.sysinfo_brand_text));
		assertEquals(Build.MANUFACTURER, text(info, R.id.sysinfo_manuf_text));
		assertEquals(Build.MODEL, text(info, R.id.sysinfo_model_text));
		assertEquals(Build.VERSION.RELEASE, text(info, R.id.sysinfo_release_text));
		assertEquals("35", text(info, R.id.sysinfo_sdk_text));
		// The display width and height must match the resources' display metrics, written as
		// decimal strings.
		assertEquals(Integer.toString(info.getResources().getDisplayMetrics().widthPixels), text(info, R.id.sysinfo_dispwidth_text));
		assertEquals(Integer.toString(info.getResources().getDisplayMetrics().heightPixels), text(info, R.id.sysinfo_dispheight_text));
	}

	@Test
	public void aboutShowsVersionAndBuildAndEmailsTheDeveloper() throws Exception {
		AmateurRadioExamActivity main = AppStart.launch();
		main.findViewById(R.id.about_btn).performClick();
		AboutActivity about = AppStart.next(main);
		assertEquals("1.0", text(about, R.id.about_appver));
		assertEquals("Mon Jul 10 20:45:24 EDT 2023", text(about, R.id.about_appbld));

		about.findViewById(R.id.email_developer_btn).performClick();
		// The send carries an empty body text.
		assertEquals("", sentToDeveloper(about).getStringExtra(Intent.EXTRA_TEXT));
	}
}
