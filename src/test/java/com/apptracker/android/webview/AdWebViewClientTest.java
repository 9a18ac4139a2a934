package com.apptracker.android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.apptracker.android.web.WebViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdWebViewClientTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> calls = new ArrayList<>();
	private final AdWebView view = new AdWebView(activity, new WebViewHelper() {
		public void setLoading(WebView v, boolean loading) {}
		public void onLoadStarted(WebView v) {}
		public void onFirstNavigation(WebView v, String url) { calls.add("onFirstNavigation"); }
		public void handleSpecialUrl(WebView v) { calls.add("handleSpecialUrl"); }
		public void onContentReady(WebView v) { calls.add("onContentReady"); }
		public void onContentShown(WebView v) { calls.add("onContentShown"); }
		public void onFinished(WebView v) { calls.add("onFinished"); }
	});
	private final AdWebViewClient client = (AdWebViewClient) shadowOf(view).getWebViewClient();

	@Test
	public void theFirstPageShowsTheContent() {
		client.onPageFinished(view, "https://ads.example/first");

		assertEquals(List.of("onContentReady", "onContentShown"), calls);
	}

	@Test
	public void theNextPageOpensItsUrlOutsideOnce() {
		client.onPageFinished(view, "https://ads.example/first");
		calls.clear();

		client.onPageStarted(view, "https://ads.example/next", null);
		client.onPageFinished(view, "https://ads.example/next");
		client.onPageStarted(view, "https://ads.example/last", null);
		client.onPageFinished(view, "https://ads.example/last");

		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals("https://ads.example/next", opened.getDataString());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(1, Collections.frequency(calls, "onFinished"));
		assertEquals(2, Collections.frequency(calls, "handleSpecialUrl"));
	}

	@Test
	public void anErrorClosesTheAdWhenThePageFinishes() {
		FrameLayout parent = new FrameLayout(activity);
		parent.addView(view);

		client.onReceivedError(view, -2, "", "https://ads.example/first");
		client.onPageFinished(view, "https://ads.example/first");

		assertEquals("onFinished", calls.get(calls.size() - 1));
		assertNull(view.getParent());
	}
}
