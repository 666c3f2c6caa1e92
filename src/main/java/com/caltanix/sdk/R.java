package com.caltanix.sdk;

public final class R {

    public static final class id {
        public static final int auth_webview = 0x7f070036;
        public static final int webview_progress = 0x7f070273;
    }

    public static final class layout {
        public static final int nest_auth_webview_layout = 0x7f0a0093;
    }
}
