/* Stand-in for the Google Cast SDK's load request: the media, whether to play at once, where to start. */
package com.google.android.gms.cast;

public class MediaLoadRequestData {
    private MediaInfo mediaInfo;
    private Boolean autoplay;
    private long currentTime;

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public static class Builder {
        private final MediaLoadRequestData request = new MediaLoadRequestData();

        public Builder setMediaInfo(MediaInfo mediaInfo) {
            request.mediaInfo = mediaInfo;
            return this;
        }

        public Builder setAutoplay(Boolean autoplay) {
            request.autoplay = autoplay;
            return this;
        }

        public Builder setCurrentTime(long currentTime) {
            request.currentTime = currentTime;
            return this;
        }

        public MediaLoadRequestData build() {
            return request;
        }
    }
}
