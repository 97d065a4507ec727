/*
 * Base class for builtins in the os namespace, giving subclasses the namespace string that
 * getBoundNS reports.
 */
package com.fenterix.sw.reasoner.builtins.os;

import com.fenterix.sw.reasoner.builtins.Builtin;

public abstract class OsBuiltin implements Builtin {

    protected static final String NS="http://sw/os#";

    public String getBoundNS() {
        return NS;
    }

}
