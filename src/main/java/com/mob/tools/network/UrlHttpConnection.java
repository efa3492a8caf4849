/*
 * Adapts an HttpURLConnection to the HttpConnection interface by passing each call straight to it,
 * so status, streams and header map are whatever the connection returns.
 */
package com.mob.tools.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * httpURLConnection的封装
 * 
 */
public class UrlHttpConnection implements HttpConnection {
	private HttpURLConnection conn;

	public UrlHttpConnection(HttpURLConnection conn) {
		this.conn = conn;
	}

	/** 获取响应码 */
	public int getResponseCode() throws IOException {
		return conn.getResponseCode();
	}

	/**
	 * 获取数据输入流
	 * @throws IOException 
	 */
	public InputStream getInputStream() throws IOException {
		return conn.getInputStream();
	}

	/** 获取错误输入流，如果非错误不做要求返回null都可该 */
	public InputStream getErrorStream() throws IOException {
		// HttpURLConnection gives null here if there was no error or no error data.
		return conn.getErrorStream();
	}

	/** 获取所有消息头 */
	public Map<String, List<String>> getHeaderFields() throws IOException {
		return conn.getHeaderFields();
	}
		
}
