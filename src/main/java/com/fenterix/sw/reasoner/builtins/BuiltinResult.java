/*
 * Holds a builtin's boolean outcome together with an optional SubstitutionList. The one-argument
 * constructor leaves the list null, so callers of getSubstitutionList must handle null.
 */
package com.fenterix.sw.reasoner.builtins;

import com.fenterix.sw.reasoner.SubstitutionList;

public class BuiltinResult 
{
    
    private boolean _result = false;
    
    SubstitutionList _substitutionList;
    
    
    public BuiltinResult(boolean pResult, SubstitutionList pSubstList) {
        _result = pResult;
        _substitutionList = pSubstList;
    }
    
    public BuiltinResult(boolean pResult) {
        _result = pResult;
    }
    
    
    public boolean getResult() {
        return _result;
    }
    
    public SubstitutionList getSubstitutionList() {
        return _substitutionList;
    }
}
