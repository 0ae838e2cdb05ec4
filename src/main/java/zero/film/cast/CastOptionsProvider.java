package zero.film.cast;

import android.content.Context;

import com.google.android.gms.cast.framework.c;
import com.google.android.gms.cast.framework.g;
import com.google.android.gms.cast.framework.media.h;
import com.google.android.gms.cast.framework.t;
import com.google.android.gms.cast.k;

import java.util.ArrayList;
import java.util.List;

import zero.film.ui.activities.HomeActivity;

/**
 * Supplies the cast setup: artwork choice, notification actions, the expanded controls activity
 * and the receiver id.
 */
public class CastOptionsProvider implements g {

    private static class ArtworkPicker extends com.google.android.gms.cast.framework.media.c {
        @Override
        public com.google.android.gms.common.images.a a(k mediaMetadata, int max) {
            // Missing metadata, or metadata failing the N0 check, yields null instead of an image.
            if (mediaMetadata == null || !mediaMetadata.N0()) {
                return null;
            }
            List<com.google.android.gms.common.images.a> images = mediaMetadata.J0();

            // A single image serves every request; otherwise type 0 gets the first image and any other type the second
            int bestSelectedIndex =
                    images.size() == 1
                            ? 0
                            : max == 0
                            ? 0
                            : 1;

            return images.get(bestSelectedIndex);
        }
    }

    /**
     * Order matters: read as positions, the int array in buildMediaOptions picks TOGGLE_PLAYBACK
     * (1) and STOP_CASTING (2) from this list.
     */
    private List<String> buildControlActions() {
        List<String> actions = new ArrayList<>();

        actions.add("com.google.android.gms.cast.framework.action.REWIND");
        actions.add("com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK");
        actions.add("com.google.android.gms.cast.framework.action.STOP_CASTING");

        return actions;
    }

    private h buildMediaOptions() {
        return new h.a()
                .b(buildControlActions(), new int[] {1, 2})
                .c(HomeActivity.class.getName())
                .a();
    }

    @Override
    public c getCastOptions(Context context) {

        com.google.android.gms.cast.framework.media.a mediaOptions = new com.google.android.gms.cast.framework.media.a.a()
                .c(new ArtworkPicker())
                .d(buildMediaOptions())
                .b(ExpandedControlsActivity.class.getName())
                .a();

        return new c.a()
                .c("CC1AD845")
                .b(mediaOptions)
                .a();
    }

    @Override
    public List<t> getAdditionalSessionProviders(Context context) {
        // No extra session providers are supplied.
        return null;
    }

}
