/*
 * Lets the user search for songs, download a chosen song and its lyrics into the music cache
 * directory, and delete downloaded songs by long press. initData fills the list adapter from
 * MusicStore. search sends the trimmed query to UserApi.suggestSearch and, on a success code,
 * replaces the adapter data with parsed MusicBean results. The adapter calls downloadMusic, which
 * asks UserApi.downloadSong for links, then starts separate mp3 and lyrics downloads into the same
 * directory and records the song in MusicStore once the mp3 arrives. Network callbacks check
 * isUiDestroyed before touching the UI.
 */
package com.bridavia.rebo.music.search;

import com.bridavia.rebo.utils.StringUtils;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import store.MusicStore;

import api.UserApi;

import butterknife.InjectView;

import com.dd.CircularProgressButton;
import com.google.gson.Gson;
import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.bean.MusicBean;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import analytics.UmengManager;

import storage.CacheDirProvider;

import log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchMusicActivity extends BaseActivity {

    /**
     * Created in initData and null until then, which the long-click listener and showResults both
     * guard against.
     */
    private SearchMusicAdapter mAdapter;
    @InjectView(R.id.iv_search_music_back)
    ImageView mSearchBack;
    @InjectView(R.id.tv_search_btn)
    TextView mSearchBtn;
    @InjectView(R.id.lv_search_music)
    ListView mSearchListView;
    @InjectView(R.id.et_search_input)
    EditText mInputEdit;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_music;
    }

    @Override
    public String getPageName() {
        return "SearchMusicActivity";
    }

    @Override
    public void initView() {
        mSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        // 长按删除已下载的歌曲
        mSearchListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press when there is nothing to act on. Every
                // path after this returns false, leaving the event unconsumed even after a
                // deletion.
                if (mAdapter == null) return true;
                MusicBean music = mAdapter.getItem(position);
                if (music == null) return true;

                // A null or empty music directory means no storage is available, so a toast is
                // shown and nothing is deleted.
                String filePath = CacheDirProvider.getInstance().getMusicDir();
                if (StringUtils.isEmpty(filePath)) {
                    if (!isUiDestroyed())
                        ToastUtils.show(SearchMusicActivity.this, AppContext.getInstance().getString2(R.string.no_sdcard));
                    return false;
                }

                // Built from the song name the same way downloadMusic names the mp3, so this
                // points at the downloaded copy.
                File file = new File(new File(filePath), music.getSongname() + ".mp3");
                // Rejects names whose canonical path leaves the music directory, e.g. a song name
                // containing "../", so only files under it are deleted.
                if (!isInsideDir(new File(filePath), file)) return false;
                if (!file.exists()) return false;

                // Removes the file, then the MusicStore record, then the list row, so the song
                // leaves both storage and the current list.
                file.delete();
                MusicStore.getInstance().deleteMusic(music);
                mAdapter.removeItem(music);

                return false;
            }
        });
    }

    private void search() {
        // The input is trimmed, so input that is only spaces counts as empty: a toast is shown and
        // no request is sent.
        String input = mInputEdit.getText().toString().trim();
        if (input.equals("")) {
            ToastUtils.show(this, "请输入有效的关键词~");
        } else {

            UserApi.suggestSearch(input, new StringCallback() {
                @Override
                public void onResponse(Object response) {
                    handleSearchResult((String) response);
                }

                @Override
                public void onError(Call call, Exception e) {
                    if (!isUiDestroyed())
                        ToastUtils.show(SearchMusicActivity.this, "查询失败,请换首歌试试~");
                }

                public void handleSearchResult(String response) {
                    // The response can arrive after the screen is gone; it is dropped then rather
                    // than touching views.
                    if (isUiDestroyed()) return;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int error_code = jsonObject.getInt("error_code");
                        // Any error_code other than 22000 counts as failure. A missing error_code
                        // or song field throws, and the catch reports it instead of showing
                        // results.
                        if (error_code != 22000) {
                            ToastUtils.show(SearchMusicActivity.this, "查询失败,请换首歌试试~");
                        } else {
                            JSONArray songs = jsonObject.getJSONArray("song");
                            Gson gson = new Gson();
                            ArrayList<MusicBean> musics = new ArrayList<>();
                            // Each element is read as a JSON string and mapped to a MusicBean by
                            // Gson. An empty array still yields an empty list, which clears the
                            // shown results.
                            if (songs.length() > 0) {
                                for (int i = 0; i < songs.length(); i++) {
                                    String json = songs.getString(i);
                                    musics.add(gson.fromJson(json, MusicBean.class));
                                }
                            }
                            showResults(musics);
                        }
                    } catch (Exception e) {
                        UmengManager.getInstance().reportException("exception bu not crash", e);
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Canonicalizes both paths and requires the file's path to start with the directory's path
     * plus a separator. For example, /music/a.mp3 passes for /music, while /musicX/a.mp3 and
     * /music/../a.mp3 fail. An IOException counts as outside.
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

    /**
     * Does nothing before initData has created the adapter.
     */
    private void showResults(ArrayList<MusicBean> musics) {
        if (mAdapter != null)
            mAdapter.setData(musics);
    }

    /**
     * Clicks are wired by listeners in initView, so this inherited handler has nothing to do.
     */
    @Override
    public void onClick(View v) {
    }


    @Override
    public void initData() {
        // The list starts with songs already saved in MusicStore, until a search replaces them.
        List<MusicBean> musicBeans = MusicStore.getInstance().getAll();
        mAdapter = new SearchMusicAdapter(musicBeans, this);
        mSearchListView.setAdapter(mAdapter);
        ToastUtils.show(this, "长按删除歌曲~");
    }

    /**
     * Called by the adapter with the row's progress button, which shows mp3 download progress and
     * errors.
     */
    public void downloadMusic(final MusicBean music, final CircularProgressButton button) {
        UserApi.downloadSong(music.getSongid(), new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleSongResponse((String) response);
            }

            @Override
            public void onError(Call call, Exception e) {
                if (!isUiDestroyed())
                    ToastUtils.show(SearchMusicActivity.this, "获取歌曲失败");
            }

            public void handleSongResponse(String response) {
                if (isUiDestroyed()) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int error_code = jsonObject.getInt("error_code");
                    // Only code 22000 is acted on; other codes do nothing. The first bitrate entry
                    // supplies the audio link and songinfo supplies the lyrics link.
                    if (error_code == 22000) {
                        JSONArray bitrate = jsonObject.getJSONArray("bitrate");
                        String fileLink = bitrate.getJSONObject(0).getString("file_link");
                        JSONObject songinfo = jsonObject.getJSONObject("songinfo");
                        String lrclink = songinfo.getString("lrclink");
                        final String filePath = CacheDirProvider.getInstance().getMusicDir();

                        if (StringUtils.isEmpty(filePath)) {
                            if (!isUiDestroyed())
                                ToastUtils.show(SearchMusicActivity.this, AppContext.getInstance().getString2(R.string.no_sdcard));
                            return;
                        }

                        File musicDir = new File(filePath);
                        // Both target file names are checked before either download starts, so a
                        // song name that escapes the directory aborts both.
                        if (!isInsideDir(musicDir, new File(musicDir, music.getSongname() + ".mp3"))
                                || !isInsideDir(musicDir, new File(musicDir, music.getSongname() + ".lrc"))) {
                            ToastUtils.show(SearchMusicActivity.this, "获取歌曲失败");
                            return;
                        }

                        //Download Music
                        UserApi.downloadFile(fileLink, new FileCallBack(filePath, music.getSongname() + ".mp3") {
                            @Override
                            public void onResponse(Object response) {
                                saveSong((File) response);
                            }
                            @Override
                            public void onError(Call call, Exception e) {
                                button.setErrorText("下载失败");
                            }
                            // The song is recorded in MusicStore only after its mp3 arrives, and
                            // not at all if the screen was destroyed by then.
                            public void saveSong(File response) {
                                if (isUiDestroyed())
                                    return;
                                List<MusicBean> ll = new ArrayList<>();
                                ll.add(music);
                                MusicStore.getInstance().saveMusics(ll);
                                Logger.log(response.getAbsolutePath());
                            }
                            @Override
                            public void inProgress(float progress, long total) {
                                if (isUiDestroyed())
                                    return;
                                if (button == null)
                                    return;
                                // progress is taken as a fraction, so 0.42 becomes 42 on the
                                // button's progress scale.
                                button.setProgress((int) (progress * 100));
                            }
                        });

                        //Download Lyrics
                        UserApi.downloadFileAlt(lrclink, new FileCallBack(filePath, music.getSongname() + ".lrc") {
                            @Override
                            public void onResponse(Object response) {
                                onLyricsDownloaded((File) response);
                            }
                            @Override
                            public void onError(Call call, Exception e) {
                                if (!isUiDestroyed())
                                    ToastUtils.show(SearchMusicActivity.this, "没有找到相应的歌词~");
                            }
                            // Nothing more is done with the lyrics file; it stays beside the mp3
                            // in the music directory.
                            public void onLyricsDownloaded(File response) {
                            }
                            @Override
                            public void inProgress(float progress, long total) {
                            }
                        });
                    }
                } catch (Exception e) {
                    UmengManager.getInstance().reportException("exception bu not crash", e);
                    e.printStackTrace();
                }
            }
        });


    }

}
