/*
 * Implements the md5 built-in: hashes the subject literal's text with MD5 and binds the Base64
 * form of the 16-byte digest to the object variable. The goal is checked first, and any digest
 * failure becomes a BuiltinException. On success one substitution is added to the main list and
 * the method returns true.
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

import java.security.MessageDigest;

/**
 * MD5 checksum of the subject literal; the hash or digest is encoded using Base64 coding
 *
 */
public class MD5 extends CryptoBuiltin {

    /** The local name of the built-in URI. */
    private static final String LN = "md5";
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

        if (!subject.isLiteral()) {
            throw new BuiltinException("The subject of crypto:md5 must be a literal: " + subject);
        }

        if (!object.isVariable()) {
            throw new BuiltinException("The object of crypto:md5 must be a variable: " + object);
        }


        String s = subject.asLiteral().getValue();

        // String.getBytes without a charset uses the platform default, so the digest for non-ASCII
        // text depends on that setting.
        byte[] defaultBytes = s.getBytes();

        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            // reset is applied before update so the digest covers only these bytes.
            algorithm.reset();
            algorithm.update(defaultBytes);
            byte messageDigest[] = algorithm.digest();

            // The Base64 text replaces the input in s and becomes the bound literal.
            s = Base64.encodeBytes(messageDigest);

        } catch (Exception e) {
            throw new BuiltinException("I cannot calculate the digest. \n Exception: " + e +
                                    "\n builtin: " + builtin);
        }

        Literal lit = new Literal (s);
        Substitution subst = new Substitution(object.asVariable(), lit);

        // The result reaches the caller through the binding in the main substitution list; the
        // boolean only reports success.
        SubstitutionList substl = pInfData.getMainSubstitutionList();

        substl.add(subst);

        return true;
    }
}
