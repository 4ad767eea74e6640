/*
 * Stand-in for ExoPlayer's RtspMediaSource: ExoPlayer 2.14.2, the only version Maven Central
 * serves, lacks Factory.setDebugLoggingEnabled. It speaks no RTSP: open() only tries a TCP
 * connection to the address's host and port (554 when none is given) within the timeout.
 */
package com.google.android.exoplayer2.source.rtsp;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.source.MediaSource;

import java.net.InetSocketAddress;
import java.net.Socket;

public final class RtspMediaSource implements MediaSource {
    private final Uri uri;
    private final int timeoutMs;

    private RtspMediaSource(MediaItem mediaItem, int timeoutMs) {
        this.uri = Uri.parse(mediaItem.uri);
        this.timeoutMs = timeoutMs;
    }

    @Override
    public PlaybackException open() {
        String host = uri.getHost();
        if (host == null || host.isEmpty()) {
            return new PlaybackException("No host in " + uri, null);
        }
        int port = uri.getPort() == -1 ? 554 : uri.getPort();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), timeoutMs);
            return null;
        } catch (Exception e) {
            return new PlaybackException("Cannot reach " + host + ":" + port + ": " + e.getMessage(), e);
        }
    }

    public static final class Factory {
        private int timeoutMs = 8000;

        public Factory setUserAgent(String userAgent) {
            return this;
        }

        public Factory setDebugLoggingEnabled(boolean debugLoggingEnabled) {
            return this;
        }

        public Factory setForceUseRtpTcp(boolean forceUseRtpTcp) {
            return this;
        }

        public Factory setTimeoutMs(int timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        public RtspMediaSource createMediaSource(MediaItem mediaItem) {
            return new RtspMediaSource(mediaItem, timeoutMs);
        }
    }
}
