/*
 * Shows the user's balance and lets them pick one of seven fixed amounts to exchange. initView
 * groups the seven option views into an array and highlights the option at selectedIndex, and
 * initData requests the balance and shows its votes value. Tapping an option moves the highlight.
 * Confirm checks connectivity, then sends the amount at the selected index and shows the new votes
 * value from the response. Both network callbacks drop responses once the UI is destroyed, and
 * their onError handlers do nothing.
 */
package com.bridavia.rebo.user.hotcoin;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import api.ResponseParser;
import api.UserApi;
import session.UserSession;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bridavia.library.utils.network.NetworkUtils;
import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.bean.CoinBean;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.bridavia.rebo.utils.UserNavigator;
import com.bridavia.rebo.utils.JsonUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

/*
 *我的热豆
 *兑换记录
 *
 */
public class MyHotCoinActivity extends BaseActivity {

    private static final String TAG = "MyHotCoinActivity";
    @InjectView(R.id.edit_convert_history)
    TextView mConvertHistory;
    @InjectView(R.id.tv_banlance_number)
    TextView mBanlanceNumber;
    @InjectView(R.id.tv_hot_bean_a)
    TextView mHotBeanA;
    @InjectView(R.id.tv_hot_bean_b)
    TextView mHotBeanB;
    @InjectView(R.id.tv_hot_bean_c)
    TextView mHotBeanC;
    @InjectView(R.id.tv_hot_bean_d)
    TextView mHotBeanD;
    @InjectView(R.id.tv_hot_bean_e)
    TextView mHotBeanE;
    @InjectView(R.id.tv_hot_bean_f)
    TextView mHotBeanF;
    @InjectView(R.id.tv_hot_bean_g)
    TextView mHotBeanG;
    @InjectView(R.id.btn_confirm_convert)
    Button mConfirmConvert;

    /**
     * Index i here pairs with convertAmounts[i]. The array is built in initView, so selectTab only
     * works after initView has run.
     */
    private TextView[] hotBeanViews;
    /**
     * Starts at 0, so the first option (100) is preselected. onClick passes only the literals 0 to
     * 6, which keeps the index inside both arrays.
     */
    private int selectedIndex;
    /**
     * One amount per option view, in the same order: for example, selectedIndex 3 sends 5000.
     */
    private int[] convertAmounts = {100,500,1000,5000,10000,50000,100000};
    /**
     * Last balance parsed from the balance response; null until it arrives or when parsing yields
     * null.
     */
    private CoinBean coinBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hotcoin;
    }

    @Override
    public void initView() {
        // The order of this array fixes which index each view selects in onClick and which amount
        // it sends.
        hotBeanViews = new TextView[]{mHotBeanA,mHotBeanB,mHotBeanC,mHotBeanD,mHotBeanE,mHotBeanF,mHotBeanG};
        // Highlights the initial selection, which is index 0 unless selectedIndex was changed
        // earlier.
        hotBeanViews[selectedIndex].setBackgroundResource(R.drawable.text_recharge_pressed);
        mConvertHistory.setText(getString(R.string.convert_history));
    }

    @Override
    public void initData() {
        requestBalance();
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    private void selectTab(int index) {
        // Clears the old highlight before the index changes; with the steps reversed, the old
        // option would keep its pressed background. Example: with 0 selected, tapping option c
        // calls selectTab(2), which resets view 0 and highlights view 2.
        hotBeanViews[selectedIndex].setBackgroundResource(R.drawable.text_recharge_normal);
        selectedIndex = index;
        hotBeanViews[selectedIndex].setBackgroundResource(R.drawable.text_recharge_pressed);
    }

    private void requestBalance() {
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                handleBalance(response);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            protected void handleBalance(String strbody) {
                // The response can arrive after the activity has been destroyed, and then it is
                // ignored.
                if (isUiDestroyed()) {
                    return;
                }
                // When this returns null, the displayed balance stays unchanged.
                String balance = ResponseParser.parse(strbody, MyHotCoinActivity.this);
                if (balance != null) {
                    coinBean = JsonUtils.parseJson(balance, CoinBean.class);
                    // coinBean is null when the payload cannot be parsed into a CoinBean, and then
                    // the text is left as it was.
                    if (mBanlanceNumber != null && coinBean != null) {
                        mBanlanceNumber.setText(coinBean.getVotes());
                    }
                }
            }
        };
        UserApi.getWithdraw(UserSession.getInstance().getUid(), UserSession.getInstance().getToken(), callback);
    }

    @Override
    @OnClick({ R.id.edit_convert_history, R.id.tv_banlance_number, R.id.ivMyHotCoinBack, R.id.tv_hot_bean_a,
            R.id.tv_hot_bean_b, R.id.tv_hot_bean_c, R.id.tv_hot_bean_d, R.id.tv_hot_bean_e, R.id.tv_hot_bean_f,
            R.id.tv_hot_bean_g, R.id.btn_confirm_convert

    })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.edit_convert_history:
            UserNavigator.openHotBeanExchangeHistory(this);
            break;
        case R.id.ivMyHotCoinBack:
            finish();
            break;
        case R.id.tv_hot_bean_a:
            selectTab(0);
            break;

        case R.id.tv_hot_bean_b:
            selectTab(1);
            break;
        case R.id.tv_hot_bean_c:
            selectTab(2);
            break;
        case R.id.tv_hot_bean_d:
            selectTab(3);
            break;
        case R.id.tv_hot_bean_e:
            selectTab(4);
            break;
        case R.id.tv_hot_bean_f:
            selectTab(5);
            break;
        case R.id.tv_hot_bean_g:
            selectTab(6);
            break;
        case R.id.btn_confirm_convert:
            // When offline, only a toast is shown and no request is sent. This case has no break,
            // so it falls into default, which only breaks and so has no further effect.
            if(!NetworkUtils.isConnected(AppContext.getInstance().getContext()))
                ToastUtils.show(this,AppContext.getInstance().getString2(R.string.network_disconnected));
            else
                convertHotCoin();
        default:
            break;
        }
    }

    /**
     * Sends the amount for the current selection, for example index 4 (option e) sends 10000. The
     * reply's votes value then replaces the shown balance.
     */
    private void convertHotCoin() {

        //http request
        UserApi.exchange(UserSession.getInstance().getUid(), convertAmounts[selectedIndex], new StringCallback() {
            @Override
            public void onResponse(String response) {
                handleConvert(response);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            protected void handleConvert(String strbody) {
                if (isUiDestroyed()) {
                    return;
                }
                String balance = ResponseParser.parse(strbody, MyHotCoinActivity.this);
                if (balance != null) {
                    try {
                        JSONObject mObject = new JSONObject(balance);
                        // getString throws if "votes" is missing or the payload is not a JSON
                        // object. The catch below then leaves the old balance text in place.
                        mBanlanceNumber.setText(mObject.getString("votes"));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This sits outside the try, so the success toast depends only on the parsed
                    // payload being non-null, even if reading votes failed.
                    ToastUtils.show(MyHotCoinActivity.this, getString(R.string.hot_coin_get_success));
                }
            }
        });
    }
}
