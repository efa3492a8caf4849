/*
 * Adds start, pause and release of a background video to the IUI view contract.
 */
package com.bridavia.rebo.entry.loginselect;

import com.bridavia.rebo.app.mvp.IUI;

public interface ILoginSelectUI extends IUI {
    void startVideo();

    void pauseVideo();

    void releaseVideo();
}
