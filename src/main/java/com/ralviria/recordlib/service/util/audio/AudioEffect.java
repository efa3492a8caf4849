/*
 * Stand-in for the native pitch/speed/tempo effect: samples pass through unchanged (getData
 * leaves in the buffer what putData was given).
 */
package com.ralviria.recordlib.service.util.audio;

public class AudioEffect {
    public AudioEffect(int channels, int sampleRate) {
    }

    public void create() {
    }

    public void setPitchSemiTones(float semiTones) {
    }

    public void setSpeed(float speed) {
    }

    public void setTempo(float tempo) {
    }

    public void putData(short[] samples, int count) {
    }

    public void getData(short[] samples, int count) {
    }

    public void destroy() {
    }
}
