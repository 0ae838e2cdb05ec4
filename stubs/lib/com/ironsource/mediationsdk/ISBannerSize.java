/* Stand-in for the IronSource SDK's banner sizes: the one the app asks for. */
package com.ironsource.mediationsdk;

public class ISBannerSize {
    /** Adapts to the screen: 320x50 on phones, 728x90 on tablets. */
    public static final ISBannerSize SMART = new ISBannerSize();

    /**
     * Private and sizeless, unlike the SDK's public ISBannerSize(width, height) for custom banner
     * sizes.
     */
    private ISBannerSize() {
    }
}
