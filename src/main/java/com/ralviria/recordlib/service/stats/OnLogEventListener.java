/*
 * Receiver of the stream's log records; the log stand-in produces none.
 */
package com.ralviria.recordlib.service.stats;

public interface OnLogEventListener {
}
