/*
 * Runs KSYStreamer with software encoding, using a real loopback TCP socket in place of an RTMP
 * server. setUp registers one back camera with ShadowCamera, builds the config, and attaches a
 * CameraGLSurfaceView preview. It also records the code and message of every status callback.
 * Tests poll these records with await, which runs the main looper between checks so that posted
 * callbacks get delivered. The first test fakes surface creation and a camera frame, then starts
 * the stream. It reads the publish line and the framed packets that follow until both audio and
 * video have arrived, and then stops the stream. The second test points at a port that has just
 * been closed and expects a connect failure carrying a message.
 */
package com.ralviria.recordlib.service.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.ralviria.recordlib.service.streamer.FFStreamer;
import com.ralviria.recordlib.service.streamer.OnStatusListener;
import com.ralviria.recordlib.service.view.CameraGLSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KSYStreamerTest {
    /**
     * The listener writes to these lists while the test thread polls them. The copy-on-write lists
     * allow reads during writes without locking. Entry i of codes and entry i of messages come
     * from the same callback.
     */
    private final List<Integer> codes = new CopyOnWriteArrayList<>();
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private KSYStreamer streamer;
    private CameraGLSurfaceView preview;

    /** Set up as StartLiveActivity.configureStreamer does, with one back camera. */
    @Before
    public void setUp() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        // Registers camera id 0 as a back camera mounted at 90 degrees. tearDown clears it again
        // so each test starts with one camera.
        ShadowCamera.addCameraInfo(0, info);
        KSYStreamerConfig.Builder builder = new KSYStreamerConfig.Builder();
        builder.setFrameRate(15);
        builder.setMaxAverageVideoBitrate(700);
        builder.setMinAverageVideoBitrate(400);
        builder.setInitAverageVideoBitrate(300);
        builder.setAudioBitrate(48);
        builder.setIFrameIntervalSec(3);
        builder.setVideoResolution(1);
        builder.setEncodeMethod(KSYStreamerConfig.ENCODE_METHOD.SOFTWARE);
        builder.setSampleAudioRateInHz(44100);
        builder.setFrontCameraMirror(false);
        builder.setDefaultLandscape(false);
        streamer = new KSYStreamer(RuntimeEnvironment.getApplication());
        streamer.setConfig(builder.build());
        preview = new CameraGLSurfaceView(RuntimeEnvironment.getApplication(), null);
        streamer.setDisplayPreview(preview);
        streamer.setOnStatusListener(new OnStatusListener() {
            @Override
            public void onStatus(int what, int msg1, int msg2, String message) {
                codes.add(what);
                messages.add(message);
            }
        });
        streamer.enableDebugLog(false);
        streamer.setBeautyFilter(19);
    }

    @After
    public void tearDown() {
        // The stream is stopped before onDestroy.
        streamer.stopStream(true);
        streamer.onDestroy();
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void streamsToListeningServerUntilStopped() throws Exception {
        // Resumed before the surface callback, in the order an activity's lifecycle would follow.
        streamer.onResume();
        // The platform creates the preview surface, then the camera delivers a frame.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Only the SoftwareStreamer callback receives surfaceCreated; any other callbacks on the
        // holder are skipped.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            if (callback instanceof SoftwareStreamer) {
                callback.surfaceCreated(holder);
            }
        }
        final SoftwareStreamer client = (SoftwareStreamer) streamer.ksyStreamer;
        await(() -> preview.getLayoutParams() != null);
        // 640*480*3/2 = 460800 bytes is one 640x480 YUV 4:2:0 frame at 1.5 bytes per pixel. The
        // streamer must then report status 1000 before the stream is started.
        client.onPreviewFrame(new byte[640 * 480 * 3 / 2], null);
        await(() -> codes.contains(1000));

        // Port 0 lets the system choose a free port, with a backlog of 1 and bound to loopback
        // only. The try block closes the socket when the test ends.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // accept throws after 10 s instead of hanging if the streamer never connects.
            server.setSoTimeout(10000);
            streamer.getConfig().setUrl("rtmp://127.0.0.1:" + server.getLocalPort() + "/live/room1");
            long started = System.currentTimeMillis();
            assertTrue(streamer.startStream());
            Socket publisher = server.accept();
            publisher.setSoTimeout(10000);
            DataInputStream in = new DataInputStream(publisher.getInputStream());
            // The publisher first sends one text line, made of PUBLISH and the path taken from the
            // URL.
            assertEquals("PUBLISH /live/room1", readLine(in));
            await(() -> codes.contains(0));
            assertEquals("127.0.0.1", streamer.getRtmpHostIP());

            // Audio comes from the recorder; a camera frame goes out as video.
            client.onPreviewFrame(new byte[640 * 480 * 3 / 2], null);
            boolean audio = false;
            boolean video = false;
            // Each packet is a type byte, an 8-byte long that is skipped, then an int length and
            // that many bytes. Any other type is read and ignored. The loop ends once both 'A' and
            // 'V' have been seen.
            while (!audio || !video) {
                int type = in.readByte();
                in.readLong();
                in.readFully(new byte[in.readInt()]);
                audio |= type == 'A';
                video |= type == 'V';
            }

            // Keeps at least 1100 ms between starting and stopping. For example, if 400 ms have
            // passed, it sleeps 700 ms; if more than 1100 ms have passed, it does not sleep.
            Thread.sleep(Math.max(0, 1100 - (System.currentTimeMillis() - started)));
            assertTrue(streamer.stopStream());
            byte[] rest = new byte[8192];
            // read returns -1 only when the publisher closes the connection, so the loop ending
            // shows that stopStream closed it. The 10 s read timeout limits the wait.
            while (in.read(rest) >= 0) {
                // drains until the publisher closes the connection
            }
            // Delivers any posted status callbacks, so that a broken-connection report would be in
            // codes before the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(codes.contains(FFStreamer.ERROR_CONNECTION_BROKEN));
        }
    }

    @Test
    public void refusedUrlReportsFailureWithMessage() throws Exception {
        int port;
        // Takes a free port and closes it at once, so the later connect is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        streamer.getConfig().setUrl("rtmp://127.0.0.1:" + port + "/live/room1");
        streamer.startStream();
        await(() -> codes.contains(FFStreamer.ERROR_CONNECT_FAILED));
        // The failure's message is found at the same index as its code.
        assertNotNull(messages.get(codes.indexOf(FFStreamer.ERROR_CONNECT_FAILED)));
        assertFalse(codes.contains(0));
    }

    private static String readLine(DataInputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        // Each byte is appended as one char. The '\n' is dropped; a '\r' before it would be kept.
        for (int c = in.read(); c != '\n'; c = in.read()) {
            line.append((char) c);
        }
        return line.toString();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Each check allows 10 s in total. Between checks it runs the main looper and sleeps 10
        // ms, and it fails with "timed out" once the deadline passes.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
