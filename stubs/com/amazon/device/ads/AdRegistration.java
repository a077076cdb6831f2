// Stand-in for the Amazon Mobile Ads SDK, which no registry here serves. There is no ad service to
// log for, so enabling its logging does nothing.
package com.amazon.device.ads;

public final class AdRegistration {

    private AdRegistration() {
    }

    public static void enableLogging(boolean enable) {
    }
}
