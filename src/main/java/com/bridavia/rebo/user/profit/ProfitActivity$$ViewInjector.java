/*
 * Binds ProfitActivity's two text views, the votes count and the withdrawable amount, and routes
 * clicks on the cash, coin and back controls to the activity's single onClick. Every lookup is
 * required, so a missing id ends injection with the quoted description in the error. reset clears
 * the two text fields but leaves the click listeners on their views.
 */
package com.bridavia.rebo.user.profit;

import android.view.View;

import butterknife.ButterKnife;

import com.bridavia.rebo.R;

public class ProfitActivity$$ViewInjector<T extends ProfitActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_votes, "field 'mVotes'");
        target.mVotes = finder.castView(view, R.id.tv_votes, "field 'mVotes'");
        view = finder.findRequiredView(source, R.id.tv_profit_canwithdraw, "field 'mWithDraw'");
        target.mWithDraw = finder.castView(view, R.id.tv_profit_canwithdraw, "field 'mWithDraw'");
        view = finder.findRequiredView(source, R.id.btn_profit_cash, "method 'onClick'");
        // Each control gets its own debouncing listener so rapid repeat taps are dropped, and
        // onClick separates the three by view id.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View v
            ) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_profit_rebi, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View v
            ) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ivProfitBack, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View v
            ) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void reset(T target) {
        target.mVotes = null;
        target.mWithDraw = null;
    }
}
