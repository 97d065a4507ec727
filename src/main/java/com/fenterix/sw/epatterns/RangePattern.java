package com.fenterix.sw.epatterns;

import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.URIRef;

/**
 * Pattern matching upper and lower limit of values under the same respective datatype
 * <p/>
 * Implements two boundary-amount-datatype triads (BAD): the lower one and the upper one.
 * <p/>
 * Since lower value or upper value can be undefined when pattern is instantiated,
 * all conditions in compare must be checked for each operation.
 * <p/>
 * By default, both triads have all fields set to null.
 * <p/>
 * Lower and upper datatypes must be the same. No check on coherence on datatype is
 * performed against e.g. minInclusive and multipleOf for length restriction. Matching
 * algorithm is responsible to execute this sort of logic.
 */
public abstract class RangePattern<T> extends AmountPattern<T> {

    /**
     * Upper boundary-amount-datatype triad
     */

    private BAD<T> _upper = new BAD<T>(null, null, null);

    protected RangePattern() {
        // The lower triad lives in the parent as _bad; the upper one is kept here.
        super(new BAD<T>(null, null, null));
    }


    /**
     * Sets Lower boundary with respective value and datatype
     *
     * @param pBoundary     lower boundary validating lower limit
     * @param pLowerLimit   lower limit acting as Range's lower limit
     * @return this pattern
     */
    public RangePattern<T> setLowerBoundary(final Boundary pBoundary, final Literal pLowerLimit) {
        // The literal is converted before the triad is replaced, so a failing conversion leaves
        // the old lower triad in place.
        setBad(new BAD<T>(pBoundary, getValueFromLiteral(pLowerLimit), pLowerLimit.getDatatype()));
        return this;
    }

    /**
     * Sets lower limit with respective datatype
     *
     * @param pBoundary     lower boundary validating lower limit
     * @param pLowerLimit   lower limit acting as range's lower limit
     * @param pLowerLDt     xml:schema datatype for the lower limit
     * @return this pattern
     */
    public RangePattern<T> setLowerBoundary(final Boundary pBoundary, final T pLowerLimit, final URIRef pLowerLDt) {
        setBad(new BAD<T>(pBoundary, pLowerLimit, pLowerLDt));
        return this;
    }


    /**
     * Sets upper limit with respective datatype
     *
     * @param pBoundary     upper boundary validating upper limit
     * @param pUpperLimit   upper limit acting as a range's upper limit
     * @param pUpperLDt     xml:schema datatype for the upper limit
     * @return this pattern
     */
    public RangePattern<T> setUpperBoundary(final Boundary pBoundary, final T pUpperLimit, final URIRef pUpperLDt) {
        _upper = new BAD<T>(pBoundary, pUpperLimit, pUpperLDt);
        return this;
    }

    /**
     * Sets upper boundary and upper limit with provided pattern
     *
     * @param pBoundary     boundary validating top limit
     * @param pUpperLimit      amount acting as top limit
     * @return this pattern
     */
    public RangePattern<T> setUpperBoundary(final Boundary pBoundary, final Literal pUpperLimit) {
        // The literal is converted before the triad is replaced, so a failing conversion leaves
        // the old upper triad in place.
        _upper = new BAD<T>(pBoundary, getValueFromLiteral(pUpperLimit), pUpperLimit.getDatatype());
        return this;
    }


    /**
     * Sets lower boundary
     *
     * @param pBoundary lower boundary for validation
     * @return this pattern
     */
    public RangePattern<T> setLowerBoundary(final Boundary pBoundary) {
        // Changes the existing triad in place; amount and datatype stay as they were.
        getLower().setBoundary(pBoundary);

        return this;
    }

    /**
     * Sets datatype for both lower and upper limits
     *
     * <strong>Caution</strong>: this method changes
     * ref lower and upper datatypes.
     *
     * @param pDatatype  datatype for both lower and upper limit
     * @return this pattern
     */
    @Override
    public RangePattern<T> setDatatype(final URIRef pDatatype) {
        // Both sides are set together so checkLimitDatatypes passes at match time.
        this.getLower().setRefDatatype(pDatatype);
        this.getUpper().setRefDatatype(pDatatype);
        return this;
    }


    /**
     * Sets datatype for both upper and lower limits
     *
     * @param pDatatype  datatype URI
     */
    public void setDatatypeFromStr(final String pDatatype) {
        setDatatype(new URIRef(pDatatype));
    }


    /**
     * Sets lower amount
     *
     */
    public RangePattern<T> setLowerAmount(final T pAmount){
        this.getLower().setAmount(pAmount);
        return this;
    }

    /**
     * Sets upper boundary
     *
     * @param pBoundary upper limit for validation
     * @return this pattern
     */
    public RangePattern<T> setUpperBoundary(final Boundary pBoundary) {
        getUpper().setBoundary(pBoundary);
        return this;
    }

    /**
     * Sets upper amount
     *
     */
    public RangePattern<T> setUpperAmount(final T pAmount){
        this.getUpper().setAmount(pAmount);
        return this;
    }
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append('{');

        sb.append('"');
        sb.append("datatype");
        sb.append('"');
        sb.append(':');
        sb.append('"');
        // Only the lower datatype is shown, as both are required to be equal before matching.
        sb.append(getRefDatatype());
        sb.append('"');

        sb.append(',');
        sb.append('"');
        sb.append("lowerBoundary");
        sb.append('"');
        sb.append(':');
        sb.append(getLower().getBoundary());
        sb.append(',');
        sb.append('"');
        sb.append("lowerAmount");
        sb.append('"');
        sb.append(':');
        sb.append(getLower().getAmount());

        sb.append(',');
        sb.append('"');
        sb.append("upperBoundary");
        sb.append('"');
        sb.append(':');
        sb.append(getUpper().getBoundary());
        sb.append(',');
        sb.append('"');
        sb.append("upperAmount");
        sb.append('"');
        sb.append(':');
        sb.append(getUpper().getAmount());


        sb.append('}');

        return sb.toString();
    }

    /**
     * Checks if both limit datatypes are coherent
     *
     * @param ldt lower datatype
     * @param udt upper datatype
     */
    protected void checkLimitDatatypes(final URIRef ldt, final URIRef udt) {
        // Covers both being null, or the same instance.
        if (ldt == udt) {
            return;
        } else if ((ldt == null) ^ (udt == null) || !ldt.equals(udt)) {
            throw new IllegalArgumentException("Datatype mistmatch: lower " + ldt + ", upper: " + udt);
        }
    }

    /**
     * Checks if limit amounts are coherent
     *
     * @param pLowerLimit lower limit (cannot be null)
     * @param pUpperLimit upper limit (can be null)
     */
    protected void checkLimits(final T pLowerLimit, final T pUpperLimit) {
        // compareAmount casts the lower limit, so a null lower limit is not accepted here.
        if (compareAmount(pLowerLimit, pUpperLimit) > 0) {
            throw new IllegalArgumentException("Lower limit " + pLowerLimit + " is greater than " + pUpperLimit);
        }

    }

    protected void checkBoundaryCoherence(final Boundary pLowerBoundary, final Boundary pUpperBoundary) {
        // Two boundaries pointing the same way, for example both LT, describe no closed range and
        // are rejected.
        if ((Boundary.isLT(pLowerBoundary) && Boundary.isLT(pUpperBoundary)) || (Boundary.isGT(pLowerBoundary)) && Boundary.isGT(pUpperBoundary)) {
            throw new IllegalArgumentException("The following lower-upper boundary combination makes no sense: " + pLowerBoundary + '-' + pUpperBoundary);
        }
    }

    protected Boundary getLowerBoundary() {
        return _bad.getBoundary();
    }

    protected T getLowerLimit() {
        return _bad.getAmount();
    }

    protected Boundary getUpperBoundary() {
        return _upper.getBoundary();
    }

    protected T getUpperLimit() {
        return _upper.getAmount();
    }

    protected BAD<T> getLower() {
        return _bad;
    }


    protected BAD<T> getUpper() {
        return _upper;
    }


    @Override
    protected boolean subclassedMatch(final Literal l) {
        // The coherence checks run on every match with both limits set, since setters may change
        // either triad at any time.
        if (getLowerLimit() != null && getUpperLimit() != null) {
            checkBoundaryCoherence(getLowerBoundary(), getUpperBoundary());
            checkLimits(getLowerLimit(), getUpperLimit());
        }
        checkLimitDatatypes(getLower().getRefDatatype(), getUpper().getRefDatatype());

        final URIRef dt = _bad.getRefDatatype();
        // A datatype clash ends the match before any conversion is attempted.
        if(this.onDatatypeClash(dt, l)){
            return false;
        }

        final T valueFromLiteral = getValueFromLiteral(l);
        // A literal that cannot be converted never matches.
        if (valueFromLiteral == null) {
            return false;
        }

        // Because _upper is initialised at construction and only reassigned to new triads, this
        // check does not fire.
        if (_upper == null) {
            throw new IllegalStateException("Upper boundary-amount-(datatype) triad has not been set");
        }

        boolean aux = true;
        int comparisonResult;
        if (this.getLowerLimit() != null) {
            comparisonResult = compareAmount(this.getLowerLimit(),valueFromLiteral);
            aux = analyzeComparisonResult(this.getLowerBoundary(),comparisonResult);
        }
        // the upper limit is only checked when it is set and the lower one is unset or leaves
        // the value in range
        if (this.getUpperLimit() != null
                && (this.getLowerLimit() == null || Boundary.isLT(this.getLowerBoundary()) ^ aux)) {
            comparisonResult = compareAmount(this.getUpperLimit(),valueFromLiteral);
            aux = analyzeComparisonResult(this.getUpperBoundary(),comparisonResult);
        }
        return aux;

    }

}
