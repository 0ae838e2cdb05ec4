/*
 * Static helpers used across the app. They build a link-aware message dialog that returns to
 * HomeActivity, prepare and send media to a Cast receiver, convert units, check installers and
 * packages, run the region test used for ad consent, match hosts against allowedHosts, and build
 * and filter lists of ResolvedLink entries. Apart from the allowedHosts list the helpers keep no
 * state. initCast and initCastWithListener obtain the shared CastContext from a Context, and
 * castMedia later reads it without one, so it relies on one of them having run earlier.
 */
package zero.film.Util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zero.film.R;
import zero.film.cast.ExpandedControlsActivity;
import zero.film.ui.activities.HomeActivity;
import zero.film.url.ResolvedLink;

public class MiscUtils {

    
    /**
     * Substrings checked by containsAllowedHost; as a fixed-size list from Arrays.asList its
     * entries can be replaced, but add or remove throws UnsupportedOperationException.
     */
    public static List<String> allowedHosts = Arrays.asList("ok.ru", "core1player", "fembed", "femax20", "vudeo","uqload");

    /**
     * Shows the message in a padded TextView with its web URLs turned into tappable links;
     * outsideTouch sets whether back or a tap outside can dismiss it. OK opens HomeActivity with
     * the extra home=home and finishes the caller. If the activity is already finishing, no dialog
     * is shown and the same navigation happens at once, and the builder is returned in both cases.
     */
    public static AlertDialog.Builder createDialog(Activity context,String message, String title, boolean outsideTouch, Class aclazz) {
        final TextView tv = new TextView(context);
        final SpannableString s = new SpannableString(message); // msg should have url to enable clicking
        final int tv_padding = (int)context.getResources().getDimension(R.dimen._14sdp);
        Linkify.addLinks(s, Linkify.WEB_URLS);
        tv.setTextSize(16);
        tv.setPadding(tv_padding,tv_padding,tv_padding,0);
        tv.setText(s);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context,R.style.AlertDialogCustom);
        alertDialog.setTitle(title);
        alertDialog.setCancelable(outsideTouch);
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(context, HomeActivity.class);
                intent.putExtra("home","home");
                context.startActivity(intent);
                context.finish();
            }
        });
        alertDialog.setView(tv);
        if(!context.isFinishing()) {
            alertDialog.show();
        }else{
            Intent intent = new Intent(context, HomeActivity.class);
            intent.putExtra("home","home");
            context.startActivity(intent);
            context.finish();
        }
        return alertDialog;
    }

    /**
     * Builds a Cast MediaInfo for videoUrl with description under the subtitle key, name under the
     * title key and imageUrl as its only image; mediaType picks the metadata type.
     */
    public static MediaInfo createMediaInfo(String name,
                                            String description,
                                            String videoUrl,
                                            String imageUrl,
                                            int mediaType) {
        MediaMetadata metaData = new MediaMetadata(mediaType);
        metaData.putString("com.google.android.gms.cast.metadata.SUBTITLE", description);
        metaData.putString("com.google.android.gms.cast.metadata.TITLE", name);
        metaData.addImage(new com.google.android.gms.common.images.WebImage(Uri.parse(imageUrl)));
        return new  MediaInfo.Builder(videoUrl)
                .setStreamType(1)
                .setMetadata(metaData).build();
    }

    public static int dpToPx(Context context,int dp){
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.625 gives 26.25 + 0.5 = 26.75, cut to 26, while 5 dp at density 1.5 gives 7.5
        // + 0.5 = 8.
        return (int)((float) dp * density + 0.5f);
    }

    public static boolean isInstalledFromStore(Context context) {
        List<String> validInstallers =
                new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
        String installer=null;
        // Any Throwable here leaves installer null, and an install with no recorded installer also
        // yields null, so both give false.
        try {
             installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        }catch (Throwable e){}

        // a store name which installed this app
        return installer != null && validInstallers.contains(installer);
    }

    public static String getBaseUrl(String url) {
        String host = "";
        if (url != null && url.length() != 0) {
            try {
                host = new URL(url).getHost();
            } catch (Exception e) {
                return "";
            }
            return "https://" + host + "/";
        }
        return "";
    }

    /**
     * Takes the SIM's country code, or the default locale's country when that is missing or empty,
     * and returns true only if its upper-cased form is one of the 32 listed codes; a SIM code of
     * de becomes DE and matches, and an empty locale country matches none.
     */
    public static boolean isEuCountry(Context context){
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String countryCode = null;
            if (tm != null) {
                countryCode = tm.getSimCountryIso();
            }
            // fall back to the locale when no SIM country is available (none, or empty without a SIM)
            if(countryCode == null || countryCode.isEmpty()){
                countryCode = Locale.getDefault().getCountry();
            }

        final List<String> europeanUnionCountries = Arrays.asList(
                "BE", "GR", "LT", "PT",
                "BG", "ES", "LU", "RO",
                "CZ", "FR", "HU", "SI",
                "DK", "HR", "MT", "SK",
                "DE", "IT", "NL", "FI",
                "EE", "CY", "AT", "SE",
                "IE", "LV", "PL", "GB",
                "CH", "NO", "IS", "LI");
        return europeanUnionCountries.contains(countryCode.toUpperCase());
        }

        public static boolean containsAllowedHost(String host){
            for(String allowedHost:allowedHosts){
                if(host.contains(allowedHost)){
                    return true;
                }
            }
            return false;
        }


    /**
     * Returns the shared CastContext, or null when getSharedInstance throws a RuntimeException, so
     * callers need a null check.
     */
    public static com.google.android.gms.cast.framework.CastContext initCast(Context ctx){
        com.google.android.gms.cast.framework.CastContext castContext=null;
        try {
            castContext = com.google.android.gms.cast.framework.CastContext.getSharedInstance(ctx);
            castContext.getSessionManager().getCurrentCastSession();
        }catch (RuntimeException e){
            e.getStackTrace();
        }

        return castContext;
    }

    /**
     * Like initCast but also registers sessionListener for CastSession events; when
     * getSharedInstance throws, nothing is registered and null is returned.
     */
    public static  com.google.android.gms.cast.framework.CastContext initCastWithListener(final Context context,
                                                                      SessionManagerListener<CastSession> sessionListener) {

        com.google.android.gms.cast.framework.CastContext castContext =null;
        try {
             castContext = com.google.android.gms.cast.framework.CastContext.getSharedInstance(context);
            castContext.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
        }catch (RuntimeException e){
            e.getStackTrace();
        }

        return castContext;
    }

    public static void castMedia(Context context, MediaInfo mediaInfo, boolean autoPlay,
                                       long playPosition) {
        final CastSession session = com.google.android.gms.cast.framework.CastContext.getSharedInstance().getSessionManager()
                .getCurrentCastSession();
        // Returns quietly when there is no current Cast session or the session has no media
        // client.
        if (session == null) {
            return;
        }
        final RemoteMediaClient remoteMediaClient = session.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        // Registered before load so that the next status update opens ExpandedControlsActivity;
        // the callback then unregisters itself, so later updates open nothing more.
        remoteMediaClient.registerCallback(new RemoteMediaClient.Callback() {
            @Override
            public void onStatusUpdated() {
                Intent intent = new Intent(context, ExpandedControlsActivity.class);
                context.startActivity(intent);
                remoteMediaClient.unregisterCallback(this);
            }
        });
        // playPosition is the start offset passed as the current time, in milliseconds as
        // MediaLoadRequestData expects.
        remoteMediaClient.load(new MediaLoadRequestData.Builder()
                .setMediaInfo(mediaInfo)
                .setAutoplay(autoPlay)
                .setCurrentTime(playPosition)
                .build());
    }

    public static void addLink(String title,String url,ArrayList<ResolvedLink> links){
        for(ResolvedLink item:links){
            if (item.getUrl().equalsIgnoreCase(url)) {
                return;
            }
        }
        if(title !=null && url != null) {
            ResolvedLink link = new ResolvedLink();
            link.setLabel(title);
            link.setUrl(url);
            links.add(link);
        }
    }

    /**
     * Keeps links whose label passes isNumericLabel or whose URL is empty, then sorts them in
     * reverse of ResolvedLink's natural order. From labels 720p, Server and 1080p only 720p and
     * 1080p remain, unless Server's URL is empty. Null or empty input returns null rather than an
     * empty list.
     */
    public static ArrayList<ResolvedLink> filterLinks(ArrayList<ResolvedLink> links) {
        if(links!=null && links.size()>0) {
            ArrayList<ResolvedLink> streamLinks = new ArrayList<>();
            for (ResolvedLink rLink : links) {
                if (isNumericLabel(rLink.getLabel())||rLink.getUrl().isEmpty())
                    streamLinks.add(rLink);

            }

            Collections.sort(streamLinks, Collections.reverseOrder());
            return streamLinks;
        }
        else
            return null;
    }

    /**
     * True when the text starts with a digit followed only by letters, digits, dashes, whitespace or commas.
     **/
    private static boolean isNumericLabel(String linkName) {
        // MULTILINE lets ^ and $ match at line breaks and find searches the whole text, so a label
        // passes if any one line fits: 720p passes, HD 720 fails, and HD\n480 passes through its
        // second line.
        Pattern pattern = Pattern.compile("^[0-9][A-Za-z0-9-\\s,]*$", Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(linkName);
        return matcher.find( );
    }

    //check whether the given package is installed and enabled
    public static boolean isPackageEnabled(String packageName, PackageManager packageManager) {
        try {
            // Returns the app's enabled setting; a package that is not installed raises
            // NameNotFoundException, which is reported as false.
            return packageManager.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }
    }

}
