/*
 * Implements the verify built-in: the subject container holds a Base64 X.509 public key and an
 * algorithm name, the object container holds the signed text and a Base64 signature, and the goal
 * succeeds when the signature checks out. It mirrors Sign step by step, choosing the same key
 * factory and signature scheme for each algorithm name and padding the text the same way, so a
 * signature from Sign over the same text verifies. No variable is bound; the boolean result alone
 * carries the outcome.
 */
package com.fenterix.sw.reasoner.builtins.crypt;

import com.fenterix.sw.dt.Base64;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * verify a signature with a public key and algorithm (RSA, DSA);
 * 
 * subject container = (public key in base64, algorithm)
 * object container = (signed string, signature in base64)
 *
 */
public class Verify extends CryptoBuiltin {

    /** The local name of the built-in URI. */
    private static final String LN = "verify";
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
            throw new BuiltinException("The subject of crypto:verify must be a container: " + builtin);
        }

        List<Element> subjectElements = subject.asElementContainer().getElements();

        if (subjectElements.size() != 2) {
            throw new BuiltinException("The subject of crypto:verify must be a container of size two: " + object);
        }

        if (!object.isElementContainer()) {
            throw new BuiltinException("The object of crypto:verify must be a container : " + builtin);
        }

        List<Element> objectElements = object.asElementContainer().getElements();

        if (objectElements.size() != 2) {
            throw new BuiltinException("The object of crypto:verify must be a container of size two: " + object);
        }


        try {

            String key = subjectElements.get(0).asLiteral().getValue();
            // contains the algorithm (RSA, DSA)
            String alg = subjectElements.get(1).asLiteral().getValue();

            // The key must be Base64 of an X.509 encoding, which is the public key form
            // GenerateKeyPair produces.
            byte[] keybytes = Base64.decode(key);

            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(keybytes);

            KeyFactory keyFactory;

            if ("RSA".equals(alg)) {
                keyFactory = KeyFactory.getInstance("RSA");
            } else if ("DSA".equals(alg)) {
                keyFactory = KeyFactory.getInstance("DSA", "SUN");
            } else {
                throw new BuiltinException("The algorithm in crypto:verify must be 'RSA' or 'DSA': " + builtin);
            }

            java.security.PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);

            Signature sig;

            // MD5withRSA and SHA1withDSA must stay in step with Sign, or every signature Sign
            // produces fails here.
            if ("RSA".equals(alg)) {
                sig = Signature.getInstance("MD5withRSA");
            } else if ("DSA".equals(alg)) {
                sig = Signature.getInstance("SHA1withDSA");
            } else {
                throw new BuiltinException("The algorithm in crypto:verify must be 'RSA' or 'DSA': " + builtin);
            }

            sig.initVerify(publicKey);

            String hash = objectElements.get(0).asLiteral().getValue();

            // The text is encoded with the platform default charset, just as in Sign, so signer
            // and verifier must share that default for non-ASCII text.
            byte[] hashbytes = hash.getBytes();

            // the buffer is processed in blocks of 1024 bytes
            hashbytes = InfUtils.fillBufUp(hashbytes, 1024);

            String signature = objectElements.get(1).asLiteral().getValue();

            byte[] signbytes = Base64.decode(signature);

            int hashLength = hashbytes.length;

            // As in Sign, each update consumes a 1024-byte block, so for a padded length of 3072
            // the loop calls update at offsets 0, 1024 and 2048.
            for (int i = 0; i < hashLength - 1; i = i + 1024) {
                sig.update(hashbytes, i, 1024);
            } ;

            // A mismatched signature returns false and fails the goal, while a malformed signature
            // or key throws and is rewrapped as a BuiltinException.
            return sig.verify(signbytes);
        } catch (Exception e) {
            throw new BuiltinException("Exception: " + e + " builtin: " + builtin);
        }
    }
}
