package com.torrarex.bridgetools;

public final class R {
    private R() {
    }
}
