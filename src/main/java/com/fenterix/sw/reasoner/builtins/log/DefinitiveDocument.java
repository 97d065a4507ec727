package com.fenterix.sw.reasoner.builtins.log;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.net.URL;

/**
 * This builtin reads the document located by the subject URI and adds its
 * triples and rules to the inferenceData-object. The format used is given by
 * the file extension. This means that only documents with a standard file
 * extension can be processed with this builtin.
 */
public class DefinitiveDocument extends LogBuiltin {

    // local name of this builtin
    private static final String LN = "definitiveDocument";

    // URIRef of this builtin
    private static final URIRef BOUND_URI = new URIRef(
            "http://www.w3.org/2000/10/swap/log#", LN);

    @Override
    public URIRef getBoundURI() {
        return BOUND_URI;
    }

    /**
     * Parses the subject document and adds its facts and rules to the inference data, choosing the
     * syntax from the text after the last dot in the URL.
     */
    @Override
    public boolean process(InferenceData pInfData) throws BuiltinException {

        Triple builtin = pInfData.getCurrentGoal();
        Element subject = builtin.getSubject();

        if (subject.isURIRef() == false)
            throw new BuiltinException(
                    "The subject of log:definitiveDocument should be a URI: "
                            + builtin);

        URL url;
        String s;
        try {
            url = new URL(subject.asURIRef().getURI());
            s = InfUtils.readURL(url);
        } catch (Exception e) {
            throw new BuiltinException(
                    "log:definitiveDocument: I cannot read the URL of the subject: "
                            + builtin);
        }

        // get file extension of address
        String s1 = url.toString();
        // The last dot may belong to the host or to a path segment rather than a file extension,
        // and a query string would also end up inside the extension.
        int i = s1.lastIndexOf(".");
        if (i == -1)
            throw new BuiltinException(
                    "log:definitiveDocument: the subject should have a valid extension: "
                            + builtin);
        String end = s1.substring(i + 1, s1.length());

        // get appropriate syntax
        Model m;
        if (Syntax.isCommonFileExtension(end) == false)
            throw new BuiltinException(
                    "log:definitiveDocument: unsupported extension: " + end
                            + "Builtin: " + builtin);

        // Parsing reuses the text that was already read, so the URL is fetched only once.
        try {
            m = getModelBuilder().newModelFromString(
                    Syntax.byCommonFileExtension(end), s);
        } catch (Exception e) {
            throw new BuiltinException(
                    "log:definitiveDocument: I cannot make an inferencing model: "
                            + e + "builtin: " + builtin);
        }
        pInfData.addNewFacts(m.getTriples());
        pInfData.addNewRules(m.getRules());

        // no more goals
        return true;

    }

}
