/*
 * Renders each MusicBean as a row with its name, its artist and a progress button whose action
 * depends on whether the song's mp3 already sits in the music directory. For a downloaded song the
 * button shows the select label and returns the file path to the caller as the activity result.
 * Otherwise it shows its first label and hands the song and button to
 * SearchMusicActivity.downloadMusic.
 */
package com.bridavia.rebo.music.search;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dd.CircularProgressButton;
import com.bridavia.rebo.R;
import com.bridavia.rebo.bean.MusicBean;

import java.io.File;
import java.io.IOException;
import java.util.List;

import adapter.BaseAdapter2;

import storage.CacheDirProvider;

public class SearchMusicAdapter extends BaseAdapter2<MusicBean> {

    private SearchMusicActivity activity;

    public SearchMusicAdapter(List<MusicBean> data, SearchMusicActivity activity) {
        super(data);
        this.activity = activity;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_search_music;
    }

    @Override
    protected void convert(View view, final MusicBean music, int position) {
        TextView nameTv = (TextView) findView(R.id.item_tv_search_music_name);
        TextView authorTv = (TextView) findView(R.id.item_tv_search_music_author);
        final CircularProgressButton button = (CircularProgressButton) findView(R.id.item_btn_search_music_download);

        nameTv.setText(music.getSongname());
        authorTv.setText(music.getArtistname());

        // The button's first text is stored once in a tag, so a reused row that showed the select
        // label can get its download label back for a song not yet downloaded.
        if (button.getTag(R.id.item_btn_search_music_download) == null)
            button.setTag(R.id.item_btn_search_music_download, button.getText());

        String filePath = CacheDirProvider.getInstance().getMusicDir();
        // With no music directory the button shows select but gets no new click listener here.
        if (filePath == null) {
            button.setText(R.string.select);
        } else {
            final File file = new File(new File(filePath), music.getSongname() + ".mp3");
            final boolean inMusicDir = isInsideDir(new File(filePath), file);
            if (inMusicDir && file.exists())
                button.setText(R.string.select);
            else
                button.setText((CharSequence) button.getTag(R.id.item_btn_search_music_download));

            // 已下载则返回文件路径，否则开始下载
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inMusicDir && file.exists()) {
                        Intent data = new Intent();
                        // Result code 1 with the filepath extra tells the caller which file was
                        // picked, then the screen finishes.
                        activity.setResult(1, data.putExtra("filepath", file.getPath()));
                        activity.finish();
                    } else {
                        activity.downloadMusic(music, (CircularProgressButton) v);
                    }
                }
            });

        }
    }

    /**
     * Same canonical-path containment check as the activity's copy.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
