package com.zenvaria.lib.bluetooth;

public final class R {
	public static final class id {
		public static final int icon = 2131230761;
		public static final int title = 2131230855;
		public static final int none = 2131230804;
	}

	public static final class string {

		public static final int app_name = 2131427338;
	}

}
