/*
 * Implements getCertificateProperties: reads an X.509 certificate named by the subject literal and
 * binds a text description of it, built by CryptUtilities, to the object variable. The subject is
 * first parsed as a URL and the certificate is read from there. If the subject is not a
 * well-formed URL, its text is read as the certificate itself.
 */
package com.fenterix.sw.reasoner.builtins.crypt;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;
import com.fenterix.sw.reasoner.builtins.SW;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

/**
 * Get characteristics of a certificate. It does not check the certificate.
 * 
 */
public class GetCertificateProperties extends CryptoBuiltin {

    /** The local name of the built-in URI. */
    private static final String LN = "getCertificateProperties";
    /** The built-in URI. */
    private static final URIRef BOUND_URI =
        new URIRef(SW.CRYPTO, LN);

    /**
     * {@inheritDoc}
     */
    public String getBoundNS() {
        return SW.CRYPTO;
    }

    /**
     * {@inheritDoc}
     */
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    /**
     * {@inheritDoc}
     */
    public boolean process(InferenceData pInfData) throws BuiltinException {

        Triple builtin = pInfData.getCurrentGoal();

        Element subject = builtin.getSubject();

        Element object = builtin.getObject();

        if (!subject.isLiteral()) {
            throw new BuiltinException("The subject of crypto:getCertificateProperties must be a literal: " + subject);
        }

        if (!object.isVariable()) {
            throw new BuiltinException("The object of crypto:getCertificateProperties must be a variable: " + object);
        }


        String s = subject.asLiteral().getValue();

        Certificate cert;

        try {
            // A MalformedURLException from this constructor sends control to the outer catch,
            // where the subject string is treated as certificate text.
            URL url = new URL(s);
            try {
                cert = CryptUtilities.readCertificate(url);
            } catch (Exception readException) {
                throw new BuiltinException("I cannot read the certificate: " + readException +
                                        "\nbuiltin: " + builtin);
            }
        } catch (Exception urlException) {
            try {
                // The literal is encoded as UTF-8 and passed to the reader as an in-memory stream,
                // so inline certificate text goes to the same reader as a downloaded one.
                InputStream is = new ByteArrayInputStream(s.getBytes("UTF-8"));
                cert = CryptUtilities.readCertificate(is);
            } catch (Exception streamException) {
                throw new BuiltinException(
                        "The subject of crypto:verifyCertificate must represent a valid URL\n or a string representing a certificate:\n " +
                        streamException + "\nbuiltin" +builtin);
            }
        }

        // The cast assumes an X.509 certificate, and the resulting characteristics string replaces
        // the subject text in s.
        s = CryptUtilities.getCharacteristics((X509Certificate) cert);

        Literal lit = new Literal (s);
        Substitution subst = new Substitution(object.asVariable(), lit);

        // The binding goes into the main substitution list, and the goal always succeeds once this
        // point is reached.
        SubstitutionList substl = pInfData.getMainSubstitutionList();

        substl.add(subst);

        return true;
    }
}
