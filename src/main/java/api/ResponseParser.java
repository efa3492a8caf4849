package api;

import android.app.Activity;

import com.bridavia.rebo.R;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.bridavia.rebo.utils.StringUtils;
import com.bridavia.rebo.utils.UserNavigator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's envelope {"ret":200,"msg":"","data":{"code":0,"msg":"","info":...}}.
 */
public class ResponseParser {

    private static final int RET_OK = 200;
    private static final int CODE_OK = 0;
    private static final int CODE_TOKEN_TIMEOUT = 700;

    /**
     * @return data.info as text (JSON text, or the plain value of a scalar), or null when the
     * request failed; a failure toasts the server's message, and an expired login (code 700) also
     * opens the login-select screen.
     */
    public static String parse(String response, Activity activity) {
        try {
            JSONObject root = new JSONObject(response);
            if (root.optInt("ret") != RET_OK) {
                toast(activity, root.optString("msg"));
                return null;
            }
            JSONObject data = root.getJSONObject("data");
            int code = data.optInt("code", -1);
            if (code == CODE_TOKEN_TIMEOUT) {
                String msg = data.optString("msg");
                toast(activity, StringUtils.isEmpty(msg) && activity != null ? activity.getString(R.string.main_login_timeout) : msg);
                if (activity != null) {
                    UserNavigator.openLiveLoginSelect(activity);
                }
                return null;
            }
            if (code != CODE_OK) {
                toast(activity, data.optString("msg"));
                return null;
            }
            Object info = data.opt("info");
            return info == null || info == JSONObject.NULL ? null : info.toString();
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /**
     * @return data.code as text ("700" = login expired), or null when the reply has none
     */
    public static String getErrorCode(String response, Activity activity) {
        try {
            return new JSONObject(response).getJSONObject("data").getString("code");
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    private static void toast(Activity activity, String msg) {
        if (!StringUtils.isEmpty(msg)) {
            ToastUtils.show(activity, msg);
        }
    }
}
