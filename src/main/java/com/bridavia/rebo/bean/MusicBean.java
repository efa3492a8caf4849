package com.bridavia.rebo.bean;

import java.io.Serializable;

/**
 * One song of the music search (the "song" items of the search reply). Two beans are the same
 * song when their songids match, so a stored song can be found and removed again.
 */
public class MusicBean implements Serializable {

    private static final long serialVersionUID = -2318873320411736503L;

    private String songid;
    private String songname;
    private String artistname;

    public String getSongid() {
        return songid;
    }

    public void setSongid(String songid) {
        this.songid = songid;
    }

    public String getSongname() {
        return songname;
    }

    public void setSongname(String songname) {
        this.songname = songname;
    }

    public String getArtistname() {
        return artistname;
    }

    public void setArtistname(String artistname) {
        this.artistname = artistname;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MusicBean && songid != null && songid.equals(((MusicBean) o).songid);
    }

    @Override
    public int hashCode() {
        return songid == null ? 0 : songid.hashCode();
    }
}
