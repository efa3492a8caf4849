/*
 * Stand-in for the GL beauty-filter chain of the preview: the preview stand-in draws no picture,
 * so filters are taken and not applied.
 */
package com.ralviria.recordlib.service.hardware.ksyfilter;

import com.ralviria.recordlib.service.streamer.preview.PreviewRenderer;

public class BeautyFilterManager {
    public void setFilterType(int type) {
    }

    public void setImageFilter(KSYImageFilter filter) {
    }

    public void setImageFilterWithIndex(KSYImageFilter filter, int index) {
    }

    public void attachRenderer(PreviewRenderer renderer, int index) {
    }
}
