/*
 * Configures the Cast framework for the app. getCastOptions builds media options from three parts:
 * the nested image picker, the notification options from buildMediaOptions (whose buttons come
 * from buildControlActions), and ExpandedControlsActivity as the full-screen controller. It then
 * attaches these to the receiver application ID. getAdditionalSessionProviders returns null, so no
 * other session providers are added.
 */
package zero.film.cast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.MediaMetadata;

import java.util.ArrayList;
import java.util.List;

import zero.film.ui.activities.HomeActivity;

public class CastOptionsProvider implements OptionsProvider {

    private static class ArtworkPicker extends com.google.android.gms.cast.framework.media.ImagePicker {
        @Override
        public com.google.android.gms.common.images.WebImage onPickImage(MediaMetadata mediaMetadata, int type) {
            // Missing metadata, or metadata without images, yields null instead of an image.
            if (mediaMetadata == null || !mediaMetadata.hasImages()) {
                return null;
            }
            List<com.google.android.gms.common.images.WebImage> images = mediaMetadata.getImages();

            // A single image serves every request; otherwise type 0 gets the first image and any other type the second
            int bestSelectedIndex =
                    images.size() == 1
                            ? 0
                            : type == 0
                            ? 0
                            : 1;

            // hasImages ensures at least one entry, so index 0 is always in range, and index 1 is
            // only chosen when there are two or more images.
            return images.get(bestSelectedIndex);
        }
    }

    private List<String> buildControlActions() {
        List<String> actions = new ArrayList<>();

        actions.add("com.google.android.gms.cast.framework.action.REWIND");
        actions.add("com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK");
        actions.add("com.google.android.gms.cast.framework.action.STOP_CASTING");

        return actions;
    }

    /**
     * The indices {1, 2} pick the second and third entries of buildControlActions, toggle playback
     * and stop casting, for the compact notification view. Reordering that list changes those
     * buttons, and tapping the notification opens HomeActivity.
     */
    private NotificationOptions buildMediaOptions() {
        return new NotificationOptions.Builder()
                .setActions(buildControlActions(), new int[] {1, 2})
                .setTargetActivityClassName(HomeActivity.class.getName())
                .build();
    }

    @Override
    public CastOptions getCastOptions(Context context) {

        com.google.android.gms.cast.framework.media.CastMediaOptions mediaOptions = new com.google.android.gms.cast.framework.media.CastMediaOptions.Builder()
                .setImagePicker(new ArtworkPicker())
                .setNotificationOptions(buildMediaOptions())
                .setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName())
                .build();

        return new CastOptions.Builder()
                .setReceiverApplicationId("CC1AD845")
                .setCastMediaOptions(mediaOptions)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Null means no extra session providers beyond the default Cast one.
        return null;
    }

}
