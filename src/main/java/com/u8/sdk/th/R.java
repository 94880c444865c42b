package com.u8.sdk.th;

public final class R {
	public static final class attr {
	}

	public static final class drawable {
		public static final int btn_ok_normal = 2130837504;
		public static final int icon = 2130837505;
		public static final int myprogress_style = 2130837506;
	}

	public static final class layout {
		public static final int activity_main = 2130903040;
		public static final int lyt_out_pay = 2130903041;
		public static final int my_progress = 2130903042;
	}

	public static final class string {
		public static final int app_name = 2130968576;
	}

	public static final class id {
		public static final int textView1 = 2131099648;
		public static final int button_share = 2131099649;
		public static final int button_pay = 2131099650;
		public static final int button_login = 2131099651;
		public static final int lyt_pay_layout = 2131099652;
		public static final int lyt_pay_ly = 2131099653;
		public static final int lyt_pay_title_rl = 2131099654;
		public static final int lyt_pay_title = 2131099655;
		public static final int lyt_pay_enter_game = 2131099656;
		public static final int lyt_pay_container = 2131099657;
		public static final int lyt_aliPay_container = 2131099658;
	}

	public static final class style {
		public static final int AppTheme = 2131034112;
	}
}
