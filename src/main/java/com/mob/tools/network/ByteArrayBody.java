/*
 * Holds request body bytes in an ExposedByteArrayOutputStream and serves them as a stream, a
 * length and text, reading the backing array in place.
 */
package com.mob.tools.network;

import com.mob.tools.utils.ByteUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * 字节数组的实体内容
 *
 */
public class ByteArrayBody extends EntityBody {
	private ExposedByteArrayOutputStream buffer;

	public ByteArrayBody() {
	}

	public ByteArrayBody write(byte[] buf) throws Throwable {
		if (buffer == null) {
			// The first write sizes the buffer to exactly that array; later writes let the stream
			// grow it.
			this.buffer = new ExposedByteArrayOutputStream(buf.length);
		}
		this.buffer.write(buf);
		this.buffer.flush();
		return this;
	}

	protected InputStream openStream() throws Throwable {
		InputStream stream = null;
		if (buffer == null) {
			stream = new ByteArrayInputStream(new byte[0]);
		} else {
			byte[] buf = buffer.getBuffer();
			if (buf == null || buffer.size() <= 0) {
				stream = new ByteArrayInputStream(new byte[0]);
			} else {
				// Only the first size() bytes are valid, because the backing array may be longer
				// than what was written.
				stream = new ByteArrayInputStream(buf, 0, buffer.size());
			}
		}
		return stream;
	}

	protected long getLength() throws Throwable {
		return buffer == null ? 0 : buffer.size();
	}

	public String toString() {
		String result = null;
		if (buffer != null) {
			byte[] buf = buffer.getBuffer();
			if (buf != null) {
				result = ByteUtils.bytesToString(buf, 0, buffer.size());
			}
		}
		return result;
	}

}
