/*
 * Shows and edits app settings: switches for notifications, ads and video embed stored in
 * PreferenceStore, the app version, the cache size with a control to delete the cache, and links
 * to the policy and support screens. onCreate wires the toolbar, finds the views, loads saved
 * values into the switches, and only then attaches the listeners, so loading values does not write
 * them back. The static clearCache and deleteRecursively delete the same two cache folders that
 * updateCacheSize and computeFolderSize measure, and formatSize turns the total into a readable
 * label. A long press on the logo copies a Base64 hash of the app's signing certificate to the
 * clipboard.
 */
package zero.film.ui.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.security.MessageDigest;
import java.text.DecimalFormat;

import zero.film.R;
import zero.film.Util.MiscUtils;
import zero.film.Util.PreferenceStore;

public class SettingsActivity extends AppCompatActivity {

    //Variables
    private Context appContext;
    private PackageManager packageManager;
    private TextView versionText;
    private ImageView tmdbLogo;
    private LinearLayout hashLayout;
    private TextView cacheValue;
    private LinearLayout clearCacheLayout;
    private LinearLayout imdbLayout;
    private RelativeLayout euUserLayout;
    private LinearLayout policyLayout;
    private LinearLayout contactLayout;
    private SwitchCompat adsSwitch;
    private SwitchCompat embedSwitch;
    Switch notificationSwitch;

    private PreferenceStore preferences;

    /**
     * Deletes the internal and the external cache directories, the two that updateCacheSize
     * counts. Any exception is swallowed.
     */
    public static void clearCache(Context context) {
        try {
            deleteRecursively(context.getCacheDir());
            deleteRecursively(context.getExternalCacheDir());

        } catch (Exception ignored) {
        }
    }

    /**
     * Deletes depth first: children go before their folder, since File.delete removes only empty
     * directories. It stops and returns false at the first entry it cannot delete, leaving the
     * rest in place. A null or missing path also gives false. The folder passed in is deleted too,
     * not just emptied.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    private void setListeners(){

        // Clear cache listener
        clearCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The size is recomputed after clearing so the label shows what remains. Any
                    // exception leaves the old label.
                    clearCache(getApplicationContext());
                    updateCacheSize();
                } catch (Exception ignored) {
                }
            }
        });

        //Notifications
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Stored as the strings "true" and "false"; loadSettings treats anything but
                // "false" as on.
                if (isChecked)
                    preferences.putString("notifications","true");
                else
                    preferences.putString("notifications","false");
            }
        });


        //Ads
        adsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Ads use an int with the opposite sense: 0 when the switch is on, 1 when it is
                // off. loadSettings turns the switch on for any value except 1.
                if (isChecked)
                    preferences.putInt("ADS",0);
                else
                    preferences.putInt("ADS",1);
            }
        });


        //Switch to manage video embed
        embedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only "TRUE" turns this switch on when settings load.
                if (isChecked)
                    preferences.putString("EMBED","TRUE");
                else
                    preferences.putString("EMBED","FALSE");
            }
        });

        //Open Policy activity
        policyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent policyIntent = new Intent(getApplicationContext(), PolicyActivity.class);
                startActivity(policyIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        //Open Support Contact Activity
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, SupportActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        });

        //Get Hash Key
        tmdbLogo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyHashKey(getApplicationContext());
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    private void initViews() {
        //Main views
        clearCacheLayout = findViewById(R.id.linear_layout_clea_cache);
        cacheValue = findViewById(R.id.text_view_cache_value);
        notificationSwitch = findViewById(R.id.switch_button_notification);
        adsSwitch = findViewById(R.id.switch_button_ads);
        euUserLayout = findViewById(R.id.ll_eu_user);
        // The EU row stays hidden unless MiscUtils.isEuCountry returns true.
        if (MiscUtils.isEuCountry(this))
            euUserLayout.setVisibility(View.VISIBLE);
        embedSwitch = findViewById(R.id.switch_button_embed);
        versionText = findViewById(R.id.text_view_version);
        policyLayout = findViewById(R.id.linearLayout_policy_privacy);
        contactLayout = findViewById(R.id.linearLayout_contact_us);
        hashLayout = findViewById(R.id.linear_layout_hash);
        tmdbLogo = findViewById(R.id.image_view_logo_themoviedb);
        imdbLayout = findViewById(R.id.imdb);
    }

    private void updateCacheSize(){
        long size = 0;

        size += computeFolderSize(getCacheDir());
        // The external cache directory is null while external storage is unavailable.
        if (getExternalCacheDir() != null)
            size += computeFolderSize(getExternalCacheDir());

        // The label resource is followed directly by the formatted total of both cache folders.
        cacheValue.setText( getResources().getString(R.string.label_cache) + formatSize(size));
    }

    public static String formatSize(long size) {
        if (size <= 0) {
            return "0 Bytes";
        }

        final String[] units = new String[] {"Bytes", "kB","MB","GB","TB"};
        // digitGroups is the whole power of 1024 at or below size. For 1536,
        // log10(1536)/log10(1024) ≈ 1.06 gives 1, so 1536/1024 = 1.5 prints as "1.5 kB"; 500 gives
        // 0 and "500 Bytes". The pattern keeps at most one decimal and groups thousands.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * onCreate calls this before setListeners, so the setChecked calls here do not trigger the
     * listeners that write preferences.
     */
    private void loadSettings(){

        // LOAD NOTIFICATIONS SETTING
        notificationSwitch.setChecked(!preferences.getString("notifications").equals("false"));

        //Load Ads setting
        adsSwitch.setChecked(preferences.getInt("ADS") != 1);

        //Load Video embed setting
        embedSwitch.setChecked(preferences.getString("EMBED").equals("TRUE"));

        try {
            // versionName comes from the installed package info. A NameNotFoundException is only
            // logged and leaves the text unchanged.
            String versionName = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums file lengths recursively; null entries, and entries that are neither files nor folders,
     * add nothing.
     */
    public long computeFolderSize(File folder){
        File[] files = folder.listFiles();
        long size = 0;

        for (File f : files) {
            if (f != null && f.isDirectory())
                size += computeFolderSize(f);
            else if (f != null && f.isFile())
                size += f.length();
        }
        return size;
    }

    public void copyHashKey(Context context) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Each signing certificate is hashed with the "SHA" digest and Base64-encoded with
            // DEFAULT flags, which append a line break. Each result replaces the clipboard
            // contents, so with several signatures only the last remains. Any failure is
            // swallowed.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                final String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                String hashKeyMessage = "printHashKey() Hash Key: " + hashKey;
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("haskey",hashKey);
                clipboard.setPrimaryClip(clip);
            }
        } catch (Exception ignored) {
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        //Assign the variables
        appContext = getApplicationContext();
        packageManager = getPackageManager();
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null)supportActionBar.setDisplayHomeAsUpEnabled(true);
        // Preferences must exist before loadSettings and the listeners use them.
        preferences = new PreferenceStore(getApplicationContext());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.action_settings));
        setSupportActionBar(toolbar);
        // After setSupportActionBar the toolbar is the action bar, so Up is enabled on it here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Init Views
        initViews();
        //Load Settings
        loadSettings();
        //Init Listeners
        setListeners();

        //Get cache size
        try {
            // A failure while measuring the cache leaves the size label as laid out instead of
            // stopping onCreate.
            updateCacheSize();
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
