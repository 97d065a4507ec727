package com.fenterix.sw.reasoner.builtins.crypt;

import com.fenterix.sw.dt.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Helpers of the crypto builtins for X.509 certificates: reading, describing and
 * verifying them, and taking out their public keys.
 */
public class CryptUtilities {

    /**
     * Reads a certificate (PEM text or DER) from a URL.
     * @param pURL where the certificate is
     * @return the certificate
     * @throws IOException if the URL cannot be read
     * @throws CertificateException if the data is no certificate
     */
    public static Certificate readCertificate(URL pURL) throws IOException, CertificateException {
        InputStream is = pURL.openStream();
        try {
            return readCertificate(is);
        } finally {
            is.close();
        }
    }

    /**
     * Reads a certificate (PEM text or DER) from a stream.
     * @param pStream the stream holding the certificate
     * @return the certificate
     * @throws CertificateException if the data is no certificate
     */
    public static Certificate readCertificate(InputStream pStream) throws CertificateException {
        return CertificateFactory.getInstance("X.509").generateCertificate(pStream);
    }

    /**
     * Describes a certificate: subject, issuer, serial number, validity and algorithms,
     * one per line. The certificate is not checked.
     * @param pCert the certificate
     * @return the description
     */
    public static String getCharacteristics(X509Certificate pCert) {
        return "Subject: " + pCert.getSubjectX500Principal().getName()
            + "\nIssuer: " + pCert.getIssuerX500Principal().getName()
            + "\nSerial number: " + pCert.getSerialNumber()
            + "\nValid from: " + pCert.getNotBefore()
            + "\nValid until: " + pCert.getNotAfter()
            + "\nSignature algorithm: " + pCert.getSigAlgName()
            + "\nPublic key algorithm: " + pCert.getPublicKey().getAlgorithm();
    }

    /**
     * Verifies a certificate. It must be within its validity period. A self-signed
     * certificate must carry a signature made with its own key; and every certificate must
     * be trusted by the JDK's default trust store.
     * @param pCert the certificate
     * @return whether the certificate is verified
     * @throws GeneralSecurityException if the trust store cannot be used
     */
    public static boolean verifyCertificate(Certificate pCert) throws GeneralSecurityException {
        X509Certificate cert = (X509Certificate) pCert;
        try {
            cert.checkValidity();
            if (cert.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
                cert.verify(cert.getPublicKey());
            }
        } catch (GeneralSecurityException e) {
            return false;
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                try {
                    ((X509TrustManager) tm).checkServerTrusted(new X509Certificate[] {cert},
                                                               cert.getPublicKey().getAlgorithm());
                    return true;
                } catch (CertificateException e) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Gives the public key of a certificate as Base64 text of its X.509 encoding, the form
     * crypto:verify reads.
     * @param pCert the certificate
     * @return the Base64 encoded public key
     */
    public static String getPublicKey(Certificate pCert) {
        return Base64.encodeBytes(pCert.getPublicKey().getEncoded());
    }
}
