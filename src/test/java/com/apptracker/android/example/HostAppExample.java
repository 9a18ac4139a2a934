package com.apptracker.android.example;

import static com.apptracker.android.LocalServer.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.apptracker.android.LocalServer;
import com.apptracker.android.network.EventTracker;
import com.apptracker.android.scheduler.ReminderReceiver;
import com.apptracker.android.web.WebViewHelper;
import com.apptracker.android.webview.AdWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host app's part, with Robolectric as the host: run it with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();

		// 1. the scheduler's alarm: a broadcast to ReminderReceiver
		app.sendBroadcast(new Intent(app, ReminderReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("reminder: started " + shadowOf(app).getNextStartedService().getComponent().getClassName());

		// 2. two events to a tracking server on 127.0.0.1
		LocalServer server = new LocalServer("{\"status\":\"ok\"}");
		JSONArray events = new JSONArray()
				.put(new JSONObject().put("event", "install"))
				.put(new JSONObject().put("event", "open"));
		List<String> answers = new ArrayList<>();
		EventTracker.submitArray(app, server.url(), events, answers::add);
		idleUntil(() -> !answers.isEmpty());
		server.stop();
		System.out.println("events: server got " + server.requests + ", callback got " + answers);

		// 3. an ad's web view, with the page events that a WebView gives for two pages
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdWebView ad = new AdWebView(activity, new WebViewHelper() {
			public void setLoading(WebView v, boolean loading) { print("setLoading " + loading); }
			public void onLoadStarted(WebView v) { print("onLoadStarted"); }
			public void onFirstNavigation(WebView v, String url) { print("onFirstNavigation " + url); }
			public void handleSpecialUrl(WebView v) { print("handleSpecialUrl"); }
			public void onContentReady(WebView v) { print("onContentReady"); }
			public void onContentShown(WebView v) { print("onContentShown"); }
			public void onFinished(WebView v) { print("onFinished"); }
		});
		WebViewClient client = shadowOf(ad).getWebViewClient();
		for (String page : new String[]{"https://ads.example/banner", "https://ads.example/offer"}) {
			client.onPageStarted(ad, page, null);
			client.onPageFinished(ad, page);
		}
		System.out.println("ad: opened " + shadowOf(activity).getNextStartedActivity().getDataString());
	}

	private static void print(String call) {
		System.out.println("ad helper: " + call);
	}
}
