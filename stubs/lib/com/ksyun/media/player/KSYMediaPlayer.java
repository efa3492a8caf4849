// Stand-in for the KSY player SDK (com.ksyun.media.player.KSYMediaPlayer): a plain player that
// decodes and shows nothing. prepareAsync() fetches the data source with one HTTP GET (http and
// https URLs only; another scheme, an unreachable host or a non-2xx answer is an error). The body
// gives the playing time: a JSON object's numeric "duration" in ms, an FLV's last tag timestamp,
// else the body length at 16 bytes per ms (128 kbit/s). All callbacks run on the main looper: onPrepared, after
// onBufferingUpdate(100) since the whole body is fetched; after the first start(), onInfo
// MEDIA_INFO_VIDEO_RENDERING_START (3) and MEDIA_INFO_AUDIO_RENDERING_START (10002); a seek gives
// MEDIA_INFO_BUFFERING_START (701), onSeekComplete, MEDIA_INFO_BUFFERING_END (702); reaching the
// end gives onCompletion. An error goes to onError(MEDIA_ERROR_UNKNOWN, HTTP status or -1) and,
// unless that returns true, on to onCompletion. Video size, frame rate and PCM are 0/none.
package com.ksyun.media.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ksyun.media.player.misc.KSYQosInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.ByteBuffer;

public class KSYMediaPlayer implements IMediaPlayer {
    public interface OnAudioPCMListener {
        void onAudioPCM(ByteBuffer buffer, int size, long pts);
    }

    public interface OnVideoRawDataListener {
        void onVideoRawDataAvailable(IMediaPlayer mp, byte[] buffer, int size, int width, int height, int format);
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public KSYMediaPlayer build() {
            return new KSYMediaPlayer();
        }
    }

    private static final int BYTES_PER_MS = 16;
    private static final int TIMEOUT_MS = 10000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnLogEventListener logEventListener;
    private OnBufferingUpdateListener bufferingUpdateListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnPreparedListener preparedListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;

    private String dataSource;
    /** Raised by reset and release, so the answer of an older fetch is dropped. */
    private int generation;
    private boolean prepared;
    private boolean playing;
    private boolean started;
    private long duration;
    private long position;
    private long playStartedAt;
    private long bodyLength;
    private long httpConnectTime;
    private long dnsTime;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            synchronized (KSYMediaPlayer.this) {
                position = duration;
                playing = false;
                if (completionListener != null) {
                    completionListener.onCompletion(KSYMediaPlayer.this);
                }
            }
        }
    };

    private KSYMediaPlayer() {
    }

    public static String getVersion() {
        // This gives a fixed text, where the SDK returns its own version string.
        return "stand-in";
    }

    public synchronized void setOnLogEventListener(OnLogEventListener listener) {
        logEventListener = listener;
    }

    public synchronized void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    public synchronized void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public synchronized void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    /**
     * The listener is kept but never called, since no picture is decoded. The SDK reports the
     * decoded video size through it.
     */
    public synchronized void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    public synchronized void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public synchronized void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public synchronized void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    /** No audio is decoded, so no PCM is delivered. */
    public void setOnAudioPCMAvailableListener(OnAudioPCMListener listener) {
    }

    /** No picture is decoded, so no raw frame is delivered. */
    public void setVideoRawDataListener(OnVideoRawDataListener listener) {
    }

    /**
     * This and getChannels always give 0, where the SDK reports the decoded audio's sample rate
     * and channel count.
     */
    public int getSampleRate() {
        return 0;
    }

    public int getChannels() {
        return 0;
    }

    /**
     * This is ignored, so the screen is not kept on, unlike the SDK, which keeps it on while
     * playing.
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    /** The whole source is fetched at prepare, so there is no buffer limit to keep. */
    public void setBufferTimeMax(float seconds) {
    }

    /**
     * This is ignored, as nothing is drawn. The SDK renders the video onto this holder's surface.
     */
    public void setDisplay(SurfaceHolder holder) {
    }

    /**
     * This is ignored, as nothing is drawn. The SDK renders the video onto this surface.
     */
    public void setSurface(Surface surface) {
    }

    public synchronized void setDataSource(String path) throws IOException {
        dataSource = path;
    }

    public synchronized void prepareAsync() {
        final int fetchGeneration = generation;
        final String url = dataSource;
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(url, fetchGeneration);
            }
        }, "ksy_player_fetch").start();
    }

    private void fetch(String url, final int fetchGeneration) {
        final int status;
        try {
            URL source = new URL(url);
            if (!"http".equals(source.getProtocol()) && !"https".equals(source.getProtocol())) {
                throw new IOException("unsupported source " + url);
            }
            long begin = System.currentTimeMillis();
            InetAddress.getByName(source.getHost());
            final long dns = System.currentTimeMillis() - begin;
            HttpURLConnection connection = (HttpURLConnection) source.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            begin = System.currentTimeMillis();
            status = connection.getResponseCode();
            final long connect = System.currentTimeMillis() - begin;
            if (status / 100 == 2) {
                final byte[] body = readAll(connection.getInputStream());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFetched(fetchGeneration, body, dns, connect);
                    }
                });
                return;
            }
            connection.disconnect();
        } catch (IOException e) {
            postError(fetchGeneration, -1);
            return;
        }
        postError(fetchGeneration, status);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static long playingTime(byte[] body) {
        try {
            JSONObject json = new JSONObject(new String(body, "UTF-8"));
            if (json.has("duration")) {
                return json.getLong("duration");
            }
        } catch (Exception notJson) {
        }
        int n = body.length;
        if (n > 28 && body[0] == 'F' && body[1] == 'L' && body[2] == 'V') {
            // The last tag sits before the final PreviousTagSize; its timestamp is 24 bits + 8 high.
            int last = n - 4 - (((body[n - 4] & 0xff) << 24) | ((body[n - 3] & 0xff) << 16) | ((body[n - 2] & 0xff) << 8) | (body[n - 1] & 0xff));
            if (last >= 13 && last + 8 <= n) {
                return ((body[last + 7] & 0xffL) << 24) | ((body[last + 4] & 0xff) << 16) | ((body[last + 5] & 0xff) << 8) | (body[last + 6] & 0xff);
            }
        }
        return n / BYTES_PER_MS;
    }

    private synchronized void onFetched(int fetchGeneration, byte[] body, long dns, long connect) {
        if (fetchGeneration != generation) {
            return;
        }
        prepared = true;
        duration = playingTime(body);
        bodyLength = body.length;
        dnsTime = dns;
        httpConnectTime = connect;
        if (logEventListener != null) {
            logEventListener.onLogEvent(this, "prepared " + dataSource + " duration=" + duration);
        }
        if (bufferingUpdateListener != null) {
            bufferingUpdateListener.onBufferingUpdate(this, 100);
        }
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
    }

    private void postError(final int fetchGeneration, final int extra) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (KSYMediaPlayer.this) {
                    if (fetchGeneration != generation) {
                        return;
                    }
                    boolean handled = errorListener != null
                            && errorListener.onError(KSYMediaPlayer.this, MEDIA_ERROR_UNKNOWN, extra);
                    if (!handled && completionListener != null) {
                        completionListener.onCompletion(KSYMediaPlayer.this);
                    }
                }
            }
        });
    }

    private void postInfo(final int what) {
        final int infoGeneration = generation;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (KSYMediaPlayer.this) {
                    if (infoGeneration == generation && infoListener != null) {
                        infoListener.onInfo(KSYMediaPlayer.this, what, 0);
                    }
                }
            }
        });
    }

    public synchronized void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        playStartedAt = SystemClock.uptimeMillis();
        mainHandler.postDelayed(completion, duration - position);
        if (!started) {
            started = true;
            postInfo(MEDIA_INFO_VIDEO_RENDERING_START);
            postInfo(MEDIA_INFO_AUDIO_RENDERING_START);
        }
    }

    public synchronized void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            mainHandler.removeCallbacks(completion);
        }
    }

    public synchronized void seekTo(long msec) {
        if (!prepared) {
            return;
        }
        position = Math.max(0, Math.min(duration, msec));
        if (playing) {
            playStartedAt = SystemClock.uptimeMillis();
            mainHandler.removeCallbacks(completion);
            mainHandler.postDelayed(completion, duration - position);
        }
        postInfo(MEDIA_INFO_BUFFERING_START);
        final int seekGeneration = generation;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (KSYMediaPlayer.this) {
                    if (seekGeneration == generation && seekCompleteListener != null) {
                        seekCompleteListener.onSeekComplete(KSYMediaPlayer.this);
                    }
                }
            }
        });
        postInfo(MEDIA_INFO_BUFFERING_END);
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return Math.min(duration, position + SystemClock.uptimeMillis() - playStartedAt);
    }

    public synchronized long getDuration() {
        return duration;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    public float getVideoOutputFramesPerSecond() {
        return 0f;
    }

    /**
     * Only the connect and DNS timings are filled in. The SDK's bundle also describes the format
     * and streams of the source.
     */
    public synchronized Bundle getMediaMeta() {
        Bundle meta = new Bundle();
        meta.putLong(KSYMediaMeta.HTTP_CONNECT_TIME, httpConnectTime);
        meta.putLong(KSYMediaMeta.ANALYZE_DNS_TIME, dnsTime);
        return meta;
    }

    /** The whole source is fetched, so what is buffered is what is left to play. */
    public synchronized KSYQosInfo getStreamQosInfo() {
        KSYQosInfo info = new KSYQosInfo();
        info.videoBufferTimeLength = (int) (duration - getCurrentPosition());
        info.audioBufferTimeLength = info.videoBufferTimeLength;
        return info;
    }

    /** Bytes of the source played so far. */
    public synchronized long getDecodedDataSize() {
        return duration == 0 ? 0 : bodyLength * getCurrentPosition() / duration;
    }

    public synchronized void reset() {
        generation++;
        mainHandler.removeCallbacks(completion);
        prepared = false;
        playing = false;
        started = false;
        position = 0;
        duration = 0;
        bodyLength = 0;
        dataSource = null;
    }

    public synchronized void release() {
        reset();
        logEventListener = null;
        bufferingUpdateListener = null;
        seekCompleteListener = null;
        preparedListener = null;
        videoSizeChangedListener = null;
        completionListener = null;
        errorListener = null;
        infoListener = null;
    }
}
