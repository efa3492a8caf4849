/*
 * Base for request bodies: subclasses give a fresh stream and a total length. getStream wraps that
 * stream for progress reporting and skips the first offset bytes, and toHttpEntity subtracts the
 * same offset from the length.
 */
package com.mob.tools.network;

import com.mob.tools.utils.ReflectHelper;

import java.io.InputStream;

/** 实体的内容 */
public abstract class EntityBody {
	private long offset;
	private OnReadListener listener;
	
	protected abstract InputStream openStream() throws Throwable;

	public void setOffset(long offset) {
		this.offset = offset;
	}
	
	public void setListener(OnReadListener listener) {
		this.listener = listener;
	}
	
	protected abstract long getLength() throws Throwable;
	
	/** 获取输入流 */
	public InputStream getStream() throws Throwable {
		ProgressInputStream stream = new ProgressInputStream(openStream());
		stream.setListener(listener);
		if (offset > 0) {
			stream.skip(offset);
		}
		return stream;
	}
	
	/**
	 * 获取apache的HttpEntity对象
	 * 
	 * @return HttpEntity对象
	 * @throws Throwable
	 */
	public Object toHttpEntity() throws Throwable {
		InputStream in = getStream();
		// With length 100 and offset 30, the entity reports 70 bytes, which matches the skipped
		// stream.
		long len = getLength() - offset;
		ReflectHelper.importClass("org.apache.http.entity.InputStreamEntity");
		return ReflectHelper.newInstance("InputStreamEntity", in, len);
	}
	
}
