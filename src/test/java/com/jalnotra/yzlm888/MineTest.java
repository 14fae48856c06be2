/*
 * Tests the Mine screen for a logged-in user. It checks the money and name read from the server's
 * user record, and that each row opens its screen. It checks live view updates when UserInfo
 * setters run, and the avatar flow from camera through crop to upload. pickAvatarSource opens the
 * avatar sheet, picks an item and returns the activity the screen started for a result. Results
 * are fed back with receiveResult. MediaScanner is registered under MediaStore.AUTHORITY before
 * Mine starts, so the app's call on that authority returns a file Uri for the photo path.
 */
package com.jalnotra.yzlm888;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalnotra.AppTestBase;
import com.jalnotra.app.AppApplication;
import com.jalnotra.bean.UserInfo;
import com.jalnotra.yzlm888.mine.CashDetailClass;
import com.jalnotra.yzlm888.mine.Income;
import com.jalnotra.yzlm888.mine.MessageClass;
import com.jalnotra.yzlm888.mine.MyCollect;
import com.jalnotra.yzlm888.mine.MyinfoClass;
import com.jalnotra.yzlm888.mine.RequestCash;
import com.jalnotra.yzlm888.mine.Setting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTestBase {

	/** Picks an item of the avatar sheet (拍照上传 / 从相册上传) and returns the activity asked for. */
	private static IntentForResult pickAvatarSource(Mine mine, int position) {
		// The sheet is a dialog holding a ListView; the tests use position 0 for the camera and
		// position 1 for the gallery, and a pick must dismiss the dialog.
		mine.findViewById(R.id.mine_usericon).performClick();
		ListView items = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		items.performItemClick(null, position, position);
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		return shadowOf(mine).getNextStartedActivityForResult();
	}

	@Test
	public void showsTheUsersMoneyAndEachRowOpensItsScreen() {
		UserInfo seed = logIn("17700000001", "seed123456");
		// Posting sign and logging in again makes today's and yesterday's totals differ, which
		// assertNotEquals checks. That way the two money views cannot pass with their values
		// swapped.
		post("sign", "userid", seed.getUserid(), "sessionid", seed.getSessionid());
		logIn("17700000001", "seed123456");
		// StandInServer.user returns the server's stored fields for that phone number, used as the
		// expected values.
		Map<String, String> server = StandInServer.user("17700000001");
		Mine mine = start(Mine.class);

		assertEquals("阿青", text(mine, R.id.mine_username));
		assertNotEquals(server.get("today_total_money"), server.get("yesterday_total_money"));
		assertEquals(server.get("today_total_money"), text(mine, R.id.mine_invite_money));
		assertEquals(server.get("yesterday_total_money"), text(mine, R.id.mine_share_money));
		assertEquals(server.get("amount"), text(mine, R.id.mine_amount));

		// The gallery sheet first, then every row: each opens its own screen with a plain intent.
		IntentForResult pick = pickAvatarSource(mine, 1);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(Mine.PHOTOZOOM, pick.requestCode);
		// Each pair is a row id and the activity class it must start; three rows lead to Income.
		Object[][] rows = {{R.id.mine_sign, Sign.class}, {R.id.mine_surplus, Income.class},
				{R.id.mine_shareprofit, Income.class}, {R.id.mine_inviteprofit, Income.class},
				{R.id.mine_userinfo, MyinfoClass.class}, {R.id.mine_requestcash, RequestCash.class},
				{R.id.mine_cashdetail, CashDetailClass.class}, {R.id.mine_mycollect, MyCollect.class},
				{R.id.mine_mymessage, MessageClass.class}, {R.id.mine_setting, Setting.class}};
		for (Object[] row : rows) {
			mine.findViewById((Integer) row[0]).performClick();
			Intent started = nextStarted();
			assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
			// A null action and a null data Uri show that each row starts a plain explicit intent.
			assertNull(started.getAction());
			assertNull(started.getData());
		}

		// Money changes elsewhere reach the matching views only.
		UserInfo user = AppApplication.getApp().getUserinfo();
		user.setToday_total_money("8.88", RuntimeEnvironment.getApplication());
		user.setAmount("99.50", RuntimeEnvironment.getApplication());
		user.setNickname("新名字", RuntimeEnvironment.getApplication());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("8.88", text(mine, R.id.mine_invite_money));
		assertEquals(server.get("yesterday_total_money"), text(mine, R.id.mine_share_money));
		assertEquals("99.50", text(mine, R.id.mine_amount));
		assertEquals("新名字", text(mine, R.id.mine_username));
	}

	/** The device's media scanner, which maps the camera's output file to its own Uri (here the same file). */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void aCroppedPhotoIsSavedUploadedAndShown() throws Exception {
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		UserInfo user = loggedInUser("17712340011");
		Mine mine = start(Mine.class);
		ImageView icon = (ImageView) mine.findViewById(R.id.mine_usericon);
		// Before any upload the icon shows the R.mipmap.user resource.
		assertEquals(R.mipmap.user, shadowOf(icon.getDrawable()).getCreatedFromResId());

		IntentForResult camera = pickAvatarSource(mine, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera intent carries EXTRA_OUTPUT. An OK camera result must lead to a crop request
		// on that same Uri.
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(mine).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(mine).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(photo, crop.intent.getData());

		// The crop result carries a 180x180 bitmap under "data". The app must write it to the
		// photo file, upload it, store the returned URL in UserInfo and toast success.
		Bitmap cropped = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
		shadowOf(mine).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		settle();
		File saved = new File(photo.getPath());
		assertTrue(saved.length() > 0);
		String url = StandInServer.user("17712340011").get("user_img");
		// The URL must begin with img/avatar_ followed by the user id and an underscore; the URL
		// is the failure message.
		assertTrue(url, url.startsWith(StandInServer.baseUrl() + "img/avatar_" + user.getUserid() + "_"));
		assertEquals(url, AppApplication.getApp().getUserinfo().getUser_img());
		assertEquals("上传成功", lastToast());
		// The image loads asynchronously, so the test polls up to 200 times at 20 ms (about 4 s)
		// until a BitmapDrawable replaces the default icon.
		for (int i = 0; i < 200 && !(icon.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(icon.getDrawable() instanceof BitmapDrawable);
	}
}
