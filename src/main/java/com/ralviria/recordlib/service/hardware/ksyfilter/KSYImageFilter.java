/*
 * An image filter of the preview and stream picture.
 */
package com.ralviria.recordlib.service.hardware.ksyfilter;

public class KSYImageFilter {
}
