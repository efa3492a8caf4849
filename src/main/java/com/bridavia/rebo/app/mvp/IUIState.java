package com.bridavia.rebo.app.mvp;

/**
 * The state of a screen, asked by presenters and callbacks before they touch it.
 */
public interface IUIState {

    boolean isPaused();

    boolean isStopped();

    boolean isUiDestroyed();

    boolean isUiDetached();

    boolean isUiHidden();

    boolean isUiVisible();

    void close();

    /**
     * @return the page name reported to analytics
     */
    String getPageName();
}
