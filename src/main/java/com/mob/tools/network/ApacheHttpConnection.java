/*
 * Adapts an Apache HttpResponse to the HttpConnection interface, reading the status code, body
 * stream and headers from it.
 */
package com.mob.tools.network;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * apache的HttpResponse的封装
 * 
 */
public class ApacheHttpConnection implements HttpConnection {
	private HttpResponse response;

	public ApacheHttpConnection(HttpResponse response) {
		this.response = response;
	}

	/** 获取响应码 */
	public int getResponseCode() throws IOException {
		StatusLine statusLine = response.getStatusLine();
		return statusLine.getStatusCode();
	}

	/**
	 * 获取数据输入流
	 * @throws IOException 
	 */
	public InputStream getInputStream() throws IOException {
		return response.getEntity().getContent();
	}

	/** 获取错误输入流，如果非错误不做要求返回null都可该 */
	public InputStream getErrorStream() throws IOException {
		// The response entity's content is returned here as well, so error and normal bodies come
		// from the same call.
		return response.getEntity().getContent();
	}

	/** 获取所有消息头 */
	public Map<String, List<String>> getHeaderFields() throws IOException {
		Map<String, List<String>> out = null;
		Header[] allHeader = response.getAllHeaders();
		if (allHeader != null) {
			out = new HashMap<String, List<String>>();
			{
				for (Header header : allHeader) {
					// Each header value is split on commas and trimmed, so "gzip, deflate" becomes
					// ["gzip", "deflate"]; values of a header name seen more than once are
					// appended to the same list.
					List<String> properties = out.get(header.getName());
					if (properties == null) {
						properties = new ArrayList<String>();
						out.put(header.getName(), properties);
					}
					String[] temps = header.getValue().split(",");
					if (temps != null) {
						for (String temp : temps) {
							properties.add(temp.trim());
						}
					}
				}
			}
		}
		return out;
	}
		
}
