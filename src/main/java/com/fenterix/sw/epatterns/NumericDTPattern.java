package com.fenterix.sw.epatterns;

import com.fenterix.sw.dt.DatatypeMappings;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.URIRef;

/**
 * Pattern matching Numeric Literal
 *
 * This pattern is a special case of {@link AmountPattern} for matching
 * numeric datatypes. It adds awareness for different numeric datatypes.
 *
 * By default, the datatype of this pattern is null. However, this does
 * not make much sense. It is thus advised to set datatype in inheritors
 * using {@link  #setBad(com.fenterix.sw.epatterns.BAD)} or {@link #setDatatype(com.fenterix.sw.elements.URIRef)}
 *
 *
 */
public class NumericDTPattern extends AmountPattern<Number>{
    public NumericDTPattern(){
        // The triad starts with all fields null; a datatype must be set before matching makes
        // sense.
        super(new BAD<Number>(null,null,null));
    }
    public NumericDTPattern(final Boundary pBoundary, final Literal pAmount){
        super();
        checkNonNull(pBoundary);
        checkNonNull(pAmount);

        // The datatype is taken from the literal itself, so an untyped literal cannot supply one.
        if (!pAmount.hasDatatype()){
            throw new IllegalArgumentException(String.format("Provided amount %1$s displays no datatype", pAmount));
        }

        // Converted before building the triad, so a literal that cannot be read as a number fails
        // here rather than at match time.
        final Number n = getValueFromLiteral(pAmount);
        this.setBad(new BAD<Number>(pBoundary,n, pAmount.getDatatype()));
    }

    public NumericDTPattern(final Boundary pBoundary, final Number pAmount, final URIRef pDt){
        super(pBoundary,pAmount,pDt);
        // Checked after super has already stored the triad, so a null datatype still throws but
        // only once construction is underway.
        checkNonNull(pDt);
    }

    @Override
    protected boolean subclassedMatch(final Literal pLiteral) {
        return this.matchesAmountLiteral(pLiteral);
    }

    @Override
    protected void checkRefDatatype(final URIRef pDatatype) {
        if (!DatatypeMappings.getInstance().isNumeric(pDatatype)){
            throw new IllegalArgumentException(String.format("%1$s: not a numeric datatype", pDatatype));
        }
    }

    @SuppressWarnings("unchecked")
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
    protected boolean onDatatypeClash(final URIRef pRefDatatype, final Literal pLiteral) {
        /*
            Any difference between the reference datatype and the datatype of
            pLiteral ends in a cancellation of possible match.
         */
        return !pRefDatatype.equals(pLiteral.getDatatype());
    }
}
