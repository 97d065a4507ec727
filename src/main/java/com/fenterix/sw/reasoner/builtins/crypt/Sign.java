/*
 * Implements the sign built-in: the subject container holds the text to sign, a Base64 PKCS#8
 * private key and an algorithm name, and the Base64 signature is bound to the object variable. The
 * algorithm name picks both the key factory and the signature scheme: MD5withRSA for RSA and
 * SHA1withDSA for DSA. Verify repeats the same mapping and the same padding of the input, so its
 * check sees identical bytes. Everything after the shape checks runs in one try block, so any
 * failure there, including an unsupported algorithm, surfaces as a BuiltinException wrapping the
 * first.
 */
package com.fenterix.sw.reasoner.builtins.crypt;

import com.fenterix.sw.dt.Base64;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.List;

/**
 * sign a (stringified-)statement with a private key and an algorithm (RSA, DSA);
 * the subject is the container (statement, private key, algorithm);
 * the resulting signature is base64 encoded
 *
 */
public class Sign extends CryptoBuiltin {

    /** The local name of the built-in URI. */
    private static final String LN = "sign";
    /** The built-in URI. */
    private static final URIRef BOUND_URI =
        new URIRef(NS, LN);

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

        if (!subject.isElementContainer()) {
            throw new BuiltinException("The subject of crypto:sign must be a container: " + subject);
        }

        List<Element> subjectElements = subject.asElementContainer().getElements();

        if (subjectElements.size() != 3) {
            throw new BuiltinException("The subject of crypto:sign must be a container of size 3: " + subject);
        }

        if (!object.isVariable()) {
            throw new BuiltinException("The object of crypto:sign must be a variable: " + object);
        }

        try {
            // the statement to be signed
            String s = subjectElements.get(0).asLiteral().getValue();

            // the private key in base64
            String key = subjectElements.get(1).asLiteral().getValue();
            // contains the algorithm (RSA, DSA)
            String alg = subjectElements.get(2).asLiteral().getValue();

            // The key must be Base64 of a PKCS#8 encoding, such as the private key produced by
            // GenerateKeyPair.
            byte[] keybytes = Base64.decode(key);

            PKCS8EncodedKeySpec privKeySpec = new PKCS8EncodedKeySpec(keybytes);

            KeyFactory keyFactory;

            if ("RSA".equals(alg)) {
                keyFactory = KeyFactory.getInstance("RSA");
            } else if ("DSA".equals(alg)) {
                // DSA keys are parsed with the SUN provider specifically. If that provider is
                // missing, getInstance throws and the catch below reports it.
                keyFactory = KeyFactory.getInstance("DSA", "SUN");
            } else {
                throw new BuiltinException("The algorithm in crypto:sign must be 'RSA' or 'DSA': " + builtin);
            }

            PrivateKey privKey = keyFactory.generatePrivate(privKeySpec);

            Signature sig;

            if ("RSA".equals(alg)) {
                sig = Signature.getInstance("MD5withRSA");
            } else if ("DSA".equals(alg)) {
                sig = Signature.getInstance("SHA1withDSA");
            } else {
                throw new BuiltinException("The algorithm in crypto:sign must be 'RSA' or 'DSA': " + builtin);
            }

            sig.initSign(privKey);

            byte[] buffer = s.getBytes();

            // the buffer is processed in blocks of 1024 bytes
            buffer = InfUtils.fillBufUp(buffer, 1024);

            int bufferLength = buffer.length;

            // Each update feeds 1024 bytes starting at i, so the padded length must be a multiple
            // of 1024. For a 2048-byte buffer the loop runs with i = 0 and i = 1024.
            for (int i = 0; i < bufferLength - 1; i = i + 1024) {
                sig.update(buffer, i, 1024);
            } ;

            // The signature covers the padded buffer, not the original text.
            byte[] signbytes = sig.sign();

            s = Base64.encodeBytes(signbytes);

            Literal lit = new Literal(s);

            Substitution subst = new Substitution(object.asVariable(), lit);

            // The binding is the last step inside the try, so a failure earlier in the block
            // leaves nothing in the main substitution list.
            SubstitutionList substl = pInfData.getMainSubstitutionList();

            substl.add(subst);
        } catch (Exception e) {
            throw new BuiltinException("Exception: " + e + " builtin: " + builtin);
        }

        return true;
    }
}
