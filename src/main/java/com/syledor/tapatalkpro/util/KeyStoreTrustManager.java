/*
 * Wraps the X509 trust manager that the default TrustManagerFactory builds for one key store and
 * forwards every check to it. A check therefore throws CertificateException exactly when that
 * manager rejects the chain.
 */
package com.syledor.tapatalkpro.util;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** Trusts the certificates that the given key store trusts, and no others. */
public final class KeyStoreTrustManager implements X509TrustManager {

    private final X509TrustManager trustManager;

    public KeyStoreTrustManager(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The factory's trust decisions come from this key store's certificates.
        factory.init(keyStore);
        X509TrustManager found = null;
        // If the factory returns several X509 managers, the last one is kept.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
            }
        }
        // Failing in the constructor means no instance can exist with nothing to forward to.
        if (found == null) {
            throw new KeyStoreException("no X509 trust manager for this key store");
        }
        trustManager = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        trustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        trustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return trustManager.getAcceptedIssuers();
    }
}
