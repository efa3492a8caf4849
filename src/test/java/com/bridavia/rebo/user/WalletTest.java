/*
 * Drives the app's wallet screens under Robolectric against the in-process stub server, whose
 * State holds each user's coins and votes plus a list of orders. Each test logs a user in through
 * AppDriver, moves through the UI by tapping views, and then checks both the text on screen and
 * the server State. The tests use users 10002, 10003, 10005 (Tom) and 10006 (Amy). Tom's and Amy's
 * coin counts are read when the test object is built, and restore() writes them back after each
 * test.
 */
package com.bridavia.rebo.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavia.rebo.AppDriver;
import com.bridavia.rebo.R;
import com.bridavia.rebo.bean.GiftBean;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.live.watch.VideoPlayerActivity;
import com.bridavia.rebo.main.MainActivity;
import com.bridavia.rebo.user.asset.charge.ChargeActivity;
import com.bridavia.rebo.user.dedicate.DedicateOrderActivity;
import com.bridavia.rebo.user.hotbean.HotBeanExchangeHistoryActivity;
import com.bridavia.rebo.user.hotcoin.MyHotCoinActivity;
import com.bridavia.rebo.user.profit.ProfitActivity;

import com.zhy.http.okhttp.callback.StringCallback;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import api.UserApi;
import okhttp3.Call;
import session.UserSession;
import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The wallet: recharge, coins, earnings, exchange history, contribution list. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * The fields below read app.server while they are being initialised. This works because Java
     * initialises fields in the order they are declared, so the rule exists first.
     */
    @Rule public final AppDriver app = new AppDriver();
    private final State.User tom = app.server.state.user(10005);
    private final State.User amy = app.server.state.user(10006);
    /**
     * JUnit builds a new instance for each test method, so these values are the balances as they
     * stood just before that test ran.
     */
    private final long tomCoins = tom.coin;
    private final long amyCoins = amy.coin;

    @After
    public void restore() {
        // Clears the logged-in user so the next test's login starts from an empty session.
        UserSession.getInstance().clearUser();
        // Writes back the balances read at construction, in case the test changed them through the
        // server.
        tom.coin = tomCoins;
        amy.coin = amyCoins;
    }

    private MainActivity main(int uid) {
        // The login has to come first so that MainActivity starts with the session already set.
        app.login(uid);
        return app.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Logs uid in, goes to the Me tab and taps the entry id there; the screen it opens. */
    private <T extends Activity> T fromMeTab(int uid, int id, Class<T> screen) {
        MainActivity main = main(uid);
        // Each click waits 100 ms, so the tab switch has settled before the entry inside it is
        // tapped.
        click(main, R.id.rbMainTabMy);
        click(main, id);
        return app.reach(screen, 3000);
    }

    /** Taps the view id of screen and lets the tap settle (ButterKnife takes one tap per frame). */
    private void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        app.run(100);
    }

    private boolean shows(Activity screen, String text) {
        // texts returns a List<String>, so contains needs one view whose whole text equals the
        // string. A substring match is not enough. The check is polled for up to 5000 ms.
        return app.until(() -> AppDriver.texts(screen).contains(text), 5000);
    }

    private int orders(int uid) {
        int n = 0;
        for (State.Order o : app.server.state.orders) {
            // Only this user's orders are counted. Tests compare a count taken before with one
            // taken after, so orders from other users or earlier tests cancel out.
            n += o.uid == uid ? 1 : 0;
        }
        return n;
    }

    private State.Order lastOrder() {
        // The test must have created at least one order before this is called. With an empty list
        // the index is -1.
        return app.server.state.orders.get(app.server.state.orders.size() - 1);
    }

    @Test
    public void wechatRechargeOrdersOnServerAndUnpaidLeavesBalance() {
        // The balance is read before the screen opens so that both the label and the server value
        // can be compared with it after the unpaid attempt.
        long coins = tom.coin;
        ChargeActivity charge = fromMeTab(10005, R.id.ll_diamonds, ChargeActivity.class);
        assertTrue(shows(charge, String.valueOf(coins)));
        // Taps the second preset amount; according to the assertions, it produces an order of
        // "30.00".
        click(charge, R.id.tv_second_coin);
        click(charge, R.id.btn_confirm_pay);
        // The server records the order, but no payment is completed, so the screen ends on the
        // pay_cancelled text.
        assertTrue(shows(charge, charge.getString(R.string.pay_cancelled)));
        State.Order o = lastOrder();
        assertEquals(10005, o.uid);
        assertEquals("wx", o.kind);
        assertEquals("30.00", o.money);
        // An unpaid order must change neither the server balance nor the balance label.
        assertEquals(coins, tom.coin);
        assertEquals(String.valueOf(coins), ((TextView) charge.findViewById(R.id.tv_banlance_number)).getText().toString());
    }

    @Test
    public void customAmountOutOfLimitsIsRefusedAndAlipayOrdersTheTypedCoins() throws Exception {
        int before = orders(10005);
        ChargeActivity charge = fromMeTab(10005, R.id.ll_diamonds, ChargeActivity.class);
        // Alipay is chosen before the custom amount, so the order made at the end has kind "ali".
        click(charge, R.id.fl_pay_zfb);
        click(charge, R.id.tv_coin_self);
        EditText amount = charge.findViewById(R.id.ev_self_number);
        // Each case pairs typed coins with the message expected. 9 is below the lower limit and
        // 50001 above the upper one, so both are refused without an order. Only 15 gets through to
        // payment, which is then cancelled. This is why exactly one new order is expected.
        String[][] cases = {{"9", charge.getString(R.string.less_charge)},
                {"50001", charge.getString(R.string.much_charge)},
                {"15", charge.getString(R.string.pay_cancelled)}};
        for (String[] c : cases) {
            amount.setText(c[0]);
            Thread.sleep(500); // the pay button takes one tap per half second
            click(charge, R.id.btn_confirm_pay);
            assertTrue(shows(charge, c[1]));
        }
        assertEquals(before + 1, orders(10005));
        assertEquals("ali", lastOrder().kind);
        // The 15 typed coins are expected to be ordered as money "1.50".
        assertEquals("1.50", lastOrder().money);
    }

    @Test
    public void giftInLiveRoomShowsInContributionListAndAnchorEarnings() {
        // The anchor's votes are read before the gift so the exact +1 can be checked on the server
        // and on the profit screen.
        long votes = app.server.state.user(10002).votes;
        ListView rooms = main(10006).findViewById(R.id.lv_live_room);
        // The array lets the lambda write the result. Index 0 is never examined, so 0 also means
        // "not found". If the anchor appears in several rows, the last one wins.
        int[] at = {0};
        assertTrue(app.until(() -> {
            for (int i = 1; i < rooms.getCount(); i++) {
                at[0] = ((UserBean) rooms.getItemAtPosition(i)).getId() == 10002 ? i : at[0];
            }
            return at[0] > 0;
        }, 5000));
        // The item click is made with no view, passing the row's position as both the position and
        // the id.
        rooms.performItemClick(null, at[0], at[0]);
        // Kept as a controller so the room is left (chat closed) before the anchor logs in.
        ActivityController<VideoPlayerActivity> watch = app.start(VideoPlayerActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        VideoPlayerActivity room = watch.get();
        TextView online = room.findViewById(R.id.tv_live_num);
        // A non-empty online-count label is used as the sign that the room has finished loading.
        assertTrue(app.until(() -> online.length() > 0, 5000));
        // The panel has no pages while the gift list has not come: it is opened again until it has.
        Dialog[] panel = {null};
        GridView[] gifts = {null};
        assertTrue(app.until(() -> {
            if (panel[0] != null) {
                // The previous panel is dismissed before each retry, so that getLatestDialog
                // returns the new one and panels do not pile up.
                panel[0].dismiss();
            }
            click(room, R.id.iv_live_gift);
            panel[0] = ShadowDialog.getLatestDialog();
            // gifts[0] is assigned even when the grid is still empty, so after the loop it holds
            // the grid that finally had cells.
            return (gifts[0] = panel[0].findViewById(R.id.gv_gift_list)) != null && gifts[0].getChildCount() > 0;
        }, 10000));
        // Picks the first gift cell, then taps send on the same panel.
        gifts[0].performItemClick(gifts[0].getChildAt(0), 0, 0);
        panel[0].findViewById(R.id.btn_show_send_gift).performClick();
        assertTrue(app.until(() -> app.server.state.user(10002).votes == votes + 1, 5000));
        // The panel is closed before the contribution label underneath it is tapped.
        panel[0].cancel();
        click(room, R.id.ll_yp_labe);
        // The room's contribution list must name the giver, Amy (10006).
        assertTrue(shows(app.reach(DedicateOrderActivity.class, 3000), "Amy"));
        watch.pause().stop().destroy();

        // The anchor now logs in, and the earnings screen must show the vote total raised by one.
        ProfitActivity profit = fromMeTab(10002, R.id.ll_profit, ProfitActivity.class);
        assertTrue(shows(profit, String.valueOf(votes + 1)));
    }

    /** Sends a gift through the server's User.sendGift service, as the watch screen does. */
    private void gift(int from, int giftId, int to) {
        // Only the id is set on the bean. The server is expected to look up the rest of the gift
        // itself.
        GiftBean gift = new GiftBean();
        gift.setId(giftId);
        boolean[] done = {false};
        // app.login(from) both switches the session and supplies the first argument of the call.
        // onError does nothing, so a failed call leaves done false and the wait below fails after
        // 5000 ms.
        UserApi.sendGift(app.login(from), gift, to, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                done[0] = true;
            }
        });
        assertTrue(app.until(() -> done[0], 5000));
    }

    @Test
    public void contributionListRanksGiversByCoinsGivenInAll() {
        // Amy gives one gift with id 3 and Tom gives three with id 2, all to user 10003. Tom is
        // expected to rank above Amy by total coins given.
        gift(10006, 3, 10003);
        for (int i = 0; i < 3; i++) {
            gift(10005, 2, 10003);
        }
        DedicateOrderActivity ranking = fromMeTab(10003, R.id.ll_contribution_list, DedicateOrderActivity.class);
        // Waiting for Amy's row is a sign that the list has loaded. The contains check below keeps
        // indexOf from comparing a missing row (-1).
        assertTrue(app.until(() -> AppDriver.texts(ranking).contains("Amy"), 5000));
        List<String> rows = AppDriver.texts(ranking);
        assertTrue(rows.contains("Tom") && rows.indexOf("Tom") < rows.indexOf("Amy"));
    }

    @Test
    public void exchangeTurnsVotesIntoCoinsAndShowsInHistory() {
        State.User kai = app.server.state.user(10003);
        long votes = kai.votes;
        long coins = kai.coin;
        // Kai (10003) opens earnings and goes on to the exchange screen, which shows his current
        // votes.
        ProfitActivity profit = fromMeTab(10003, R.id.ll_profit, ProfitActivity.class);
        click(profit, R.id.btn_profit_rebi);
        MyHotCoinActivity hot = app.reach(MyHotCoinActivity.class, 3000);
        assertTrue(shows(hot, String.valueOf(votes)));
        // Selects the option that the assertions expect to turn 500 votes into 500 coins. The
        // votes shown fall by 500, and the server coin count rises by 500.
        click(hot, R.id.tv_hot_bean_b);
        click(hot, R.id.btn_confirm_convert);
        assertTrue(shows(hot, hot.getString(R.string.hot_coin_get_success)));
        assertTrue(shows(hot, String.valueOf(votes - 500)));
        assertEquals(coins + 500, kai.coin);
        click(hot, R.id.edit_convert_history);
        HotBeanExchangeHistoryActivity history = app.reach(HotBeanExchangeHistoryActivity.class, 3000);
        // The history must show the exchange_history text formatted with "500".
        assertTrue(shows(history, hot.getString(R.string.exchange_history, "500")));
    }

    @Test
    public void exchangeWithTooFewVotesIsRefused() {
        long votes = tom.votes;
        app.login(10005);
        // Opens the exchange screen directly, skipping the main screen.
        MyHotCoinActivity hot = app.launch(MyHotCoinActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyHotCoinActivity.class));
        // Tom's votes are expected to fall short of this option. The server refuses with "not
        // enough votes" and leaves both coins and votes untouched.
        click(hot, R.id.tv_hot_bean_g);
        click(hot, R.id.btn_confirm_convert);
        assertTrue(shows(hot, "not enough votes"));
        assertEquals(tomCoins, tom.coin);
        assertEquals(votes, tom.votes);
    }
}
