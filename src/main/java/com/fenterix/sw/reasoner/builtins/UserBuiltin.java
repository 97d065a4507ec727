package com.fenterix.sw.reasoner.builtins;

import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.SubstitutionList;

/**
 * Base for all user-defined built-ins.
 * The purpose of this class is to preprocess information
 * and delegate the main work to the <code>process(Triple)</code> method.
 *  
 */
public abstract class UserBuiltin implements Builtin {

    /**
     * Provide the specific implementation.
     * @param goal the goal preprocessed by the class
     * @return built-in result
     */
    protected abstract BuiltinResult process(Triple goal);

    /**
     * {@inheritDoc}
     */
    public final boolean process(InferenceData pInfData) {
        // Substitutions reach the main list only when the result is true; on failure they are
        // dropped, and a null list on success binds nothing.
        BuiltinResult br = process(pInfData.getCurrentGoal());
        boolean result = br.getResult();
        if (result) {
            SubstitutionList substList = br.getSubstitutionList();
            if (substList != null) {
                pInfData.getMainSubstitutionList().addAll(substList);
            }
        }
        return result;
    }
}
