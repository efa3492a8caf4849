/*
 * Stand-in for the set-up of the third-party login and share platforms: none is bundled, so there is
 * nothing to start.
 */
package platform;

public class PlatformManager {

    private static final PlatformManager INSTANCE = new PlatformManager();

    public static PlatformManager getInstance() {
        return INSTANCE;
    }

    public void init() {
    }
}
