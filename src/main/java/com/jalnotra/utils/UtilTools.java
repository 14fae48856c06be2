/*
 * Static helpers used across screens: toasts, the MD5 hex used for request signatures, a single
 * loading dialog, keyboard hiding, phone and nickname checks, clipboard copy, color lookup by
 * name, file sizes, avatar paths and APK install. The loading dialog is the only shared state.
 * createLoadingDialog first dismisses any earlier dialog and stores the new one in loadingDialog,
 * and cancelDialog dismisses it and clears the field.
 */
package com.jalnotra.utils;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 常用工具方法
 */
public class UtilTools {

	/** 当前显示的加载对话框 */
	private static Dialog loadingDialog;

	/**
	 * 显示提示
	 */
	public static void showToast(String msg, Context context) {
		SingleToast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 32位小写MD5（UTF-8）
	 */
	public static String md5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// Each of the 16 digest bytes becomes two lowercase hex digits, so the result is
			// always 32 characters long.
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff maps a negative byte to 0..255, so byte -1 gives "ff" rather than
				// "ffffffff"; values below 16 give one digit and get a leading '0', so 0x0a
				// becomes "0a".
				String hex = Integer.toHexString(b & 0xff);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so these checked exceptions are only
			// wrapped.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 显示加载对话框（同一时间只有一个）
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		// Dismisses any dialog that is still showing, so at most one loading dialog exists at a
		// time.
		cancelDialog();
		int padding = DisplayUtil.dip2px(context, 20);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.argb(200, 0, 0, 0));
		bg.setCornerRadius(DisplayUtil.dip2px(context, 8));
		layout.setBackgroundDrawable(bg);

		ProgressBar progressBar = new ProgressBar(context);
		layout.addView(progressBar);
		TextView text = new TextView(context);
		text.setText(msg);
		text.setTextColor(Color.WHITE);
		text.setTextSize(14);
		text.setPadding(0, padding / 2, 0, 0);
		layout.addView(text);

		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		if (dialog.getWindow() != null) {
			// A transparent window background lets only the rounded dark layout show.
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		}
		// Neither the back key nor a touch outside closes the dialog, so callers must call
		// cancelDialog.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// The dialog is stored before show, so cancelDialog can still find it if show throws, for
		// example when the context's window is already gone.
		loadingDialog = dialog;
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}

	/**
	 * 关闭加载对话框
	 */
	public static void cancelDialog() {
		if (loadingDialog != null) {
			// dismiss can throw if the window the dialog belongs to is already gone; the field is
			// cleared in either case.
			try {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadingDialog = null;
		}
	}

	/**
	 * 关闭软键盘
	 */
	public static void closeKeybord(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * 手机号码：1开头的11位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		// Example: "13800138000" passes, while "+8613800138000" and any ten-digit number fail.
		return mobiles != null && Pattern.matches("^1\\d{10}$", mobiles);
	}

	/**
	 * 昵称：不超过30个字符，只能是中文、英文字母和数字
	 */
	public static boolean isNickname(String nickname) {
		return nickname != null && Pattern.matches("^[\\u4e00-\\u9fa5A-Za-z0-9]{1,30}$", nickname);
	}

	/**
	 * 复制文本到剪贴板
	 */
	public static void copyText(String text, Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null) {
			cm.setPrimaryClip(ClipData.newPlainText("text", text));
			showToast("已复制到剪贴板", context);
		}
	}

	/**
	 * 按名称取颜色资源id
	 */
	public static int getColors(Context context, String name) {
		// Returns 0 when the app package has no color resource with that name.
		return context.getResources().getIdentifier(name, "color", context.getPackageName());
	}

	/**
	 * 文件或文件夹的大小（字节）
	 */
	public static long getDirSize(File file) {
		// A null or missing file counts as 0 bytes. A folder's size is the sum of its children,
		// found by recursion, and a folder whose listFiles returns null counts as empty.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getDirSize(child);
			}
		}
		return size;
	}

	/**
	 * 格式化文件大小，如 12.50KB、3.20MB（调用方只传大于0的值）
	 */
	public static String formatFileSize(long size) {
		// Example: 5,242,880 bytes gives kb = 5120, which is not below 1024, so mb = 5.0 and the
		// result is "5.00MB". Locale.US keeps '.' as the decimal point.
		double kb = size / 1024.0;
		if (kb < 1024) {
			return String.format(Locale.US, "%.2fKB", kb);
		}
		double mb = kb / 1024.0;
		if (mb < 1024) {
			return String.format(Locale.US, "%.2fMB", mb);
		}
		return String.format(Locale.US, "%.2fGB", mb / 1024.0);
	}

	/**
	 * 用户头像文件的路径（下载目录下以用户名命名的jpg；目录由MyConstantsbase创建）
	 */
	public static String getHeadImg_defualt(String username) {
		// A null or empty user name falls back to the shared headimg path.
		if (username == null || username.length() == 0) {
			return MyConstantsbase.headimg;
		}
		return MyConstantsbase.downloadPath + "/" + username + ".jpg";
	}

	/**
	 * 安装apk
	 */
	public static void install(String apkPath, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets this start an activity from a context that is not itself an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		// If no app can handle the install intent, the exception is only printed.
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
