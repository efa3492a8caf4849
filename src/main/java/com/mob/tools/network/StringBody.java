/*
 * Collects appended text and serves it as UTF-8 bytes; the length is the UTF-8 byte count, not the
 * character count, so "é" counts as 2.
 */
package com.mob.tools.network;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/** 字符串的实体内容 */
public class StringBody extends EntityBody {
	private StringBuilder builder;
	
	public StringBody() {
		builder = new StringBuilder();
	}
	
	public StringBody append(String str) {
		builder.append(str);
		return this;
	}
	
	protected InputStream openStream() throws Throwable {
		byte[] buf = builder.toString().getBytes("utf-8");
		return new ByteArrayInputStream(buf);
	}
	
	protected long getLength() throws Throwable {
		return builder.toString().getBytes("utf-8").length;
	}
	
	public String toString() {
		return builder.toString();
	}
	
}
