package me.bravanex.android.rvhelper;

public final class R {

    public static final class string {
        public static final int rv_helper_loading_more = 2131755521;
        public static final int rv_helper_loading_more_fail = 2131755522;
        public static final int rv_helper_loading_no_more = 2131755523;
        public static final int rv_helper_no_data = 2131755524;
        public static final int rv_helper_error = 2131755520;
    }

    public static final class layout {
        public static final int rvhelper_adapter_default_empty = 2131427907;
        public static final int rvhelper_adapter_default_error = 2131427908;
        public static final int rvhelper_adapter_default_foot_view = 2131427909;
        public static final int rvhelper_adapter_default_loading = 2131427910;
    }

    public static final class drawable {
        public static final int rvhelper_ic_empty = 2131231481;
        public static final int rvhelper_ic_fail = 2131231482;
    }

}
