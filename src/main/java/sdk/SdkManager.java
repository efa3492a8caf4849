/*
 * Stand-in for the set-up of the third-party SDKs: none is bundled, so there is nothing to
 * start.
 */
package sdk;

public class SdkManager {

    private static final SdkManager INSTANCE = new SdkManager();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void init() {
    }
}
