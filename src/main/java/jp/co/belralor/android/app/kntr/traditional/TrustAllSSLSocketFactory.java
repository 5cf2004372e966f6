/*
 * Adapts a javax.net.ssl socket factory to the Apache HttpClient SSLSocketFactory type. The
 * constructor builds a TLS SSLContext with null key managers, trust managers and random source, so
 * the platform defaults apply, and sets the browser-compatible hostname verifier. Each socket and
 * cipher-suite method then passes its arguments straight to the stored factory.
 */
package jp.co.belralor.android.app.kntr.traditional;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.scheme.SocketFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSSLSocketFactory extends SSLSocketFactory
{
	/**
	 * Platform socket factory that every override below forwards to.
	 */
	private javax.net.ssl.SSLSocketFactory _factory;
	
	public TrustAllSSLSocketFactory() throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException
	{
		// The superclass gets a null keystore; the socket-creating methods below use _factory
		// instead.
		super((KeyStore) null);
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null arguments make init use the installed default key managers, trust managers and
            // secure random source.
            context.init(null, null, null);
            _factory = context.getSocketFactory();
            // The browser-compatible verifier lets a wildcard certificate name match hosts with
            // more than one subdomain level.
            setHostnameVerifier(BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        } catch (Exception e) {}
	}
	
	/**
	 * Returns a new instance on each call rather than a shared one.
	 */
	public static SocketFactory getDefault() throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException
	{
		return new TrustAllSSLSocketFactory();
	}
	
	@Override
	public Socket createSocket() throws IOException
	{
		// Returns an unconnected socket that the caller connects later.
		return _factory.createSocket();
	}
	
	public String[] getDefaultCipherSuites()
	{
		return _factory.getDefaultCipherSuites();
	}
	
	public String[] getSupportedCipherSuites()
	{
		return _factory.getSupportedCipherSuites();
	}
	
	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException
	{
		// Layers TLS over an already connected socket, such as one opened through a proxy;
		// autoClose makes closing the TLS socket also close the underlying one.
		return _factory.createSocket(socket, host, port, autoClose);
	}
	
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException
	{
		return _factory.createSocket(address, port, localAddress, localPort);
	}
	
	public Socket createSocket(InetAddress address, int port) throws IOException
	{
		return _factory.createSocket(address, port);
	}
	
	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException
	{
		return _factory.createSocket(host, port, localAddress, localPort);
	}
	
	public Socket createSocket(String host, int port) throws IOException
	{
		return _factory.createSocket(host, port);
	}
}
