/*
 * Contract for a preview stage: flush, reset, set a size, and process a source id into an output
 * id.
 */
package com.ralviria.recordlib.service.streamer;

public interface PreviewSource {
    void flush();

    void reset();

    void setSize(int size1, int size2);

    int process(int sourceId, int outputId, int flag);
}
