/*
 * Runs a legacy android.hardware.Camera preview into a GLSurfaceView and feeds each preview frame
 * to a Streamer that is built again on every start. Three threads are involved: the
 * "camera_setup_thread" looper behind cameraHandler, a single-thread executor that runs the open,
 * start, stop, pause and destroy tasks, and eventHandler on the constructing thread, which turns
 * numbered messages into status events and layout updates. The expected order is setConfig, then
 * setDisplayPreview, then onResume. onResume posts the camera open, and initCamera waits for the
 * preview surface before it configures the preview. CameraSharedData carries the camera id,
 * facing, preview size, orientation and display size, and every Streamer is built from it.
 */
package com.ralviria.recordlib.service.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import com.ralviria.recordlib.service.hardware.orientation.OrientationUtils;
import com.ralviria.recordlib.service.hardware.ksyfilter.BeautyFilterManager;
import com.ralviria.recordlib.service.hardware.ksyfilter.KSYImageFilter;
import com.ralviria.recordlib.service.stats.StreamStatusEventHandler;
import com.ralviria.recordlib.service.streamer.OnPreviewFrameListener;
import com.ralviria.recordlib.service.streamer.PreviewSource;
import com.ralviria.recordlib.service.streamer.Streamer;
import com.ralviria.recordlib.service.streamer.camera.CameraConfigHelper;
import com.ralviria.recordlib.service.streamer.camera.CameraDisabledException;
import com.ralviria.recordlib.service.streamer.camera.CameraHardwareException;
import com.ralviria.recordlib.service.streamer.camera.CameraLock;
import com.ralviria.recordlib.service.streamer.camera.CameraParamUtils;
import com.ralviria.recordlib.service.streamer.camera.CameraSelector;
import com.ralviria.recordlib.service.streamer.camera.CameraSharedData;
import com.ralviria.recordlib.service.streamer.camera.device.CameraDevice;
import com.ralviria.recordlib.service.streamer.preview.PreviewRenderer;
import com.ralviria.recordlib.service.util.CameraProxy;
import com.ralviria.recordlib.service.util.audio.AudioUtils;
import com.ralviria.recordlib.service.util.audio.OnAudioRawDataListener;
import com.ralviria.recordlib.service.util.audio.OnBgmMixerListener;
import com.ralviria.recordlib.service.util.audio.OnPipMixerListener;
import com.ksyun.media.player.KSYMediaPlayer;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("deprecation")
public class SoftwareStreamer implements RecordClient, Camera.PreviewCallback,
SurfaceHolder.Callback {
    /**
     * Created by the field initializer with the no-argument Handler constructor, so it is bound to
     * the looper of the thread that constructs this object. Camera results and the first-frame
     * event are posted here from other threads.
     */
    private final Handler                                    eventHandler = new EventHandler();
    private OnBgmMixerListener                               bgmMixerListener;
    GLSurfaceView                                            previewView;
    private OnAudioRawDataListener                           audioRawDataListener;
    private OnPipMixerListener                               pipMixerListener;
    private KSYStreamerConfig                                config;
    /**
     * A single thread, so the tasks submitted to it (open, start, stop, pause and destroy) run one
     * at a time, in the order they were submitted.
     */
    ExecutorService                                          executor     = Executors
                                                                                  .newSingleThreadExecutor();

    /**
     * Replaced by a fresh instance on each successful startStream. Setters that cache their value
     * also push it here when a streamer exists; the others only reach the current instance.
     */
    Streamer                                                 streamer;
    PreviewRenderer                                          previewRenderer;
    private PreviewSource                                    previewSource;
    private Context                                          context;

    /**
     * Set to null by eventHandler after messages 8, 9 and 10. After that, onDestroy reaches the
     * same looper through cameraHandler instead.
     */
    HandlerThread                                            cameraThread;
    Handler                                                  cameraHandler;
    private int                                              deviceRotation;
    /**
     * Read by several threads, so it is volatile. It is only ever null in the code shown, so
     * setPreviewDisplay and the legacy path are skipped while it is null.
     */
    private volatile SurfaceHolder                           surfaceHolder  = null;
    private Camera.Parameters                                cameraParameters;
    /**
     * One instance is shared for the whole lifetime of this object. Camera code writes id, facing,
     * preview size and orientation into it, and each new Streamer receives the same object.
     */
    private CameraSharedData                                 sharedData     = new CameraSharedData();
    private int                                              displayOrientation;
    /**
     * 0 means the preview is stopped or the camera has been released, and 1 means it is
     * configured. stopCameraPreview and the autofocus cancel only touch the device when the state
     * is not 0.
     */
    private int                                              cameraState    = 0;
    private boolean                                          paused;
    /**
     * These two error flags are set only by messages 10 and 9 and are never cleared here. Once
     * either is set, every later openCamera returns early.
     */
    private boolean                                          cameraDisabled;
    private boolean                                          hardwareError;
    /**
     * Opened by surfaceCreated and awaited by initCamera, so parameters are applied only after a
     * preview surface exists. Once open, it stays open until something calls close().
     */
    ConditionVariable                                        cameraReady    = new ConditionVariable();
    private boolean                                          torchOn        = false;
    private String                                           waterMarkPath;
    private float                                            waterMarkX;
    private float                                            waterMarkY;
    private float                                            waterMarkWidth;
    private float                                            waterMarkHeight;
    private float                                            waterMarkAlpha;

    /**
     * -1 until openCamera picks a camera. After that, openCamera keeps the last id in use, so a
     * camera chosen with toggleCameraFacing survives a pause and resume.
     */
    private int                                              cameraId       = -1;
    /** 是否 偏好 前置 摄像头 */
    private boolean                                          preferFrontCamera = false;
    /**
     * When true, the next preview frame posts message 11 once and then clears this flag.
     * setInitDoneCallbackEnable(true) re-arms it.
     */
    private boolean                                          initDoneEnabled = true;

    private OnPreviewFrameListener previewFrameListener = null;

    CameraDevice cameraDevice;
    private final CameraLock cameraLock = new CameraLock();

    /**
     * Starts the camera setup thread at priority 5 and binds cameraHandler to its looper, so
     * messages posted to cameraHandler (100 and 5) run off the calling thread.
     */
    public SoftwareStreamer(Context context) {
        this.context = context;
        beautyFilter = new BeautyFilterManager();
        cameraThread = new HandlerThread("camera_setup_thread", 5);
        cameraThread.start();
        cameraHandler = new CameraHandler(this, cameraThread.getLooper());
    }

    /**
     * Bit 1 of flag triggers configureParameters, and bit 2 triggers the fps and preview-size
     * negotiation. -1 sets every bit, so both run. toggleTorch passes 0, which skips both but
     * still does the common tail that follows.
     */
    private void applyCameraSettings(int flag) {
        if ((flag & 1) != 0)
            CameraConfigHelper.configureParameters(cameraParameters);

        if ((flag & 2) != 0) {
            applyPreviewParameters();
        }
        // Runs for every flag value: it picks a preview size again, records it in sharedData and
        // pushes the full parameter set to the device, including any flash mode set just before.
        if (cameraDevice != null) {
            Camera.Size previewSize = CameraConfigHelper.choosePreviewSize(config,
                    cameraParameters);
            sharedData.previewHeight = previewSize.height;
            sharedData.previewWidth = previewSize.width;

            CameraParamUtils.applyFocusMode(cameraParameters);
            CameraParamUtils.applyWhiteBalance(cameraParameters);
            CameraParamUtils.applyAntibanding(cameraParameters);

            cameraDevice.setParameters(cameraParameters);
        }
    }

    /**
     * Only stores the value. The switch has no cases beyond default, so a state change has no side
     * effect.
     */
    private void setCameraState(int state) {
        cameraState = state;
        switch (state) {
        default:
            break;
        }
    }

    /**
     * Handles the messages that camera code posts to eventHandler. Ids 9 and 10 also record sticky
     * error flags that block any later camera open.
     */
    private class EventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // first preview frame arrived
            case 11: {
                // Message 11 is posted once from onPreviewFrame while initDoneEnabled is set. It
                // is reported as status event 1000.
                StreamStatusEventHandler.getInstance().emitEvent(
                        1000, 0, 0, null);
                break;
            }
           // Message 1 reruns configurePreview on this handler's thread and marks the camera state
           // as configured.
           case 1: {
                initCameraPreview();
                break;
            }
            // display rotation may have changed
            case 4: {
                // Message 4 follows a successful initCamera. It recomputes the orientation values
                // only when the current display rotation differs from the one cached in
                // deviceRotation.
                if (CameraConfigHelper.getDisplayRotation(context) != deviceRotation)
                    updateCameraOrientation();
                break;
            }
            // camera configured
            case 8: {
                // Message 8 means initCamera has finished configuring. Dropping cameraThread makes
                // onDestroy quit the looper through cameraHandler.
                cameraThread = null;

                setCameraState(1);

                // Below API 11 the preview display is attached again here, on this handler's
                // thread, once configuration is complete.
                if ((Build.VERSION.SDK_INT < 11) && (cameraDevice != null)
                        && (surfaceHolder != null))
                    cameraDevice.setPreviewDisplayLegacy(surfaceHolder);
                updateDisplayLayout();
                break;
            }
            // camera hardware error
            case 9: {
                cameraThread = null;
                // Message 9 covers CameraHardwareException and any other exception during open,
                // and is reported as status event -2001.
                hardwareError = true;
                StreamStatusEventHandler.getInstance().emitEvent(
                        -2001, 0, 0, null);
                break;
            }
            // camera disabled
            case 10: {
                cameraThread = null;
                // Message 10 covers CameraDisabledException, including null parameters in
                // toggleCameraFacing, and is reported as status event -2002.
                cameraDisabled = true;
                StreamStatusEventHandler.getInstance().emitEvent(
                        -2002, 0, 0, null);
                break;
            }
            default:
                break;


            }
        }
    }

    /**
     * Marks this object paused, so toggleCameraFacing does nothing, then stops and releases the
     * camera and drops pending camera events. Message 11 is not removed, so a queued first-frame
     * event can still arrive.
     */
    final void stopPreview() {
        this.paused = true;
        // clearCameraMessages sets the state to 1 whenever cameraHandler exists. Because of that,
        // the autofocus cancel and stopCameraPreview below both reach the device even if the
        // preview had been marked stopped.
        clearCameraMessages();
        if ((cameraDevice != null) && (cameraState != 0)) {
            cameraDevice.cancelAutoFocus();
        }
        stopCameraPreview();

        // releaseCamera nulls cameraDevice, so the device calls above must come before it.
        releaseCamera();
        eventHandler
                .removeMessages(1);
        eventHandler
                .removeMessages(2);
        eventHandler
                .removeMessages(4);
        eventHandler
                .removeMessages(5);
        eventHandler
                .removeMessages(6);
        eventHandler
                .removeMessages(7);
        eventHandler
                .removeMessages(8);
        eventHandler
                .removeMessages(9);
        eventHandler
                .removeMessages(10);
    }

    /**
     * Drops every queued message and callback on the camera thread, including a pending open (100)
     * or switch (5).
     */
    private void clearCameraMessages() {
        if (cameraHandler != null) {
            cameraHandler.removeCallbacksAndMessages(null);
            setCameraState(1);
        }
    }

    /**
     * Runs the whole reopen synchronously on the calling thread. If the current id is neither the
     * back nor the front id (for example -1), the back camera is chosen.
     */
    final void toggleCameraFacing() {
        if (paused) {
            return;
        }

        int newId = (cameraId == (CameraSelector.getInstance().getBackCameraId())) ?
                (CameraSelector.getInstance().getFrontCameraId()) :
                (CameraSelector.getInstance().getBackCameraId());

        // CameraSelector returns -1 when the other facing does not exist, and in that case the
        // current camera is kept.
        if (newId == -1) {
            return;
        }
        cameraId = newId;
        SoftwareStreamer.this.sharedData.isFrontCamera = ((cameraId == CameraSelector
                .getInstance().getFrontCameraId()));
        sharedData.cameraId = cameraId;

        // The old device is released before the new one is opened. If the open fails, no camera is
        // held until a later open succeeds.
        releaseCamera();


        try {
            cameraDevice = CameraConfigHelper
                    .openCamera(context, cameraId);
            prepareCamera();
            cameraParameters = cameraDevice.getParameters();
            // Null parameters are treated like a disabled camera, so this case ends in message 10,
            // not 9.
            if (cameraParameters == null) {
                throw new CameraDisabledException();
            }
        } catch (CameraHardwareException e) {
            eventHandler.sendEmptyMessage(9);
            return;
        } catch (CameraDisabledException e) {
            eventHandler.sendEmptyMessage(10);
            return;
        } catch (Exception e) {
            eventHandler.sendEmptyMessage(9);
            return;
        }
        // Unlike initCamera, this path does not wait on cameraReady and does not call
        // restoreTorch, so the torch state is not reapplied after a switch.
        initCameraPreview();
        int i = Build.VERSION.SDK_INT;
        if (i >= 14)
            eventHandler
                    .sendEmptyMessage(6);

        // The running streamer is told about the new facing. A streamer created later reads it
        // from sharedData.isFrontCamera.
        if (streamer != null) {
            streamer.switchCamera(sharedData.isFrontCamera);
        }
    }

    /**
     * Reapplies the torch after a reopen. toggleTorch first resets torchOn and only sets it again
     * if the device accepts the torch mode.
     */
    private void restoreTorch() {
        if (torchOn) {
            toggleTorch(torchOn);

        }
    }

    private void setAutoFocusCallback() {
        // Reads the focus mode that CameraParamUtils stored during parameter setup. An explicit
        // autoFocus call is made only when that mode is exactly "auto".
        if ((!TextUtils.isEmpty(CameraParamUtils.focusMode))
                && (CameraParamUtils.focusMode.equals("auto"))) {
            if (cameraDevice != null)
                cameraDevice
                        .autoFocus(new AutoFocusCallback(this));
        }
    }

    /**
     * Sets the state to 1 even if configurePreview returned early because the callback buffer
     * could not be allocated.
     */
    private void initCameraPreview() {
        configurePreview();
        setCameraState(1);
    }

    /**
     * Does nothing without a device. The ordering matters: stop any running preview, recompute
     * orientation, apply parameters, attach the surface and callback, add one buffer, and only
     * then start the preview.
     */
    private void configurePreview() {
        if (cameraDevice != null) {

            cameraDevice.setCameraLock(cameraLock);
            // The preview is stopped first because parameters such as the preview size are applied
            // below.
            if (cameraState != 0)
                stopCameraPreview();
            updateCameraOrientation();
            // -1 runs the full parameter pass, so the buffer size below comes from the preview
            // size that the device actually accepted.
            applyCameraSettings(-1);

            cameraDevice.setDisplayOrientation(displayOrientation);
            if (surfaceHolder != null) {
                cameraDevice.setPreviewDisplay(surfaceHolder);
            }
            cameraDevice.setPreviewCallback(this);

            if (cameraParameters != null) {
                Camera.Size previewSize = cameraParameters.getPreviewSize();
                try {
                    // The buffer holds one YUV 4:2:0 frame at 12 bits per pixel. For example, a
                    // 1280x720 preview gives 1280*720*3/2 = 1,382,400 bytes. If the allocation
                    // fails, the method returns before startPreview.
                    cameraDevice.addCallbackBuffer(new byte[(previewSize.height * previewSize.width * 3 / 2)]);
                } catch (Exception e) {
                    return;
                } catch (OutOfMemoryError e) {
                    return;
                }
            }

            // The device is not marked as previewing here. Callers such as initCameraPreview set
            // cameraState afterwards.
            cameraDevice.startPreview();
            // Explicit autofocus is started only for the back camera.
            if (cameraId == CameraSelector.getInstance().getBackCameraId())
                setAutoFocusCallback();
        }
    }

    /**
     * Always sets the state to 0, even when no device is present or the preview was already
     * stopped.
     */
    private void stopCameraPreview() {
        if ((cameraDevice != null) && (cameraState != 0))
            cameraDevice.stopPreview();
        setCameraState(0);
    }

    /**
     * Detaches the callbacks before dropping the reference, so frames arriving late do not reach
     * onPreviewFrame. The release itself goes through CameraSelector.
     */
    private void releaseCamera() {
        if (cameraDevice != null) {
            cameraDevice.setPreviewCallback(null);
            cameraDevice.setZoomChangeListener(null);
            cameraDevice.setErrorCallback(null);
            CameraSelector.getInstance().release();
            cameraDevice = null;
            setCameraState(0);
            previewRunning = false;
        }
    }

    /**
     * Derives the display orientation from the current display rotation and the camera id, then
     * the preview degrees from that. Both are stored for the Streamer in sharedData.
     */
    private void updateCameraOrientation() {
        deviceRotation = CameraConfigHelper.getDisplayRotation(context);
        displayOrientation = OrientationUtils.getDisplayOrientation(deviceRotation, cameraId);
        sharedData.previewDegrees = OrientationUtils.getPreviewDegrees(
                displayOrientation, cameraId);
        sharedData.displayOrientationForCamera = displayOrientation;

    }

    /**
     * Needs non-null config and cameraDevice, because both are dereferenced without checks. The
     * fps values from the Camera API are scaled by 1000.
     */
    private void applyPreviewParameters() {
        if (cameraParameters != null) {
            List<int[]> supportFps = null;
            try {
                supportFps = cameraParameters.getSupportedPreviewFpsRange();
            } catch (Exception e) {
            }
            int[] mCurrentPreviewFpsRange = CameraConfigHelper
                    .chooseFpsRange(supportFps);

            // For example, a frame rate of 15 gives 15000. A chosen range of [7000, 30000]
            // contains it, so the fps is pinned to 15000..15000. A range of [24000, 30000] does
            // not, so the range maximum 30000 is pinned instead.
            int i = config.getFrameRate() * 1000;
            if (mCurrentPreviewFpsRange != null) {
                if ((mCurrentPreviewFpsRange[1] >= i)
                        && (mCurrentPreviewFpsRange[0] <= i))
                    cameraParameters.setPreviewFpsRange(i, i);
                else
                    cameraParameters.setPreviewFpsRange(
                            mCurrentPreviewFpsRange[1],
                            mCurrentPreviewFpsRange[1]);
            }
            Camera.Size previewSize = CameraConfigHelper.choosePreviewSize(config,
                    cameraParameters);
            try {
                if (previewSize != null) {
                    sharedData.previewWidth = previewSize.width;
                    sharedData.previewHeight = previewSize.height;
                }

                CameraParamUtils.applyFocusMode(cameraParameters);
                CameraParamUtils.applyWhiteBalance(cameraParameters);
                CameraParamUtils.applyAntibanding(cameraParameters);
            } catch (Exception e) {
            }
            // If the device rejects the pinned rate, the full chosen range is tried once instead.
            // Without a chosen range there is no retry.
            if (!cameraDevice.trySetParameters(cameraParameters)
                    && (mCurrentPreviewFpsRange != null)) {
                cameraParameters.setPreviewFpsRange(
                        mCurrentPreviewFpsRange[0], mCurrentPreviewFpsRange[1]);
                cameraDevice.trySetParameters(cameraParameters);
            }

            // The parameters are read back, so later code sees what the device actually holds and
            // not the requested values.
            cameraParameters = cameraDevice.getParameters();
        }
    }

    /**
     * Needs previewView from setDisplayPreview. It returns early until camera parameters with a
     * preview size exist, which is why message 8 calls it again after configuration.
     */
    private void updateDisplayLayout() {
        if ((cameraParameters == null) || (cameraParameters.getPreviewSize() == null)) {
            return;
        }
        // The preview view is sized to the full display in pixels. These sizes are also kept for
        // each new Streamer in startStream.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        displayWidth = displayMetrics.widthPixels;
        displayHeight = displayMetrics.heightPixels;

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    displayWidth, displayHeight);
            previewView.setLayoutParams(layoutParams);
            previewView.invalidate();


        // getWidth and getHeight report the last completed layout, not the layout params just set,
        // so these values can lag until the next layout pass.
        sharedData.displayWidth = previewView.getWidth();
        sharedData.displayHeight = previewView.getHeight();
    }

    private void prepareCamera() {
        startCameraOpen();
    }

    /**
     * Tries path as a file first, then as an asset name. It returns null if both fail, or if
     * context is null and the file could not be decoded.
     */
    public Bitmap loadBitmap(Context context, String path) {
        InputStream stream = null;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            if (context == null)
                return null;
            try {
                stream = context.getAssets().open(path);
                bitmap = BitmapFactory
                        .decodeStream(stream);
            } catch (Exception e) {
                return null;
            } finally {
                try {
                    if (stream != null)
                        stream.close();
                } catch (Exception e) {
                }
            }
        }
        return bitmap;
    }

    @Override
    public boolean startStream() {
        boolean result = false;
        long currentTimeMillis = System.currentTimeMillis();

        // Calls closer than 1000 ms to the last start or stop are ignored. For example, with
        // lastStreamTime = 4500 a call at 5000 returns false. The initial value 0 lets the first
        // call through.
        if (currentTimeMillis - lastStreamTime >= 1000) {
            // While streaming, this call acts as a stop request and returns false, even when the
            // stop is submitted.
            if (streaming)
                stopStreaming();
            else {
                lastStreamTime = currentTimeMillis;
                // Each start builds a new Streamer and copies into it every cached listener and
                // setting. Settings that are not cached, such as reverb or pitch, are lost here.
                streamer = new Streamer(sharedData, config);
                if (displayWidth > 0) {
                    streamer.setDisplaySize(displayWidth, displayHeight);
                }
                streamer.setPreviewFrameListener(previewFrameListener);
                streamer.setAudioRawDataListener(audioRawDataListener);
                streamer.setBgmMixerListener(bgmMixerListener);
                streamer.setPipMixerListener(pipMixerListener);
                streamer.setWeakReference(new WeakReference(this));
                streamer.setBeautyEnabled(beautyEnabled);
                streamer.setMuteAudio(muteAudio);
                streamer.setAudioPlayback(earMirror);
                streamer.setVolumeGain(voiceVolume);
                streamer.setLogInterval(logInterval);

                // The watermark is decoded from the stored path again on every start. A failed
                // decode passes a null bitmap through.
                if (!TextUtils.isEmpty(waterMarkPath)) {
                    Bitmap bitmapWatermark = loadBitmap(context, waterMarkPath);
                    streamer.setWatermarkLogo(bitmapWatermark, waterMarkX, waterMarkY, waterMarkWidth, waterMarkHeight,
                            waterMarkAlpha);
                }

                if (streamer != null) {
                    streamer.setFrontCamera(sharedData.isFrontCamera);
                }
                try {
                    // A rejected submit is swallowed, and the method still returns true.
                    executor.submit(new StartStreamTask(this));
                } catch (Exception exception) {
                }
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean stopStream(boolean flag) {
        boolean result = false;
        long currentTimeMillis = System.currentTimeMillis();

        // flag skips both the 1000 ms throttle and the streaming check, so the stop task is always
        // submitted. For example, stopStream(true) right after a start still submits it.
        if ((currentTimeMillis - lastStreamTime >= 1000) || flag) {
            if (streaming || flag) {
                lastStreamTime = currentTimeMillis;
                try {
                    executor.submit(new StopStreamTask(this));
                } catch (Exception exception) {
                    Log.e("QYRecordClient",
                            "Exception: " + Log.getStackTraceString(exception));
                }
                result = true;
            }
        }
        return result;
    }

    public boolean stopStreaming() {
        return stopStream(false);
    }

    @Override
    public void hideBitmap() {

    }

    @Override
    public void hidePipBitmap() {

    }


    @Override
    public boolean isFrontCamera() {
        // Reports the streamer's view, so it is false with no streamer even when the front camera
        // is open.
        return streamer != null && streamer.isFrontCamera();
    }

    @Override
    public boolean isTorchSupported() {
        boolean flashSupported = false;

        if (cameraParameters != null) {
            List<String> flashModes = cameraParameters.getSupportedFlashModes();
            if ((flashModes != null) && (flashModes.size() != 0) && flashModes.contains("torch")) {
                flashSupported = true;
            }
        }
        return flashSupported;
    }

    /**
     * The destroy task is only queued, while the camera looper quits at once. Any messages still
     * pending on that looper, such as an open, are discarded.
     */
    @Override
    public void onDestroy() {
        try {
            executor.submit(new DestroyTask(this));

            // Both branches quit the same camera setup looper. The second branch is used once
            // messages 8, 9 or 10 have set cameraThread to null.
            if (cameraThread != null) {
                cameraThread.quit();
            } else if (cameraHandler != null) {
                cameraHandler.getLooper().quit();
            }
        } catch (Exception e) {
            Log.e("QYRecordClient",
                    "Exception: " + Log.getStackTraceString(e));
        }
    }

    @Override
    public void onPause() {
        try {
            executor.submit(new PausePreviewTask(this));
        } catch (Exception e) {
            Log.e("QYRecordClient",
                    "Exception: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Called for each preview frame. The frame goes to the streamer first, and then the buffer is
     * returned to the device for reuse, which keeps the callback-buffer cycle going.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (streamer != null) {
            streamer.onPreviewFrame(data, camera);
        }
        if (cameraDevice != null) {
            cameraDevice.addCallbackBuffer(data);
        }
        if (initDoneEnabled) {
            eventHandler.obtainMessage(11).sendToTarget();
            initDoneEnabled = false;
        }
    }

    @Override
    public void onResume() {
        // The open is only posted to the camera thread, so updateDisplayLayout below usually runs
        // before new parameters exist. Message 8 repeats the layout update later.
        openCamera();
        if (streamer != null) {
            streamer.onResume();
        }
        updateDisplayLayout();
    }

    @Override
    public void setBeautyFilter(int filterId) {
        // Only id 19 enables beauty. For example, 19 sets type 19 and enabled, while 5 sets type 0
        // and disabled.
        beautyEnabled = filterId == 19;

        if (beautyEnabled)
            beautyFilter.setFilterType(filterId);
        else {
            beautyFilter.setFilterType(0);
        }

        if (streamer != null)
            streamer.setBeautyEnabled(beautyEnabled);
    }

    @Override
    public void setBeautyFilter(KSYImageFilter ksyImageFilter) {
        beautyFilter.setImageFilter(ksyImageFilter);
    }

    @Override
    public void setBeautyFilter(KSYImageFilter ksyImageFilter, int filterId) {
        beautyFilter.setImageFilterWithIndex(ksyImageFilter, filterId);
    }

    BeautyFilterManager beautyFilter;

    /**
     * Must be called before setDisplayPreview, which throws without a config, and before
     * startStream or camera setup, which read config without a null check.
     */
    @Override
    public void setConfig(KSYStreamerConfig config) {
        this.config = config;
        if (config.getDefaultFront()) {
            preferFrontCamera = true;
        } else {
            preferFrontCamera = false;
        }
        sharedData.isFrontCamera = (this.config.getDefaultFront());
    }

    @Override
    public void setDisplayPreview(GLSurfaceView view) {
        // Throws when setConfig has not been called yet.
        if(config == null){
            throw new IllegalStateException("should invoke setConfig() first");
        }

        previewView = view;
        previewRenderer = new PreviewRenderer(this);
        previewRenderer.setSurfaceView(view);
        previewRenderer.setPreviewSource(previewSource);
        beautyFilter.attachRenderer(previewRenderer, 0);

        previewView.setEGLContextClientVersion(2);
        previewView.setRenderer(previewRenderer);
        previewView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // Registering this object as the surface callback is what lets surfaceCreated open
        // cameraReady and release initCamera's wait.
        previewView.getHolder().addCallback(this);
    }

    @Override
    public void setEnableAudioEffect(boolean enable) {
        if (streamer != null)
            streamer.setAudioEffectEnabled(enable);
    }

    @Override
    public void setEnableCameraMirror(boolean enable) {
        // Writing the flag into config also covers streamers created by later startStream calls.
        if (config != null) {
            config.setFrontCameraMirror(enable);
        }
        if (streamer != null) {
            streamer.setFrontCameraMirror(enable);
        }
    }

    @Override
    public void setEnableEarMirror(boolean enable) {
        earMirror = enable;
        if (streamer != null)
            streamer.setAudioPlayback(enable);
    }

    /**
     * Reverb, pitch, reverb level, speed, tempo and slight beauty are not cached here. They only
     * affect a streamer that already exists and are not copied to the next one.
     */
    @Override
    public void setEnableReverb(boolean enable) {
        if (streamer != null)
            streamer.setReverbEnabled(enable);
    }

    @Override
    public void setInitDoneCallbackEnable(boolean enable) {
        initDoneEnabled = enable;
    }

    @Override
    public void setIsSlightBeauty(boolean enable) {
        if (streamer != null) {
            streamer.setSlightBeauty(enable);
        }
    }

    @Override
    public void setLogInterval(int interval) {
        logInterval = interval;
        if (streamer != null)
            streamer.setLogInterval(interval);
    }

    /**
     * Mute, ear mirror, voice volume and log interval are cached in fields, so startStream
     * reapplies them to every new streamer.
     */
    @Override
    public void setMuteAudio(boolean mute) {
        muteAudio = mute;
        if (streamer != null)
            streamer.setMuteAudio(mute);
    }

    @Override
    public void setOnAudioRawDataListener(
            OnAudioRawDataListener audioRawDataListener) {
        this.audioRawDataListener = audioRawDataListener;
    }

    @Override
    public void setOnBgmMixerListener(OnBgmMixerListener bgmMixerListener) {
        this.bgmMixerListener = bgmMixerListener;
        if (streamer != null)
            streamer.setBgmMixerListener(this.bgmMixerListener);
    }

    @Override
    public void setOnPipMixerListener(OnPipMixerListener pipMixerListener) {
        this.pipMixerListener = pipMixerListener;
        if (streamer != null)
            streamer.setPipMixerListener(this.pipMixerListener);
    }

    @Override
    public void setOnPreviewFrameListener(OnPreviewFrameListener previewFrameListener) {
        this.previewFrameListener = previewFrameListener;
        if (streamer != null) {
            streamer.setPreviewFrameListener(previewFrameListener);
        }
    }

    @Override
    public void setPipHeight(float height) {

    }

    @Override
    public void setPipPlayer(KSYMediaPlayer player) {

    }

    @Override
    public void setPipTopLeftX(float x) {

    }

    @Override
    public void setPipTopLeftY(float y) {

    }

    @Override
    public void setPipWidth(float width) {

    }

    @Override
    public void setPitch(float pitch) {
        if (streamer != null)
            streamer.setPitchSemiTones(pitch);
    }

    @Override
    public void setReverbLevel(int level) {
        if (streamer != null)
            streamer.setReverbLevel(level);
    }

    @Override
    public void setSpeed(float speed) {
        if (streamer != null)
            streamer.setSpeed(speed);
    }

    @Override
    public void setTempo(float tempo) {
        if (streamer != null)
            streamer.setTempo(tempo);
    }

    @Override
    public void setVoiceVolume(float volume) {
        voiceVolume = volume;
        if (streamer != null)
            streamer.setVolumeGain(volume);
    }

    /**
     * The parameters are stored for later streamers and applied at once to the current streamer
     * and the preview. This requires previewRenderer, so setDisplayPreview must come first.
     */
    @Override
    public void setWaterMarkLogo(String path, float x, float y, float width, float height,
            float alpha) {
        waterMarkPath = path;
        waterMarkX = x;
        waterMarkY = y;
        waterMarkWidth = width;
        waterMarkHeight = height;
        waterMarkAlpha = alpha;
        Bitmap bitmap = loadBitmap(context, path);
        if (streamer != null) {
            streamer.setWatermarkLogo(bitmap, x, y, width, height, alpha);
        }
        if (previewRenderer.getWaterMarkRenderer() != null) {
            previewRenderer.getWaterMarkRenderer().setWaterMarkLogo(bitmap, x, y, width, height, alpha);
        }
    }

    @Override
    public void setWaterMarkTime(Bitmap bitmap, float x, float y, float width, float height) {
        if (streamer != null) {
            streamer.setTimeWatermark(bitmap, x, y, width, height);
        }
        if (previewRenderer.getWaterMarkRenderer() != null) {
            previewRenderer.getWaterMarkRenderer().setWaterMarkTime(bitmap, x, y, width, height);
        }
    }

    @Override
    public void showBitmap(Bitmap dstbitmap) {

    }

    @Override
    public void showPipBitmap(Bitmap bitmap, float paramFloat1, float paramFloat2,
            float paramFloat3,
            float paramFloat4) {

    }

    @Override
    public void startPlayer(String url) {

    }

    @Override
    public void stopPlayer() {

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        // Opens cameraReady, which unblocks an initCamera waiting for the preview surface.
        cameraReady.open();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        // Sets the state to 0. The camera itself is not released here.
        stopCameraPreview();
    }

    /**
     * Only posts message 5 to the camera thread, and does nothing when there is no cameraHandler.
     */
    @Override
    public void switchCamera() {
        if (cameraHandler != null)
            cameraHandler
                    .obtainMessage(5)
                    .sendToTarget();
    }

    @Override
    public boolean toggleTorch(boolean bOpen) {
        boolean openState = false;
        // Cleared up front, so every failure path leaves torchOn false and restoreTorch will not
        // try again.
        torchOn = false;

        if (cameraParameters == null)
            return openState;

        List<String> flashModes = cameraParameters.getSupportedFlashModes();
        if ((flashModes == null) || (flashModes.size() == 0)) {
            return openState;
        }

        // For example, with supported modes ["off", "torch"], toggleTorch(true) sets "torch" and
        // returns true. Turning it on when "torch" is missing returns false.
        if (bOpen && flashModes.contains("torch")) {
            cameraParameters.setFlashMode("torch");
        } else if (!bOpen && flashModes.contains("off")) {
            cameraParameters.setFlashMode("off");
        } else {
            return openState;
        }
        // Flag 0 skips the base and fps setup but still pushes the changed flash mode to the
        // device.
        applyCameraSettings(0);
        torchOn = bOpen;

        openState = true;
        return openState;
    }

    @Override
    public void updateUrl(String newUrl) {
        config.setUrl(newUrl);
    }

    @Override
    public int getActualHeight() {
        return streamer != null ? streamer.getActualHeight() : 0;
    }

    @Override
    public int getActualWidth() {
        return streamer != null ? streamer.getActualWidth() : 0;
    }

    @Override
    public int getAudioSampleRate() {
        return streamer != null ? streamer.getSampleRate() : AudioUtils
                .getDefaultSampleRate();
    }

    @Override
    public int getAudioSampleSize() {
        // Without a streamer this returns half of AudioRecord.getMinBufferSize for these
        // arguments. If that call returns a negative error code, the result stays negative.
        return streamer != null ? streamer.getAudioFrameSize()
                : (AudioRecord.getMinBufferSize(44100, 16, 2) / 2);
    }

    /**
     * Null while no camera is open or after releaseCamera.
     */
    @Override
    public CameraProxy getCameraProxy() {
        return cameraDevice;
    }

    @Override
    public KSYStreamerConfig getConfig() {
        return config;
    }

    @Override
    public int getConnectTime() {
        return streamer != null ? streamer.getConnectTime() : 0;
    }

    @Override
    public float getCurrentBitrate() {
        return streamer != null ? streamer.getCurrentBitrate() : 0.0f;
    }

    @Override
    public long getCurrentUnixTime() {
        return streamer != null ? streamer.getCurrentUnixTime() : 0L;
    }

    @Override
    public int getDnsParseTime() {

        return streamer != null ? streamer.getDnsParseTime() : 0;
    }

    @Override
    public int getDroppedFrameCount() {
        return streamer != null ? streamer.getDroppedFrameCount() : 0;
    }

    @Override
    public int getDroppedFrameCountAM() {
        return streamer != null ? streamer.getStreamerDroppedFrames() : 0;
    }

    @Override
    public int getDroppedFrameCountBM() {
        return streamer != null ? streamer.getLocalDroppedFrames() : 0;

    }

    @Override
    public long getEncodedFrames() {
        return streamer != null ? streamer.getEncodedFrames() : 0;
    }

    @Override
    public int getEstimateBandWidth() {
        return streamer != null ? streamer.getEstimateBandwidth() : 0;
    }

    @Override
    public String getRtmpHostIP() {
        return streamer != null ? streamer.getRtmpHostIp() : null;
    }

    @Override
    public int getUploadedKBytes() {
        return streamer != null ? streamer.getUploadedKBytes() : 0;
    }

    /**
     * Clears the paused flag and posts message 100 to the camera thread. It never opens the camera
     * on the calling thread.
     */
    private void openCamera() {
        paused = false;
        previewRunning = false;

        if (hardwareError || cameraDisabled)
            return;

        // The id is chosen only on the first open. If the front camera is preferred but missing,
        // the back camera is used and the preference is dropped.
        if (cameraId < 0) {
            if (preferFrontCamera) {
                cameraId = CameraSelector.getInstance().getFrontCameraId();

                if (cameraId < 0) {
                    cameraId = CameraSelector.getInstance().getBackCameraId();
                    preferFrontCamera = false;
                }
            } else {
                cameraId = CameraSelector.getInstance().getBackCameraId();
            }
        }
        sharedData.cameraId = cameraId;

        if (cameraHandler != null) {
            // Removing a pending 100 first means repeated resumes queue only one open.
            cameraHandler.removeMessages(100);
            cameraHandler.sendEmptyMessage(100);
        }
    }

    /**
     * Expected to run off the UI thread. It blocks on cameraReady until surfaceCreated, so calling
     * it on the thread that delivers surfaceCreated before the surface exists would never return.
     */
    void initCamera(){
        try {
            cameraDevice = CameraConfigHelper.openCamera(context, cameraId);
            prepareCamera();
            cameraParameters = cameraDevice.getParameters();
            cameraReady.block();
            // Parameters are applied only after the surface exists. configurePreview then applies
            // them again with the preview stopped and starts it.
            applyCameraSettings(-1);
            eventHandler.sendEmptyMessage(7);
            configurePreview();
            restoreTorch();
            eventHandler.sendEmptyMessage(8);
            eventHandler.sendEmptyMessage(4);
        } catch (CameraHardwareException e) {
            eventHandler.sendEmptyMessage(9);
        } catch (CameraDisabledException e) {
            eventHandler.sendEmptyMessage(10);
        } catch (Exception e) {
            eventHandler.sendEmptyMessage(9);
        }
    }

    /**
     * Only queues OpenCameraTask on the executor, and does not wait for it.
     */
    public void startCameraOpen() {
        executor.submit(new OpenCameraTask(this));
    }

    /**
     * volatile, so writes from other threads are visible to startStream and stopStream without
     * locking.
     */
    volatile boolean streaming = false;
    volatile boolean previewRunning = false;
    private boolean beautyEnabled = false;
    private boolean muteAudio = false;
    private boolean earMirror = false;
    private int logInterval = 9999;
    private float voiceVolume = 1.0f;

    private int retryCount = 0;

    private int displayWidth = 0;
    private int displayHeight = 0;

    /**
     * Time in ms of the last accepted start or stop, used for the 1000 ms throttle.
     */
    private long lastStreamTime = 0L;


    @Override
    public void enableDebugLog(boolean enable) {
        if (streamer != null) {
            streamer.setNativeLogEnabled(enable);
        }
    }
}
