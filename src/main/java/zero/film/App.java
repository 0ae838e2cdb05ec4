/*
 * Sets up process-wide services when the application starts: key-value storage, a shared image
 * loader, ad-network and Facebook settings, and Firebase. It keeps a static handle to itself so
 * that static network checks can work. Activity lifecycle callbacks registered in onCreate then
 * start IronSource each time an activity is created while online. They also record the last
 * resumed activity and mark its window secure unless the stored TITLE_UPDATE value is FALSE. The
 * consent and metadata calls in onCreate therefore run before any of those IronSource init calls.
 */
package zero.film;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.FacebookSdk;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.hawk.Hawk;

import zero.film.Util.MiscUtils;
import zero.film.Util.PreferenceStore;

public class App extends MultiDexApplication {
    /**
     * Assigned in onCreate only after super.onCreate, so getInstance returns null before that and
     * isOnline must not be called earlier.
     */
    private static App instance;
    /**
     * Holds the last activity passed to onActivityResumed and stays null until the first resume.
     */
    private static Activity currentActivity = null;
    /**
     * To check whether internet is available or not
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no default network getActiveNetworkInfo yields null, which counts as offline; a
        // network that exists but is still connecting also gives false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the secondary dex files before code elsewhere in the process needs classes from
        // them.
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {
        MultiDex.install(this);
        // Hawk must be initialised here before any Hawk read or write elsewhere in the app.
        Hawk.init(this).build();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        registerLifecycleCallbacks();
        // Defaults for every display call that passes no options of its own: clear the target view
        // first, cache on disk and in memory, scale to the exact view size, and fade in over 300
        // ms.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300)).build();

        // 1073741824 bytes is 1024 × 1024 × 1024, a 1 GiB disk cache cap, while the weak memory
        // cache lets the garbage collector reclaim bitmaps no longer referenced elsewhere.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache())
                .diskCacheSize(1073741824)
                .build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);

        PreferenceStore preferenceStore = new PreferenceStore(this);

        // Consent and the metadata flag are set here, before IronSource.init, which runs only
        // later when an activity is created. Consent follows the settings' personalised-ads
        // switch, which stores ADS=1 when off.
        if (MiscUtils.isEuCountry(this)) {
            // getInt returns 0 when ADS was never stored, so consent stays true until the switch
            // writes 1.
            IronSource.setConsent(preferenceStore.getInt("ADS") != 1);
        }
        IronSource.setMetaData("Facebook_IS_CacheFlag", "IMAGE");
        AudienceNetworkAds.initialize(this);
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
        FacebookSdk.setAutoInitEnabled(true);
        super.onCreate();
        instance = this;
        currentActivity = getCurrentActivity();
        initPlaceholder();
        com.google.firebase.FirebaseApp.initializeApp(getApplicationContext());
   }

    private void initPlaceholder() {
    }

    public static Activity getCurrentActivity(){
        return currentActivity;
    }

    public static App getInstance(){
        return instance;
    }

    public static boolean isOnline() {
        return getInstance().isNetworkConnected();
    }

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

                // Runs on every activity creation; when offline no init happens for that activity,
                // and the next activity created tries again.
                if (App.isOnline()) {
                    IronSource.init(activity,
                            "YOUR_IRONSOURCE_APP_KEY", new InitializationListener() {
                                @Override
                                public void onInitializationComplete() {


                                }
                            });
                }
            }
            @Override
            public void onActivityStarted(Activity activity) { }
            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
                // getString returns an empty string when TITLE_UPDATE is absent, so screens are
                // secured by default and only the exact stored value FALSE leaves them unsecured;
                // FLAG_SECURE keeps window content out of screenshots and non-secure displays and
                // is applied again on every resume.
                String name = new PreferenceStore(activity).getString("TITLE_UPDATE");
                if(!name.equals("FALSE")){
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
            @Override
            public void onActivityPaused(Activity activity) { }
            @Override
            public void onActivityStopped(Activity activity) {}
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }
            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }

}
