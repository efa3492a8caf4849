/*
 * Apache SSLSocketFactory whose sockets come from its own TLS SSLContext rather than from the
 * parent; the truststore passed in goes only to the parent constructor.
 */
package com.mob.tools.network;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 自定义SSLSocketFactory，增加对TLS的支持
 * 
 */
public class TlsSocketFactory extends SSLSocketFactory {
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, 
			KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(
				TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory use the platform's default trusted certificates, so
		// the SSLContext trusts those and has no client key managers.
		tmf.init((KeyStore) null);
		TrustManager[] tms = tmf.getTrustManagers();
		sslContext.init(null, tms, new SecureRandom());
	}

	/** 设置必须比对主机名 */
	public void setStrictHostnameVerifier() {
		// Replaces the parent's hostname verifier with Apache's strict one.
		setHostnameVerifier(STRICT_HOSTNAME_VERIFIER);
	}

	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		// Layers TLS from the same context over an existing socket; autoClose decides whether
		// closing it also closes the underlying socket.
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(
				socket, host, port, autoClose);
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}
	
}
