package com.torrarex.bridgeapp;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int activity_bridge = 0x7f0b001c;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0d0000;
        public static final int ic_launcher_round = 0x7f0d0002;

        private mipmap() {
        }
    }

    public static final class style {
        public static final int Theme_Bridge = 0x7f11022a;
        public static final int Theme_Bridge_Splash = 0x7f11022b;

        private style() {
        }
    }
}
