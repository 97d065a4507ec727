/*
 * Turns each grammar reduction of the perversa parser into a value. The parser passes an action
 * number, the parse stack and the index of its top. The matching case reads the right-hand-side
 * values from the stack, builds element patterns, traversals or a PQuery, and wraps the result in
 * a Symbol for the reduced nonterminal. Single patterns are combined into chainable patterns and
 * traversals are gathered into a list, while the start action hands back the finished query and
 * ends parsing. Productions without a value, such as prefix declarations and empty lists, yield
 * null, which the enclosing actions check for.
 */
package com.fenterix.sw.perversa;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;
import com.fenterix.sw.Model;
import com.fenterix.sw.elements.ArtifactType;
import com.fenterix.sw.elements.Combination;
import com.fenterix.sw.elements.ElementPattern;
import com.fenterix.sw.elements.ElementType;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.Wildcard;
import com.fenterix.sw.epatterns.ArtifactTypePattern;
import com.fenterix.sw.epatterns.CMPPattern;
import com.fenterix.sw.epatterns.ChainablePattern;
import com.fenterix.sw.epatterns.ElementTypePattern;
import com.fenterix.sw.epatterns.FixedDTPattern;
import com.fenterix.sw.epatterns.FixedLangPattern;
import com.fenterix.sw.epatterns.FixedLocalName;
import com.fenterix.sw.epatterns.FixedNS;
import com.fenterix.sw.epatterns.FixedValueLiteralPattern;
import com.fenterix.sw.epatterns.RegexpPattern;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/** Reduction actions executed by the generated perversa parser. */
class CUP$PerversaParser$actions {

    private Model mModel;

    public void setModel(final Model pModel) {
        this.mModel = pModel;
    }

    /**
     * Used only to reach the symbol factory that wraps each action's result.
     */
    private final PerversaParser parser;

    CUP$PerversaParser$actions(final PerversaParser parser) {
        super();
        this.parser = parser;
    }

    /** Method with the actual generated transition code. */
    public final Symbol CUP$PerversaParser$do_action(final int actNum,
            final lr_parser lrParser, final Stack stack, final int top)
            throws Exception {
        // Each case reads the stack without popping it: stack.peek() is the rightmost
        // right-hand-side symbol and elementAt(top - 1) the one just before it; the name and
        // number given to newSymbol identify the nonterminal produced.
        switch (actNum) {
        case 0: {
            Object result = null;

            // The query sits one below the top of the stack, so one symbol follows the expression
            // in the start production.
            final PQuery start_val = (PQuery) ((Symbol) stack
                    .elementAt(top - 1)).value;
            result = start_val;
            final Symbol CUP$$start$result = parser.getSymbolFactory()
                    .newSymbol("$START", 0, result);
            // Marks parsing as finished, so the parser returns this symbol and PQueryFactory takes
            // its value as the PQuery.
            lrParser.done_parsing();
            return CUP$$start$result;
        }
        case 1: {
            PQuery result = null;

            final ElementPattern ep = (ElementPattern) ((Symbol) stack
                    .elementAt(top - 1)).value;
            final List<Traversal> tl = (List<Traversal>) ((Symbol) stack
                    .peek()).value;
            // build the query from the seed and the traversals, if any
            result = new PQuery();
            result.setSeed(ep);
            // A null list comes from the empty traversal_list action and leaves a query with only
            // a seed, which PQuery evaluates by matching the seed against all model elements.
            if (tl != null) {
                for (final Traversal traversal : tl) {
                    result.addTraversal(traversal);
                }
            }
            final Symbol CUP$parser$result = parser.getSymbolFactory()
                    .newSymbol("perversa_expr", 3, result);
            return CUP$parser$result;
        }
        case 2: {
            // Prefix declarations and prefixes carry no value, and none of these actions records
            // anything; each yields a null-valued symbol.
            final Object result = null;

            final Symbol CUP$parser$result = parser.getSymbolFactory()
                    .newSymbol("prefix_decls", 0, result);
            return CUP$parser$result;
        }
        case 3: {
            final Object result = null;

            final Symbol CUP$parser$result = parser.getSymbolFactory()
                    .newSymbol("prefix_decls", 0, result);
            return CUP$parser$result;
        }
        case 4: {
            final Object result = null;

            final Symbol CUP$parser$result = parser.getSymbolFactory()
                    .newSymbol("prefix_decl", 1, result);
            return CUP$parser$result;
        }
        case 5: {
            final Object result = null;

            final Symbol CUP$parser$result = parser.getSymbolFactory()
                    .newSymbol("prefix", 2, result);
            return CUP$parser$result;
        }
        case 6: {
            final Object result = null;

            final Symbol CUP$parser$result = parser.getSymbolFactory()
                    .newSymbol("prefix", 2, result);
            return CUP$parser$result;
        }
        case 7: {
            ElementPattern result = null;

            final ElementPattern ep = (ElementPattern) ((Symbol) stack
                    .elementAt(top - 1)).value;
            final ChainablePattern aep = (ChainablePattern) ((Symbol) stack
                    .peek()).value;

            // A null chain means no further patterns followed, so the single pattern is returned
            // unwrapped rather than as a one-element chain.
            if (aep == null) {
                result = ep;
            } else {
                // the chain was collected back to front
                aep.append(ep);
                // Example with patterns A B C: the nested chain actions run innermost first, so C
                // starts the chain, B is appended next and A is appended here last; reversing then
                // restores the order A, B, C.
                aep.reverse();
                result = aep;
            }
            final Symbol CUP$parser$result = parser.getSymbolFactory()
                    .newSymbol("element_pattern", 4, result);
            return CUP$parser$result;
        }
        case 8: {
            ChainablePattern result = null;

            final ElementPattern sp = (ElementPattern) ((Symbol) stack
                    .elementAt(top - 1)).value;
            final ChainablePattern aep = (ChainablePattern) ((Symbol) stack
                    .peek()).value;

            // The chain to the right is reduced before this element, so the first action to run
            // sees a null tail and creates the chain from the rightmost pattern, and each later
            // one appends an earlier pattern.
            if (aep == null) {
                result = new ChainablePattern(sp);
            } else {
                result = aep;
                aep.append(sp);
            }
            final Symbol CUP$parser$result = parser.getSymbolFactory()
                    .newSymbol("appended_ep", 6, result);
            return CUP$parser$result;
        }
        case 9: {
            // The empty chain is represented by null, which the two actions above test.
            final ChainablePattern result = null;

            final Symbol CUP$parser$result = parser.getSymbolFactory()
                    .newSymbol("appended_ep", 6, result);
            return CUP$parser$result;
        }
        case 10: {
            List<Traversal> result = null;

            final List<Traversal> tl = (List<Traversal>) ((Symbol) stack
                    .elementAt(top - 1)).value;

            final Traversal t = (Traversal) ((Symbol) stack.peek()).value;

            // The existing list lies below the new traversal, so traversals are appended in source
            // order and the list is created only when the first one is reduced; for T1 T2 the
            // empty list gives null, T1 makes [T1], then T2 makes [T1, T2].
            if (tl == null) {
                result = new ArrayList<Traversal>(3);
            } else {
                result = tl;
            }
            result.add(t);

            final Symbol CUP$parser$result = parser.getSymbolFactory()
                    .newSymbol("traversal_list", 8, result);
            return CUP$parser$result;
        }
        case 11: {
            final List<Traversal> result = null;

            final Symbol CUP$parser$result = parser.getSymbolFactory()
                    .newSymbol("traversal_list", 8, result);
            return CUP$parser$result;
        }
        case 12: {
            Traversal result = null;

            final Combination ts = (Combination) ((Symbol) stack
                    .elementAt(top - 1)).value;
            final ElementPattern ep = (ElementPattern) ((Symbol) stack.peek()).value;
            // A traversal symbol followed by an element pattern yields a pattern traversal built
            // from both.
            result = new TPatternTraversal(ts, ep);
            final Symbol CUP$parser$result = parser.getSymbolFactory()
                    .newSymbol("traversal", 7, result);
            return CUP$parser$result;
        }
        case 13: {
            Traversal result = null;

            // Every query reuses this instance, and CBrowseTraversal has no instance fields, so
            // sharing it carries no state between queries.
            result = CBrowseTraversal.INSTANCE;
            final Symbol CUP$parser$result = parser.getSymbolFactory()
                    .newSymbol("traversal", 7, result);
            return CUP$parser$result;
        }
        case 14: {
            Combination result = null;

            // Each traversal symbol maps to exactly one Combination constant.
            result = Combination.SP;
            final Symbol CUP$parser$result = parser.getSymbolFactory()
                    .newSymbol("traversal_symbol", 9, result);
            return CUP$parser$result;
        }
        case 15: {
            Combination result = null;

            result = Combination.PO;
            final Symbol CUP$parser$result = parser.getSymbolFactory()
                    .newSymbol("traversal_symbol", 9, result);
            return CUP$parser$result;
        }
        case 16: {
            Combination result = null;

            result = Combination.SO;
            final Symbol CUP$parser$result = parser.getSymbolFactory()
                    .newSymbol("traversal_symbol", 9, result);
            return CUP$parser$result;
        }
        case 17: {
            ElementPattern result = null;

            final String l = (String) ((Symbol) stack.peek()).value;
            // A bare string becomes a pattern fixed on a literal value, whereas a literal token
            // already carries a Literal that serves as the pattern itself.
            result = new FixedValueLiteralPattern(l);

            final Symbol CUP$parser$result = parser.getSymbolFactory()
                    .newSymbol("single_ep", 5, result);
            return CUP$parser$result;
        }
        case 18: {
            ElementPattern result = null;

            final Literal l = (Literal) ((Symbol) stack.peek()).value;
            result = l;

            final Symbol CUP$parser$result = parser.getSymbolFactory()
                    .newSymbol("single_ep", 5, result);
            return CUP$parser$result;
        }
        case 19: {
            ElementPattern result = null;

            final URIRef uriR = (URIRef) ((Symbol) stack.peek()).value;
            // A URI reference is itself an ElementPattern and matches as given.
            result = uriR;

            final Symbol CUP$parser$result = parser.getSymbolFactory()
                    .newSymbol("single_ep", 5, result);
            return CUP$parser$result;
        }
        case 20: {
            ElementPattern result = null;

            result = Wildcard.INSTANCE;

            final Symbol CUP$parser$result = parser.getSymbolFactory()
                    .newSymbol("single_ep", 5, result);
            return CUP$parser$result;
        }
        case 21: {
            ElementPattern result = null;

            final String ns = (String) ((Symbol) stack.peek()).value;
            result = new FixedNS(ns);

            final Symbol CUP$parser$result = parser.getSymbolFactory()
                    .newSymbol("single_ep", 5, result);
            return CUP$parser$result;
        }
        case 22: {
            ElementPattern result = null;

            final String local_name = (String) ((Symbol) stack.peek()).value;
            result = new FixedLocalName(local_name);

            final Symbol CUP$parser$result = parser.getSymbolFactory()
                    .newSymbol("single_ep", 5, result);
            return CUP$parser$result;
        }
        case 23: {
            ElementPattern result = null;

            final String lang = (String) ((Symbol) stack.peek()).value;
            result = new FixedLangPattern(lang);

            final Symbol CUP$parser$result = parser.getSymbolFactory()
                    .newSymbol("single_ep", 5, result);
            return CUP$parser$result;
        }
        case 24: {
            ElementPattern result = null;

            final URIRef dt = (URIRef) ((Symbol) stack.peek()).value;
            // Here the URI reference names a datatype, so it becomes a pattern fixed on that
            // datatype rather than a match on the URI itself.
            result = new FixedDTPattern(dt);

            final Symbol CUP$parser$result = parser.getSymbolFactory()
                    .newSymbol("single_ep", 5, result);
            return CUP$parser$result;
        }
        case 25: {
            ElementPattern result = null;

            // The lexical string is two below the top and the datatype on top, so one symbol
            // separates them; together they form a Literal used as the pattern.
            final String str = (String) ((Symbol) stack.elementAt(top - 2)).value;
            final URIRef dt = (URIRef) ((Symbol) stack.peek()).value;
            result = new Literal(str, dt);

            final Symbol CUP$parser$result = parser.getSymbolFactory()
                    .newSymbol("single_ep", 5, result);
            return CUP$parser$result;
        }
        case 26: {
            ElementPattern result = null;

            result = CMPPattern.FULL_CMP;

            final Symbol CUP$parser$result = parser.getSymbolFactory()
                    .newSymbol("single_ep", 5, result);
            return CUP$parser$result;
        }
        case 27: {
            ElementPattern result = null;

            // The regular expression is one below the top, so a closing symbol follows it.
            final String regexp = (String) ((Symbol) stack.elementAt(top - 1)).value;
            result = new RegexpPattern(regexp);

            final Symbol CUP$parser$result = parser.getSymbolFactory()
                    .newSymbol("single_ep", 5, result);
            return CUP$parser$result;
        }
        case 28: {
            ElementPattern result = null;

            final ElementType etype = (ElementType) ((Symbol) stack.peek()).value;
            result = new ElementTypePattern(etype);

            final Symbol CUP$parser$result = parser.getSymbolFactory()
                    .newSymbol("single_ep", 5, result);
            return CUP$parser$result;
        }
        case 29: {
            ElementPattern result = null;

            final ArtifactType atype = (ArtifactType) ((Symbol) stack.peek()).value;
            result = new ArtifactTypePattern(atype);

            final Symbol CUP$parser$result = parser.getSymbolFactory()
                    .newSymbol("single_ep", 5, result);
            return CUP$parser$result;
        }
        case 30: {
            ElementPattern result = null;

            final PQuery expr = (PQuery) ((Symbol) stack.elementAt(top - 1)).value;
            // The nested query is wrapped to act as a single pattern; PQuery.evaluateOn later
            // walks the seed, its chains and the pattern traversals' parts to give each such
            // wrapper the model.
            result = new PexprWrapper(expr);

            final Symbol CUP$parser$result = parser.getSymbolFactory()
                    .newSymbol("single_ep", 5, result);
            return CUP$parser$result;
        }
        // Action numbers outside 0 to 30 mean the parse table and these actions disagree; the
        // plain Exception thrown here reaches PQueryFactory, which wraps it in a Perversion.
        default:
            throw new Exception(
            "Invalid action number found in internal parse table");

        }
    }
}
