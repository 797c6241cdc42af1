/*
 * Socket factory for Apache HttpClient that opens TLS connections and checks the server host name
 * with a strict verifier before returning the socket. Layered connections get a fresh socket from
 * the platform SSLCertificateSocketFactory, with the host name set for SNI so the server can pick
 * its certificate, and fail with SSLPeerUnverifiedException when the name does not match.
 * Unconnected sockets come instead from a TLS context built on the given trust store through
 * KeyStoreTrustManager.
 */
package com.syledor.tapatalkpro.util;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.StrictHostnameVerifier;

public final class StrictSslSocketFactory extends SSLSocketFactory {

    /**
     * Hostname verifier for SSL sockets
     */
    static final HostnameVerifier hostnameVerifier =
            new StrictHostnameVerifier();


    /**
     * SSL context for SSL sockets
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public StrictSslSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        TrustManager tm = new KeyStoreTrustManager(truststore);
        // Null key managers and a null SecureRandom leave those parts to the context's defaults;
        // only the trust managers come from the store.
        sslContext.init(null, new TrustManager[]{tm}, null);
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException {

        // The passed-in socket is only closed, never used: a new connection to host and port is
        // opened below instead.
        if (autoClose) {
            // we don't need the plainSocket
            socket.close();
        }

        // create and connect SSL socket, but don't do hostname/certificate verification yet
        SSLCertificateSocketFactory sf=(SSLCertificateSocketFactory)
                SSLCertificateSocketFactory.getDefault(0);

        // getDefault(0) asks for no handshake timeout, and the returned socket is already
        // connected to the resolved address.
        SSLSocket ssl = (SSLSocket)sf.createSocket(InetAddress.getByName(host), port);

        // setHostname on SSLCertificateSocketFactory exists from API 17; older versions try the
        // socket's own setHostname by reflection and carry on without it if that throws.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            sf.setHostname(ssl, host);

        }
        else {
            try {
                // Older platforms: set the hostname via reflection
                Method setHostnameMethod=ssl.getClass().getMethod("setHostname",String.class);
                setHostnameMethod.invoke(ssl,host);
            }
            catch (Exception e) {
            }
        }


        // verify hostname and certificate
        SSLSession session = ssl.getSession();


        // getSession runs the handshake if it has not happened yet, so the certificate chain
        // exists before the strict verifier compares it with the host name.
        if (!hostnameVerifier.verify(host, session))
            throw new SSLPeerUnverifiedException("Cannot verify hostname: " + host);

        return ssl;
    }

    @Override
    public final Socket createSocket() throws IOException {
        // Unconnected sockets come from sslContext, so their certificates are judged by the trust
        // store passed to the constructor, not by the platform default used above.
        return sslContext.getSocketFactory().createSocket();
    }
}
