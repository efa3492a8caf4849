/*
 * Stand-in for the share SDK set-up: the bundled share stand-in (cn.sharesdk) needs none.
 */
package share;

public class ShareManager {

    private static final ShareManager INSTANCE = new ShareManager();

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public void init() {
    }
}
