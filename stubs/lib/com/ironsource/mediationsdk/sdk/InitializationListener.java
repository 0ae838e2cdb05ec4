/* Stand-in for the IronSource SDK's init callback. */
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
