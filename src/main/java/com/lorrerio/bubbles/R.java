package com.lorrerio.bubbles;

public final class R {
    private R() {}

    public static final class color {
        public static final int black = 2131034145;

        public static final int white = 2131034901;

        private color() {}
    }

    public static final class layout {
        public static final int activity_main = 2131427357;

        private layout() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;

        public static final int ic_launcher_foreground = 2131558401;

        public static final int ic_launcher_round = 2131558402;

        private mipmap() {}
    }

    public static final class string {
        public static final int app_name = 2131755036;

        public static final int channel_id = 2131755051;

        public static final int channel_name = 2131755052;

        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131755057;

        public static final int default_web_client_id = 2131755077;

        public static final int gcm_defaultSenderId = 2131755087;

        public static final int google_api_key = 2131755088;

        public static final int google_app_id = 2131755089;

        public static final int google_crash_reporting_api_key = 2131755090;

        public static final int google_storage_bucket = 2131755091;

        public static final int project_id = 2131755214;

        private string() {}
    }

    public static final class style {
        public static final int Theme_App = 2131821074;

        public static final int Theme_App_Splash = 2131821075;

        private style() {}
    }

    public static final class xml {
        public static final int backup_rules = 2131951616;

        public static final int data_extraction_rules = 2131951617;

        private xml() {}
    }
}
