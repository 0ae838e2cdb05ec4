/*
 * Shows a loading view while the config call runs, saves each config field it recognises into
 * PreferenceStore, then picks the next screen from the launch intent's extras. loadConfig is the
 * single entry point, called from onCreate and from the retry button; it resets both layouts so a
 * retry shows the spinner again. A network failure at either step ends in showError, which swaps
 * the spinner for the retry layout, while an unsuccessful poster response goes home instead. Every
 * exit to another screen calls finish, so back never returns to this launcher.
 */
package zero.film.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zero.film.R;
import zero.film.Util.PreferenceStore;
import zero.film.api.ApiClient;
import zero.film.api.ApiResponse;
import zero.film.api.apiRest;
import zero.film.ui.entity.Poster;

/**
 * The launcher. Loads the app config, stores the keys the other screens read, then opens the home
 * screen, or, when a poster notification started it ("type" "poster" with its "id"), that poster's
 * page with "from" handed on.
 */
public class LoadActivity extends AppCompatActivity {
    /**
     * Spinner layout, visible while a request runs and hidden by showError.
     */
    private LinearLayout mLinearLayoutLoad;
    /**
     * Retry layout, shown only by showError and hidden again when loadConfig restarts.
     */
    private LinearLayout mTryAgainLayout;
    private Button mTryAgainButton;
    private PreferenceStore prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_load);

        prefs = new PreferenceStore(getApplicationContext());

        mLinearLayoutLoad = findViewById(R.id.linear_layout_load_load_activity);
        mTryAgainLayout = findViewById(R.id.linear_layout_layout_error);
        mTryAgainButton = findViewById(R.id.button_try_again);

        // Retry starts over from the config.
        mTryAgainButton.setOnClickListener(v -> loadConfig());

        loadConfig();
    }

    private void loadConfig() {
        // Resetting both views here matters for a retry, which arrives with the error layout still
        // showing.
        mLinearLayoutLoad.setVisibility(View.VISIBLE);
        mTryAgainLayout.setVisibility(View.GONE);
        apiRest apiService = ApiClient.getClient().create(apiRest.class);
        Call<ApiResponse> call = apiService.getConfig();
        // With Retrofit on Android, enqueue runs the request off the main thread and delivers the
        // callbacks on it, so the views can be touched directly.
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response.isSuccessful()) {
                    // Each field is handed to saveConfigValue in server order, and that method
                    // decides whether the field is kept.
                    for (int i = 0; i < response.body().getFields().size(); i++) {
                        saveConfigValue(response.body().getFields().get(i).getKey(), response.body().getFields().get(i).getValue());
                    }
                    // Navigation waits until every field has been saved, so the next screen reads
                    // the new values.
                    openNext();
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                showError();
            }
        });
    }

    /**
     * VERSIONCODE and UPDATE are read with getInt, the others with getString. Keys that no screen
     * reads are not stored.
     */
    private void saveConfigValue(String key, String value) {
        // A null key makes this switch throw NullPointerException.
        switch (key) {
            case "VERSIONCODE":
            case "UPDATE":
                // parseInt throws NumberFormatException on a non-numeric value such as "12a", and
                // that exception leaves onResponse.
                prefs.putInt(key, Integer.parseInt(value));
                break;
            case "IS_GOOGLE":
            case "NATIVE_TYPE":
            case "NATIVE_LINES":
            case "TITLE_UPDATE":
            case "APP_PAYPAL_CLIENT_ID":
                prefs.putString(key, value);
                break;
        }
    }

    private void openNext() {
        // Putting the literal first keeps a missing "type" extra (null) on the home path.
        if ("poster".equals(getIntent().getStringExtra("type"))) {
            // A missing "id" extra falls back to 0, and 0 is still sent to the server.
            loadPoster(getIntent().getIntExtra("id", 0));
        } else {
            openHome();
        }
    }

    private void loadPoster(int id) {
        apiRest apiService = ApiClient.getClient().create(apiRest.class);
        Call<Poster> call = apiService.getPosterById(id);
        call.enqueue(new Callback<Poster>() {
            @Override
            public void onResponse(Call<Poster> call, Response<Poster> response) {
                // A poster the server no longer has leads to the home screen instead.
                if (response.isSuccessful()) {
                    // As in PosterAdapter, any type other than "serie" opens MovieActivity.
                    Intent intent = new Intent(LoadActivity.this, response.body().getType().equals("serie") ? SerieActivity.class : MovieActivity.class);
                    // Poster is Parcelable, so the whole object travels in the intent.
                    intent.putExtra("poster", response.body());
                    // "from" is passed on as is, and it is null when the launch intent had none.
                    intent.putExtra("from", getIntent().getStringExtra("from"));
                    startActivity(intent);
                    finish();
                } else {
                    openHome();
                }
            }

            @Override
            public void onFailure(Call<Poster> call, Throwable t) {
                // Retry restarts from the config, not just from the poster request.
                showError();
            }
        });
    }

    private void openHome() {
        startActivity(new Intent(LoadActivity.this, HomeActivity.class));
        // finish removes the launcher, so back from home leaves the app.
        finish();
    }

    private void showError() {
        mLinearLayoutLoad.setVisibility(View.GONE);
        mTryAgainLayout.setVisibility(View.VISIBLE);
    }
}
