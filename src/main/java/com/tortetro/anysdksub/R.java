package com.tortetro.anysdksub;

public final class R {
    private R() {
    }
}
