// Stand-in for the TapTap channel module (its SDK is not in this build).
package com.lanridex.starsdk.taptap;

import android.util.Log;

import com.lanridex.starsdk.core.review.IReview;

public class ReviewTapTap implements IReview {
    @Override
    public void requestReview() {
        Log.i("STARSDK", "TapTap channel is not in this build");
    }
}
