/*
 * onCreate fills the poster screen in three steps. initViews binds the views, initData reads the
 * poster extra and configures the web view, and showPoster writes the poster's fields into those
 * views. The description is rendered as HTML inside the web view. The web view is set up to blend
 * into the layout rather than scroll on its own.
 */
package zero.film.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.squareup.picasso.Picasso;

import zero.film.R;
import zero.film.ui.entity.Poster;

/**
 * Shows the poster passed in the "poster" extra: its image, title, optional publication date and
 * description.
 */
public class BlogActivity extends AppCompatActivity {

    private Poster poster;
    private ImageView mainImage;
    private TextView titleText;
    private TextView pubDateText;
    private WebView webView;

    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    private void initData() {
        Intent intent = getIntent();

        poster = intent.getParcelableExtra("poster");

        // Enables JavaScript, uses a transparent background so the white description text shows
        // over the activity's own background, sets a default font size of 16, turns off caching
        // and uses a single-column layout.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setDefaultFontSize(16);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Swallow move events so the web view does not scroll
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false for every other action lets taps, such as clicks on links, still
                // reach the web view.
                if (event.getAction() == MotionEvent.ACTION_MOVE){
                    return true;
                }

                return false;
            }
        });
    }

    private void initViews() {
        mainImage = findViewById(R.id.imgMain);
        titleText = findViewById(R.id.tvTitle);
        pubDateText = findViewById(R.id.tvPubDate);
        webView = findViewById(R.id.mWebView);
    }

    private void showPoster() {
        // The cover is preferred; the plain image is used only when there is no cover or it is empty.
        Picasso.get().load(poster.getCover() != null && !poster.getCover().isEmpty() ? poster.getCover() : poster.getImage()).into(mainImage);

        // Names the image for a shared-element transition; the launching screen must use the same
        // name, "imageMain", for the animation to match.
        ViewCompat.setTransitionName(mainImage, "imageMain");
        titleText.setText(poster.getTitle());

        // The date view is made visible only when a date is present; otherwise it keeps the
        // visibility set in the layout.
        if (poster.getPubDate() != null && !poster.getPubDate().isEmpty()) {
            pubDateText.setText(poster.getPubDate());
            pubDateText.setVisibility(View.VISIBLE);
        }

        if(poster.getVideo() != null && !poster.getVideo().isEmpty()) {
        }

        if(poster.getTrailer() != null && !poster.getTrailer().getUrl().isEmpty()) {
        }

        if(poster.getDescription() != null && !poster.getDescription().isEmpty()) {
            // The description is wrapped in a body with white text and loaded as UTF-8 HTML with
            // no base URL. Without a description, the web view stays empty.
            webView.loadDataWithBaseURL(null, "<body style=\"color:#FFFFFF\">" + poster.getDescription() + "</body>", "text/html", "UTF-8", null);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog);

        // initViews must run first, because initData configures the web view it binds and
        // showPoster fills its views.
        initViews();
        initData();
        showPoster();
    }
}
