package com.torrarex.bridge;

public final class R {
    private R() {}

    public static final class attr {
        public static final int loaderColor = 2130903722;

        public static final int splashColor = 2130903976;

        public static final int splashIcon = 2130903977;

        public static final int strict = 2130904002;

        private attr() {}
    }

    public static final class drawable {
        public static final int ic_bridge_reload = 2131165345;

        private drawable() {}
    }

    public static final class id {
        public static final int bridgeWebView = 2131230810;

        public static final int overlay = 2131231038;

        public static final int overlayIcon = 2131231039;

        public static final int overlayProgress = 2131231040;

        public static final int overlayReload = 2131231041;

        private id() {}
    }

    public static final class layout {
        public static final int bridge_view = 2131427359;

        private layout() {}
    }

    public static final class styleable {
        public static final int BridgeView_loaderColor = 0;

        public static final int BridgeView_splashColor = 1;

        public static final int BridgeView_splashIcon = 2;

        public static final int BridgeView_strict = 3;

        /**
         * Attributes that can be used with a BridgeView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #BridgeView_loaderColor com.torrarex.bridge:loaderColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #BridgeView_splashColor com.torrarex.bridge:splashColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #BridgeView_splashIcon com.torrarex.bridge:splashIcon}</code></td><td></td></tr>
         * <tr><td><code>{@link #BridgeView_strict com.torrarex.bridge:strict}</code></td><td></td></tr>
         * </table>
         * @see #BridgeView_loaderColor
         * @see #BridgeView_splashColor
         * @see #BridgeView_splashIcon
         * @see #BridgeView_strict
         */
        public static final int[] BridgeView = {
            2130903722, 2130903976, 2130903977, 2130904002
        };

        private styleable() {}
    }
}
