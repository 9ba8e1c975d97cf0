package com.wellatix.sdk;

public final class R {

	public static final class anim {
		public static final int pulldown_anim;
		public static final int pullup_anim = 2130968587;
		public static final int slide_in_from_bottom;
		public static final int slide_in_from_top;
		public static final int slide_out_to_bottom;
		public static final int slide_out_to_top;
		static {
			pulldown_anim = 2130968586;
			slide_in_from_bottom = 2130968592;
			slide_in_from_top = 2130968593;
			slide_out_to_bottom = 2130968597;
			slide_out_to_top = 2130968598;
		}
	}

	public static final class attr {
		public static final int ptrAdapterViewBackground = 2130771984;
		public static final int ptrAnimationStyle = 2130771980;
		public static final int ptrDrawable = 2130771974;
		public static final int ptrDrawableBottom = 2130771986;
		public static final int ptrDrawableEnd = 2130771976;
		public static final int ptrDrawableStart = 2130771975;
		public static final int ptrDrawableTop = 2130771985;
		public static final int ptrHeaderBackground = 2130771969;
		public static final int ptrHeaderSubTextColor = 2130771971;
		public static final int ptrHeaderTextAppearance = 2130771978;
		public static final int ptrHeaderTextColor = 2130771970;
		public static final int ptrListViewExtrasEnabled = 2130771982;
		public static final int ptrMode = 2130771972;
		public static final int ptrOverScroll = 2130771977;
		public static final int ptrRefreshableViewBackground = 2130771968;
		public static final int ptrRotateDrawableWhilePulling = 2130771983;
		public static final int ptrScrollingWhileRefreshingEnabled = 2130771981;
		public static final int ptrShowIndicator = 2130771973;
		public static final int ptrSubHeaderTextAppearance = 2130771979;
	}

	public static final class dimen {
		public static final int header_footer_left_right_padding = 2131099651;
		public static final int header_footer_top_bottom_padding = 2131099652;
		public static final int indicator_corner_radius = 2131099649;
		public static final int indicator_internal_padding;
		public static final int indicator_right_padding;
		static {
			indicator_internal_padding = 2131099650;
			indicator_right_padding = 2131099648;
		}
	}

	public static final class drawable {
		public static final int coin_2;
		public static final int default_ptr_flip;
		public static final int default_ptr_rotate;
		public static final int ic_launcher = 2130837711;
		public static final int icon_pullup_01 = 2130837748;
		public static final int icon_pullup_02 = 2130837749;
		public static final int icon_pullup_03 = 2130837750;
		public static final int icon_pullup_04 = 2130837751;
		public static final int icon_pullup_05 = 2130837752;
		public static final int icon_pullup_06 = 2130837753;
		public static final int icon_pullup_07 = 2130837754;
		public static final int icon_pullup_08 = 2130837755;
		public static final int icon_pullup_09 = 2130837756;
		public static final int icon_pullup_10 = 2130837757;
		public static final int icon_pullup_11 = 2130837758;
		public static final int icon_pullup_12 = 2130837759;
		public static final int icon_refresh_img = 2130837760;
		public static final int indicator_arrow;
		public static final int indicator_bg_bottom;
		public static final int indicator_bg_top;
		public static final int pull_down1 = 2130837883;
		public static final int pull_down2 = 2130837884;
		public static final int pull_down3 = 2130837885;
		public static final int pull_down4 = 2130837886;
		static {
			coin_2 = 2130837572;
			default_ptr_flip = 2130837582;
			default_ptr_rotate = 2130837583;
			indicator_arrow = 2130837773;
			indicator_bg_bottom = 2130837774;
			indicator_bg_top = 2130837775;
		}
	}

	public static final class id {
		public static final int both = 2131034115;
		public static final int disabled = 2131034112;
		public static final int fl_inner;
		public static final int flip = 2131034120;
		public static final int framelayoutPanel;
		public static final int gridview = 2131034121;
		public static final int ivHead = 2131034965;
		public static final int ivHeadDown;
		public static final int ivHeadUp;
		public static final int linearlayoutPanel;
		public static final int loadingprogress;
		public static final int manualOnly = 2131034116;
		public static final int pullDownFromTop = 2131034117;
		public static final int pullFromEnd = 2131034114;
		public static final int pullFromStart = 2131034113;
		public static final int pullUpFromBottom = 2131034118;
		public static final int pull_to_refresh_brand = 2131034971;
		public static final int pull_to_refresh_image;
		public static final int pull_to_refresh_progress;
		public static final int pull_to_refresh_sub_text;
		public static final int pull_to_refresh_text;
		public static final int rotate = 2131034119;
		public static final int scrollview;
		public static final int webview = 2131034122;
		static {
			fl_inner = 2131034960;
			framelayoutPanel = 2131034963;
			ivHeadDown = 2131034970;
			ivHeadUp = 2131034969;
			linearlayoutPanel = 2131034964;
			loadingprogress = 2131034966;
			pull_to_refresh_image = 2131034961;
			pull_to_refresh_progress = 2131034962;
			pull_to_refresh_sub_text = 2131034968;
			pull_to_refresh_text = 2131034967;
			scrollview = 2131034123;
		}
	}

	public static final class layout {
		public static final int pull_to_refresh_header_horizontal;
		public static final int pull_to_refresh_header_vertical = 2130903223;
		public static final int pull_to_refresh_header_vertical_m9f;
		static {
			pull_to_refresh_header_horizontal = 2130903222;
			pull_to_refresh_header_vertical_m9f = 2130903224;
		}
	}

	public static final class string {
		public static final int app_name = 2131165190;
		public static final int pull_to_refresh_from_bottom_pull_label;
		public static final int pull_to_refresh_from_bottom_refreshing_label;
		public static final int pull_to_refresh_from_bottom_release_label;
		public static final int pull_to_refresh_pull_label;
		public static final int pull_to_refresh_refreshing_label;
		public static final int pull_to_refresh_release_label;
		static {
			pull_to_refresh_from_bottom_pull_label = 2131165187;
			pull_to_refresh_from_bottom_refreshing_label = 2131165189;
			pull_to_refresh_from_bottom_release_label = 2131165188;
			pull_to_refresh_pull_label = 2131165184;
			pull_to_refresh_refreshing_label = 2131165186;
			pull_to_refresh_release_label = 2131165185;
		}
	}

	public static final class style {
		public static final int AppBaseTheme = 2131230720;
		public static final int AppTheme = 2131230721;
	}

	public static final class styleable {
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int[] PullToRefresh = {
			2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974,
			2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981,
			2130771982, 2130771983, 2130771984, 2130771985, 2130771986 };
	}
}
