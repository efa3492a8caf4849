package api;

import android.app.Activity;

import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.app.BaseFragment;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Ties a request's callback to a screen: a reply that comes after the screen is gone is dropped,
 * and the wrapped callback gets data.info as text (null when the server reports a failure, see
 * {@link ResponseParser#parse}).
 */
public class ActivityCallbackWrapper {

    public static StringCallback wrap(final BaseActivity activity, StringCallback callback) {
        return new Wrapper(callback) {
            @Override
            Activity screen() {
                return activity;
            }

            @Override
            boolean isGone() {
                return activity != null && activity.isUiDestroyed();
            }
        };
    }

    public static StringCallback wrap(final BaseFragment fragment, StringCallback callback) {
        return new Wrapper(callback) {
            @Override
            Activity screen() {
                return fragment.getActivity();
            }

            @Override
            boolean isGone() {
                return fragment.isUiDetached() || fragment.isUiDestroyed() || fragment.getActivity() == null;
            }
        };
    }

    private abstract static class Wrapper extends StringCallback {
        private final StringCallback callback;

        Wrapper(StringCallback callback) {
            this.callback = callback;
        }

        abstract Activity screen();

        abstract boolean isGone();

        @Override
        public void onResponse(String response) {
            if (!isGone()) {
                callback.onResponse(ResponseParser.parse(response, screen()));
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            if (!isGone()) {
                callback.onError(call, e);
            }
        }
    }
}
