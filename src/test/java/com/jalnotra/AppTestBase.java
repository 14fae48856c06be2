package com.jalnotra;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.jalnotra.app.AppApplication;
import com.jalnotra.bean.BaseBean;
import com.jalnotra.bean.UserInfo;
import com.jalnotra.utils.AppConfig;
import com.jalnotra.utils.MyListView;
import com.jalnotra.utils.MySwipeRefreshLayout;
import com.jalnotra.yzlm888.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.OkHttpUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.Instant;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every test shares: the stand-in server (reset before each test), the app's clock at the
 * server's wall-clock time, a logged-out app in touch mode, and waiting for the replies the app asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

	@Before
	public void freshState() {
		// Runs before every test; reset then clears the server's users, codes and sessions so no
		// account leaks from one test into the next.
		StandInServer.start();
		StandInServer.reset();
		// Advances the app's clock by the current epoch milliseconds, so the times the app reads
		// lie near the server's wall-clock time.
		ShadowSystemClock.advanceBy(Duration.ofMillis(Instant.now().toEpochMilli()));
		AppApplication.getApp().clearUserinfo();
		// With no device account, WeChat authorisation ends in a cancel, as LoginTest expects.
		UMShareAPI.setDeviceAccount(null, null, null);
		ShareAction.clearShareRecords();
		// A device starts in touch mode: no row is selected, so a list does not follow a selected footer.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	/** Runs the main looper until the app's requests are answered and their callbacks have run. */
	protected static void settle() {
		// Only the app's requests go through this client, so only they are counted; post() uses
		// its own client.
		Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
		// 10_000_000_000 ns is a 10 second limit.
		long end = System.nanoTime() + 10_000_000_000L;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			// Idling may deliver a reply whose callback starts a follow-up call, so an empty
			// dispatcher is checked again after a pause before the app counts as settled.
			if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0) {
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				shadowOf(Looper.getMainLooper()).idle();
				if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0) {
					return;
				}
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while (System.nanoTime() < end);
		// Fails the test instead of hanging when a request never ends.
		throw new AssertionError("the app's requests did not finish");
	}

	/** Scrolls the list to its last row, as the user's fling does, and waits for the next page. */
	protected static void scrollToEnd(ListView list) {
		// Selecting the last row makes the list reach its end as a fling would; an empty list
		// passes -1.
		list.setSelection(list.getCount() - 1);
		// The 100 ms lets the list's delayed posts run before the next page is awaited.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		settle();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume, and settle() then answers
		// the requests it made on start.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/** The text of the latest toast (the app's toasts carry their own view). */
	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		// A toast without its own view carries only text.
		if (toast.getView() == null) {
			return ShadowToast.getTextOfLatestToast();
		}
		TextView text = firstText(toast.getView());
		return text == null ? null : text.getText().toString();
	}

	/**
	 * Searches depth first in child order, so the first TextView in layout order wins.
	 */
	private static TextView firstText(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = firstText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The activity the app started last, or null. */
	protected static Intent nextStarted() {
		// Each call consumes one started Intent and returns null when none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Registers a user on the server by mobile (an SMS code first), as a fresh account. */
	protected static void register(String mobile, String password, String inviter) {
		// The code must be sent first so that lastCode has one to give to regist.
		post("send_code", "mobile", mobile, "ischeck", "0");
		// A missing inviter is sent as an empty field.
		post("regist", "mobile", mobile, "password", password, "encrypt", StandInServer.lastCode(mobile),
				"myself_number", inviter == null ? "" : inviter);
	}

	/** Logs the user in on the server and stores it in the app as a login does. */
	protected static UserInfo logIn(String mobile, String password) {
		// Expects a successful login, because the reply's data is used unchecked.
		BaseBean<UserInfo> result = new Gson().fromJson(post("login", "mobile", mobile, "password", password),
				new TypeToken<BaseBean<UserInfo>>() {}.getType());
		AppApplication.getApp().setUserinfo(result.getData());
		AppConfig.getInstance().setlogined(true, RuntimeEnvironment.getApplication());
		AppConfig.getInstance().setSessionid(result.getData().getSessionid(), RuntimeEnvironment.getApplication());
		return AppApplication.getApp().getUserinfo();
	}

	/** A registered and logged-in user. */
	protected static UserInfo loggedInUser(String mobile) {
		register(mobile, "secret123", null);
		return logIn(mobile, "secret123");
	}

	/** Posts a form to the server's API from the test, returning the reply. */
	protected static String post(String api, String... params) {
		FormBody.Builder form = new FormBody.Builder();
		// Params are name and value pairs, so an odd count throws.
		for (int i = 0; i < params.length; i += 2) {
			form.add(params[i], params[i + 1]);
		}
		Request request = new Request.Builder().url(StandInServer.baseUrl() + "api/" + api).post(form.build()).build();
		// execute() is synchronous, and this client is never seen by settle().
		try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
			return response.body().string();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The text of the TextView with that id under root. */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with that id on the activity's screen. */
	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The first view of the type in the tree, or null. */
	protected static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The list of a list block (the refresh layout's list). */
	protected static MyListView list(View page) {
		return ((MySwipeRefreshLayout) page.findViewById(R.id.column_refreshlayout)).getListView();
	}

	/** Asserts that the next started activity is of that type; returns its Intent. */
	protected static Intent assertStarts(Class<?> type) {
		Intent next = nextStarted();
		// A null Intent fails the test here with a NullPointerException.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}
}
