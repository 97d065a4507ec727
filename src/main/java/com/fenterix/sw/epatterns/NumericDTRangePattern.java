package com.fenterix.sw.epatterns;

import com.fenterix.sw.dt.DatatypeMappings;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.URIRef;

/**
 * Pattern matching lower and upper limit of numeric values
 * <p/>
 * Values are described by a datatype which must be numeric
 * It is assumed lower_limit &lt;= upper_limit if both are present.
 * <p/>
 * See {@link RangePattern} for further details.
 */


public class NumericDTRangePattern extends RangePattern<Number> {

    /**
     * Base and value must be mutually comparable Number types, otherwise the cast or compareTo
     * throws ClassCastException.
     */
    @Override
    protected int compareAmount(final Number pComparisonBase, final Number pValue) {
        //: the following call will fail with a ClassCastException for any
        //: Number implementation that is not Comparable
        return ((Comparable<Number>)pComparisonBase).compareTo(pValue);
    }

    @Override
    protected Number getValueFromLiteral(final Literal pLiteral) {
        return DatatypeMappings.getInstance().literal2Number(pLiteral);
    }

    @Override
    protected void checkRefDatatype(final URIRef dt) {
        // Only numeric datatypes are accepted as reference, so comparisons always act on numbers.
        if (!DatatypeMappings.getInstance().isNumeric(dt)){
            throw new IllegalArgumentException(dt + ": not a numeric datatype");
        }
    }

    @Override
    protected boolean onDatatypeClash(final URIRef pRefDatatype, final Literal pLiteral) {
        /*
            Any difference between the reference datatype and the datatype of
            pLiteral ends in a cancellation of possible match.
         */
        return !pRefDatatype.equals(pLiteral.getDatatype());
    }


}
