package com.zhy.http.okhttp;

public final class R {
	public static final class dimen {
		public static final int activity_horizontal_margin=2131230745;
		public static final int activity_vertical_margin=2131230796;
		public static final int fab_margin=2131230840;
	}
	public static final class string {
		public static final int action_settings=2131099673;
		public static final int app_name=2131099674;
	}
}
