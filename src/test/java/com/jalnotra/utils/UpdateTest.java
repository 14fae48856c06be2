/*
 * Runs the app's update check through Robolectric, started both from the Setting screen's update
 * row and from MainActivity's start. It then reads the text of each NormalDialog shown and taps
 * its buttons by their text. offers, texts and tap walk a dialog's view tree recursively, and
 * checkFromSetting runs one check and waits for it to end. The download test follows the confirmed
 * offer to the progress notification and waits for an install intent. It then compares the saved
 * apk byte for byte with the file StandInServer serves. The no-update test first sets the package
 * versionName to 2.0, the same version the other tests expect to be offered.
 */
package com.jalnotra.utils;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.flyco.dialog.widget.NormalDialog;
import com.jalnotra.AppTestBase;
import com.jalnotra.yzlm888.MainActivity;
import com.jalnotra.yzlm888.R;
import com.jalnotra.yzlm888.mine.Setting;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends AppTestBase {

	/**
	 * Id under which the tests look up the download progress notification; the app is expected to
	 * post it with exactly this id.
	 */
	private static final int NOTIFICATION = 0x00999999;

	/** The texts of the update dialogs shown so far (NormalDialog), oldest first. */
	private static List<String> offers() {
		List<String> texts = new ArrayList<>();
		// ShadowDialog keeps every dialog shown since its last reset, so index 0 is the first
		// offer; dialogs of other types are skipped.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof NormalDialog) {
				texts.add(texts(d.getWindow().getDecorView()));
			}
		}
		return texts;
	}

	/**
	 * Joins the non-empty TextView texts of a view tree depth first, in child order, each followed
	 * by "|". For example, a message followed by the 取消 and 确定 buttons gives "message|取消|确定|".
	 * Empty TextViews add nothing, so blank views make no extra separators, and a view that is
	 * neither text nor group gives "".
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).length() == 0 ? "" : ((TextView) view).getText() + "|";
		}
		StringBuilder all = new StringBuilder();
		// The instanceof test in the loop condition ends the loop at once for a view that is not a
		// ViewGroup.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}

	/** Taps the dialog button with that text. */
	private static boolean tap(View view, String text) {
		// Only an exact, whole-text match counts, and the first match in depth-first order is
		// clicked; the result is what performClick returns.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (tap(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The row must turn unclickable as soon as it is clicked and stay so until the check has been
	 * handled. settle lets the request and the posted main-looper work finish, after which the row
	 * must be clickable again.
	 */
	private static Setting checkFromSetting() {
		Setting setting = start(Setting.class);
		View row = setting.findViewById(R.id.setting_update);
		row.performClick();
		assertFalse(row.isClickable());
		settle();
		assertTrue(row.isClickable());
		return setting;
	}

	@Test
	public void settingOffersTheNewerVersionAndItsDownloadEndsInTheInstaller() throws Exception {
		checkFromSetting();
		// Index 0 because the offer is the first NormalDialog shown in this test.
		assertEquals("发现新版本V2.0，是否下载更新?|取消|确定|", offers().get(0));
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(tap(offer.getWindow().getDecorView(), "确定"));
		assertFalse(offer.isShowing());

		Context app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Confirming must post the progress notification at once, with a maximum of 100 for its
		// progress.
		Notification progress = shadowOf(manager).getNotification(NOTIFICATION);
		assertEquals("有赚联盟2.0版本下载中", shadowOf(progress).getContentTitle().toString());
		assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));

		Intent install = null;
		// The download runs off the main thread, so the test polls up to 500 times at 10 ms (about
		// 5 s). Each round idles the main looper so that posted callbacks run, then checks for a
		// started activity.
		for (int i = 0; i < 500 && install == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			install = nextStarted();
		}
		assertNotNull(install);
		File apk = new File(MyConstantsbase.downloadPath, "yzlm-2.0.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Fetches the same apk from the server on its own and compares the bytes, so a short or
		// partly written file fails.
		try (Response served = new OkHttpClient().newCall(new Request.Builder()
				.url(StandInServer.baseUrl() + "apk/yzlm-2.0.apk").build()).execute()) {
			assertArrayEquals(served.body().bytes(), Files.readAllBytes(apk.toPath()));
		}
	}

	@Test
	public void settingSaysNoUpdateWhenCurrent() {
		// Gives the installed package versionName 2.0 so the check must answer with the no-update
		// dialog.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "2.0";
		checkFromSetting();
		assertEquals("暂无更新|取消|确定|", offers().get(0));
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(tap(offer.getWindow().getDecorView(), "确定"));
		assertFalse(offer.isShowing());
		Context app = RuntimeEnvironment.getApplication();
		// No notification under that id means confirming the no-update dialog started no download.
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(NOTIFICATION));
	}

	@Test
	public void mainActivityOffersTheNewerVersionOnlyWithTheSwitchOn() {
		start(MainActivity.class);
		// With the update switch on, which the Setting check below shows is its default, starting
		// MainActivity shows exactly one offer without any click.
		assertEquals(1, offers().size());
		assertTrue(offers().get(0).startsWith("发现新版本V2.0"));

		Setting setting = start(Setting.class);
		CheckBox updateSwitch = (CheckBox) setting.findViewById(R.id.setting_updateswitch);
		assertTrue(updateSwitch.isChecked());
		// A single click turns the switch off and stores it in AppConfig, and a freshly started
		// Setting must read the stored off state.
		updateSwitch.performClick();
		assertFalse(AppConfig.getInstance().getIsUpdate(setting));
		assertFalse(((CheckBox) start(Setting.class).findViewById(R.id.setting_updateswitch)).isChecked());

		// Clearing the shown-dialog list makes the empty result below refer only to the second
		// MainActivity start.
		ShadowDialog.reset();
		start(MainActivity.class);
		assertTrue(offers().isEmpty());
	}
}
