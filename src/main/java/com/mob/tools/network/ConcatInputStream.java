/*
 * Presents a list of input streams as one, reading each in the order added. It moves index to the
 * next stream whenever the current one reports end of stream, and close closes all of them.
 */
package com.mob.tools.network;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/** 
 * 拼接输入流，实现了将不同输入流拼接成一个输入流的功能 
 * 
 */
public class ConcatInputStream extends InputStream {
	private ArrayList<InputStream> streams;
	private int index;
	
	ConcatInputStream() {
		this.streams = new ArrayList<InputStream>();
	}
	
	private boolean isEmpty() {
		return streams == null || streams.size() <= 0 || index >= streams.size();
	}
	
	/** 添加输入流 */
	public void add(InputStream is) throws Throwable {
		streams.add(is);
	}
	
	public int available() throws IOException {
		return isEmpty() ? 0 : streams.get(index).available();
	}
	
	public void close() throws IOException {
		for (InputStream is : streams) {
			is.close();
		}
	}
	
	public int read() throws IOException {
		int ret = -1;
		if (!isEmpty()) {
			ret = streams.get(index).read();
			while (ret < 0) {
				++index;
				if (index >= streams.size()) {
					break;
				}
				ret = streams.get(index).read();
			}
		}
		return ret;
	}
	
	public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
		int ret = -1;
		if (!isEmpty()) {
			// A single call reads from one stream only, so with parts of 2 and 3 bytes, reading
			// into a 10-byte buffer returns 2, then 3, then -1.
			ret = streams.get(index).read(buffer, byteOffset, byteCount);
			while (ret < 0) {
				++index;
				if (index >= streams.size()) {
					break;
				}
				ret = streams.get(index).read(buffer, byteOffset, byteCount);
			}
		}
		return ret;
	}
	
	public long skip(long byteCount) throws IOException {
		// Skipping is not supported and always fails.
		throw new IOException();
	}

}
