/*
 * Lets Apache HttpClient send PATCH requests with a body, by extending the entity-enclosing
 * request base and reporting PATCH as its method name.
 */
package com.mob.tools.network;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class HttpPatch extends HttpEntityEnclosingRequestBase {
	
	public final static String METHOD_NAME = "PATCH";
	
	public HttpPatch() {}
	
	public HttpPatch(String url) {
		setURI(URI.create(url));
	}
	
	public HttpPatch(URI uri) {
		setURI(uri);
	}
	
	public String getMethod() {
		return METHOD_NAME;
	}
	
}
