/*
 * Wraps another stream and forwards every call to it. It keeps a running count of bytes read and
 * reports that total to an optional OnReadListener after each successful read.
 */
package com.mob.tools.network;

import java.io.IOException;
import java.io.InputStream;

/**
 * 进度输入流，可提供读取时的进度回调
 *
 */
public class ProgressInputStream extends InputStream {
	private long bytesRead;
	private long markedBytesRead;
	private OnReadListener listener;
	private InputStream stream;

	public ProgressInputStream(InputStream stream) {
		this.stream = stream;
	}

	public void setListener(OnReadListener listener) {
		this.listener = listener;
	}

	public int available() throws IOException {
		return stream.available();
	}

	public void close() throws IOException {
		stream.close();
	}

	public void mark(int readlimit) {
		stream.mark(readlimit);
		markedBytesRead = bytesRead;
	}

	public boolean markSupported() {
		return stream.markSupported();
	}

	public int read() throws IOException {
		int r = stream.read();
		if (r >= 0) {
			++bytesRead;
			if (listener != null) {
				listener.onRead(bytesRead);
			}
		}
		return r;
	}

	public int read(byte[] buffer, int byteOffset, int byteCount)
			throws IOException {
		int r = stream.read(buffer, byteOffset, byteCount);
		// End of stream (-1) and zero-length reads leave the count unchanged; reading 3 then 5
		// bytes reports 3 then 8.
		if (r > 0) {
			bytesRead += r;
			if (listener != null) {
				listener.onRead(bytesRead);
			}
		}
		return r;
	}

	public synchronized void reset() throws IOException {
		stream.reset();
		bytesRead = markedBytesRead;
	}

	public long skip(long byteCount) throws IOException {
		// Skipped bytes are passed through without being added to the count or reported.
		return stream.skip(byteCount);
	}

}
