/*
 * Checks the news list end to end against a local HTTP server. Each test serves a feed body on a
 * free port, stores that server's URL in the news feed setting through the settings screen, and
 * then opens News from the Help and info menu. The tests cover a normal feed, which is listed in
 * order and where a tap opens the item's link in the web view; a feed with a missing guid and
 * prefixed creator elements; and a fetch from a stopped server, which must show the error toast
 * and leave the list empty.
 */
package com.garnoto.hamradioexamcore.WebResources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.preference.EditTextPreference;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnoto.hamradioexamcore.AmateurRadioExamActivity;
import com.garnoto.hamradioexamcore.AppStart;
import com.garnoto.hamradioexamcore.HelpAndInfo.HelpInfoMenuActivity;
import com.garnoto.hamradioexamcore.SettingsActivity;
import com.garnoto.hamradioexamcore.WebResources.WebViewActivity.WebResourcesActivity;
import com.garnoto.hamradioexamextra.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ARRLNewsFeedActivityTest {
	/**
	 * Kept in a field so that stopServer can shut the server down even when a test fails partway.
	 */
	HttpServer server;

	/** Serves the feed on 127.0.0.1 and points the news setting at it, as a user would on the settings screen. */
	AmateurRadioExamActivity startWithFeed(byte[] feed) throws Exception {
		// Port 0 lets the system pick a free port; the real port is read back from getAddress()
		// when the setting's URL is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/feed.xml", exchange -> {
			// Every request to this path gets the same bytes with status 200. Closing the exchange
			// ends the response.
			exchange.sendResponseHeaders(200, feed.length);
			exchange.getResponseBody().write(feed);
			exchange.close();
		});
		server.start();
		AmateurRadioExamActivity main = AppStart.launch();
		main.findViewById(R.id.settings_btn).performClick();
		// setText on the preference stores the URL as the saved setting, which the news screen
		// reads when it opens.
		SettingsActivity settings = AppStart.next(main);
		((EditTextPreference) settings.findPreference("pref_news_feed_url")).setText("http://127.0.0.1:" + server.getAddress().getPort() + "/feed.xml");
		return main;
	}

	/** Opens News from the Help and info menu; the fetch runs and its result is delivered. */
	ARRLNewsFeedActivity openNews(AmateurRadioExamActivity main) throws Exception {
		main.findViewById(R.id.help_btn).performClick();
		HelpInfoMenuActivity menu = AppStart.next(main);
		menu.findViewById(R.id.arrl_news_btn).performClick();
		return AppStart.next(menu);
	}

	@After
	public void stopServer() {
		// The field is null when a test fails before startWithFeed creates the server; stop(0)
		// closes it without waiting.
		if (server != null)
			server.stop(0);
	}

	static String cell(ListView list, int position, int id) {
		// Builds the row straight from the adapter, so the check does not depend on which rows the
		// ListView has laid out.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theFeedFromTheSettingIsListedAndATapOpensTheItemsLink() throws Exception {
		ARRLNewsFeedActivity news = openNews(startWithFeed(Files.readAllBytes(Paths.get("stubs/news/feed.xml"))));

		ListView list = news.findViewById(R.id.list);
		// The stub feed holds three items, and they are listed in the feed's order.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Club field day this weekend", cell(list, 0, R.id.title_txt));
		assertEquals("Bring a portable station and a logbook.", cell(list, 0, R.id.description_txt));
		assertEquals("Exams from July 2024 use the new Extra class pool.", cell(list, 1, R.id.description_txt));
		// No toast shows that the fetch and parse succeeded.
		assertNull(ShadowToast.getTextOfLatestToast());

		// Lays out the rows so that performItemClick can find position 1.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(1);
		WebResourcesActivity web = AppStart.next(news);
		assertEquals("http://127.0.0.1:8000/stories.html#new-pool", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void anItemWithoutAGuidOrWithAPrefixedCreatorIsListed() throws Exception {
		// the second item has no guid, and each creator carries the dc: prefix
		String feed = new String(Files.readAllBytes(Paths.get("stubs/news/feed.xml")), StandardCharsets.UTF_8)
				.replace("<guid>sample-news-2</guid>", "")
				.replace("<creator xmlns=", "<dc:creator xmlns:dc=").replace("</creator>", "</dc:creator>");
		// The edited feed must still give three items with no error toast, and the creator must be
		// read through its dc: prefix.
		ARRLNewsFeedActivity news = openNews(startWithFeed(feed.getBytes(StandardCharsets.UTF_8)));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(3, ((ListView) news.findViewById(R.id.list)).getAdapter().getCount());
		assertEquals("Sample editor", ((ARRLNewsFeedActivity.NewsItem) news.newsItems.get(1)).creator);
	}

	@Test
	public void aFeedThatCannotBeFetchedShowsTheErrorToast() throws Exception {
		// The empty body is never served: the server is stopped right after the setting is saved,
		// so the fetch meets a closed port.
		AmateurRadioExamActivity main = startWithFeed(new byte[0]);
		// the server is down: nothing listens on the setting's port any more
		server.stop(0);
		ARRLNewsFeedActivity news = openNews(main);
		assertEquals("Request for news items failed ! Do you have internet access ?", ShadowToast.getTextOfLatestToast());
		// A failed fetch leaves the adapter with no items.
		assertEquals(0, ((ListView) news.findViewById(R.id.list)).getAdapter().getCount());
	}
}
