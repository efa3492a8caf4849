package com.bridavia.rebo.widget.music;

/**
 * One line of lyrics: the time it starts, in milliseconds from the start of the song, and its text.
 */
public class LrcRow implements Comparable<LrcRow> {

    private final long time;
    private final String content;

    public LrcRow(long time, String content) {
        this.time = time;
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int compareTo(LrcRow another) {
        return Long.compare(time, another.time);
    }
}
