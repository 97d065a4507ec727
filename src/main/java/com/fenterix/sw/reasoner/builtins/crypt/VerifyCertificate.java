package com.fenterix.sw.reasoner.builtins.crypt;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.cert.Certificate;

/**
 * This builtin associates to <code>crypto:verifyCertificate</code>. It's in the
 * following form: (subject object):
 * <pre>
 *  <code>
 * "certificateURLOrCertificate" crypto:verifyCertificate $SUCCESS.
 *  </code>
 * </pre>
 *
 * The subject parameter is a literal holding either a URL pointing to the
 * certificate or a string containing the certificate itself. If the literal
 * is no valid URL, it is read as a certificate.
 *
 * The object must be a variable. It is bound to "1" if the certificate is
 * verified, otherwise to "0".
 */
public class VerifyCertificate extends CryptoBuiltin {

    private static final String LN = "verifyCertificate";
    /**
     * The namespace used to define the bound
     */
    public String getBoundNS() {
        return "http://sw/crypto#";
    }

    private static final URIRef BOUND_URI = new URIRef("http://sw/crypto#", LN);

    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    /**
     * Reads a certificate from a URL or from the literal text, then binds the object to "1" or "0"
     * depending on whether it verifies.
     */
    public boolean process(InferenceData infData) throws BuiltinException {
        Triple builtin = infData.getCurrentGoal();
        Element subject = builtin.getSubject();
        Element object = builtin.getObject();
        // The current implementation accepts only strings as subject

        if (!subject.isLiteral()) {
            throw new BuiltinException("The subject of "
                    + "crypto:getCertificateProperties must be a literal: "
                    + subject);
        }
        if (!object.isVariable()) {
            throw new BuiltinException("The object of "
                    + "crypto:getCertificateProperties must be a variable: "
                    + object);
        }

        String text = subject.asLiteral().getValue();
        Certificate cert;
        // Tries a URL first. Text that is not a URL makes the URL constructor throw, which falls
        // through to parsing the text as a certificate. The outer catch also catches the
        // BuiltinException from a failed URL read. A valid URL whose certificate cannot be read is
        // therefore reparsed as certificate text, and the parse error is what gets reported.
        try {
            URL url = new URL(text);
            try {
                cert = CryptUtilities.readCertificate(url);
            } catch (Exception e) {
                throw new BuiltinException(
                        "I cannot read the certificate: " + e + "\nbuiltin: "
                        + builtin);
            }
        } catch (Exception urlEx) {
            //then we have a certificate
            try {
                // The literal is handed to the certificate reader as UTF-8 bytes.
                InputStream stream = new ByteArrayInputStream(text.getBytes("UTF-8"));
                cert = CryptUtilities.readCertificate(stream);
            } catch (Exception certEx) {
                throw new BuiltinException(
                        "The subject of crypto:verifyCertificate must represent a valid URL\n or a string representing a certificate:\n " + certEx + "\nbuiltin: "
                        + builtin);
            }
        }
        try {
            // The subject text is no longer needed, so the variable is reused for the result
            // value.
            if (CryptUtilities.verifyCertificate(cert)) {
                text = "1";
            } else {
                text = "0";
            }
        } catch (Exception e) {
            throw new BuiltinException(
                    "I cannot verify the certificate: " + e
                    + "\nBuiltin: " + builtin);
        }

        Literal lit = new Literal(text);
        Substitution subst = new Substitution(object.asVariable(),
                lit);
        SubstitutionList substl = infData.getMainSubstitutionList();
        substl.add(subst);
        // Succeeds for both outcomes; a certificate that fails verification is signalled only by
        // "0".
        return true;
    }
}
