// Stand-in server: coins, earnings (votes), orders (never paid here), exchanges, contribution list.
package stubserver;

import stubserver.State.User;
import stubserver.StubServer.Fail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WalletServices {

    /** Coins bought per unit of money (10 coins = 1.00), as the recharge screen counts. */
    static final int COINS_PER_MONEY = 10;

    private WalletServices() {
    }

    static void register(StubServer s) {
        s.put("User.getUserPrivateInfo", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("coin", String.valueOf(r.me().coin));
            return m;
        });
        s.put("User.getWithdraw", WalletServices::withdraw);
        s.put("User.getWxOrderId", WalletServices::wxOrder);
        s.put("User.getAliOrderId", WalletServices::aliOrder);
        s.put("User.getCoinRecord", WalletServices::contributions);
        s.put("User.Exchange", WalletServices::exchange);
        s.put("User.GetExchangeRecord", WalletServices::exchangeRecord);
    }

    private static Object withdraw(Req r) throws Fail {
        User u = r.me();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("votes", String.valueOf(u.votes));
        m.put("canwithdraw", BigDecimal.valueOf(u.votes).divide(BigDecimal.valueOf(COINS_PER_MONEY)).setScale(2).toPlainString());
        return m;
    }

    /** A new unpaid order of money for uid. */
    private static State.Order order(Req r, String kind) throws Fail {
        User u = r.user("uid");
        BigDecimal money;
        try {
            money = new BigDecimal(r.str("money"));
        } catch (NumberFormatException e) {
            throw new Fail(1, "invalid money");
        }
        if (money.signum() <= 0) {
            throw new Fail(1, "invalid money");
        }
        State.Order o = new State.Order();
        o.id = kind + System.currentTimeMillis() + r.state.orders.size();
        o.uid = u.id;
        o.kind = kind;
        o.money = money.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        o.coin = money.multiply(BigDecimal.valueOf(COINS_PER_MONEY)).longValue();
        o.time = System.currentTimeMillis();
        r.state.orders.add(o);
        return o;
    }

    private static Object wxOrder(Req r) throws Fail {
        State.Order o = order(r, "wx");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("appid", "stub");
        m.put("partnerid", "stub");
        m.put("prepayid", o.id);
        m.put("package", "Sign=WXPay");
        m.put("noncestr", Integer.toHexString(o.id.hashCode()));
        m.put("timestamp", String.valueOf(o.time / 1000));
        // This stub's sign is the hex String.hashCode of the id plus money, with appid and
        // partnerid fixed. In WeChat Pay, the sign is an MD5 or HMAC-SHA256 digest of all the
        // parameters keyed with the merchant's API key.
        m.put("sign", Integer.toHexString((o.id + o.money).hashCode()));
        return m;
    }

    private static Object aliOrder(Req r) throws Fail {
        State.Order o = order(r, "ali");
        // This stub signs with the same hashCode over id and money. Alipay instead signs the whole
        // order string with an RSA private key.
        return "out_trade_no=\"" + o.id + "\"&subject=\"" + r.str("subject") + "\"&body=\"" + r.str("body")
                + "\"&total_fee=\"" + o.money + "\"&sign=\"" + Integer.toHexString((o.id + o.money).hashCode()) + "\"";
    }

    /** Who gave uid the most coins in gifts. */
    private static Object contributions(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : r.state.contributors(r.i("uid"))) {
            User u = r.state.user(e.getKey());
            Map<String, Object> m = UserServices.bean(r.state, u, r.i("uid"));
            m.put("uid", u.id);
            m.put("total", String.valueOf(e.getValue()));
            list.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", list);
        return m;
    }

    /** Turns votes (earnings) into as many coins. */
    private static Object exchange(Req r) throws Fail {
        User u = r.user("uid");
        int votes = r.i("votes");
        if (votes <= 0 || votes > u.votes) {
            throw new Fail(1, "not enough votes");
        }
        u.votes -= votes;
        u.coin += votes;
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("uid", u.id);
        rec.put("addtime", String.valueOf(System.currentTimeMillis()));
        rec.put("coin", String.valueOf(votes));
        r.state.exchanges.add(rec);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("votes", String.valueOf(u.votes));
        m.put("coin", String.valueOf(u.coin));
        return m;
    }

    private static Object exchangeRecord(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> rec : r.state.exchanges) {
            if (rec.get("uid").equals(r.i("uid"))) {
                list.add(0, rec);
            }
        }
        return list;
    }
}
