package storage;

import java.io.File;

import app.device.AppInfo;

/**
 * The app's folders on external storage: "cache" for saved pictures, "music" for downloaded
 * songs and lyrics. init makes them; each getter gives null while no external storage is mounted.
 */
public class CacheDirProvider {

    private static final CacheDirProvider INSTANCE = new CacheDirProvider();

    public static CacheDirProvider getInstance() {
        return INSTANCE;
    }

    public void init() {
        getCacheDir();
        getMusicDir();
    }

    public String getCacheDir() {
        return dir("cache");
    }

    public String getMusicDir() {
        return dir("music");
    }

    private String dir(String name) {
        File root = AppInfo.getApplication().getExternalFilesDir(null);
        if (root == null) {
            return null;
        }
        File dir = new File(root, name);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }
}
