/*
 * Each resolve call enqueues one request on a client that all resolvers share. The response is
 * scanned on OkHttp's worker thread, and every outcome reaches the callback through a handler on
 * the main looper. The callback is called without a null check, so it must be set before the reply
 * arrives. Both a network failure and an empty result end in onError.
 */
package zero.film.url;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import zero.film.Util.MiscUtils;

/**
 * Resolves the page of a video host (one of MiscUtils.allowedHosts) into its stream links: fetches
 * the page off the main thread, reads its player's sources ({file:"<url>",label:"720p"}) and calls
 * back on the main thread with the links that carry a quality label, best first.
 */
public class UrlResolver {

    /**
     * Group 1 is the url and group 2 is the label, which may be empty. Spaces are allowed around
     * the colons and the comma, but file must come before label. For example, file: "a.mp4",
     * label:"720p" gives a.mp4 labelled 720p.
     */
    private static final Pattern SOURCE = Pattern.compile("file\\s*:\\s*\"([^\"]+)\"\\s*,\\s*label\\s*:\\s*\"([^\"]*)\"");

    /**
     * A single static client, so every resolver uses the same connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final Handler mainHandler;
    /**
     * The field is read when the result is delivered on the main thread, not when resolve is
     * called.
     */
    private ResolveCallback callback;

    public UrlResolver(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public void setCallback(ResolveCallback callback) {
        this.callback = callback;
    }

    public void resolve(String url) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure is passed to the main thread with no detail; the exception is
                // dropped.
                mainHandler.post(() -> callback.onError());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ArrayList<ResolvedLink> links = new ArrayList<>();
                // A page the host refuses (404...) holds no sources and ends in onError.
                if (response.isSuccessful()) {
                    // The whole body is read into one string, and the pattern finds every source
                    // in page order.
                    Matcher matcher = SOURCE.matcher(response.body().string());
                    while (matcher.find()) {
                        // addLink takes the label first and the url second, the reverse of the
                        // group order.
                        MiscUtils.addLink(matcher.group(2), matcher.group(1), links);
                    }
                }
                // The response is closed on both the success and the refused path before the links
                // are used.
                response.close();
                // filterLinks decides what remains. A null or empty result is treated the same as
                // a page with no sources.
                ArrayList<ResolvedLink> streamLinks = MiscUtils.filterLinks(links);
                mainHandler.post(() -> {
                    // Several qualities are offered to choose from; a single one plays at once.
                    if (streamLinks == null || streamLinks.isEmpty()) {
                        callback.onError();
                    } else {
                        callback.onResolved(streamLinks, streamLinks.size() > 1);
                    }
                });
            }
        });
    }

    public interface ResolveCallback {
        void onResolved(ArrayList<ResolvedLink> links, boolean multiple);

        void onError();
    }
}
