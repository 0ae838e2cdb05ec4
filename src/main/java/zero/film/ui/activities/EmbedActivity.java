/*
 * Loads the page named in the intent into a WebView set up in onCreate; nothing else runs after
 * loading starts.
 */
package zero.film.ui.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import zero.film.R;

/**
 * The embed player: opens the host page passed in the "url" extra in a WebView, with JavaScript on.
 */
public class EmbedActivity extends AppCompatActivity {

    /**
     * The annotation silences the lint warning that setJavaScriptEnabled(true) raises.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_embed);

        // JavaScript is switched on before loadUrl, so the first page already runs its scripts.
        WebView webView = findViewById(R.id.web_view_embed);
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps the player's own page loads inside this view instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
