/*
 * Stand-in for the set-up of the performance monitoring SDK: none is bundled, so there is
 * nothing to start.
 */
package app.monitor;

public class PerformanceManager {

    private static final PerformanceManager INSTANCE = new PerformanceManager();

    public static PerformanceManager getInstance() {
        return INSTANCE;
    }

    public void init() {
    }
}
