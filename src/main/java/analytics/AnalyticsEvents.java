/*
 * Stand-in for the analytics service: no analytics SDK is bundled, so an event is only written
 * to the debug log.
 */
package analytics;

import log.Logger;

public class AnalyticsEvents {

    public static void onEvent(String eventId) {
        Logger.debug("Analytics", eventId);
    }
}
