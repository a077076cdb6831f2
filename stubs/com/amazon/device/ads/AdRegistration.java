// Stand-in for the Amazon Mobile Ads SDK, which no registry here serves. There is no ad service to
// log for, so the setting is only kept.
package com.amazon.device.ads;

public final class AdRegistration {

    static boolean logging;

    private AdRegistration() {
    }

    public static void enableLogging(boolean enable) {
        logging = enable;
    }
}
