/*
 * Integer codes shared by the N3 scanner and parser: public constants identify terminal tokens and
 * package-private ones identify grammar nonterminals. A scanner must return exactly these codes,
 * so any value changed here must change in the parser as well.
 */
package com.fenterix.sw.parsers;

public class N3Symbols {

    /**
     * Terminal codes are dense and unique, each of 0 through 37 used exactly once.
     */
    public final static int A              = 12;
    public final static int ARROBA         = 24;
    public final static int BOOLEAN        = 30;
    public final static int COLON          = 4;
    public final static int COMMA          = 6;
    public final static int DATATYPE       = 37;
    public final static int DECIMAL        = 31;
    public final static int DOUBLE         = 32;
    public final static int DOUBLE_CIRCUMFLEX = 23;
    public final static int EOS            = 2;
    public final static int EQUALS         = 21;
    /**
     * Lowercase like the java_cup convention; error is 1 and EOF is 0, the values that runtime
     * reserves.
     */
    public final static int error          = 1;
    public final static int FLOAT          = 33;
    public final static int FOR_ALL        = 8;
    public final static int FOR_SOME       = 7;
    public final static int HAS            = 9;
    public final static int INT            = 34;
    public final static int INTEGER        = 35;
    public final static int IMPLIES        = 20;
    public final static int IS             = 10;
    public final static int IS_IMPLIED     = 22;
    public final static int LANG           = 27;
    public final static int LITERAL        = 26;
    public final static int LCB            = 25;
    public final static int LP             = 15;
    public final static int LSB            = 17;
    public final static int NODE_ID        = 28;
    public final static int OF             = 11;
    public final static int POLS           = 5;
    public final static int PREFIX         = 3;
    public final static int RCB            = 14;
    public final static int RP             = 16;
    public final static int RSB            = 13;
    public final static int REVERSE        = 19;
    public final static int TRAVERSE       = 18;
    public final static int UNIVAR         = 29;
    public final static int URI_REF        = 36;
    /**
     * The scanner returns this code when input is exhausted.
     */
    public final static int EOF            = 0;

    /**
     * Nonterminals are numbered separately, 0 through 23, and overlap terminal values (declaration
     * and EOS are both 2), so a code means nothing without knowing its kind. They are visible only
     * within this package.
     */
    static final int declaration = 2;
    static final int existential = 4;
    static final int universal = 3;
    static final int statement_list = 7;
    static final int statements_optional = 6;
    static final int statement = 5;
    static final int simple_statement = 9;
    static final int statement_tail = 8;
    static final int document = 0;
    static final int prefix = 1;
    static final int property_list_tail = 23;
    static final int literal = 10;
    static final int node = 11;
    static final int subject = 14;
    static final int verb = 15;
    static final int symbol_list = 20;
    static final int path_list = 19;
    static final int path = 12;
    static final int path_tail = 16;
    static final int property_list = 22;
    static final int object_tail = 18;
    static final int object = 13;
    static final int path_tail_list = 17;
    static final int symbol_list_tail = 21;
}
