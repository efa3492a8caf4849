/*
 * Extends ByteArrayOutputStream to expose its backing array and capacity, and to copy ByteBuffer
 * contents straight into that array, so callers can read written bytes without the copy
 * toByteArray makes.
 */
package com.mob.tools.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 自定义ByteArrayOutputStream
 *
 */
public class ExposedByteArrayOutputStream extends ByteArrayOutputStream {

	public ExposedByteArrayOutputStream() {
		super();
	}

	public ExposedByteArrayOutputStream(int size) {
		super(size);
	}

	public void putBuffer(ByteBuffer buf) throws IOException {
		putBuffer(buf, buf.remaining());
	}

	/**
	 * When the free space after count fits len, bytes go directly into the backing array;
	 * otherwise they pass through a temporary array and write, which grows the buffer.
	 */
	public void putBuffer(ByteBuffer buf, int len) throws IOException {
		// 跳过了验证
		if (super.buf.length - count >= len) {
			buf.get(super.buf, count, len);
			count += len;
		} else {
			byte[] bs = new byte[len];
			buf.get(bs);
			write(bs);
		}
	}

	public boolean swapBuffer(byte[] buf) {
		boolean result = false;
		if (buf != null && buf.length == super.buf.length) {
			byte[] origin = super.buf;
			for (int i = 0; i < buf.length; i++) {
				byte b = origin[i];
				origin[i] = buf[i];
				buf[i] = b;
			}
			result = true;
		}
		return result;
	}

	public byte[] getBuffer() {
		return super.buf;
	}

	public int capacity() {
		return super.buf.length;
	}

}
