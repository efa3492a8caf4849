/*
 * Alipay recharge for the charge screen: asks the server for a signed order (User.getAliOrderId)
 * and hands it to the Alipay SDK on a worker thread. A paid order reopens the charge screen, which
 * reloads the balance; any other answer is told on the screen and the balance stays. release()
 * drops a result still on its way when the screen goes away.
 */
package alipay;

import android.os.Handler;
import android.os.Looper;

import api.ActivityCallbackWrapper;
import api.UserApi;

import session.UserSession;

import com.alipay.sdk.app.PayTask;
import com.bridavia.rebo.R;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.bridavia.rebo.utils.UserNavigator;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

public class AlipayHelper {

    private static final String RESULT_STATUS = "resultStatus";
    private static final String STATUS_PAID = "9000";

    private BaseActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AlipayHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * @param price the money, e.g. "6" or "12.5"
     * @param coins the coins it buys, named in the order's subject
     */
    public void pay(String price, String coins) {
        String subject = activity.getString(R.string.pay_order_subject, coins);
        UserApi.getAliOrderId(UserSession.getInstance().getUid(), subject, subject, price,
                ActivityCallbackWrapper.wrap(activity, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtils.show(activity, activity.getString(R.string.pay_cancelled));
                    }

                    @Override
                    public void onResponse(String orderInfo) {
                        if (orderInfo != null && activity != null) {
                            startPayTask(orderInfo);
                        }
                    }
                }));
    }

    private void startPayTask(final String orderInfo) {
        final BaseActivity host = activity;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(host).payV2(orderInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(result.get(RESULT_STATUS));
                    }
                });
            }
        }).start();
    }

    private void onPayResult(String status) {
        if (activity == null) {
            return;
        }
        if (STATUS_PAID.equals(status)) {
            UserNavigator.openCharge(activity);
        } else {
            ToastUtils.show(activity, activity.getString(R.string.pay_cancelled));
        }
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        activity = null;
    }
}
