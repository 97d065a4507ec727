package com.fenterix.sw.parsers;

/**
 * RDF/XML specialized parsers' symbols. Please refer to the individual non
 * terminal parsers for the valid sequence of "sentences" allowed by the
 * RDF/XML grammar.
 */
public class RXMLSymbols {

    /**
     * EOF and error take 0 and 1 so the generated parser's reserved terminals match.
     */
    public static final int EOF = 0;
    public static final int error = 1;
    /**
     * rdf:RDF
     */
    public static final int RDF_RDF = 2;
    /**
     * rdf:Description
     */
    public static final int RDF_DESCRIPTION = 3;
    /**
     * End of an rdf:Description
     */
    public static final int END_DESCR = 4;
    /**
     * End of property
     */
    public static final int END_PROP = 5;
    /**
     * rdf:parseType="Collection"
     */
    public static final int PARSE_T_COLLECTION = 6;
    /**
     * rdf:parseType="Literal"
     */
    public static final int PARSE_T_LITERAL = 7;
    /**
     * rdf:parseType="Resource"
     */
    public static final int PARSE_T_RESOURCE = 8;
    /**
     * rdf:about
     */
    public static final int RDF_ABOUT = 9;
    /**
     * rdf:ID="an_ID"
     */
    public static final int RDF_ID = 10;
    /**
     * rdf:resource
     */
    public static final int RDF_RESOURCE = 11;
    /**
     * Name of a typed node element, taken as its rdf:type
     */
    public static final int RDF_TYPE = 12;
    /**
     * A property
     */
    public static final int PROP = 13;
    /**
     * rdf:datatype
     */
    public static final int RDF_DATATYPE = 14;
    /**
     * An unrecognised rdf:parseType value
     */
    public static final int INVALID_PARSE_T = 15;
    /**
     * Yields a fixed Literal or XMLLiteral as required
     */
    public static final int LITERAL = 16;
    /**
     * rdf:nodeID="whatever"
     */
    public static final int RDF_NODE_ID = 17;
    /**
     * xml:lang
     */
    public static final int XML_LANG = 18;

    /* non terminals */
    static final int reifying_id = 8;
    static final int literal_props = 13;
    static final int prop = 10;
    static final int parse_type = 3;
    static final int resource_reference = 6;
    static final int literal_optional_props = 14;
    static final int optional_xml_lang = 1;
    static final int descriptions = 11;
    static final int descr_marker = 7;
    static final int props = 15;
    static final int literal_prop = 9;
    static final int rdf_doc = 0;
    static final int resource_id = 5;
    static final int prop_tail = 4;
    static final int description = 2;
    static final int optional_props = 16;
    static final int descriptions_tail = 12;
}
