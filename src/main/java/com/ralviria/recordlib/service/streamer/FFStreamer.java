/*
 * Stand-in for the publisher (on a device the ffmpeg soft encoder and RTMP muxer). It does not
 * encode, so the encoder settings are taken and not used. start() opens a TCP connection to the
 * host and port of the rtmp:// URL (1935 when none is given) and writes the line
 * "PUBLISH <path>\n"; then each frame goes out as one packet: a type byte ('V' video, 'A' audio),
 * the timestamp in ms (long), the payload length (int) and the raw payload (NV21 frame, or 16-bit
 * big-endian PCM, zeros while muted). Status events through StreamStatusEventHandler:
 * 0 connected; ERROR_CONNECT_FAILED (-1006) with a message when the connection cannot be made;
 * ERROR_CONNECTION_BROKEN (-1007) with a message when a made connection drops. It counts the
 * bytes and frames it sends for the stats getters.
 */
package com.ralviria.recordlib.service.streamer;

import com.ralviria.recordlib.service.stats.StreamStatusEventHandler;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * start resolves the host and connects on the calling thread, then starts a reader thread that
 * watches the socket while callers push frames through send. The connected flag, changed with
 * compare-and-set, decides which side reports a drop, so each successful start yields at most one
 * ERROR_CONNECTION_BROKEN. send holds sendLock so that a packet's header and payload go out
 * together even when several threads send. The counters are volatile so the stats getters can read
 * them from other threads.
 */
public class FFStreamer {
    /**
     * Both codes are negative, so StreamStatusEventHandler also routes them to onError, and -1007
     * also triggers onStreamStopped.
     */
    public static final int ERROR_CONNECT_FAILED = -1006;
    public static final int ERROR_CONNECTION_BROKEN = -1007;
    private static final int DEFAULT_PORT = 1935;
    /**
     * Bounds only socket.connect, in ms.
     */
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final String url;
    /**
     * True only from a successful start until the first stop, release or drop; send refuses
     * packets while it is false.
     */
    private final AtomicBoolean connected = new AtomicBoolean(false);
    private final Object sendLock = new Object();
    /**
     * Volatile because the reader thread reads it while stop or release may close it from another
     * thread.
     */
    private volatile Socket socket;
    private DataOutputStream out;
    private String hostIp;
    private int dnsParseTime;
    private int connectTime;
    private long startTime;
    private volatile long bytesSent;
    private volatile int frameNumber;
    private volatile int droppedFrames;
    private int frameRate;
    private int imageWidth;
    private int imageHeight;
    /**
     * Video packets carry this value, set through setTimestamp, as their ms timestamp.
     */
    private long timestamp;
    private volatile boolean muted;

    public FFStreamer(String url, int outputWidth, int outputHeight, int cameraWidth, int cameraHeight,
            int audioChannels, String actionId) {
        this.url = url;
    }

    public void start() throws StreamerException {
        URI uri;
        try {
            uri = new URI(url);
        } catch (Exception e) {
            throw new StreamerException("bad stream url: " + url);
        }
        if (uri.getHost() == null) {
            throw new StreamerException("no host in stream url: " + url);
        }
        int port = uri.getPort() < 0 ? DEFAULT_PORT : uri.getPort();
        try {
            long begin = System.currentTimeMillis();
            InetAddress address = InetAddress.getByName(uri.getHost());
            // Times the DNS lookup alone; the connect is timed separately below.
            dnsParseTime = (int) (System.currentTimeMillis() - begin);
            hostIp = address.getHostAddress();
            socket = new Socket();
            begin = System.currentTimeMillis();
            socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT_MS);
            connectTime = (int) (System.currentTimeMillis() - begin);
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            out.write(("PUBLISH " + uri.getRawPath() + "\n").getBytes("UTF-8"));
            out.flush();
        } catch (IOException e) {
            // Network failures do not throw: the socket is closed, a failure event is emitted and
            // start returns with connected still false, so later sends are refused.
            closeSocket();
            StreamStatusEventHandler.getInstance().emitEvent(ERROR_CONNECT_FAILED, 0, 0,
                    "connect to " + uri.getHost() + ":" + port + " failed: " + e.getMessage());
            return;
        }
        // Stamped only once the publish line is written, so getCurrentBitrate measures from a
        // working connection and stays 0 after a failed start.
        startTime = System.currentTimeMillis();
        // Set before the reader thread starts, so a drop the reader sees at once still finds true
        // and is reported.
        connected.set(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                watchConnection();
            }
        }, "ffstreamer_reader").start();
        StreamStatusEventHandler.getInstance().emitEvent(0, 0, 0, null);
    }

    /**
     * Reads until the server closes the connection or it fails; a stop by the caller has already
     * cleared connected, so only a drop is reported.
     */
    private void watchConnection() {
        String reason = "server closed the connection";
        try {
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[256];
            // Incoming bytes are read and thrown away; the loop exists only to detect end of
            // stream (-1) or an error.
            while (in.read(buffer) >= 0) {
            }
        } catch (IOException e) {
            // A local stop closes the socket, which makes read throw; drop then finds connected
            // already false and reports nothing.
            reason = e.getMessage();
        }
        drop(reason);
    }

    private void drop(String reason) {
        // compareAndSet lets only the first caller, whether the reader or a failing send, close
        // the socket and emit; any later caller finds false and returns.
        if (connected.compareAndSet(true, false)) {
            closeSocket();
            StreamStatusEventHandler.getInstance().emitEvent(ERROR_CONNECTION_BROKEN, 0, 0,
                    "connection lost: " + reason);
        }
    }

    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Returns false without writing when not connected. On a write error it drops the connection,
     * which reports once and makes later sends fail at once.
     */
    private boolean send(int type, long ts, byte[] payload, int length) {
        synchronized (sendLock) {
            if (!connected.get()) {
                return false;
            }
            try {
                out.writeByte(type);
                out.writeLong(ts);
                out.writeInt(length);
                out.write(payload, 0, length);
                out.flush();
                // The 13-byte header is 1 type byte, 8 bytes for the long timestamp and 4 for the
                // int length, so a 2048-byte audio payload adds 2061.
                bytesSent += 13 + length;
                return true;
            } catch (IOException e) {
                drop(e.getMessage());
                return false;
            }
        }
    }

    public void stop() throws StreamerException {
        // Clearing connected before closing makes the reader's resulting exception count as a
        // stop, not a drop.
        connected.set(false);
        closeSocket();
    }

    public void release() {
        connected.set(false);
        closeSocket();
    }

    public void sendImgNoException(VideoFrame frame) {
        // A refused packet counts as dropped, not as sent, so every call adds to exactly one of
        // getEncodedFrames and getDroppedFrameCount.
        if (send('V', timestamp, frame.data, frame.data.length)) {
            frameNumber++;
        } else {
            droppedFrames++;
        }
    }

    public void sendAudio(ShortBuffer samples, int channels, int sizeBytes, long ts) throws StreamerException {
        // allocate zero-fills and writes big-endian, so a muted call sends sizeBytes of silence.
        // duplicate leaves the caller's buffer position unchanged, and put throws
        // BufferOverflowException if the samples hold more than sizeBytes / 2 shorts.
        ByteBuffer bytes = ByteBuffer.allocate(sizeBytes);
        if (!muted) {
            bytes.asShortBuffer().put(samples.duplicate());
        }
        send('A', ts, bytes.array(), sizeBytes);
    }

    public void setImageWidth(int width) {
        imageWidth = width;
    }

    public void setImageHeight(int height) {
        imageHeight = height;
    }

    public void setTimestamp(long ts) {
        timestamp = ts;
    }

    public int getFrameNumber() {
        return frameNumber;
    }

    public void setFrameRate(int fps) {
        frameRate = fps;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setMuteAudio(boolean mute) {
        muted = mute;
    }

    public String getRtmpHostIP() {
        return hostIp;
    }

    public int getUploadedKBytes() {
        // Whole KiB, rounded down: 3000 bytes gives 2.
        return (int) (bytesSent / 1024);
    }

    public int getDroppedFrameCount() {
        return droppedFrames;
    }

    public int getDnsParseTime() {
        return dnsParseTime;
    }

    public int getConnectTime() {
        return connectTime;
    }

    /**
     * Average since connect in kbps (bits per ms).
     */
    public float getCurrentBitrate() {
        // For example, 120000 bytes over 2000 ms is 960000 bits / 2000 = 480 kbps; the result is 0
        // before any connect.
        long elapsed = System.currentTimeMillis() - startTime;
        return startTime == 0 || elapsed <= 0 ? 0 : bytesSent * 8f / elapsed;
    }

    public int getEstimateBandWidth() {
        // Reuses the average, truncated, so 480.9 becomes 480; no separate estimate is made.
        return (int) getCurrentBitrate();
    }

    public long getCurrentUnixTime() {
        // Seconds since the epoch, taken from the device clock.
        return System.currentTimeMillis() / 1000;
    }

    public int getActualWidth() {
        return imageWidth;
    }

    public int getActualHeight() {
        return imageHeight;
    }

    public long getEncodedFrames() {
        return frameNumber;
    }

    public void setLogInterval(int interval) {
    }

    public void setNativeLog(boolean enable) {
    }

    public void setIFrameInterval(int interval) {
    }

    public void setSoftEncodeSceneAndMode(int scene, int mode) {
    }

    public void setInitVideoBitrate(int bps) {
    }

    public void setMinVideoBitrate(int bps) {
    }

    public void setMaxVideoBitrate(int bps) {
    }

    public void setAudioBitrate(int bps) {
    }

    public void setVideoCodec(int codec) {
    }

    public void setAudioChannels(int channels) {
    }

    public void setAudioCodec(int codec) {
    }

    public void setSampleRate(int captureHz, int outputHz) {
    }

    public void setWeakReference(Object reference) {
    }

    public void setOrientation(int degrees) {
    }

    public void setIsFrontCamera(boolean front) {
    }

    public void setAutoAdjustBitrate(boolean enable) {
    }

    public void setIsBeauty(boolean enable) {
    }

    public void setFrontCameraMirror(boolean enable) {
    }

    public void setIsSlightBeauty(boolean enable) {
    }

    public void setWmiTime(int[] argb, int x, int y, int width, int height, int alpha) {
    }

    public void setWmiLogo(int[] argb, int x, int y, int width, int height, int alpha) {
    }
}
