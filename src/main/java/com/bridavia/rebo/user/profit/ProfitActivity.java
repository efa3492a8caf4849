/*
 * Shows a user's votes and withdrawable amount and opens the coin and withdraw screens. The votes
 * count first comes from the USERINFO bundle in the intent. Each onResume then requests withdraw
 * data for the session's uid and token, and a response overwrites both text views from the parsed
 * ProfitBean. The pending request is kept so onDestroy can cancel it.
 */
package com.bridavia.rebo.user.profit;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import api.ActivityCallbackWrapper;
import api.UserApi;

import session.UserSession;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.bean.ProfitBean;
import com.bridavia.rebo.utils.UserNavigator;
import com.bridavia.rebo.utils.AppInfoUtils;
import com.bridavia.rebo.utils.JsonUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Call;

public class ProfitActivity extends BaseActivity implements View.OnClickListener {

    private ProfitBean profitBean;
    @InjectView(R.id.tv_votes)
    TextView mVotes;
    @InjectView(R.id.tv_profit_canwithdraw)
    TextView mWithDraw;
    private RequestCall requestCall;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profit;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getBundleExtra("USERINFO");
        // The intent must carry the USERINFO bundle: getBundleExtra returns null otherwise and
        // this call throws. It gives the votes view a value before the network result arrives.
        mVotes.setText(bundle.getString("votes"));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Requesting on every resume refreshes the amounts whenever the user comes back, for
        // example from the withdraw screen.
        loadProfit();
    }

    private void loadProfit() {
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            public void handleResponse(String responseContent) {
                // A null response is skipped, and a parse result of null leaves the views
                // unchanged through the check in refreshViews.
                if (responseContent != null) {
                    profitBean = JsonUtils.parseJson(responseContent, ProfitBean.class);
                    refreshViews();
                }
            }
        };
        // Each resume replaces the stored call, so only the latest request is cancelled on
        // destroy.
        requestCall = UserApi.getWithdraw(UserSession.getInstance().getUid(),
                        UserSession.getInstance().getToken(),
                        ActivityCallbackWrapper.wrap(this, stringCallback));
    }

    private void refreshViews() {
        if (profitBean != null) {
            mWithDraw.setText(profitBean.getCanwithdraw());
            mVotes.setText(profitBean.getVotes());
        }
    }

    @Override
    @OnClick({R.id.ivProfitBack, R.id.btn_profit_rebi, R.id.btn_profit_cash})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivProfitBack:
                finish();
                break;
            case R.id.btn_profit_rebi:
                UserNavigator.openMyHotCoin(this);
                break;
            case R.id.btn_profit_cash:
                openWithdraw();
                break;
        }
    }

    private void openWithdraw() {
        AppInfoUtils.startWithdraw(this);
    }

    @Override
    public String getPageName() {
        return "ProfitActivity";
    }

    @Override
    protected void onDestroy() {
        if (requestCall != null) {
            requestCall.cancel();
            mWithDraw = null;
        }
        super.onDestroy();
    }
}
