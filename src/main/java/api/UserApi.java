/*
 * Builds and sends the app's backend HTTP requests for login, profile, live rooms, gifts, follows,
 * payments, moderation and app updates, plus a few raw downloads and external music lookups.
 * Nearly every method starts from createRequestBuilder, which returns a GET builder aimed at
 * BS_BASE_URL. That builder already carries the session token, device id, API version and OS type,
 * the service name, and an MD5 signature built from the local day, a salt and the token. The
 * calling method adds its own query parameters, builds the call and hands the asynchronous result
 * to the caller's StringCallback; some methods also return the RequestCall so the caller can
 * cancel it later. Base URLs are fixed once, when the class loads, from the debug flag and the
 * optional rebo.server property via host(). The lazily created date formatter is the only mutable
 * static state.
 */
package api;

import android.net.Uri;

import tracking.AnalyticsManager;
import cn.sharesdk.framework.PlatformDb;

import com.google.gson.JsonSyntaxException;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.bean.FollowBean;
import com.bridavia.rebo.bean.GiftBean;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.event.EventPair;
import com.bridavia.rebo.utils.EventBusUtils;
import com.bridavia.rebo.utils.Md5Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import app.device.DeviceInfo;
import json.GsonProvider;
import device.DeviceManager;
import log.Logger;
import session.UserSession;
import com.bridavia.rebo.utils.StringUtils;

import java.io.File;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

/**
 * 用户相关的网络请求
 */
public class UserApi {

    /**
     * 签名key
     */
    private static final String SIGNATURE_KEY = "signature";

    /**
     * 签名盐：日期+该盐+ token
     */
    private static final String SIGN_SALT = "YOUR_SIGN_SALT";

    /**
     * 日期格式
     */
    private static final String DATE_PATTERN = "yyyyMMdd";

    /**
     * Created on first use by getDateFormat and read only through it, so it always formats with
     * DATE_PATTERN; it stays null until the first signed request.
     */
    private static SimpleDateFormat dateFormat;

    /**
     * Each production host below has a LAN counterpart, and the static base URL fields pick one by
     * the AppContext debug flag before host() rewrites it.
     */
    public static final String MSG_HOST = "http://msg.streamhost.example:80";
    public static final String LAN_MSG_HOST = "http://192.168.1.206:80";

    public static final String PIC_HOST = "http://pic.streamhost.example/";
    public static final String LAN_PIC_HOST = "http://192.168.1.207/";

    public static final String LAN_BS_HOST = "http://192.168.1.205/";
    public static final String BS_HOST = "http://bs.streamhost.example/";

    /**
     * Sent twice by createRequestBuilder, as a header and as a query parameter; checkVersion also
     * adds the value itself.
     */
    public static final String OS_TYPE_KEY = "osType";
    public static final String OS_TYPE_VALUE = "1";
    /**
     * Header name under which createRequestBuilder sends the current session token when one
     * exists.
     */
    public static final String TOKEN_KEY = "token";
    public static final String UID_KEY = "uid";

    private static final String LOG_HOST = "http://log.streamhost.example:8086/";
    private static final String LAN_LOG_HOST = "http://192.168.1.144:8086/";

    /**
     * Query parameter that names the backend method; every signed request goes to the same base
     * URL and differs only by this value.
     */
    private static final String SERVICE_KEY = "service";
    private static final String DEVICE_ID_KEY = "deviceId";
    private static final String VERSION_KEY = "version";
    private static final String API_VERSION = "3";

    public static final String MSG_BASE_URL = host(AppContext.getInstance().isDebug() ? LAN_MSG_HOST : MSG_HOST, 1);
    public static final String PIC_BASE_URL = host(AppContext.getInstance().isDebug() ? LAN_PIC_HOST : PIC_HOST, 0);
    public static final String BS_BASE_URL = host(AppContext.getInstance().isDebug() ? LAN_BS_HOST : BS_HOST, 0);
    public static final String LOG_BASE_URL = host(AppContext.getInstance().isDebug() ? LAN_LOG_HOST : LOG_HOST, 0);
    /**
     * Alias of BS_BASE_URL; the H5 page URLs below are built by appending relative paths, which
     * relies on the trailing slash that host() keeps.
     */
    public static final String BASE_URL = BS_BASE_URL;
    public static final String DENGJI_URL = BASE_URL + "H5/dengji.html";
    /**
     * In debug this page comes from the BS host like the others; otherwise it is built on the
     * picture host, still passed through host() so rebo.server overrides it too.
     */
    public static final String TIJIAO_URL = AppContext.getInstance().isDebug() ? BASE_URL + "H5/tijiao.html" : host(PIC_HOST, 0) + "H5/tijiao.html";
    public static final String HOME_URL = BASE_URL + "H5/home.html";
    public static final String PLAY_URL = BASE_URL + "H5/play.html";
    public static final String PROTOCOL_URL = BASE_URL + "H5/protocol.html";

    /**
     * The host setting: with the system property rebo.server (http://host:port) set, each host is
     * that server and the live chat its port + 1; unset, the names above.
     */
    private static String host(String name, int portStep) {
        // Read on every call, so suggestSearch and downloadSong see the current value while the
        // static fields only see the value at class load.
        String server = System.getProperty("rebo.server");
        if (server == null) {
            // Without the property the name is returned unchanged, path and trailing slash
            // included.
            return name;
        }
        // URI.create throws IllegalArgumentException on a malformed value; inside the static
        // initializers that would abort loading this class. The property must carry an explicit
        // port, since getPort() returns -1 without one.
        URI uri = URI.create(server);
        return uri.getScheme() + "://" + uri.getHost() + ":" + (uri.getPort() + portStep) + (name.endsWith("/") ? "/" : "");
    }

    private static SimpleDateFormat getDateFormat() {
        // Lazy creation on first call; every later call returns the same instance.
        if (null == dateFormat) {
            dateFormat = new SimpleDateFormat(DATE_PATTERN);
        }

        return dateFormat;
    }

    /**
     * Logs the number and code at debug level, then signs in with them. The lower-case service
     * name still signs correctly, because createRequestBuilder lowercases the service before
     * hashing.
     */
    public static void userLogin(String NUMBER, String code, final StringCallback cb) {
        Logger.debug(NUMBER + "===" + code);
        createRequestBuilder("user.userlogin")
                .addParams("user_login", NUMBER)
                .addParams("code", code)
                .build().execute(cb);
    }

    /**
     * 获取获取用户基础信息
     */
    public static void getBaseInfo(int uid, String token, final StringCallback cb) {
        // The token goes as a query parameter as well as in the header that createRequestBuilder
        // fills from UserSession, so the two can differ if the caller passes another user's token.
        createRequestBuilder("User.getBaseInfo")
                .addParams("uid", String.valueOf(uid))
                .addParams("token", token)
                .build().execute(cb);
    }

    /**
     * 推流地址获取
     */
    public static void getLiveAddress(int uid, String token, final StringCallback cb) {
        createRequestBuilder("User.GetLiveAddress")
                .addParams("uid", String.valueOf(uid))
                .addParams("token", token)
                .build().execute(cb);
    }

    /**
     * 更新用户信息的某个字段
     */
    public static void updateUser(String field, String value, int uid, String token, final StringCallback cb) {
        // Updates one field per call; field name and value are sent as plain strings, and the
        // caller picks both.
        createRequestBuilder("User.userUpdate")
                .addParams("field", field)
                .addParams("value", value)
                .addParams("uid", String.valueOf(uid))
                .addParams("token", token)
                .build().execute(cb);
    }

    /**
     * 获取首页banner
     */
    public static void getBanner(final StringCallback cb) {
        createRequestBuilder("User.GetBanner")
                .build().execute(cb);
    }

    /**
     * 省市查询
     */
    public static void searchArea(final StringCallback cb) {
        // pageIndex 0, pageSize 0 and isPaging false ask for the whole list in one response;
        // getNew and attentionLive send the same trio.
        createRequestBuilder("User.searchArea")
                .addParams("pageIndex", "0")
                .addParams("pageSize", "0")
                .addParams("isPaging", "false")
                .build().execute(cb);
    }

    /**
     * 记录用户位置信息至直播列表
     */
    public static void setNodejsInfo(int uid, int showId, String token, String city, final StringCallback cb) {
        // uid and showId are stringified; city comes from the caller here, unlike createRoom,
        // which reads it from DeviceManager.
        createRequestBuilder("User.setNodejsInfo")
                .addParams("uid", String.valueOf(uid))
                .addParams("showid", String.valueOf(showId))
                .addParams("token", token)
                .addParams("city", city)
                .build().execute(cb);
    }

    /**
     * 获取直播列表
     */
    public static void getRedisList(int p, final StringCallback cb) {
        // The argument p is sent under the key showid.
        createRequestBuilder("User.getRedislist")
                .addParams("showid", String.valueOf(p))
                .build().execute(cb);

    }

    /**
     * 开始直播
     */
    public static void createRoom(int fk, String title, final StringCallback cb, String token, String vdoId) {
        // city and province are read from DeviceManager when the call is made, not passed in; fk
        // is sent as uid.
        createRequestBuilder("User.createRoom")
                .addParams("uid", String.valueOf(fk))
                .addParams("title", title)
                .addParams("city", DeviceManager.getInstance().getCity())
                .addParams("province", DeviceManager.getInstance().getProvince())
                .addParams("token", token)
                .addParams("vdoid", vdoId)
                .build().execute(cb);

    }

    /**
     * 断线重连
     */
    public static void reconnectRoom(int uid, String title, final StringCallback cb, String token, String live) {
        // Same location lookup as createRoom, but carries the caller's live value instead of
        // vdoid.
        createRequestBuilder("User.reconnection")
                .addParams("uid", String.valueOf(uid))
                .addParams("title", title)
                .addParams("city", DeviceManager.getInstance().getCity())
                .addParams("province", DeviceManager.getInstance().getProvince())
                .addParams("token", token)
                .addParams("live", live)
                .build().execute(cb);

    }

    /**
     * 结束直播
     */
    public static void stopRoom(int uid, int time, int votes, int peakNum, final StringCallback cb) {
        // The time argument is sent under the key light.
        createRequestBuilder("User.stopRoom")
                .addParams("uid", String.valueOf(uid))
                .addParams("light", String.valueOf(time))
                .addParams("votes", String.valueOf(votes))
                .addParams("peakNum", String.valueOf(peakNum))
                .build().execute(cb);

    }

    /**
     * 获取礼物列表
     */
    public static void getGifts(final StringCallback cb) {
        createRequestBuilder("User.getGifts")
                .build().execute(cb);
    }

    /**
     * 送礼物
     */
    public static void sendGift(UserBean user, GiftBean gift, int showOwnerId, final StringCallback cb) {
        // Identity comes from the UserBean's own token and id, not the session; giftcount is fixed
        // at 1, so sending several gifts takes one call each.
        createRequestBuilder("User.sendGift")
                .addParams("token", user.getToken())
                .addParams("uid", String.valueOf(user.getId()))
                .addParams("touid", String.valueOf(showOwnerId))
                .addParams("giftid", String.valueOf(gift.getId()))
                .addParams("giftcount", "1")
                .build().execute(cb);
    }

    /**
     * 发送弹幕
     */
    public static void sendBulletScreen(UserBean user, final StringCallback cb) {
        // Sends only the user's token and id; no message text is part of this request.
        createRequestBuilder("User.BulletScreen")
                .addParams("token", user.getToken())
                .addParams("uid", String.valueOf(user.getId()))
                .build().execute(cb);
    }

    /**
     * 查看主播详细信息
     */
    public static void getPopup(int showOwnerId, int uid, final StringCallback cb) {
        // The viewer goes as uid and the anchor as touid, the reverse order of this method's
        // arguments.
        createRequestBuilder("User.getPopup")
                .addParams("uid", String.valueOf(uid))
                .addParams("touid", String.valueOf(showOwnerId))
                .build().execute(cb);
    }

    /**
     * 查看是否关注主播
     */
    public static void isAttention(int uid, int showOwnerId, final StringCallback cb) {
        createRequestBuilder("User.isAttention")
                .addParams("uid", String.valueOf(uid))
                .addParams("touid", String.valueOf(showOwnerId))
                .build().execute(cb);
    }

    /**
     * 开场动画
     */
    public static void getActiveIcon(final StringCallback cb) {
        createRequestBuilder("User.getActiveIcon")
                .build().execute(cb);
    }

    /**
     * 关注或取消关注
     */
    public static void setAttention(int uid, final int showId, final StringCallback cb) {

        // Wraps the caller's callback so the follow result is parsed and announced before the
        // caller sees it.
        StringCallback listener = new StringCallback() {
            @Override
            public void onResponse(String t) {
                handleResponse(t);
            }

            @Override
            public void onError(Call call, Exception e) {
                // Errors pass to the caller unchanged; with a null cb they are dropped.
                if (null != cb) {
                    cb.onError(call, e);
                }
            }

            public void handleResponse(String response) {
                // All parsing and side effects sit inside this null check, so with a null cb no
                // event is posted and no analytics are recorded.
                if (null != cb) {
                    //1、3 表示已关注，0、2 表示未关注
                    try {
                        // Only JsonSyntaxException is caught here; the raw string is still
                        // forwarded below in that case.
                        FollowBean followBean = GsonProvider.getInstance().getGson().fromJson(response, FollowBean.class);
                        // Any ret other than 200 skips the event and analytics but still forwards
                        // the response.
                        if (followBean.getRet() == 200) {
                            int info = followBean.getData().getInfo();
                            // For info 1 or 3, an EventPair(showId, info) goes on the event bus
                            // and a follow is recorded. For example, showId 42 with info 3 posts
                            // (42, 3) and records follow "42".
                            if (info == 1 || info == 3) {
                                EventPair pair = new EventPair();
                                pair.setFirst(showId);
                                pair.setSecond(info);
                                EventBusUtils.post(pair);
                                AnalyticsManager.getInstance().onFollow(String.valueOf(showId));
                            } else if (info == 0 || info == 2) {
                                AnalyticsManager.getInstance().onUnfollow(String.valueOf(showId));
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // Runs after the event post, so a subscriber that handles the pair at once
                    // does so before the caller's onResponse.
                    cb.onResponse(response);
                }
            }

        };

        // The server decides whether this call follows or unfollows; the parsed info value above
        // reports which state resulted.
        createRequestBuilder("User.setAttention")
                .addParams("uid", String.valueOf(uid))
                .addParams("showid", String.valueOf(showId))
                .build().execute(listener);
    }

    /**
     * 个人主页
     */
    public static void getUserHome(int uid, int showOwnerId, final StringCallback cb) {
        // The profile owner is sent under ucuid, the same key getFans and getAttention use for the
        // other user.
        createRequestBuilder("User.getUserHome")
                .addParams("uid", String.valueOf(uid))
                .addParams("ucuid", String.valueOf(showOwnerId))
                .build().execute(cb);
    }

    /**
     * 粉丝列表
     * user.getFans
     */
    public static RequestCall getFans(int uid, int touid, final StringCallback cb) {
        // Returns the RequestCall so the caller can cancel it; it is already executing when
        // returned.
        RequestCall call = createRequestBuilder("User.getFans")
                .addParams("uid", String.valueOf(uid))
                .addParams("ucuid", String.valueOf(touid))
                .build();
        // execute is asynchronous, so returning right after it does not wait for the response.
        call.execute(cb);
        return call;
    }

    /**
     * 关注列表
     * user.getAttention
     */
    public static void getAttention(int uid, int touid, final StringCallback cb) {
        createRequestBuilder("User.getAttention")
                .addParams("uid", String.valueOf(uid))
                .addParams("ucuid", String.valueOf(touid))
                .build().execute(cb);
    }

    /**
     * 金币收入记录
     * user.getCoinRecord
     */
    public static RequestCall getCoinRecord(int uid, final StringCallback cb) {
        RequestCall call = createRequestBuilder("User.getCoinRecord")
                .addParams("uid", String.valueOf(uid))
                .build();
        call.execute(cb);
        return call;
    }

    /**
     * 兑换记录
     * User.getWithdraw
     */
    public static RequestCall getWithdraw(int uid, String token, final StringCallback cb) {
        RequestCall call = createRequestBuilder("User.getWithdraw")
                .addParams("uid", String.valueOf(uid))
                .addParams("token", token)
                .build();
        call.execute(cb);
        return call;
    }

    /**
     * 人气最新排序
     */
    public static RequestCall getNew(final StringCallback cb) {
        RequestCall call = createRequestBuilder("User.getNew")
                .addParams("pageIndex", "0")
                .addParams("pageSize", "0")
                .addParams("isPaging", "false")
                .build();
        call.execute(cb);
        return call;
    }

    /**
     * 上传图片
     * User.upload
     */
    public static void uploadFile(int uid, String token, File file, int type, StringCallback cb) {
        // Skips createRequestBuilder: a multipart POST to the picture host with the service in the
        // URL, and no signature, device, version or session-token header. The file part is always
        // named "wp.png", whatever the file holds.
        OkHttpUtils
                .post()
                .addFile("file", "wp.png", file)
                .addParams("uid", String.valueOf(uid))
                .addParams("token", token)
                .addParams("type", String.valueOf(type))
                .url(PIC_BASE_URL + "appapi/?service=User.upload")
                .build()
                .execute(cb);

    }

    /**
     * 兑换接口
     *
     * @param uid   用户ID
     * @param votes 金币数
     * @param cb    回调
     */
    public static void exchange(int uid, int votes, StringCallback cb) {
        // votes is the coin amount to exchange, sent as a decimal string.
        createRequestBuilder("User.Exchange")
                .addParams("uid", String.valueOf(uid))
                .addParams("votes", String.valueOf(votes))
                .build()
                .execute(cb);
    }

    /**
     * 提现兑换记录接口
     *
     * @param uid 用户ID
     * @param cb  回调
     */
    public static RequestCall getExchangeRecord(int uid, StringCallback cb) {
        RequestCall call = createRequestBuilder("User.GetExchangeRecord")
                .addParams("uid", String.valueOf(uid))
                .build();
        call.execute(cb);
        return call;
    }

    /**
     * 支付宝充值订单编号获取
     */
    public static void getAliOrderId(int uid, String subject, String body, String money, StringCallback cb) {
        // money is passed through as the caller formatted it; no numeric check happens here.
        createRequestBuilder("User.getAliOrderId")
                .addParams("uid", String.valueOf(uid))
                .addParams("subject", subject)
                .addParams("body", body)
                .addParams("money", money)
                .build()
                .execute(cb);
    }

    /**
     * 搜索直播或直播间的位置
     *
     * @param key       关键字
     * @param cb        回调
     * @param curUserId 当前用户ID
     */
    public static void search(String key, StringCallback cb, int curUserId) {
        // Unpaged search; signs the same as searchPaged's "User.Search", because the service is
        // lowercased before hashing.
        createRequestBuilder("User.search")
                .addParams("key", key)
                .addParams("uid", String.valueOf(curUserId))
                .build()
                .execute(cb);
    }

    /**
     * 搜索直播或直播间的位置
     *
     * @param key       关键字
     * @param cb        回调
     * @param curUserId 当前用户ID
     */
    public static void searchPaged(String key, StringCallback cb, int curUserId, int pageIndex, int pageSize) {
        // Paged variant: the caller's page index and size are sent, and isPaging is "true".
        createRequestBuilder("User.Search")
                .addParams("key", key)
                .addParams("uid", String.valueOf(curUserId))
                .addParams("pageIndex", String.valueOf(pageIndex))
                .addParams("pageSize", String.valueOf(pageSize))
                .addParams("isPaging", String.valueOf(true))
                .build()
                .execute(cb);
    }

    /**
     * 搜索附近直播间(按sex)
     */
    public static void searchAreaBySex(int sex, String key, StringCallback cb) {
        // Shares the service with searchArea but sends sex and key instead of the paging trio.
        createRequestBuilder("User.searchArea")
                .addParams("sex", String.valueOf(sex))
                .addParams("key", key)
                .build()
                .execute(cb);
    }

    /**
     * 获取多个用户的详细信息
     */
    public static void getMultiBaseInfo(int type, int curUserId, String uids, StringCallback cb) {
        // uids is sent as one string, so the caller must join the ids in the format the server
        // expects.
        createRequestBuilder("User.getMultiBaseInfo")
                .addParams("uids", uids)
                .addParams("type", String.valueOf(type))
                .addParams("uid", String.valueOf(curUserId))
                .build()
                .execute(cb);
    }

    /**
     * 最近关注
     * User.attentionLive
     */
    public static RequestCall attentionLive(int fk, StringCallback cb) {
        // fk is sent as uid; the list is requested unpaged.
        RequestCall call = createRequestBuilder("User.attentionLive")
                .addParams("uid", String.valueOf(fk))
                .addParams("pageIndex", "0")
                .addParams("pageSize", "0")
                .addParams("isPaging", "false")
                .build();
        call.execute(cb);
        return call;
    }

    /**
     * 加v用户信息
     */
    public static void getPmUserInfo(int uid, int touid, StringCallback cb) {
        // The target user goes under ucuid.
        createRequestBuilder("User.getPmUserInfo")
                .addParams("uid", String.valueOf(uid))
                .addParams("ucuid", String.valueOf(touid))
                .build()
                .execute(cb);
    }

    /**
     * Requests an order id from User.getWxOrderId for a top-up of money by uid.
     */
    public static void getWxOrderId(int uid, String money, StringCallback cb) {
        createRequestBuilder("User.getWxOrderId")
                .addParams("uid", String.valueOf(uid))
                .addParams("money", money)
                .build()
                .execute(cb);
    }

    /**
     * 第三方登录
     *
     * @param signType 第三方类型
     * @param data     第三方用户信息
     * @param avatar   用户头像
     */
    public static void loginByThird(String signType, PlatformDb data, String avatar, StringCallback cb) {
        // For signType "qq" the caller's avatar is used; for any other type the platform's icon.
        // signType must not be null, since equals is called on it.
        createRequestBuilder("User.userLoginByThird")
                .addParams("openid", data.getUserId())
                .addParams("nicename", data.getUserName())
                .addParams("type", signType)
                .addParams("avatar", signType.equals("qq") ? avatar : data.getUserIcon())
                .build()
                .execute(cb);
    }

    /**
     * 微信第三方登陆增加一个UnionId
     */
    public static void loginByThirdUnion(String signType, PlatformDb data, String unionId, StringCallback cb) {
        // Same login service, plus unionid; the avatar always comes from the platform data here,
        // even for "qq".
        createRequestBuilder("User.userLoginByThird")
                .addParams("openid", data.getUserId())
                .addParams("unionid", unionId)
                .addParams("nicename", data.getUserName())
                .addParams("type", signType)
                .addParams("avatar", data.getUserIcon())
                .build()
                .execute(cb);
    }

    /**
     * Same login service with an extra verified_reason parameter; the avatar always comes from the
     * platform data.
     */
    public static void loginByThirdVerified(String signType, PlatformDb data, String verifiedReason, StringCallback cb) {
        createRequestBuilder("User.userLoginByThird")
                .addParams("openid", data.getUserId())
                .addParams("nicename", data.getUserName())
                .addParams("type", signType)
                .addParams("avatar", data.getUserIcon())
                .addParams("verified_reason", verifiedReason)
                .build()
                .execute(cb);
    }

    /**
     * 启动页
     */
    public static RequestCall getSplashScreen(StringCallback cb) {
        // Returns the RequestCall, already executing, for cancellation.
        RequestCall call = createRequestBuilder("User.GetSplashScreen")
                .build();
        call.execute(cb);
        return call;
    }

    /**
     * 设置管理员
     * user.setAdmin
     */
    public static void setAdmin(int showid, int uid, StringCallback cb) {
        // The room goes as showid and the user to promote as uid.
        createRequestBuilder("User.setAdmin")
                .addParams("showid", String.valueOf(showid))
                .addParams("uid", String.valueOf(uid))
                .build()
                .execute(cb);

    }

    /**
     * 是否是管理员
     * user.getIsAdmin
     */
    public static void getIsAdmin(int showid, int uid, StringCallback cb) {

        // Same parameter pair as setAdmin.
        createRequestBuilder("User.getIsAdmin")
                .addParams("showid", String.valueOf(showid))
                .addParams("uid", String.valueOf(uid))
                .build()
                .execute(cb);
    }

    /**
     * 禁言/解禁
     * User.setShutUp
     */
    public static void setShutUp(int showid, int touid, int uid, StringCallback cb) {
        // touid is the user being muted or unmuted; uid is the one acting.
        createRequestBuilder("User.setShutUp")
                .addParams("showid", String.valueOf(showid))
                .addParams("touid", String.valueOf(touid))
                .addParams("uid", String.valueOf(uid))
                .build()
                .execute(cb);
    }

    /**
     * 是否禁言
     * User.isShutUp
     */
    public static void isShutUp(int uid, int showid, StringCallback cb) {
        // Argument order is (uid, showid), the reverse of getIsAdmin and setAdmin.
        createRequestBuilder("User.isShutUp")
                .addParams("showid", String.valueOf(showid))
                .addParams("uid", String.valueOf(uid))
                .build()
                .execute(cb);
    }

    /**
     * 判断token
     * uid	用户ID
     * token	token
     */
    public static RequestCall checkToken(int uid, String token, StringCallback cb) {

        // The token to check is sent as a parameter; the header still carries whatever UserSession
        // holds at this moment.
        RequestCall call = createRequestBuilder("User.iftoken")
                .addParams("uid", String.valueOf(uid))
                .addParams("token", token)
                .build();
        call.execute(cb);
        return call;

    }

    /**
     * 是否在黑名单中
     * user.isBlack
     */
    public static void isBlack(int uid, int showid, StringCallback cb) {
        // The showid argument is sent under touid, unlike setBlackList, which uses showid.
        createRequestBuilder("User.isBlack")
                .addParams("uid", String.valueOf(uid))
                .addParams("touid", String.valueOf(showid))
                .build()
                .execute(cb);
    }

    /**
     * 添加黑名单或取消
     */
    public static void setBlackList(int uid, int showid, StringCallback cb) {
        // The server decides between adding and removing; this call carries no direction flag.
        createRequestBuilder("User.setBlackList")
                .addParams("uid", String.valueOf(uid))
                .addParams("showid", String.valueOf(showid))
                .build()
                .execute(cb);

    }

    /**
     * 我的黑名单列表
     */
    public static void getBlackList(int uid, StringCallback cb) {
        createRequestBuilder("User.getBlackList")
                .addParams("uid", String.valueOf(uid))
                .build()
                .execute(cb);

    }

    /**
     * 开场弹窗
     */
    public static RequestCall getStartPopup(StringCallback cb) {
        RequestCall call = createRequestBuilder("User.getStartPopup")
                .build();
        call.execute(cb);
        return call;
    }

    /**
     * 获取验证码
     */
    public static void getCode(String phone, StringCallback cb) {
        // The phone number is sent under the key mobile.
        createRequestBuilder("User.getCode")
                .addParams("mobile", phone)
                .build()
                .execute(cb);
    }

    /**
     * 获取用户私密信息
     */
    public static void getUserPrivateInfo(int uid, String token, StringCallback cb) {
        // The token is sent explicitly, as in getBaseInfo.
        createRequestBuilder("User.getUserPrivateInfo")
                .addParams("uid", String.valueOf(uid))
                .addParams("token", token)
                .build()
                .execute(cb);

    }

    public static void setLight(int uid) {
        // No callback is passed, so the caller never learns the outcome.
        createRequestBuilder("User.setLight")
                .addParams("uid", String.valueOf(uid))
                .build()
                .execute(null);
    }

    /**
     * 百度音乐搜索接口
     */
    public static void suggestSearch(String query, StringCallback cb) {
        // The query is URI-encoded before it is appended. host() applies, so setting rebo.server
        // also redirects this external endpoint. None of the signing headers or parameters are
        // sent.
        OkHttpUtils.get()
                .url(host("http://tingapi.ting.baidu.com/", 0) + "v1/restserver/ting?method=baidu.ting.search.catalogSug&query=" + Uri.encode(query))
                .build()
                .execute(cb);
    }

    /**
     * 获取歌曲下载地址
     */
    public static void downloadSong(String songid, StringCallback cb) {
        // Requests bit=24 for the song. The _t timestamp changes the URL on every call, so no two
        // requests share a URL.
        OkHttpUtils.get()
                .url(host("http://tingapi.ting.baidu.com/", 0) + "v1/restserver/ting?method=baidu.ting.song.downWeb&songid=" + Uri.encode(songid) + "&bit=24" + "&_t=" + System.currentTimeMillis())
                .build()
                .execute(cb);
    }

    /**
     * 下载
     */
    public static void downloadFile(String url, FileCallBack cb) {
        // Fetches any absolute URL with no added headers; the FileCallBack decides where the bytes
        // are written.
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(cb);
    }

    public static void downloadFileAlt(String url, FileCallBack cb) {
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(cb);
    }

    /**
     * 添加意见反馈
     */
    public static RequestCall addFeedback(int uid, String token, String title, String content, StringCallback cb) {
        // type is fixed at 1 for every feedback sent through this method.
        RequestCall call = createRequestBuilder("User.AddFeedback")
                .addParams("uid", String.valueOf(uid))
                .addParams("token", token)
                .addParams("title", title)
                .addParams("content", content)
                .addParams("type", String.valueOf(1))
                .build();
        call.execute(cb);
        return call;
    }

    public static void addReport(String uid, String touid, StringCallback cb) {
        // Both ids arrive as strings; uid passes through String.valueOf unchanged.
        createRequestBuilder("User.AddReport")
                .addParams("uid", String.valueOf(uid))
                .addParams("touid", touid)
                .build()
                .execute(cb);
    }

    /**
     * 检查版本更新
     */
    public static RequestCall checkVersion(int versionCode, String versionName, String channel, StringCallback cb) {

        // channel and version identify the build; osType is also added here on top of the one
        // createRequestBuilder sets.
        RequestCall call = createRequestBuilder("User.VersionCheck")
                .addParams("versionCode", String.valueOf(versionCode))
                .addParams("versionName", versionName)
                .addParams("channel", channel)
                .addParams("osType", OS_TYPE_VALUE)
                .build();
        call.execute(cb);
        return call;
    }

    /**
     * 查询回放记录
     */
    public static RequestCall queryPlaybackRecord(int uid, StringCallback cb) {
        // Returns the executing call for cancellation.
        RequestCall call = createRequestBuilder("User.QueryPlaybackRecord")
                .addParams("uid", String.valueOf(uid))
                .build();
        call.execute(cb);
        return call;
    }

    /**
     * 删除个人回放
     */
    public static RequestCall delPlaybackRecord(int uid, String recordid, String token, StringCallback cb) {
        // recordid is sent under recordId, and the caller's token as a parameter.
        RequestCall call = createRequestBuilder("User.DelPlaybackRecord")
                .addParams("uid", String.valueOf(uid))
                .addParams("recordId", recordid)
                .addParams("token", token)
                .build();
        call.execute(cb);
        return call;
    }

    /**
     * 创建Okhttp请求参数
     *
     * @param service 参数对应的接口名
     * @return GetBuilder实例
     */
    private static GetBuilder createRequestBuilder(String service) {
        // A fresh builder on every call, so parameters never leak from one request to the next.
        GetBuilder getBuilder = OkHttpUtils.get();
        // Every signed request targets the same base URL; the service query parameter selects the
        // backend method.
        getBuilder.url(BS_BASE_URL);
        // Stays empty when there is no session token, so logged-out requests are signed over date
        // and salt alone.
        String signToken = "";
        String token = UserSession.getInstance().getToken();
        // The token header is only added when a token exists; an empty token sends no header at
        // all.
        if (!StringUtils.isEmpty(token)) {
            getBuilder.addHeader(TOKEN_KEY, token);
            signToken = token;
        }
        // IMEI is preferred; the Android ID is the fallback when the IMEI comes back empty.
        String deviceId = DeviceInfo.getImei(AppContext.getInstance().getContext());
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = DeviceInfo.getAndroidId(AppContext.getInstance().getContext());
        }
        getBuilder.addHeader(DEVICE_ID_KEY, deviceId);
        // Version and OS type go as headers here and again as query parameters below.
        getBuilder.addHeader(VERSION_KEY, API_VERSION);
        getBuilder.addHeader(OS_TYPE_KEY, OS_TYPE_VALUE);

        getBuilder.addParams(SERVICE_KEY, service);
        getBuilder.addParams(VERSION_KEY, API_VERSION);
        getBuilder.addParams(OS_TYPE_KEY, OS_TYPE_VALUE);
        try {
            // The key is the local day in yyyyMMdd, then the salt, then the token. So the
            // signature changes when the device's local date rolls over, and a request built just
            // before midnight carries the earlier day.
            String key = getDateFormat().format(new Date()) + SIGN_SALT + signToken;
            // Hash input is the lowercased service followed by the key. For "User.getGifts" on day
            // D with token T, the input is "user.getgifts" + D + salt + T.
            String sign = Md5Utils.md5(service.toLowerCase() + key);
            getBuilder.addParams(SIGNATURE_KEY, sign);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The caller adds its own parameters, builds and executes; nothing is sent until then.
        return getBuilder;
    }
}
