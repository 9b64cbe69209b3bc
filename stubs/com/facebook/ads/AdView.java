// Stand-in for the Audience Network banner: an ad service is not rebuilt here. It is an empty
// view that takes no room, and loading an ad fetches nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setVisibility(GONE);
    }

    public void loadAd() {
    }
}
