/*
 * Holds one row of a user's recorded-show list, every value kept as text exactly as the server
 * sends it, the counts included.
 */
package com.bridavia.rebo.bean;

import java.io.Serializable;

/**
 * One recorded show (User.QueryPlaybackRecord): starttime is epoch seconds as text, playback the
 * video URL.
 */
public class PlayBackRecordBean implements Serializable {

    /**
     * Fixed serialization version; changing it stops records serialized earlier from reading back.
     */
    private static final long serialVersionUID = -1278128578875364775L;

    private String recordId;
    private String title;
    /**
     * For a java.util.Date, parse the text and multiply by 1000: "90" seconds gives 90000 ms.
     */
    private String starttime;
    /**
     * peakNum, light and votes are text like the rest, so parse them before comparing or sorting;
     * as strings "9" sorts after "10".
     */
    private String peakNum;
    private String playback;
    private String light;
    private String votes;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getPeakNum() {
        return peakNum;
    }

    public void setPeakNum(String peakNum) {
        this.peakNum = peakNum;
    }

    public String getPlayback() {
        return playback;
    }

    public void setPlayback(String playback) {
        this.playback = playback;
    }

    public String getLight() {
        return light;
    }

    public void setLight(String light) {
        this.light = light;
    }

    public String getVotes() {
        return votes;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }
}
