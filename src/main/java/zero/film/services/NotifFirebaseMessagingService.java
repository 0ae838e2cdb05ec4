/*
 * Turns Firebase data messages into system notifications. onMessageReceived reads the payload
 * fields and stops if the user has switched notifications off. It posts link messages at once. For
 * logged-in users it then fetches a list from the server and picks a notification by message type
 * when a returned entry's id equals the message id. Each show method downloads its pictures with
 * downloadBitmap, registers a high-importance channel on Android O and later, and wraps its target
 * intent in a back stack built from HomeActivity. The message id is used as the notification id,
 * so a newer message with the same id replaces the shown one.
 */
package zero.film.services;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zero.film.R;
import zero.film.Util.PreferenceStore;
import zero.film.api.ApiClient;
import zero.film.api.apiRest;
import zero.film.ui.activities.GenreActivity;
import zero.film.ui.activities.HomeActivity;
import zero.film.ui.activities.LoadActivity;
import zero.film.ui.entity.HomeData;
import zero.film.ui.entity.Genre;

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
public class NotifFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Map.get gives null for a missing key. type, id and message are used below without null
        // checks, so every message must carry them, and id must be a decimal integer string.
        String type = remoteMessage.getData().get("type");
        String id = remoteMessage.getData().get("id");
        String title = remoteMessage.getData().get("title");
        String image = remoteMessage.getData().get("image");
        String icon = remoteMessage.getData().get("icon");
        String message = remoteMessage.getData().get("message");

        PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());
        // The settings' notifications switch stores "false" when off: nothing is posted then.
        if(preferenceStore.getString("notifications").equals("false")){
            return;
        }

        // This posts a link message before the login check and independently of it. For logged-in
        // users the same type can match again in the switch below.
        if(type.equals("link")){
            String link = remoteMessage.getData().get("link");
            showUrlNotification(id, title, image, icon, message,link);
        }

        // The login flag is stored as the string "TRUE". ID_USER must parse as an int (for example
        // "42" gives 42), or parseInt throws NumberFormatException.
        if(preferenceStore.getString("LOGGED").equals("TRUE")){
            Integer id_user = Integer.parseInt(preferenceStore.getString("ID_USER"));
            String token = preferenceStore.getString("TOKEN_USER");
            // This derives a Retrofit instance from the shared client with a direct callback
            // executor, so onResponse runs on the thread that finished the request rather than
            // being posted to the main thread.
            Call<HomeData> call = ApiClient.getClient().newBuilder().callbackExecutor(Runnable::run).build().create(apiRest.class).listNotification(id_user , token);
            // The request is asynchronous. The switch below runs later, using the type, id and
            // message captured from this call. It runs on the request's worker thread, not the main
            // thread, since the show methods fetch the images over the network.
            call.enqueue(new Callback<HomeData>() {
                @Override
                public void onResponse(Call<HomeData> call, Response<HomeData> response) {
                    // An unsuccessful response or a null poster list posts nothing for this
                    // message.
                    if(response.isSuccessful() && response.body().getPosters() != null){
                        for (int i=0 ; i< response.body().getPosters().size();i++){
                            // An entry whose id equals the parsed message id selects the
                            // notification by type. For example, message id "17" matches entry 17.
                            // A type outside the four cases falls through the switch and posts
                            // nothing.
                            if(response.body().getPosters().get(i).getId() == Integer.parseInt(id)){
                                switch (type) {
                                    case "genre":
                                        // The genre title is read only for genre messages and
                                        // becomes the Genre title handed to GenreActivity.
                                        String title_genre = remoteMessage.getData().get("title_genre");
                                        showGenreNotification(id, title, image, icon, message, title_genre);
                                        break;
                                    case "link":
                                        String link = remoteMessage.getData().get("link");
                                        showUrlNotification(id, title, image, icon, message,link);
                                        break;
                                    case "channel":
                                        showChannelNotification(id, title, image, icon, message);
                                        break;
                                    case "poster":
                                        showPosterNotification(id, title, image, icon, message);
                                        break;
                                }
                            }else if(message.contains("#VoirFilmTV")) {
                                showPosterNotification(id, title, image, icon, message);
                            }
                        }
                    }
                }

                // A failed request is ignored, so a logged-in user gets no notification from this
                // path, tagged or not.
                @Override
                public void onFailure(Call<HomeData> call, Throwable t) {

                }
            });
        }else{
            // Logged-out users get only tagged messages, and those always as poster notifications.
            // Genre, channel and untagged poster messages are dropped for them; link messages were
            // handled above.
            if(message.contains("#VoirFilmTV")) {
                showPosterNotification(id, title, image, icon, message);
            }
        }


    }
    /**
     * Shows a notification with custom collapsed and expanded layouts. Tapping it opens
     * GenreActivity with a Genre built from the message id and genre title. It blocks on two
     * downloads, so it must not run on the main thread.
     */
    private void showGenreNotification(String id, String title, String image, String icon, String message, String genre){
        // Either download can return null when the fetch or decode fails.
        Bitmap notification_img = downloadBitmap(image);
        Bitmap notification_icon = downloadBitmap(icon);

        RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.view_expanded_notification);
        expandedView.setTextViewText(R.id.notification_message, message);
        expandedView.setTextViewText(R.id.content_title, title);
        expandedView.setImageViewBitmap(R.id.big_icon, notification_icon);
        expandedView.setImageViewBitmap(R.id.notification_img, notification_img);

        RemoteViews collapsedView = new RemoteViews(getPackageName(), R.layout.view_collapsed_notification);
        collapsedView.setImageViewBitmap(R.id.big_icon, notification_icon);
        collapsedView.setTextViewText(R.id.content_title, title);
        collapsedView.setTextViewText(R.id.content_text, message);

        Intent layoutIntent = new Intent(this, GenreActivity.class);
        // A time-based action makes each intent distinct under Intent.filterEquals. Without it,
        // every notification would share the single PendingIntent at request code 0, and
        // FLAG_UPDATE_CURRENT would overwrite its extras with the latest message's.
        layoutIntent.setAction(Long.toString(System.currentTimeMillis()));
        Genre mGenre = new Genre();
        mGenre.setId(Integer.parseInt(id));
        mGenre.setTitle(genre);
        layoutIntent.putExtra("genre", mGenre);
        layoutIntent.putExtra("from", "notification");

        // A non-numeric id throws here before anything is posted.
        int idNotif = Integer.parseInt(id);
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "channel_genre";
        CharSequence adminChannelName = getString(R.string.channel_genre_title);
        String adminChannelDescription = getString(R.string.channel_genre_desc);
        NotificationChannel adminChannel;
        // Notification channels exist only from Android 8 (O). Re-creating an existing channel on
        // every message is allowed, but the system keeps its existing importance, lights and
        // vibration settings and updates only its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            adminChannel = new NotificationChannel(channelId, adminChannelName, NotificationManager.IMPORTANCE_HIGH);
            adminChannel.setDescription(adminChannelDescription);
            adminChannel.enableLights(true);
            adminChannel.setLightColor(Color.RED);
            adminChannel.enableVibration(true);
            // The pattern alternates wait and vibrate durations in milliseconds: wait 100, vibrate
            // 200, wait 300, and so on.
            adminChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            adminChannel.setShowBadge(false);
            mNotificationManager.createNotificationChannel(adminChannel);
        }

        // The custom views replace the standard layout. Auto-cancel removes the notification when
        // it is tapped. Before Android O the channel id has no effect.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(getApplicationContext(), channelId)
                        .setSmallIcon(R.mipmap.ic_launcher_foreground)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setCustomContentView(collapsedView)
                        .setCustomBigContentView(expandedView)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(message);

        // The stack is built from HomeActivity's parent chain declared in the manifest, with the
        // target intent on top, so Back from the target returns into the app rather than leaving
        // it.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        stackBuilder.addParentStack(HomeActivity.class);
        stackBuilder.addNextIntent(layoutIntent);
        // PendingIntent mutability must be stated explicitly on Android 12 and later. All show
        // methods use request code 0, so only differences in the intents keep their PendingIntents
        // apart.
        PendingIntent layoutpendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(layoutpendingIntent);

        mNotificationManager.notify(idNotif, notificationBuilder.build());

    }
    /**
     * Uses the same custom layouts as the genre notification. Tapping fires ACTION_VIEW on the
     * link, which goes to whatever app handles that URI, such as a browser.
     */
    private void showUrlNotification(String id, String title, String image, String icon, String message, String link){
        Bitmap notification_img = downloadBitmap(image);
        Bitmap notification_icon = downloadBitmap(icon);

        RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.view_expanded_notification);
        expandedView.setTextViewText(R.id.notification_message, message);
        expandedView.setTextViewText(R.id.content_title, title);
        expandedView.setImageViewBitmap(R.id.big_icon, notification_icon);
        expandedView.setImageViewBitmap(R.id.notification_img, notification_img);

        RemoteViews collapsedView = new RemoteViews(getPackageName(), R.layout.view_collapsed_notification);
        collapsedView.setImageViewBitmap(R.id.big_icon, notification_icon);
        collapsedView.setTextViewText(R.id.content_title, title);
        collapsedView.setTextViewText(R.id.content_text, message);

        // This intent gets no time-based action, so intents differ only by their data. Two
        // messages with the same link therefore share one PendingIntent.
        Intent layoutIntent = new Intent(Intent.ACTION_VIEW);
        layoutIntent.setData(Uri.parse(link));


        int idNotif = Integer.parseInt(id);

        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "channel_url";
        CharSequence adminChannelName = getString(R.string.channel_url_title);
        String adminChannelDescription = getString(R.string.channel_url_desc);
        NotificationChannel adminChannel;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            adminChannel = new NotificationChannel(channelId, adminChannelName, NotificationManager.IMPORTANCE_HIGH);
            adminChannel.setDescription(adminChannelDescription);
            adminChannel.enableLights(true);
            adminChannel.setLightColor(Color.RED);
            adminChannel.enableVibration(true);
            adminChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            adminChannel.setShowBadge(false);
            mNotificationManager.createNotificationChannel(adminChannel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setSmallIcon(R.mipmap.ic_launcher_foreground)
                .setContentTitle(title)
                .setContentText(message)
                .setCustomContentView(collapsedView)
                .setCustomBigContentView(expandedView)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message);


        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        stackBuilder.addParentStack(HomeActivity.class);
        stackBuilder.addNextIntent(layoutIntent);
        PendingIntent layoutpendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(layoutpendingIntent);


        mNotificationManager.notify(idNotif, notificationBuilder.build());
    }
    /**
     * Tapping opens LoadActivity with the numeric id, type "poster" and source "notification".
     * Poster and channel intents are told apart only by their type extra.
     */
    private void showPosterNotification(String id, String title, String image, String icon, String message){
        Bitmap notification_img = downloadBitmap(image);
        Bitmap notification_icon = downloadBitmap(icon);

        RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.view_expanded_notification);
        expandedView.setTextViewText(R.id.notification_message, message);
        expandedView.setTextViewText(R.id.content_title, title);
        expandedView.setImageViewBitmap(R.id.big_icon, notification_icon);
        expandedView.setImageViewBitmap(R.id.notification_img, notification_img);

        RemoteViews collapsedView = new RemoteViews(getPackageName(), R.layout.view_collapsed_notification);
        collapsedView.setImageViewBitmap(R.id.big_icon, notification_icon);
        collapsedView.setTextViewText(R.id.content_title, title);
        collapsedView.setTextViewText(R.id.content_text, message);

        // This is the same time-based action as the genre path, so each poster notification keeps
        // its own extras.
        Intent layoutIntent = new Intent(this, LoadActivity.class);
        layoutIntent.setAction(Long.toString(System.currentTimeMillis()));
        layoutIntent.putExtra("id", Integer.parseInt(id));
        layoutIntent.putExtra("from", "notification");
        layoutIntent.putExtra("type", "poster");


        int idNotif = Integer.parseInt(id);

        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "channel_poster";
        CharSequence adminChannelName = getString(R.string.channel_poster_title);
        String adminChannelDescription = getString(R.string.channel_poster_desc);
        NotificationChannel adminChannel;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            adminChannel = new NotificationChannel(channelId, adminChannelName, NotificationManager.IMPORTANCE_HIGH);
            adminChannel.setDescription(adminChannelDescription);
            adminChannel.enableLights(true);
            adminChannel.setLightColor(Color.RED);
            adminChannel.enableVibration(true);
            adminChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            adminChannel.setShowBadge(false);
            mNotificationManager.createNotificationChannel(adminChannel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setSmallIcon(R.mipmap.ic_launcher_foreground)
                .setContentTitle(title)
                .setContentText(message)
                .setCustomContentView(collapsedView)
                .setCustomBigContentView(expandedView)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message);


        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        stackBuilder.addParentStack(HomeActivity.class);
        stackBuilder.addNextIntent(layoutIntent);
        PendingIntent layoutpendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(layoutpendingIntent);


        mNotificationManager.notify(idNotif, notificationBuilder.build());
    }
    /**
     * Unlike the other show methods, this one uses the standard layout with a large icon and an
     * optional big picture, not custom views. Tapping opens LoadActivity with type "channel".
     */
    private void showChannelNotification(String id, String title, String image, String icon, String message) {
        Bitmap notification_img = downloadBitmap(image);
        Bitmap notification_icon = downloadBitmap(icon);
        Intent layoutIntent = new Intent(this, LoadActivity.class);
        layoutIntent.setAction(Long.toString(System.currentTimeMillis()));
        layoutIntent.putExtra("id", Integer.parseInt(id));
        layoutIntent.putExtra("from", "notification");
        layoutIntent.putExtra("type", "channel");

        // The launcher icon is decoded up front so it is ready as the large-icon fallback.
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher_foreground);


        int idNotif = Integer.parseInt(id);

        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "channel_channel";
        CharSequence adminChannelName = getString(R.string.channel_channel_title);
        String adminChannelDescription = getString(R.string.channel_channel_desc);
        NotificationChannel adminChannel;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            adminChannel = new NotificationChannel(channelId, adminChannelName, NotificationManager.IMPORTANCE_HIGH);
            adminChannel.setDescription(adminChannelDescription);
            adminChannel.enableLights(true);
            adminChannel.setLightColor(Color.RED);
            adminChannel.enableVibration(true);
            adminChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            adminChannel.setShowBadge(false);
            mNotificationManager.createNotificationChannel(adminChannel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setSmallIcon(R.mipmap.ic_launcher_foreground)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message);


        // Fall back to the launcher icon when the remote icon could not be loaded
        if (notification_icon != null) {
            notificationBuilder.setLargeIcon(notification_icon);
        } else {
            notificationBuilder.setLargeIcon(largeIcon);
        }

        // Without a downloaded picture, the notification keeps the standard text style.
        if (notification_img != null){
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(notification_img));
        }


        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        stackBuilder.addParentStack(HomeActivity.class);
        stackBuilder.addNextIntent(layoutIntent);
        PendingIntent layoutpendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(layoutpendingIntent);

        mNotificationManager.notify(idNotif, notificationBuilder.build());

    }

    // Returns null when the image cannot be fetched or decoded
    public Bitmap downloadBitmap(String urlString) {
        // Opens a connection to the URL and decodes the response body as an image. This blocks the
        // calling thread until the transfer ends.
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            // A null or malformed URL throws here, and the catch below turns that into a null
            // result.
            URL url = new URL(urlString);
            // The cast succeeds for http and https URLs. Other schemes throw ClassCastException,
            // which is also caught.
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // For HTTP error statuses, getInputStream throws an IOException, so error pages are
            // never decoded.
            InputStream input = connection.getInputStream();
            // decodeStream returns null when the body is not an image it can decode.
            bitmap = BitmapFactory.decodeStream(input);
        } catch (Exception ex) {
            // Every failure, including a call on the main thread, only prints a stack trace. The
            // caller just sees null.
            ex.printStackTrace();
        } finally {
            // Closes the stream and releases the socket.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return bitmap;
    }
}
