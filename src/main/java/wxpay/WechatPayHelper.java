/*
 * WeChat recharge for the charge screen: asks the server for a prepay order (User.getWxOrderId)
 * and sends it to the WeChat client as a payment request. When no client takes the request the
 * screen says the payment was not made, and the balance stays.
 */
package wxpay;

import api.ActivityCallbackWrapper;
import api.UserApi;

import session.UserSession;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatPayHelper {

    private final BaseActivity activity;

    public WechatPayHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * @param price the money, e.g. "6" or "12.5"
     */
    public void pay(String price) {
        UserApi.getWxOrderId(UserSession.getInstance().getUid(), price,
                ActivityCallbackWrapper.wrap(activity, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtils.show(activity, activity.getString(R.string.pay_cancelled));
                    }

                    @Override
                    public void onResponse(String order) {
                        if (order != null) {
                            sendPayReq(order);
                        }
                    }
                }));
    }

    private void sendPayReq(String order) {
        try {
            JSONObject json = new JSONObject(order);
            PayReq req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.packageValue = json.getString("package");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.sign = json.getString("sign");
            if (WXAPIFactory.createWXAPI(activity, req.appId).sendReq(req)) {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ToastUtils.show(activity, activity.getString(R.string.pay_cancelled));
    }
}
