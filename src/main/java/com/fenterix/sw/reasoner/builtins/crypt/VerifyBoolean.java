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
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * This builtin associates to <code>crypto:verifyBoolean</code>. It's in the
 * following form: (subject object):
 * <pre>
 *  <code>
 * (key algorithm input signature) crypto:verifyBoolean $RESULT.
 *  </code>
 * </pre>
 *
 * The subject parameter is a list of four literals:
 * - the Base64 encoded X.509 public key,
 * - the algorithm, "RSA" or "DSA",
 * - the input string whose signature is checked,
 * - the Base64 encoded signature.
 *
 * The object must be a variable. It is bound to "1" if the signature matches
 * the input string, otherwise to "0".
 */
public class VerifyBoolean extends CryptoBuiltin {

    private static final String LN = "verifyBoolean";

    private static final URIRef BOUND_URI = new URIRef("http://www.w3.org/2000/10/swap/crypto#", LN);

    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    /**
     * Checks the goal's shape, verifies the signature and binds the object to "1" or "0". Any
     * failure inside the try, including the algorithm check, is rethrown as a new BuiltinException
     * carrying the goal.
     */
    public boolean process(InferenceData infData) throws BuiltinException {
        Triple builtin = infData.getCurrentGoal();
        Element subject = builtin.getSubject();
        Element object = builtin.getObject();
        // The current implementation accepts only lists of size four as subject

        if (!subject.isElementContainer()) {
            throw new BuiltinException("The subject of crypto:verifyBoolean "
                    + "must be a container: " + builtin);
        }
        List<Element> elems = subject.asElementContainer().getElements();
        if (elems.size() != 4) {
            throw new BuiltinException("The subject of crypto:verifyBoolean "
                    + "must be a container of size two: " + object);
        }
        if (!object.isVariable()) {
            throw new BuiltinException("The object of crypto:verifyBoolean "
                    + "must be a variable: " + builtin);
        }
        try {
            String key = elems.get(0).asLiteral().getValue();
            String alg = elems.get(1).asLiteral().getValue(); // "RSA"
            // Create a public key object from the key
            byte[] keybytes = Base64.decode(key);
            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(keybytes);
            KeyFactory keyFactory;
            // Only the exact, case-sensitive strings "RSA" and "DSA" are accepted. The same value
            // also selects the signature algorithm below.
            if ("RSA".equals(alg)) {
                keyFactory = KeyFactory.getInstance("RSA");
            } else if ("DSA".equals(alg)) {
                keyFactory = KeyFactory.getInstance("DSA", "SUN");
            } else {
                throw new BuiltinException("The algorithm in "
                        + "crypto:verifyBoolean must be 'RSA' or 'DSA': "
                        + builtin);
            }

            PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);

            Signature sig;
            if ("RSA".equals(alg)) {
                sig = Signature.getInstance("MD5withRSA");
            } else if ("DSA".equals(alg)) {
                sig = Signature.getInstance("SHA1withDSA");
            } else {
                throw new BuiltinException("The algorithm in "
                        + "crypto:verifyBoolean must be 'RSA' or 'DSA': "
                        + builtin);
            }
            sig.initVerify(publicKey);

            //get the input string to check
            String hash = elems.get(2).asLiteral().getValue();

            // Uses the platform default charset, so the verified bytes depend on that charset.
            byte[] hashbytes = hash.getBytes();
            // The verifier is fed the buffer returned by fillBufUp, not the raw input bytes. A
            // signature only matches if it was made over the same buffer.
            hashbytes = InfUtils.fillBufUp(hashbytes, 1024);
            // get the signature
            String signature = elems.get(3).asLiteral().getValue();
            byte[] signbytes = Base64.decode(signature);

            int steplength = 1024;
            int hashLength = hashbytes.length;
            // Feeds the buffer in chunks of at most 1024 bytes. A 2048-byte buffer gives two
            // updates: offset 0 and offset 1024, each 1024 long.
            for (int i = 0; i < hashLength - 1; i = i + steplength) {
                sig.update(hashbytes, i, Math.min(steplength, hashLength - i));
            }
            //verify the signature
            Boolean b = sig.verify(signbytes);
            String out;
            if (b) {
                out = "1";
            } else {
                out = "0";
            }

            // The goal succeeds whether or not the signature matches. A mismatch is reported only
            // through the bound "0".
            Substitution subst = new Substitution(object.asVariable(), new Literal(out));
            SubstitutionList substl = infData.getMainSubstitutionList();
            substl.add(subst);
            return true;
        } catch (Exception e) {
            throw new BuiltinException("Exception: " + e + " builtin: " + builtin);
        }
    }

}
