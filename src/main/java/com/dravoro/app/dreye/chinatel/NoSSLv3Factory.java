/*
 * Wraps the HTTPS default socket factory captured at construction and passes every socket that any
 * createSocket overload returns through noSSLv3. Cipher suite queries go straight to the wrapped
 * factory. Only the enabled protocols are changed; connection and handshake stay with the wrapped
 * factory.
 */
package com.dravoro.app.dreye.chinatel;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The default SSL socket factory with SSLv3 taken out of every socket's enabled protocols (POODLE),
 * set as the HTTPS default before the Hami pass sign-in.
 */
public class NoSSLv3Factory extends SSLSocketFactory {
	/**
	 * Captured once; if a NoSSLv3Factory is already the default, the new one wraps it and the
	 * filter runs twice with the same result.
	 */
	private final SSLSocketFactory delegate;

	public NoSSLv3Factory() {
		this.delegate = HttpsURLConnection.getDefaultSSLSocketFactory();
	}

	/**
	 * Sockets that aren't SSLSockets pass through unchanged. The match is exact, so {"SSLv3",
	 * "TLSv1", "TLSv1.2"} becomes {"TLSv1", "TLSv1.2"}, and a socket whose only protocol is SSLv3
	 * is left with none enabled.
	 */
	private static Socket noSSLv3(Socket socket) {
		if (socket instanceof SSLSocket) {
			List<String> protocols = new ArrayList<String>();
			for (String p : ((SSLSocket) socket).getEnabledProtocols()) {
				if (!p.equals("SSLv3")) {
					protocols.add(p);
				}
			}
			((SSLSocket) socket).setEnabledProtocols(protocols.toArray(new String[protocols.size()]));
		}
		return socket;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		// Layers TLS over the already connected socket s; autoClose is passed on, so closing the
		// TLS socket may also close s.
		return noSSLv3(delegate.createSocket(s, host, port, autoClose));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return noSSLv3(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return noSSLv3(delegate.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return noSSLv3(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return noSSLv3(delegate.createSocket(address, port, localAddress, localPort));
	}
}
