package account;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Ends what a login left behind besides the session: the third-party accounts used to sign in
 * are signed out, so the next login asks again.
 */
public class LogoutHelper {

    private static final LogoutHelper INSTANCE = new LogoutHelper();

    private static final String[] LOGIN_PLATFORMS = {QQ.NAME, Wechat.NAME, SinaWeibo.NAME};

    public static LogoutHelper getInstance() {
        return INSTANCE;
    }

    public void logout() {
        for (String name : LOGIN_PLATFORMS) {
            Platform platform = ShareSDK.getPlatform(name);
            if (platform.isAuthValid()) {
                platform.removeAccount(true);
            }
        }
    }
}
