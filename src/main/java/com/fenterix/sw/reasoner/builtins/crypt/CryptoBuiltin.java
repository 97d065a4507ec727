package com.fenterix.sw.reasoner.builtins.crypt;

import com.fenterix.sw.reasoner.builtins.Builtin;

/**
 * Base class for crypto built-ins.
 *
 */
public abstract class CryptoBuiltin implements Builtin {

    /** Crypto namespace. */
    protected static final String NS =
        "http://www.w3.org/2000/10/swap/crypto#";

    /**  
     * @return real implementation of the "crypto" namespace.
     */
    public String getBoundNS() {
        // Subclasses that bind their URI under SW.CRYPTO override this to return that namespace
        // instead.
        return NS;
    }
}
