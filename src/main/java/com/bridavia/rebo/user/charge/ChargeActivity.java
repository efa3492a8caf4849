/*
 * Recharge screen where the user picks one of three preset coin packs or types a custom coin
 * count, chooses a payment method and pays. initView highlights the preset at selectedIndex and
 * hooks focus and text listeners on the amount field. Focus flips isSelfInput, which decides
 * whether submitPay prices the preset or the typed amount. Clicks update selectedIndex and
 * payType, and the confirm button hands the price to the chosen payment helper created in
 * initData. The balance is fetched when data first loads and again on each onNewIntent, and it is
 * shown once the reply parses.
 */
package com.bridavia.rebo.user.charge;

import text.StringUtils;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import api.ActivityCallbackWrapper;
import api.UserApi;

import alipay.AlipayHelper;

import wxpay.WechatPayHelper;

import analytics.AnalyticsEvents;

import logging.Logger;

import session.UserSession;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.bean.CoinBean;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.bridavia.rebo.utils.AppSettings;
import com.bridavia.rebo.utils.JsonUtils;
import com.bridavia.rebo.utils.KeyboardUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * <p/>
 * 充值页
 */
public class ChargeActivity extends BaseActivity {
    private static final String TAG = "ChargeActivity";
    @InjectView(R.id.tv_first_coin)
    TextView mFirstCoin;
    @InjectView(R.id.tv_second_coin)
    TextView mSecondCoin;
    @InjectView(R.id.tv_third_coin)
    TextView mThirdCoin;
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

    /**
     * Caps the typed coin count at five digits; the stricter range from 10 to MAX_CHARGE is
     * checked only at submit.
     */
    private static final int MAX_INPUT_LENGTH = 5;



    private TextView[] coinViews;
    /**
     * Index into coinViews, PRICES and COINS; it starts at 0, the first preset.
     */
    private int selectedIndex;

    private CoinBean coinBean;


    private static final int MAX_CHARGE = 50000;
    private static final int PAY_WX = 1;
    private static final int PAY_ZFB = 2;

    private AlipayHelper alipayHelper;
    private WechatPayHelper wechatPayHelper;


    /**
     * Parallel arrays: preset i costs PRICES[i] and grants COINS[i], ten coins per price unit, the
     * same rate the custom amount uses.
     */
    private int[] PRICES = new int[]{6, 30, 98};
    private int[] COINS = new int[]{60, 300, 980};

    /**
     * True while the amount field has focus; in that state submitPay uses the typed count instead
     * of the preset.
     */
    private boolean isSelfInput = false;

    private int payType = PAY_WX;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge;
    }

    @Override
    public void initView() {
        coinViews = new TextView[]{mFirstCoin, mSecondCoin, mThirdCoin};
        mTvCoinSelf.setText(String.format(getString(R.string.charge_self_number), 0));
        coinViews[selectedIndex].setBackgroundResource(R.drawable.text_recharge_pressed);

        // Hidden to match payType's starting value, PAY_WX.
        mImgZFBPay.setVisibility(View.GONE);

        mEvSelfNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus, for example when a preset is tapped, drops back to preset pricing.
                // Gaining focus un-highlights the current preset so only the custom tile looks
                // selected.
                if (!hasFocus) {
                    isSelfInput = false;
                    mTvCoinSelf.setBackgroundResource(R.drawable.text_recharge_normal);
                    mTvCoinSelf.setTextColor(getResources().getColor(R.color.color_FF7A7A7A));
                } else { //self top up
                    coinViews[selectedIndex].setBackgroundResource(R.drawable.text_recharge_normal);
                    mTvCoinSelf.setBackgroundResource(R.drawable.text_recharge_pressed);
                    mTvCoinSelf.setTextColor(getResources().getColor(R.color.color_272727));
                    isSelfInput = true;

                    AnalyticsEvents.onEvent("UserCenter_Rcoin_typeInMoney");
                }
            }
        });

        mEvSelfNumber.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each setText here reruns this method, so an edit settles over several passes.
            // Example: typing 007 becomes 07 and then 7, and 123456 is cut to 12345 with the
            // cursor at the end. A kept value shows coins divided by ten, so 250 shows 25.0. Text
            // that fails parseInt is cleared, which lands in the empty branch and shows 0.
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                try {
                    if (str.equals("")) {
                        mTvCoinSelf.setText(String.format(getString(R.string.charge_self_number), 0));
                    } else if (str.startsWith("0")) {
                        mEvSelfNumber.setText(str.substring(1));
                    } else if (str.length() > MAX_INPUT_LENGTH) {
                        mEvSelfNumber.setText(str.substring(0, MAX_INPUT_LENGTH));
                        mEvSelfNumber.setSelection(MAX_INPUT_LENGTH);
                    } else {
                        double coin = Integer.parseInt(s.toString()) / 10.0;
                        mTvCoinSelf.setText(String.format(getString(R.string.charge_self_number), coin));
                    }
                } catch (Exception e) {
                    mEvSelfNumber.setText("");
                    mTvCoinSelf.setText(String.format(getString(R.string.charge_self_number), 0));
                }
            }
        });
    }

    @Override
    public void initData() {
        alipayHelper = new AlipayHelper(this);
        wechatPayHelper = new WechatPayHelper(this);

        loadBalance();
    }

    @Override
    public String getPageName() {
        return "ChargeActivity";
    }

    @OnClick({R.id.ivChargeBack,R.id.fl_pay_wx,
            R.id.fl_pay_zfb,R.id.tv_coin_self,
            R.id.tv_first_coin,R.id.tv_second_coin,
            R.id.tv_third_coin,R.id.btn_confirm_pay})
    @Override public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ivChargeBack:
                finish();
                break;
            case R.id.fl_pay_wx:
                selectPayType(PAY_WX);
                AnalyticsEvents.onEvent("UserCenter_Rcoin_WeChat");
                break;
            case R.id.fl_pay_zfb:
                selectPayType(PAY_ZFB);
                AnalyticsEvents.onEvent("UserCenter_Rcoin_Alipay");
                break;
            case R.id.tv_first_coin:
                selectCoin(0);
                AnalyticsEvents.onEvent("UserCenter_Rcoin_Money1");
                break;
            case R.id.tv_second_coin:
                selectCoin(1);
                AnalyticsEvents.onEvent("UserCenter_Rcoin_Money2");
                break;
            case R.id.tv_third_coin:
                selectCoin(2);
                AnalyticsEvents.onEvent("UserCenter_Rcoin_Money3");
                break;
            case R.id.tv_coin_self:
                // Tapping the custom tile outside custom mode focuses the field, which fires the
                // focus listener, and then toggles the keyboard.
                if (!isSelfInput) {
                    mEvSelfNumber.requestFocus();
                    KeyboardUtils.toggleKeyboard(AppContext.getInstance().getContext());
                }
                break;
            case R.id.btn_confirm_pay:
                submitPay(payType);
                AnalyticsEvents.onEvent("UserCenter_Rcoin_Enter");
                break;
        }
    }


    private void submitPay(int type) {
        // When AppSettings reports blocked, confirm does nothing and shows no message.
        if (AppSettings.isBlocked()) {
            return;
        }

        String selfInput = mEvSelfNumber.getText().toString().trim();
        if (isSelfInput) {
            if (StringUtils.isEmpty(selfInput)) {
                ToastUtils.show(this, R.string.charge_text_empty);
                return;
            }
            // The typed number is a coin count. Example: 9 is rejected with less_charge, 10 passes
            // at a price of 1.0, and anything above 50000 shows much_charge.
            int num = Integer.parseInt(selfInput);
            if (num < 10) {
                ToastUtils.show(this, R.string.less_charge);
                return;
            }
            if (num > MAX_CHARGE) {
                ToastUtils.show(this, R.string.much_charge);
                return;
            }
        }

        // A custom price is coins divided by ten as a float string, so 250 gives 25.0. A preset
        // uses the integer from PRICES, so index 1 gives 30 for 300 coins.
        String price = isSelfInput ?
                String.valueOf(Integer.parseInt(selfInput) / 10.0F) : String.valueOf(PRICES[selectedIndex]);
        String coins = isSelfInput ? selfInput : String.valueOf(COINS[selectedIndex]);

        switch (type) {
            case PAY_WX:
                // wechatPayHelper receives only the price; alipayHelper also receives the coin
                // count.
                wechatPayHelper.pay(price);
                break;
            case PAY_ZFB:
                alipayHelper.pay(price, coins);
                break;
        }
    }

    /**
     * Any type other than PAY_WX shows the second check image; the stored value is what the
     * confirm button uses.
     */
    private void selectPayType(int type) {
        mImgWXPay.setVisibility(type == PAY_WX ? View.VISIBLE : View.GONE);
        mImgZFBPay.setVisibility(type == PAY_WX ? View.GONE : View.VISIBLE);
        payType = type;
    }

    private void selectCoin(int index) {
        // The old highlight is cleared before the index moves, so exactly one preset stays marked.
        coinViews[selectedIndex].setBackgroundResource(R.drawable.text_recharge_normal);
        selectedIndex = index;
        coinViews[selectedIndex].setBackgroundResource(R.drawable.text_recharge_pressed);

        // Clearing focus fires the focus listener, which sets isSelfInput to false so the tapped
        // preset is priced at submit.
        mEvSelfNumber.clearFocus();
        KeyboardUtils.toggleKeyboard(this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG + "==============================\n" +
                "==============================================onNewIntent" +
                "==============================\n" +
                "==============================\n");
        // Each new intent delivered to this running activity fetches the balance again.
        loadBalance();
    }

    /**
     * 获取用户余额
     */
    private void loadBalance() {
        StringCallback balanceCallback = new StringCallback() {

            @Override
            public void onResponse(String response) {
                onBalanceResponse(response);
            }

            @Override
            public void onError(Call request, Exception error) {
            }

            public void onBalanceResponse(String response) {
                // onError ignores failures, so a failed request leaves the previous balance on
                // screen. A reply that arrives after destruction, or a null body, is dropped.
                if (isDestroyedSafe() || response == null) {
                    return;
                }

                // The parsed bean is kept in coinBean; a null result leaves the displayed balance
                // unchanged.
                coinBean = JsonUtils.fromJson(response, CoinBean.class);
                if (coinBean != null) {
                    mTvBanlanceNumber.setText(coinBean.getCoin());
                }

            }
        };
        UserApi.getBalance(UserSession.getInstance().getUserId(),
                UserSession.getInstance().getToken(),
                ActivityCallbackWrapper.wrap(this, balanceCallback));
    }

}
