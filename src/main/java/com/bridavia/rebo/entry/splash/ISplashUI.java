/*
 * An empty marker interface for the splash screen's view, with no methods.
 */
package com.bridavia.rebo.entry.splash;

public interface ISplashUI {
}
