// Stand-in for the Amazon Mobile Ads SDK, which no registry here serves: the properties of a loaded
// ad. No ad loads here, so none is ever made.
package com.amazon.device.ads;

public interface AdProperties {

    enum AdType {
    }

    AdType getAdType();
}
