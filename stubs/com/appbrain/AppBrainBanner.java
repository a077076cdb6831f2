// Stand-in for the AppBrain SDK, which no registry here serves: a banner view that shows only its
// layout's background.
package com.appbrain;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AppBrainBanner extends FrameLayout {

    public AppBrainBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
