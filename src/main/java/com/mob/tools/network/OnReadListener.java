/*
 * Told the running total of bytes read each time a ProgressInputStream reads.
 */
package com.mob.tools.network;

public interface OnReadListener {

    void onRead(long totalBytes);

}
