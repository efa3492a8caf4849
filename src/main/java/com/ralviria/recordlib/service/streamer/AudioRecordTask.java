/*
 * Runs microphone capture on the streamer's audio thread. It opens a recorder and reads buffers
 * until audioLoopStopped is set, and while streaming applies gain, the raw-data listener, the
 * optional effect and reverb, and the background-music and picture-in-picture mixers. Each
 * processed buffer is optionally played back, queued into AudioFrameBuffer with a millisecond
 * timestamp, and announced to AudioEncodeHandler. stopAudioRecording ends the loop from another
 * thread.
 */
package com.ralviria.recordlib.service.streamer;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.ralviria.recordlib.service.proxy.KSYAudioRecorder;
import com.ralviria.recordlib.service.stats.StreamStatusEventHandler;
import com.ralviria.recordlib.service.util.audio.AudioEffect;
import com.ralviria.recordlib.service.util.audio.ReverbUtils;

class AudioRecordTask implements Runnable {
    final Streamer streamer;

    AudioRecordTask(Streamer streamer) {

        this.streamer = streamer;
    }

    @Override
    public void run() {
        try {
            // Cleared before the duplicate check, so it is reset even when this task returns
            // early.
            streamer.audioLoopStopped = false;
            if (streamer.audioRecording) {
                return;
            }
            streamer.audioRecording = true;
            streamer.audioRecorder = new KSYAudioRecorder(MediaRecorder.AudioSource.MIC,
                    streamer.sampleRate, streamer.channelConfig, streamer.audioFormat, streamer.audioBufferSize);

            if (streamer.audioRecorder.getState() == AudioRecord.STATE_INITIALIZED) {
                streamer.audioRecorder.startRecording();
                if (streamer.audioRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    while (!streamer.audioLoopStopped) {
                        // A fresh array on each pass, so a buffer already handed downstream is not
                        // overwritten by the next read.
                        short[] audioData = new short[streamer.audioBufferSize];
                        try {
                            // A negative result is an error code; the gain loop then does nothing
                            // and the buffer is skipped below.
                            int actual = streamer.audioRecorder.read(audioData, 0, audioData.length);
                            long timestamp = System.currentTimeMillis() - streamer.startTime;
                            if (streamer.volumeGain != 1.0f) {
                                for (int i = 0; i < actual; ++i) {
                                    // Scales each sample, so 1000 with gain 1.5 becomes 1500.
                                    audioData[i] = (short) Math.max(Short.MIN_VALUE,
                                            Math.min(Short.MAX_VALUE, audioData[i] * streamer.volumeGain));
                                }
                            }
                            // Before running is set, samples are read and discarded, which keeps
                            // the recorder drained.
                            if (actual > 0 && streamer.running) {


                                if (streamer.audioRawDataListener != null) {
                                    // The listener may return a different array, which replaces
                                    // audioData for all later steps.
                                    audioData = streamer.audioRawDataListener.OnAudioRawData(audioData, actual);
                                }


                                if (streamer.audioEffectEnabled) {
                                    // Built once, using pitch, speed and tempo as they are at that
                                    // moment; later setter calls do not reach it until release
                                    // clears audioEffectCreated.
                                    if (!streamer.audioEffectCreated) {
                                        streamer.audioEffect = new AudioEffect(streamer.audioChannels, streamer.sampleRate);
                                        streamer.audioEffect.create();
                                        streamer.audioEffect.setPitchSemiTones(streamer.pitchSemiTones);
                                        streamer.audioEffect.setSpeed(streamer.speed);
                                        streamer.audioEffect.setTempo(streamer.tempo);
                                        streamer.audioEffectCreated = true;
                                    }
                                    if (streamer.audioEffect != null) {
                                        streamer.audioEffect.putData(audioData, audioData.length / 2);
                                        streamer.audioEffect.getData(audioData, audioData.length / 2);
                                    }
                                }

                                if (streamer.reverbEnabled) {
                                    // A reverb handle is created for each buffer and deleted after
                                    // the buffer has been queued.
                                    streamer.reverbHandle = ReverbUtils.create(streamer.sampleRate);
                                    if (streamer.appliedReverbLevel != streamer.reverbLevel) {
                                        streamer.appliedReverbLevel = streamer.reverbLevel;
                                    }
                                    ReverbUtils.setLevel(streamer.reverbHandle, streamer.reverbLevel);
                                    if (streamer.appliedReverbLevel > 0) {
                                        audioData = ReverbUtils.process(streamer.reverbHandle, audioData, actual);
                                    }
                                }

                                if (streamer.bgmMixerListener != null) {
                                    audioData = streamer.bgmMixerListener.onBgmMixer(audioData, actual);
                                }

                                if (streamer.pipMixerListener != null) {
                                    audioData = streamer.pipMixerListener.onPipMixer(audioData, actual);
                                }


                                // Local monitoring plays only when enabled and not muted.
                                if (streamer.audioPlaybackEnabled && !streamer.muted) {
                                    streamer.pcmPlayer.play(audioData);
                                }
                                // Only the first actual samples are queued; each buffer posts one
                                // encode message.
                                streamer.audioFrameBuffer.putFrame(audioData, actual, timestamp);
                                streamer.audioEncodeHandler.obtainMessage(AudioEncodeHandler.MSG_ENCODE_AUDIO).sendToTarget();

                                if (streamer.reverbEnabled) {
                                    ReverbUtils.delete(streamer.reverbHandle);
                                }
                            }
                        } catch (Exception ignored) {
                            Log.e(Streamer.TAG, "------------Audio Record read failed ");
                        }
                    }
                } else {
                    Log.e(Streamer.TAG, "set callback fail");
                }
                // Cleared when the loop ends, so a later task can start capture again.
                streamer.audioRecording = false;
            } else {
                // The recorder did not initialize, so a status event is emitted and no loop runs.
                StreamStatusEventHandler.getInstance().emitEvent(-2003, 0, 0, null);
                Log.e(Streamer.TAG, "init audio record fail");
            }
        } catch (IllegalStateException e) {
            Log.e(Streamer.TAG, "illegal state", e);
        } catch (Exception e) {
            Log.e(Streamer.TAG, "unknown exception", e);
        }
    }
}
