// Stand-in for the Audience Network ad size: an ad service is not rebuilt here. Only the banner
// size the lock screens ask for exists.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
