package session;

import com.bridavia.rebo.bean.UserBean;

import json.GsonProvider;
import prefs.PreferenceManager;

/**
 * The logged-in user. It is kept in the preferences as JSON, so a login outlives the process:
 * init loads it back at start-up.
 */
public class UserSession {

    private static final String KEY_USER = "session_user";

    private static final UserSession INSTANCE = new UserSession();

    private volatile UserBean user;

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public void init() {
        String json = PreferenceManager.getInstance().getString(KEY_USER, null);
        user = json == null ? null : GsonProvider.getInstance().getGson().fromJson(json, UserBean.class);
    }

    public boolean isLogin() {
        UserBean u = user;
        return u != null && u.getToken() != null && u.getToken().length() > 0;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * The user's id, 0 when nobody is logged in.
     */
    public int getUid() {
        UserBean u = user;
        return u == null ? 0 : u.getId();
    }

    /**
     * The login token, "" when nobody is logged in.
     */
    public String getToken() {
        UserBean u = user;
        return u == null || u.getToken() == null ? "" : u.getToken();
    }

    public void saveUser(UserBean bean) {
        user = bean;
        PreferenceManager.getInstance().putString(KEY_USER, GsonProvider.getInstance().getGson().toJson(bean));
    }

    public void clearUser() {
        user = null;
        PreferenceManager.getInstance().putString(KEY_USER, null);
    }
}
