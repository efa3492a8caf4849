package json;

import com.google.gson.Gson;

/**
 * The one Gson the app parses and writes JSON with. It is made by init, or on first use when init
 * has not run yet.
 */
public class GsonProvider {

    private static final GsonProvider INSTANCE = new GsonProvider();

    private Gson gson;

    public static GsonProvider getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (gson == null) {
            gson = new Gson();
        }
    }

    public Gson getGson() {
        init();
        return gson;
    }
}
