package app.settings;

import log.Logger;

/**
 * Switches the app's log on or off: set the wish with setEnabled, then apply it with enableLogs.
 */
public class LogConfig {

    private static final LogConfig INSTANCE = new LogConfig();

    private boolean enabled;

    private LogConfig() {
    }

    public static LogConfig getInstance() {
        return INSTANCE;
    }

    public LogConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public void enableLogs() {
        Logger.setEnabled(enabled);
    }
}
