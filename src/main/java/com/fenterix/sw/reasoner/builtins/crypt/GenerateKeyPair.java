/*
 * Implements the generateKeyPair built-in: the subject literal names the key algorithm, a fresh
 * key pair is produced, and both keys are bound as Base64 literals to the two variables of the
 * object container. The goal is validated first. Key generation then runs inside one try block
 * whose failures all become a BuiltinException, and the bindings go straight into the main
 * substitution list. Unlike the other crypto built-ins here, it takes its URI and namespace from
 * the engine's own crypto namespace rather than the inherited one.
 */
package com.fenterix.sw.reasoner.builtins.crypt;

import com.fenterix.sw.dt.Base64;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;
import com.fenterix.sw.reasoner.builtins.SW;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.List;

/**
 * generate a keyPair (publicKey, privateKey) and store them as base64 variables
 *
 */
public class GenerateKeyPair extends CryptoBuiltin {

    /** The local name of the built-in URI. */
    private static final String LN = "generateKeyPair";
    /** The built-in URI. */
    private static final URIRef BOUND_URI =
        new URIRef(SW.CRYPTO, LN);

    /**
     * {@inheritDoc}
     */
    public String getBoundNS() {
        // Overrides the inherited namespace so the built-in is registered under the engine's
        // crypto namespace, matching BOUND_URI.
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
            throw new BuiltinException("The subject of crypto:generateKeyPair must be a literal: " + builtin);
        }

        if (!object.isElementContainer()) {
            throw new BuiltinException("The object of crypto:generateKeyPair must be a container : " + builtin);
        }

        List<Element> elements = object.asElementContainer().getElements();

        // Exactly two slots are needed: index 0 receives the private key and index 1 the public
        // key.
        if (elements.size() != 2) {
            throw new BuiltinException("The object of crypto:generateKeyPair must be a container of size two: " + object);
        }

        String s = subject.asLiteral().getValue();

        String privateKeyBase64, publicKeyBase64;

        try {
            KeyPairGenerator keyGen = null;

            // An empty subject literal also selects RSA, so RSA with a 2048-bit modulus is the
            // default.
            if ("RSA".equals(s) || "".equals(s)) {
                keyGen = KeyPairGenerator.getInstance("RSA");
                keyGen.initialize(2048);
            }
            else if ("DSA".equals(s)) {
                keyGen = KeyPairGenerator.getInstance("DSA");
                // crypto:sign uses SHA1withDSA, which takes DSA keys of at most 1024 bits
                keyGen.initialize(1024);
            }
            else if ("DH".equals(s)) {
                keyGen = KeyPairGenerator.getInstance("DH");
                keyGen.initialize(2048);
            }

            KeyPair keypair = keyGen.genKeyPair();

            PrivateKey privateKey = keypair.getPrivate();
            java.security.PublicKey publicKey = keypair.getPublic();
            // getEncoded yields the PKCS#8 form of the private key and the X.509 form of the
            // public key, which are the forms Sign and Verify decode.
            byte[] privateKeyBytes = privateKey.getEncoded();
            privateKeyBase64 = Base64.encodeBytes(privateKeyBytes);

            byte[] publicKeyBytes = publicKey.getEncoded();
            publicKeyBase64 = Base64.encodeBytes(publicKeyBytes);
        } catch (Exception e) {
            throw new BuiltinException("I cannot generate the key pair. \n Exception: " + e +
                                    "\n builtin: " + builtin);
        }

        // Bindings are written into the shared main substitution list rather than returned, so
        // they are visible to whatever reads that list after this call.
        Substitution subst =
            new Substitution(elements.get(0).asVariable(),
                             new Literal(privateKeyBase64));
        SubstitutionList substl = pInfData.getMainSubstitutionList();

        substl.add(subst);
        subst = new Substitution(elements.get(1).asVariable(),
                                 new Literal(publicKeyBase64));
        substl.add(subst);

        return true;
    }
}
