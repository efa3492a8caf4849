/*
 * Keeps the downloaded songs as one JSON string in PreferenceManager. Each operation reads and
 * parses the whole list, changes it, then writes the whole list back. The methods are synchronized
 * on the instance, so one read-modify-write from this class cannot interleave with another.
 */
package store;

import com.bridavia.rebo.bean.MusicBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import json.GsonProvider;
import prefs.PreferenceManager;

/**
 * The songs downloaded for live shows, kept in the preferences as a JSON list (one entry per
 * songid).
 */
public class MusicStore {

    private static final String KEY_MUSICS = "downloaded_musics";

    private static final MusicStore INSTANCE = new MusicStore();

    public static MusicStore getInstance() {
        return INSTANCE;
    }

    public synchronized List<MusicBean> getAll() {
        String json = PreferenceManager.getInstance().getString(KEY_MUSICS, null);
        // A missing key gives null, and a stored JSON null also parses to null.
        List<MusicBean> musics = json == null ? null : GsonProvider.getInstance().getGson()
                .<List<MusicBean>>fromJson(json, new TypeToken<List<MusicBean>>() {
                }.getType());
        // Both null cases become an empty ArrayList, so callers can add to the result without a
        // null check.
        return musics == null ? new ArrayList<MusicBean>() : musics;
    }

    /**
     * Adds the songs that are not stored yet.
     */
    public synchronized void saveMusics(List<MusicBean> musics) {
        List<MusicBean> all = getAll();
        for (MusicBean music : musics) {
            // Duplicates are judged by MusicBean.equals. Because all grows as the loop runs, a
            // song repeated within the argument is stored only once.
            if (!all.contains(music)) {
                all.add(music);
            }
        }
        write(all);
    }

    public synchronized void deleteMusic(MusicBean music) {
        List<MusicBean> all = getAll();
        // The list is written back only when something was removed, so deleting a song that is not
        // stored leaves the preferences untouched.
        if (all.remove(music)) {
            write(all);
        }
    }

    private void write(List<MusicBean> musics) {
        PreferenceManager.getInstance().putString(KEY_MUSICS, GsonProvider.getInstance().getGson().toJson(musics));
    }
}
