/*
 * Runs the recharge screen: three preset packages, a custom amount field, a WeChat or Alipay
 * choice and the current coin balance. Only one amount source is active at a time: selectedIndex
 * picks a preset, while focus in mEvSelfNumber sets isCustomAmount and overrides it. The confirm
 * button runs startPay, which validates a custom amount, derives price and coin strings and passes
 * them to the chosen payment helper. The balance is fetched through UserApi in initData and again
 * on each onNewIntent, and the Alipay helper is released in onDestroy.
 */
package com.bridavia.rebo.user.asset.charge;

import com.bridavia.rebo.utils.StringUtils;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import log.Logger;
import api.ActivityCallbackWrapper;
import api.UserApi;

import wxpay.WechatPayHelper;
import alipay.AlipayHelper;
import analytics.AnalyticsEvents;
import session.UserSession;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bridavia.library.utils.network.NetworkUtils;
import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.bean.CoinBean;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.bridavia.rebo.utils.JsonUtils;
import com.bridavia.rebo.utils.KeyboardUtils;
import com.bridavia.rebo.utils.AppSettings;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ChargeActivity extends BaseActivity {



    /**
     * 日志tag
     */
    private static final String TAG = "ChargeActivity";
    /**
     * 支付宝和微信点选的标志
     */
    private static final int PAY_TYPE_WX = 1;
    private static final int PAY_TYPE_ZFB = 2;

    @InjectView(R.id.tv_first_coin)
    TextView mFirstCoin;
    @InjectView(R.id.tv_second_coin)
    TextView mSecondCoin;
    @InjectView(R.id.tv_third_coin)
    TextView mThirdCoin;

    /**
     * Defaults to 0, so the first preset is highlighted on open. It indexes coinViews,
     * presetPrices and presetCoins alike.
     */
    private int selectedIndex;
    @InjectView(R.id.img_wx_pay)
    ImageView mImgWXPay;
    @InjectView(R.id.img_zfb_pay)
    ImageView mImgZFBPay;
    @InjectView(R.id.tv_banlance_number)
    TextView mTvBanlanceNumber;
    @InjectView(R.id.btn_confirm_pay)
    Button mConfirmPay;
    @InjectView(R.id.ev_self_number)
    EditText mEvSelfNumber;
    @InjectView(R.id.tv_coin_self)
    TextView mTvCoinSelf;
    private CoinBean coinBean;

    private TextView[] coinViews;
    private AlipayHelper alipayHelper;
    private WechatPayHelper wechatHelper;

    /**
     * Parallel to presetCoins: index i costs presetPrices[i] and yields presetCoins[i]. For
     * example, index 1 is price 30 for 300 coins, the same 1:10 ratio the custom path uses.
     */
    private int[] presetPrices = {6, 30, 98};
    private int[] presetCoins = {60, 300, 980};
    /**
     * True only while mEvSelfNumber has focus. startPay uses it to choose between the custom and
     * preset amounts.
     */
    private boolean isCustomAmount = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge;
    }

    @Override
    public void initView() {
        // Order must match the preset arrays and the indexes 0 to 2 passed to selectPreset.
        coinViews = new TextView[]{mFirstCoin, mSecondCoin, mThirdCoin};
        mTvCoinSelf.setText(String.format(getString(R.string.charge_self_number), String.valueOf(0)));
        coinViews[selectedIndex].setBackgroundResource(R.drawable.text_recharge_pressed);
        mImgZFBPay.setVisibility(View.GONE);//隐藏支付宝支付
        // Gaining focus unhighlights the current preset and highlights the custom tile. Losing
        // focus only unhighlights the custom tile, so a preset is highlighted again only through
        // selectPreset.
        mEvSelfNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) { //失去焦点
                    isCustomAmount = false;
                    mTvCoinSelf.setBackgroundResource(R.drawable.text_recharge_normal);
                    mTvCoinSelf.setTextColor(getResources().getColor(R.color.color_FF7A7A7A));
                } else {
                    coinViews[selectedIndex].setBackgroundResource(R.drawable.text_recharge_normal);
                    mTvCoinSelf.setBackgroundResource(R.drawable.text_recharge_pressed);
                    mTvCoinSelf.setTextColor(getResources().getColor(R.color.color_272727));
                    //有焦点
                    isCustomAmount = true;
                    AnalyticsEvents.onEvent("UserCenter_Rcoin_typeInMoney");//RCoin页 自定义金额框输入
                }
            }
        });
        mEvSelfNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // setText inside this method triggers it again. Leading zeros are therefore stripped
            // one per pass ("007" to "07" to "7"), and an over-long entry is cut to
            // MAX_INPUT_LENGTH digits and converted on the next pass.
            @Override
            public void afterTextChanged(Editable s) {
                String charges = s.toString();
                try {
                    if (charges.equals("")) {
                        mTvCoinSelf.setText(String.format(getString(R.string.charge_self_number), String.valueOf(0)));
                    } else if (charges.startsWith("0")) {
                        mEvSelfNumber.setText(charges.substring(1));
                    } else if (charges.length() > MAX_INPUT_LENGTH) {
                        mEvSelfNumber.setText(charges.substring(0, MAX_INPUT_LENGTH));
                        mEvSelfNumber.setSelection(MAX_INPUT_LENGTH);
                    } else {
                        // The typed coin count divided by 10 gives the displayed amount, so "125"
                        // shows 12.5.
                        double rcoin = Integer.parseInt(s.toString()) / 10d;
                        mTvCoinSelf.setText(String.format(getString(R.string.charge_self_number), String.valueOf(rcoin)));
                    }
                } catch (Exception e) {
                    // Any parse failure, such as non-digit input, clears the field and resets the
                    // display to 0.
                    mEvSelfNumber.setText("");
                    mTvCoinSelf.setText(String.format(getString(R.string.charge_self_number), String.valueOf(0)));
                }
            }
        });
    }

    @Override
    public void initData() {
        // Both helpers must exist before startPay runs. alipayHelper is released and nulled again
        // in onDestroy.
        alipayHelper = new AlipayHelper(this);
        wechatHelper = new WechatPayHelper(this);
        loadBalance();
    }

    /**
     * Five digits cap entries at 99999, which fits an int. MAX_RECHARGE then rejects anything
     * above 50000 in startPay.
     */
    private static final int MAX_INPUT_LENGTH = 5;
    private static final int MAX_RECHARGE = 50000;//最大充值限制

    @Override
    public String getPageName() {
        return TAG;
    }

    @OnClick({R.id.ivChargeBack, R.id.fl_pay_wx, R.id.fl_pay_zfb,
            R.id.tv_first_coin, R.id.tv_second_coin, R.id.tv_third_coin,
            R.id.tv_coin_self, R.id.btn_confirm_pay})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivChargeBack:
                finish();
                break;
            case R.id.fl_pay_wx:
                setPayType(PAY_TYPE_WX);
                AnalyticsEvents.onEvent("UserCenter_Rcoin_WeChat");//微信支付按钮
                break;
            case R.id.fl_pay_zfb:
                setPayType(PAY_TYPE_ZFB);
                AnalyticsEvents.onEvent("UserCenter_Rcoin_Alipay");//支付宝支付按钮
                break;
            case R.id.tv_first_coin:
                selectPreset(0);
                AnalyticsEvents.onEvent("UserCenter_Rcoin_Money1");//第一个充值金额
                break;
            case R.id.tv_second_coin:
                selectPreset(1);
                AnalyticsEvents.onEvent("UserCenter_Rcoin_Money2");//第二个充值金额
                break;
            case R.id.tv_third_coin:
                selectPreset(2);
                AnalyticsEvents.onEvent("UserCenter_Rcoin_Money3");//第三个充值金额
                break;
            case R.id.tv_coin_self:
                // Requesting focus fires the focus listener, which turns isCustomAmount on. When
                // it is already on, the tap does nothing.
                if (!isCustomAmount) {
                    mEvSelfNumber.requestFocus();
                    KeyboardUtils.toggleKeyboard(AppContext.getInstance().getContext());
                }
                break;
            case R.id.btn_confirm_pay:
                AnalyticsEvents.onEvent("UserCenter_Rcoin_chargeBtnClick");//充值按钮的点击
                startPay(payType);
                break;
        }
    }

    /**
     * Returns early on a fast repeat click or when there is no network. For a custom amount it
     * rejects empty text, fewer than 10 coins and more than MAX_RECHARGE, so a valid custom entry
     * lies between 10 and 50000.
     */
    private void startPay(int payType) {
        if (AppSettings.isFastClick()) return;
        if (!NetworkUtils.isConnected(AppContext.getInstance().getContext())) {
            ToastUtils.showMessage(this, R.string.network_disconnected);
            return;
        }

        String text = mEvSelfNumber.getText().toString().trim();
        if (isCustomAmount) {
            if (StringUtils.isEmpty(text)) {
                ToastUtils.showMessage(this, R.string.charge_text_empty);
                return;
            }
            int total = Integer.parseInt(text);
            if (total < 10) {
                ToastUtils.showMessage(this, R.string.less_charge);
                return;
            } else if (total > MAX_RECHARGE) {
                //最大充值数限制
                ToastUtils.showMessage(this, R.string.much_charge);
                return;
            }
        }
        String price, coin;
        if (isCustomAmount) {
            // The custom price is coins divided by 10 as a float string: "125" gives "12.5" and
            // "100" gives "10.0". A preset at index 2 gives "98" and "980".
            price = String.valueOf(Integer.parseInt(text) / 10f);
            coin = text;
        } else {
            price = String.valueOf(presetPrices[selectedIndex]);
            coin = String.valueOf(presetCoins[selectedIndex]);
        }
        // WeChat receives only the price. Alipay receives price and coin and is skipped once
        // onDestroy has nulled its helper.
        switch (payType) {
            case PAY_TYPE_WX:
                wechatHelper.pay(price);
                break;
            case PAY_TYPE_ZFB:
                if (alipayHelper != null) alipayHelper.pay(price, coin);
                break;
        }
    }

    /**
     * Starts as WeChat, and initView hides the Alipay check so the screen matches this default.
     */
    private int payType = PAY_TYPE_WX;

    /**
     * Shows the check image on the selected method only. Any value other than PAY_TYPE_WX counts
     * as Alipay here.
     */
    private void setPayType(int payType) {
        mImgWXPay.setVisibility(payType == PAY_TYPE_WX ? View.VISIBLE : View.GONE);
        mImgZFBPay.setVisibility(payType == PAY_TYPE_WX ? View.GONE : View.VISIBLE);
        this.payType = payType;
    }

    /**
     * Moves the highlight from the old preset to the new one. clearFocus fires the focus listener,
     * which sets isCustomAmount to false.
     */
    private void selectPreset(int index) {
        coinViews[selectedIndex].setBackgroundResource(R.drawable.text_recharge_normal);
        selectedIndex = index;
        coinViews[selectedIndex].setBackgroundResource(R.drawable.text_recharge_pressed);
        mEvSelfNumber.clearFocus();
        KeyboardUtils.toggleKeyboard(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log(TAG + "==============================\n" +
                "==============================================onNewIntent" +
                "==============================\n" +
                "==============================\n");
        loadBalance();
    }

    /**
     * The request is asynchronous. The reply is dropped if the screen is already destroyed or the
     * response is null, and errors leave the displayed balance unchanged.
     */
    private void loadBalance() {
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                if(isUiDestroyed()) return;
                if (response == null) return;
                coinBean = JsonUtils.parseJson(response, CoinBean.class);
                if (coinBean != null) {
                    mTvBanlanceNumber.setText(coinBean.getCoin());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        };
        UserApi.getUserPrivateInfo(UserSession.getInstance().getUid(),UserSession.getInstance().getToken(), ActivityCallbackWrapper.wrap(this,callback));
    }


    /**
     * Releases the Alipay helper before super.onDestroy and nulls the field, so later pay attempts
     * skip it.
     */
    @Override
    protected void onDestroy() {
        if (alipayHelper != null) {
            alipayHelper.release();
            alipayHelper = null;
        }
        super.onDestroy();
    }
}
