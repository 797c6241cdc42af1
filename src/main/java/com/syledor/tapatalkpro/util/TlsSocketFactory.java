/*
 * Apache HttpClient SSL socket factory whose sockets come from its own TLS SSLContext, initialised
 * with a KeyStoreTrustManager over the given trust store. Both createSocket overrides go through
 * that context, so the trust decision is made by that trust manager.
 */
package com.syledor.tapatalkpro.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory {
    /**
     * Built during construction, which is why the constructor declares NoSuchAlgorithmException;
     * it is initialised in the constructor body before any socket can be created.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TlsSocketFactory(KeyStore trustStore) throws KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        super(trustStore);

        KeyStoreTrustManager tm = new KeyStoreTrustManager(trustStore);

        // Passing null for the key managers and the random source leaves those to the provider's
        // defaults.
        sslContext.init(null, new TrustManager[]{tm}, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException {
        // Layers TLS over a socket that is already connected; the autoClose flag decides whether
        // closing the TLS socket also closes the one underneath.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}
