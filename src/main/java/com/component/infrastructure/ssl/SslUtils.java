/*
 * Builds a TLS SSLSocketFactory from optional client key material, a BKS keystore plus password,
 * and optional trusted certificates. With no certificates, the trust manager factory is
 * initialised with null and uses the platform's default trust store; with no keystore, no client
 * certificate is offered. Any failure is rethrown as AssertionError, an Error that catch
 * (Exception) blocks do not catch.
 */
package com.component.infrastructure.ssl;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * https 参数（没给证书时使用系统默认信任的证书）
 */
public class SslUtils {

    public static class SslParams {
        public SSLSocketFactory sslSocketFactory;
    }

    public static SslParams getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        SslParams sslParams = new SslParams();
        try {
            KeyManager[] keyManagers = null;
            // Client keys load only when both keystore stream and password are given.
            if (bksFile != null && password != null) {
                KeyStore clientKeyStore = KeyStore.getInstance("BKS");
                clientKeyStore.load(bksFile, password.toCharArray());
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(clientKeyStore, password.toCharArray());
                keyManagers = kmf.getKeyManagers();
            }
            KeyStore trustStore = null;
            if (certificates != null && certificates.length > 0) {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with nulls creates an empty store before certificates are added.
                trustStore.load(null, null);
                int index = 0;
                for (InputStream certificate : certificates) {
                    // Aliases are "0", "1" and so on in array order; once certificates are given,
                    // only they are trusted, not the system defaults.
                    trustStore.setCertificateEntry(Integer.toString(index++), certificateFactory.generateCertificate(certificate));
                }
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null trustStore makes the factory use the system default trust store.
            tmf.init(trustStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, tmf.getTrustManagers(), new SecureRandom());
            sslParams.sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return sslParams;
    }
}
