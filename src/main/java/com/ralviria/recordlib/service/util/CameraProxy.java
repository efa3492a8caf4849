/*
 * The camera of a record client, as handed out by getCameraProxy.
 */
package com.ralviria.recordlib.service.util;

public interface CameraProxy {
}
