/*
 * Runs small N3 reasoning scenarios through a tabled backward reasoner and a forward reasoner, and
 * prints what each finds. Each scenario is a model string of facts and rules paired with a query
 * string. Each testX method passes one pair to testT, which parses both with the shared model
 * builder, solves the query backward, then solves it again forward on a separately parsed copy,
 * printing data, rules, timings and solutions. The _owl flag, set through setOWL, makes testT put
 * OWL rule text in front of the model before parsing. main raises log handler levels and runs the
 * OWL scenario.
 */
package com.fenterix.sw.reasoner.bwr.tbr;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.MemBasedNSManager;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.parsers.NamespaceManager;
import com.fenterix.sw.parsers.PreferredPrefixPolicy;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.Reasoner;
import com.fenterix.sw.reasoner.bwr.States;
import com.fenterix.sw.reasoner.fwd.ForwardReasoner;
import com.fenterix.sw.serial.Serializer;
import com.fenterix.sw.serial.dimpl.DefaultSerializer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Test class for prototyping and testing the Backchained Rules engine.
 * It also shows examples on how to use the engine.
 *
 * @see com.fenterix.sw.reasoner.bwr.tbr.TabledReasoner
 */
public class TabledReasonerTest {

    /**
     * Shared by the model builder and the serializer, so both resolve prefixes from one table; its
     * prefix policy is the one passed to its constructor.
     */
    NamespaceManager _nsm;

    /**
     * Parses every model and query string in testT. One instance serves all scenarios, so the
     * container setting made in the constructor applies to each parse, including query models.
     */
    ModelBuilder _mb;

    /**
     * Built on the same namespace manager as the builder and switched to pretty output in the
     * constructor.
     */
    Serializer _s;

    /**
     * When true, testT puts VocabOWL in front of the model for both engines, and VocabFwdLiteral
     * in front of that for the forward engine. It stays set between calls until setOWL changes it,
     * so a caller that turns it on must turn it off again, as testOWL does.
     */
    boolean _owl = false;

    /**
     * The namespace manager is created first because both the builder and the serializer are
     * constructed from it.
     */
    public TabledReasonerTest() {
        _nsm = new MemBasedNSManager(PreferredPrefixPolicy.FIRST);
        _mb = new MemMultiIndexModelBuilder(_nsm);
        // Set once here, this builder option holds for every model parsed later in testT.
        _mb.setContainersAsTriples(false);
        _s = new DefaultSerializer(_nsm);
        _s.setPretty(true);
    }

    /**
     * Only stores the flag. The text it selects is applied at the start of the next testT call,
     * not to models that were already parsed.
     */
    public void setOWL(boolean pOWL) {
        this._owl = pOWL;
    }

    /**
     * Family facts tie each person to a family by gc:spouseIn or gc:childIn and give each a
     * gc:sex; log:implies rules then derive kin relations step by step. Every derived relation
     * starts from gc:parent: a child of a family gets each spouse of that family as a parent, so a
     * family with two spouses gives each child two parent triples. Grandparent chains two parent
     * steps, and ancestor refers to itself. The second sibling rule swaps its own arguments, so a
     * sibling goal depends on a sibling goal. The spouse symmetry rule is an N3 comment here and
     * is not loaded.
     */
    public static final String gedcomTest = "# test of family relation s\n"
            + "# $Id: gedcom-simple.n3,v 1.1 2005/02/23 22:14:07 jdoe Exp $\n"
            + "\n"
            + "@prefix gc: <http://gc#>.\n"
            + "@prefix log: <http://www.w3.org/2000/10/swap/log#>.\n"
            + "@prefix : <http://gc#>.\n"
            + ":Aldo_Fenwick gc:spouseIn :Fenwick_Aldo; gc:sex :M.\n"
            + ":Helena_Holloway gc:spouseIn :Fenwick_Aldo; gc:sex :F.\n"
            + ":Oscar_Fenwick gc:childIn :Fenwick_Aldo; gc:sex :M.\n"
            + ":Lars_Fenwick gc:childIn :Fenwick_Aldo; gc:sex :M.\n"
            + "\n"
            + ":Tom_Fenwick gc:spouseIn :Fenwick_Tom; gc:sex :M.\n"
            + ":Greta_Ashby gc:spouseIn :Fenwick_Tom; gc:sex :F.\n"
            + ":Felix_Fenwick gc:childIn :Fenwick_Tom; gc:sex :M.\n"
            + ":Rosa_Fenwick gc:childIn :Fenwick_Tom; gc:sex :F.\n"
            + "\n"
            + "\n"
            + ":Tom_Fenwick  gc:childIn :Fenwick_Hugo; gc:sex :M.\n"
            + ":Aldo_Fenwick gc:childIn :Fenwick_Hugo; gc:sex :M.\n"
            + "\n"
            + ":Edith_Calder gc:spouseIn :Fenwick_Hugo; gc:sex :F.\n"
            + ":Hugo_Fenwick gc:spouseIn :Fenwick_Hugo; gc:sex :M.\n"
            + "\n"
            + ":Niels gc:childIn :Calder_Dirk; gc:sex :M.\n"
            + ":Tom gc:childIn :Calder_Dirk; gc:sex :M.\n"
            + ":Vera_Calder gc:spouseIn :Calder_Dirk; gc:sex :F.\n"
            + ":Dirk gc:spouseIn :Calder_Dirk; gc:sex :M.\n"
            + "\n"
            + ":Edith_Calder gc:childIn :Calder_bomma; gc:sex :F.\n"
            + ":Vera_Calder gc:childIn :Calder_bomma; gc:sex :F.\n"
            + ":bomma_Calder gc:spouseIn :Calder_bomma; gc:sex :F.\n"
            + ":bompa_Calder gc:spouseIn :Calder_bomma; gc:sex :M.\n"
            + "\n"
            + "{?child gc:childIn ?family. ?parent gc:spouseIn ?family} log:implies {?child gc:parent ?parent}.\n"
            + "\n"
            + "{?child gc:parent ?parent. ?parent gc:sex :M} log:implies {?child gc:father ?parent}.\n"
            + "\n"
            + "{?child gc:parent ?parent. ?parent gc:sex :F} log:implies {?child gc:mother ?parent}.\n"
            + "\n"
            + "{?child gc:parent ?parent} log:implies {?parent gc:child ?child}.\n"
            + "\n"
            + "{?child gc:parent ?parent. ?child gc:sex :M} log:implies {?parent gc:son ?child}.\n"
            + "\n"
            + "{?child gc:parent ?parent. ?child gc:sex :F} log:implies {?parent gc:daughter ?child}.\n"
            + "\n"
            + "{?child gc:parent ?parent. ?parent gc:parent ?grandparent} log:implies {?child gc:grandparent ?grandparent}.\n"
            + "\n"
            + "{?child gc:grandparent ?grandparent. ?grandparent gc:sex :M} log:implies {?child gc:grandfather ?grandparent}.\n"
            + "\n"
            + "{?child gc:grandparent ?grandparent. ?grandparent gc:sex :F} log:implies {?child gc:grandmother ?grandparent}.\n"
            + "\n"
            + "{?child gc:grandparent ?grandparent} log:implies {?grandparent gc:grandchild ?child}.\n"
            + "\n"
            + "{?child gc:grandparent ?grandparent. ?child gc:sex :M} log:implies {?grandparent gc:grandson ?child}.\n"
            + "\n"
            + "{?child gc:grandparent ?grandparent. ?child gc:sex :F} log:implies {?grandparent gc:granddaughter ?child}.\n"
            + "\n"
            + "{ ?child1 gc:childIn ?family. ?child2 gc:childIn ?family. ?child1 log:notEqualTo ?child2.} log:implies {?child1 gc:sibling ?child2}.\n"
            + "\n"
            + "{?child2 gc:sibling ?child1. ?child2 log:notEqualTo ?child1} log:implies {?child1 gc:sibling ?child2}.\n"
            + "\n"
            + "{?child gc:sibling ?sibling. ?sibling gc:sex :M} log:implies {?child gc:brother ?sibling}.\n"
            + "\n"
            + "{?child gc:sibling ?sibling. ?sibling gc:sex :F} log:implies {?child gc:sister ?sibling}.\n"
            + "\n"
            + "{ ?spouse1 gc:spouseIn ?family. ?spouse2 gc:spouseIn ?family. ?spouse1 log:notEqualTo ?spouse2.} log:implies {?spouse1 gc:spouse ?spouse2}.\n"
            + "\n"
            + "#{?spouse2 gc:spouse ?spouse1. ?spouse2 log:notEqualTo ?spouse1} log:implies {?spouse1 gc:spouse ?spouse2}.\n"
            + "\n"
            + "{?spouse gc:spouse ?husband. ?husband gc:sex :M} log:implies {?spouse gc:husband ?husband}.\n"
            + "\n"
            + "{?spouse gc:spouse ?wife. ?wife gc:sex :F} log:implies {?spouse gc:wife ?wife}.\n"
            + "\n"
            + "{?child gc:parent ?parent. ?parent gc:brother ?uncle} log:implies {?child gc:uncle ?uncle}.\n"
            + "\n"
            + "{?child gc:aunt ?aunt. ?aunt gc:spouse ?uncle} log:implies {?child gc:uncle ?uncle}.\n"
            + "\n"
            + "{?child gc:parent ?parent. ?parent gc:sister ?aunt} log:implies {?child gc:aunt ?aunt}.\n"
            + "\n"
            + "{?child gc:uncle ?uncle. ?uncle gc:spouse ?aunt} log:implies {?child gc:aunt ?aunt}.\n"
            + "\n"
            + "{?parent gc:daughter ?child. ?parent gc:sibling ?sibling} log:implies {?sibling gc:niece ?child}.\n"
            + "\n"
            + "{?parent gc:son ?child. ?parent gc:sibling ?sibling} log:implies {?sibling gc:nephew ?child}.\n"
            + "\n"
            + "{?cousin1 gc:parent ?sibling1. ?cousin2 gc:parent ?sibling2.?sibling1 log:notEqualTo ?sibling2. \n"
            + " ?cousin1 log:notEqualTo ?cousin2.  ?sibling1 gc:sibling ?sibling2.} log:implies {?cousin1 gc:firstCousin ?cousin2}.\n"
            + "\n"
            + "{?child gc:parent ?parent} log:implies {?child gc:ancestor ?parent}.\n"
            + "\n"
            + "{?child gc:parent ?parent. ?parent gc:ancestor ?ancestor} log:implies {?child gc:ancestor ?ancestor}.\n"
            + "\n"
            + "{?child gc:ancestor ?ancestor} log:implies {?ancestor gc:descendent ?child}.\n"
            + "\n"
            + "{?sibling1 gc:sibling ?sibling2. ?sibling1 gc:descendent ?descendent1. ?sibling2 gc:descendent ?descendent2.\n"
            + "  ?sibling1 log:notEqualTo ?sibling2. ?descendent1 log:notEqualTo ?descendent2} log:implies {?descendent1 gc:cousin ?descendent2}.\n";

    /**
     * Only the last line is an active pattern; the lines starting with # are N3 comments holding
     * other queries. A firstCousin answer needs two different children whose parents differ and
     * are related by gc:sibling. It therefore exercises the parent and sibling derivations
     * together, including the self-referring sibling rule.
     */
    public static final String gedcomQuery = "@prefix gc: <http://gc#>.\n"
            + "@prefix log: <http://www.w3.org/2000/10/swap/log#>.\n"
            + "@prefix : <http://gc#>.\n" + "#?who gc:parent ?who1 . \n"
            + "#?who1 gc:brother ?who2.\n" + "#?who1 gc:sister ?who2.\n"
            + "#?who1 gc:sibling ?who2.\n"
            + "#:Lars_Fenwick gc:grandmother :Edith_Calder. \n"
            + "#?who gc:grandmother :Edith_Calder. \n"
            + "#:Oscar_Fenwick gc:aunt :Greta_Ashby.\n"
            + "#?who1 gc:uncle ?who2.\n"
            + "#?who1  gc:aunt ?who.\n"
            + "#:Oscar_Fenwick gc:firstCousin :Felix_Fenwick.\n"
            + "?who1 gc:firstCousin ?who2.\n";

    /**
     * A smaller family set than gedcomTest. It states two gc:spouse facts directly in both
     * directions, and the spouse symmetry rule is active. Aunt and uncle are defined through each
     * other, since an uncle can come from an aunt's spouse and an aunt from an uncle's spouse, so
     * an aunt goal leads back to itself. Traced through the data: the child of the family whose
     * only spouse is male gets that male as parent. He and another male are both gc:childIn a
     * third family, which makes them siblings and, by sex, brothers, and that gives the child an
     * uncle. The uncle's stated gc:spouse then yields the aunt.
     */
    public static final String auntTest = "# test of family relation s\n"
            + "# $Id: gedcom-simple.n3,v 1.1 2005/02/23 22:14:07 jdoe Exp $\n"
            + "\n"
            + "@prefix gc: <http://gc#>.\n"
            + "@prefix log: <http://www.w3.org/2000/10/swap/log#>.\n"
            + "@prefix : <http://gc#>.\n"
            + ":Aldo_Fenwick gc:spouseIn :Fenwick_Aldo; gc:sex :M.\n"
            + ":Helena_Holloway gc:spouseIn :Fenwick_Aldo; gc:sex :F.\n"
            + ":Tom_Fenwick  gc:childIn :Fenwick_Hugo; gc:sex :M.\n"
            + ":Aldo_Fenwick gc:childIn :Fenwick_Hugo; gc:sex :M.\n"
            + ":Tom_Fenwick gc:spouseIn :Fenwick_Tom; gc:sex :M.\n"
            + ":Felix_Fenwick gc:childIn :Fenwick_Tom; gc:sex :M.\n"
            + " :Aldo_Fenwick gc:spouse :Helena_Holloway .\n"
            + "  :Helena_Holloway gc:spouse :Aldo_Fenwick.\n"
            + " \n"
            + "{?child gc:childIn ?family. ?parent gc:spouseIn ?family} log:implies {?child gc:parent ?parent}.\n"
            + "\n"
            + "{?child gc:parent ?parent. ?parent gc:sex :M} log:implies {?child gc:father ?parent}.\n"
            + "\n"
            + "{?child gc:parent ?parent. ?parent gc:sex :F} log:implies {?child gc:mother ?parent}.\n"
            + "\n"
            + "{?child gc:parent ?parent} log:implies {?parent gc:child ?child}.\n"
            + "\n"
            + "{ ?child1 gc:childIn ?family. ?child2 gc:childIn ?family. ?child1 log:notEqualTo ?child2.} log:implies {?child1 gc:sibling ?child2}.\n"
            + "\n"
            + "{?child2 gc:sibling ?child1. ?child2 log:notEqualTo ?child1} log:implies {?child1 gc:sibling ?child2}.\n"
            + "\n"
            + "{?child gc:sibling ?sibling. ?sibling gc:sex :M} log:implies {?child gc:brother ?sibling}.\n"
            + "\n"
            + "{?child gc:sibling ?sibling. ?sibling gc:sex :F} log:implies {?child gc:sister ?sibling}.\n"
            + "\n"
            + "{ ?spouse1 gc:spouseIn ?family. ?spouse2 gc:spouseIn ?family. ?spouse1 log:notEqualTo ?spouse2.}\n"
            + " log:implies {?spouse1 gc:spouse ?spouse2}.\n"
            + "\n"
            + "{?spouse2 gc:spouse ?spouse1. ?spouse2 log:notEqualTo ?spouse1} log:implies {?spouse1 gc:spouse ?spouse2}.\n"
            + "\n"
            + "{?child gc:parent ?parent. ?parent gc:brother ?uncle} log:implies {?child gc:uncle ?uncle}.\n"
            + "\n"
            + "{?child gc:aunt ?aunt. ?aunt gc:spouse ?uncle} log:implies {?child gc:uncle ?uncle}.\n"
            + "\n"
            + "{?child gc:parent ?parent. ?parent gc:sister ?aunt} log:implies {?child gc:aunt ?aunt}.\n"
            + "\n"
            + "{?child gc:uncle ?uncle. ?uncle gc:spouse ?aunt} log:implies {?child gc:aunt ?aunt}.\n"
            + "{?child gc:parent ?parent. ?child gc:sex :M} => {?parent gc:son ?child}.\n"
            + "\n"
            + "{?child gc:parent ?parent. ?child gc:sex :F} => {?parent gc:daughter ?child}.\n"
            + "\n"
            + "{?child gc:parent ?parent. ?parent gc:parent ?grandparent} log:implies {?child gc:grandparent ?grandparent}.\n"
            + "\n"
            + "{?child gc:grandparent ?grandparent. ?grandparent gc:sex :M} log:implies {?child gc:grandfather ?grandparent}.\n"
            + "\n"
            + "{?child gc:grandparent ?grandparent. ?grandparent gc:sex :F} log:implies {?child gc:grandmother ?grandparent}.\n"
            + "\n"
            + "{?child gc:grandparent ?grandparent} log:implies {?grandparent gc:grandchild ?child}.\n"
            + "\n"
            + "{?child gc:grandparent ?grandparent. ?child gc:sex :M} log:implies {?grandparent gc:grandson ?child}.\n"
            + "\n"
            + "{?child gc:grandparent ?grandparent. ?child gc:sex :F} log:implies {?grandparent gc:granddaughter ?child}.\n"
            + "\n"
            + "{?spouse gc:spouse ?husband. ?husband gc:sex :M} log:implies {?spouse gc:husband ?husband}.\n"
            + "\n"
            + "{?spouse gc:spouse ?wife. ?wife gc:sex :F} log:implies {?spouse gc:wife ?wife}.\n"
            + "\n"
            + "{?parent gc:daughter ?child. ?parent gc:sibling ?sibling} log:implies {?sibling gc:niece ?child}.\n"
            + "\n"
            + "{?parent gc:son ?child. ?parent gc:sibling ?sibling} log:implies {?sibling gc:nephew ?child}.\n"
            + "\n"
            + "{?cousin1 gc:parent ?sibling1. ?cousin2 gc:parent ?sibling2.?sibling1 log:notEqualTo ?sibling2. \n"
            + " ?cousin1 log:notEqualTo ?cousin2.  ?sibling1 gc:sibling ?sibling2.} log:implies {?cousin1 gc:firstCousin ?cousin2}.\n"
            + "\n"
            + "{?child gc:parent ?parent} log:implies {?child gc:ancestor ?parent}.\n"
            + "\n"
            + "{?child gc:parent ?parent. ?parent gc:ancestor ?ancestor} log:implies {?child gc:ancestor ?ancestor}.\n"
            + "\n"
            + "{?child gc:ancestor ?ancestor} log:implies {?ancestor gc:descendent ?child}.\n"
            + "\n"
            + "{?sibling1 gc:sibling ?sibling2. ?sibling1 log:notEqualTo ?sibling2. ?sibling1 gc:descendent ?descendent1.\n"
            + " ?sibling2 gc:descendent ?descendent2.\n"
            + "  ?descendent1 log:notEqualTo ?descendent2} log:implies {?descendent1 gc:cousin ?descendent2}.\n";

    /**
     * Asks for every gc:aunt pair, and the trace in auntTest gives one such pair, reached only by
     * going through the uncle rule. The remaining lines, including the one that starts with a
     * space, are N3 comments.
     */
    public static final String auntQuery = "@prefix gc: <http://gc#>.\n"
            + "@prefix log: <http://www.w3.org/2000/10/swap/log#>.\n"
            + "@prefix : <http://gc#>.\n"
            + "#:Felix_Fenwick gc:aunt :Helena_Holloway . \n"
            + "?who1 gc:aunt ?who2.\n" + " #:Felix_Fenwick gc:uncle ?who.\n"
            + "#?who1 gc:spouse ?who.\n" + "#?who1 gc:sibling ?who2.\n"
            + "\n" + "";

    /**
     * Two bp:vater facts chain through a shared middle resource, and one rule joins two vater
     * steps into bp:grossvater. There is only one such chain, so exactly one grossvater triple
     * follows, from the subject of the first fact to the object of the second.
     */
    public static final String simple1Test = "@prefix log: <http://www.w3.org/2000/10/swap/log#> .\n"
            + "@prefix bp: <http://www.beispiel.de/> .\n"
            + "bp:pepe bp:vater bp:manolo .\n"
            + "bp:manolo bp:vater bp:paco .\n"
            + "{ ?x bp:vater ?y . ?y bp:vater ?z } => { ?x bp:grossvater ?z } .\n";

    /**
     * Both positions are variables, so the single grossvater triple derived from simple1Test is
     * the one expected solution.
     */
    public static final String simple1Query = "@prefix log: <http://www.w3.org/2000/10/swap/log#> .\n"
            + "@prefix bp: <http://www.beispiel.de/> .\n" + "?x bp:grossvater ?y.\n";

    /**
     * One rule makes bp:subc transitive over five facts, two of which form a cycle between c and
     * d. Tracing ?who subc c: b and d match directly, a follows through a-b-c, and c follows
     * through c-d-c, so c becomes a subc of itself. e and f link to nothing else, so neither ever
     * answers. Because of the cycle, a subc goal on c recurs into itself.
     */
    public static final String simple2Test = "    @prefix log: <http://www.w3.org/2000/10/swap/log#> .\n"
            + "    @prefix bp: <http://www.beispiel.de/> .\n"
            + "    bp:a bp:subc bp:b .\n"
            + "    bp:b bp:subc bp:c .\n"
            + "    bp:d bp:subc bp:c .\n"
            + "    bp:c bp:subc bp:d .\n"
            + "    bp:e bp:subc bp:f .\n"
            + "{ ?x bp:subc ?y . ?y bp:subc ?z } => { ?x bp:subc ?z } .\n";

    /**
     * Fixes the object to bp:c. By the trace in simple2Test, the answers for ?who are a, b, c and
     * d, each once.
     */
    public static final String simple2Query = "@prefix log: <http://www.w3.org/2000/10/swap/log#> .\n"
            + "@prefix bp: <http://www.beispiel.de/> .\n"
            + "?who bp:subc bp:c .\n";

    /**
     * Facts only, with no rules, so any answer comes straight from the stored triples.
     */
    public static final String simple3Test = "@prefix log: <http://www.w3.org/2000/10/swap/log#> .\n"
            + "@prefix bp: <http://www.beispiel.de/> .\n"
            + "bp:Felix bp:sohn bp:Tom .\n"
            + "bp:Felix bp:sohn bp:Greta .\n"
            + "bp:Aldo bp:sohn bp:Hugo .\n"
            + "bp:Lars bp:sohn bp:Aldo .\n"
            + "bp:Tom bp:sohn bp:Edith .\n"
            + "bp:Tom bp:sohn bp:Hugo .\n"
            + "bp:Aldo bp:sohn bp:Edith .\n" + "bp:Oscar bp:sohn bp:Aldo .";

    /**
     * A two-pattern conjunction joined on ?who. The first pattern binds ?who to the two objects of
     * the subject's bp:sohn facts, and only one of those has a sohn fact whose object is the one
     * fixed in the second pattern, so one solution is expected.
     */
    public static final String simple3Query = "@prefix log: <http://www.w3.org/2000/10/swap/log#> .\n"
            + "@prefix bp: <http://www.beispiel.de/> .\n"
            + "bp:Felix bp:sohn ?who .\n" + "?who bp:sohn bp:Hugo .\n";

    /**
     * The rule joins on ?x, which appears as the subject of broeder and as the object of moeder,
     * so it copies a moeder link from one sibling to the other. With the two facts, ?x binds to
     * the broeder subject, ?y to its object and ?z to the moeder subject. This derives one new
     * moeder triple whose object is the broeder object.
     */
    public static final String simple4Test = "@prefix log: <http://www.w3.org/2000/10/swap/log#> .\n"
            + "@prefix bp: <http://www.beispiel.de/> .\n"
            + "bp:Lars bp:broeder bp:Oscar.\n"
            + "bp:Helena bp:moeder bp:Lars.\n"
            + "{?x bp:broeder ?y. ?z bp:moeder ?x} => {?z bp:moeder ?y} .\n";

    /**
     * The triple derived in simple4Test is the only one whose object is the resource fixed here,
     * so one binding of ?who is expected.
     */
    public static final String simple4Query = "@prefix log: <http://www.w3.org/2000/10/swap/log#> .\n"
            + "@prefix bp: <http://www.beispiel.de/> .\n"
            + "?who bp:moeder bp:Oscar.\n";

    /**
     * The rule chains three predicates through shared variables. A liegtVor fact supplies ?x and
     * ?y, a liegtRechtsVon fact whose object is that ?x supplies ?z, and a liegtHinter fact whose
     * object is ?z supplies ?u. Only the facts d-before-c, e-right-of-d and f-behind-e form such a
     * chain, and they derive f right of c. The two liegtAuf facts match no rule pattern.
     */
    public static final String simple6Test = "@prefix log: <http://www.w3.org/2000/10/swap/log#> .\n"
            + "@prefix bp: <http://www.beispiel.de/> .\n"
            + "bp:a bp:liegtAuf bp:b .\n"
            + "bp:b bp:liegtAuf bp:c .\n"
            + "bp:d bp:liegtVor bp:c .\n"
            + "bp:e bp:liegtRechtsVon bp:d .\n"
            + "bp:f bp:liegtHinter bp:e .\n"
            + "{ ?x bp:liegtVor ?y . ?z bp:liegtRechtsVon ?x . ?u bp:liegtHinter ?z } =>\n"
            + "     { ?u bp:liegtRechtsVon ?y } .\n";

    /**
     * Ground on bp:c. The stated liegtRechtsVon fact has bp:d as its object, so the only answer is
     * the derived bp:f.
     */
    public static final String simple6Query = "@prefix log: <http://www.w3.org/2000/10/swap/log#> .\n"
            + "@prefix bp: <http://www.beispiel.de/> .\n"
            + "?who bp:liegtRechtsVon bp:c .\n";

    /**
     * Eleven rules each copy a pair from one predicate to another, arranged so that l1 reaches l8
     * along five paths: l1-l2-l5-l8, l1-l3-l5-l8, l1-l3-l6-l8, l1-l4-l6-l8 and l1-l4-l7-l8. Each
     * l1 fact therefore yields its l8 triple by five separate derivations. The l3, l6, l5 and l2
     * facts join partway along and also reach l8.
     */
    public static final String ruleTest = "@prefix log: <http://www.w3.org/2000/10/swap/log#> .\n"
            + "@prefix : <http://www.beispiel.de/> .\n"
            + " :e :l3 :f.\n"
            + " :g :l6 :h.\n"
            + " :k :l5 :m.\n"
            + " :a :l1 :b.\n"
            + " :c :l1 :d.\n"
            + " :m :l2 :k. \n"
            + "\n"
            + "\n"
            + "{?x :l1 ?y} => {?x :l2 ?y}.\n"
            + "{?x :l2 ?y} => {?x :l5 ?y}.\n"
            + "{?x :l5 ?y} => {?x :l8 ?y}.\n"
            + "{?x :l1 ?y} => {?x :l3 ?y}.\n"
            + "{?x :l3 ?y} => {?x :l5 ?y}.\n"
            + "{?x :l3 ?y} => {?x :l6 ?y}.\n"
            + "{?x :l6 ?y} => {?x :l8 ?y}.\n"
            + "{?x :l1 ?y} => {?x :l4 ?y}.\n"
            + "{?x :l4 ?y} => {?x :l6 ?y}.\n"
            + "{?x :l4 ?y} => {?x :l7 ?y}.\n"
            + "{?x :l7 ?y} => {?x :l8 ?y}.\n";

    /**
     * The two patterns require l8 in both directions between the same pair. Every l8 triple keeps
     * the subject and object of its source fact, so only the k-m fact and the m-k fact can pair
     * up: k l5 m gives k l8 m, and m l2 k gives m l8 k via l5. Two solutions follow, one for each
     * way of assigning the pair to ?who1 and ?who2.
     */
    public static final String ruleQuery = "@prefix log: <http://www.w3.org/2000/10/swap/log#> .\n"
            + "@prefix : <http://www.beispiel.de/> .\n"
            + "\n"
            + "?who1 :l8 ?who2.\n" + "?who2 :l8 ?who1.\n";

    /**
     * Facts declare :p an owl:TransitiveProperty with the chain :a-:b-:c-:d. The transitivity rule
     * here fires only for a ?p that is also tagged swlog:userPredicate, which only the first rule
     * can supply. By transitivity, the triples matching ?x :p :d have :c stated directly, :b via
     * :c, and :a via either :b or :c.
     */
    public static final String owlSimpleTests = "@prefix rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#> .\n"
            + "@prefix xsd: <http://www.w3.org/2001/XMLSchema#> . \n"
            + "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#> . \n"
            + "@prefix : <http://www.example.com/example.owl#> . \n"
            + "@prefix owl: <http://www.w3.org/2002/07/owl#> . \n"
            + "@prefix swlog: <http://sw/log#>.\n"
            + "@prefix swowl: <http://sw/owl#>.\n"
            + "{?p log:notEqualTo swlog:hasType.[swlog:not {[swowl:testVocabOWL ?p]}].}\n"
            + " => {?p swlog:hasType swlog:userPredicate}.\n"
            + "{?C log:notEqualTo swlog:hasType.[swlog:not {[swowl:testVocabOWL ?C]}].}\n"
            + " => {?C swlog:hasType swlog:userClass}.\n"
            + "# query :a :p :d. \n"
            + ":p a owl:TransitiveProperty. :a :p :b. :b :p :c. :c :p :d.\n"
            + "# rule\n"
            + "{?p swlog:hasType swlog:userPredicate.?p a owl:TransitiveProperty. \n"
            + "[swlog:not {[swowl:testVocabOWL ?x1]}]. \n"
            + "[swlog:not {[swowl:testVocabOWL ?x3]}].?x1 ?p ?x2. ?x2 ?p ?x3.} =>\n"
            + "{ ?x1 ?p ?x3 }.\n"
            + "# query :p4 rdfs:subPropertyOf :p6.\n"
            + ":p4 rdfs:subPropertyOf :p5. :p5 rdfs:subProperty :p6.\n"
            + "# rule subPropertyOf\n"
            + "{?p1 swlog:hasType swlog:userPredicate.?p1 rdfs:subPropertyOf ?p2.\n"
            + " ?p2 rdfs:subPropertyOf ?p3.?p3 swlog:hasType swlog:userPredicate.}\n"
            + " => { ?p1 rdfs:subPropertyOf ?p3}.\n";

    /**
     * Only ?x :p :d is active; the other lines are N3 comments. Any answer beyond the stated :c :p
     * :d needs the transitivity rule in owlSimpleTests.
     */
    public static final String owlSimpleQuery = "@prefix rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>.\n"
            + "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#>.\n"
            + "@prefix owl: <http://www.w3.org/2002/07/owl#>.\n"
            + "@prefix : <http://www.example.com/example.owl#>.\n"
            + "?x :p :d.\n" + "#?x :p1 :a.\n"
            + "#:f :p3 :e. :h :p2 :g.\n"
            + "#:p4 rdfs:subPropertyOf :p6.";

    /**
     * An OWL ontology with classes, properties, restrictions and three individuals, but no rules
     * of its own. Derived facts such as a gender or Person membership can come only from the
     * vocabulary that testT prepends when _owl is true, which testOWL arranges. Man and Woman are
     * each subclasses of ns6:Person and of an owl:hasValue restriction on ns6:gender, so an
     * individual typed Man can gain a gender through them.
     */
    public static final String owlTest = "@prefix rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#> .\n"
            + "@prefix ns6: <http://www.example.com/example.owl#> . \n"
            + "@prefix xsd: <http://www.w3.org/2001/XMLSchema#> . \n"
            + "@prefix ns2: <http://www.example.com/> . \n"
            + "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#> . \n"
            + "@prefix : <http://www.example.com/example.owl#> . \n"
            + "@prefix owl: <http://www.w3.org/2002/07/owl#> . \n"
            + "\n"
            + "ns6:Male rdf:type ns6:Gender . \n"
            + "ns6:Female rdf:type ns6:Gender . \n"
            + "ns6:name rdf:type owl:DatatypeProperty ; rdfs:domain ns6:Person ; rdfs:range xsd:string . \n"
            + "ns6:identity rdf:type owl:ObjectProperty , owl:FunctionalProperty ; rdfs:domain ns6:Person ;\n"
            + " rdfs:range ns6:Identity . \n"
            + "ns6:knows rdf:type owl:ObjectProperty , owl:SymmetricProperty ; rdfs:domain ns6:Person ;\n"
            + " rdfs:range ns6:Person.# ; owl:inverseOf ns6:knows . \n"
            + "ns6:Identity rdf:type owl:Class . \n"
            + "ns6:surname rdf:type owl:DatatypeProperty ; rdfs:domain ns6:Person ; rdfs:range xsd:string . \n"
            + "ns6:Gender rdf:type owl:Class ; owl:equivalentClass [ rdf:type owl:Class ; \n"
            + "owl:oneOf ( ns6:Male ns6:Female ) ] . \n"
            + "\"this\" rdf:type owl:Ontology . \n"
            + "ns6:Woman rdf:type owl:Class ; rdfs:subClassOf [ rdf:type owl:Restriction ; owl:hasValue ns6:Female ;\n"
            + " owl:onProperty ns6:gender ] , ns6:Person . \n"
            + "ns6:gender rdf:type owl:ObjectProperty ; rdfs:domain ns6:Person ; rdfs:range ns6:Gender . \n"
            + "ns6:Man rdf:type owl:Class ; rdfs:subClassOf [ rdf:type owl:Restriction ; owl:hasValue ns6:Male ;\n"
            + " owl:onProperty ns6:gender ] , ns6:Person . \n"
            + "ns6:Person rdf:type owl:Class ; rdfs:subClassOf [ rdf:type owl:Restriction ;\n"
            + " owl:cardinality \"1\"^^<http://www.w3.org/2001/XMLSchema#int> ; owl:onProperty ns6:name ] ,\n"
            + " [ rdf:type owl:Restriction ; owl:cardinality \"1\"^^<http://www.w3.org/2001/XMLSchema#int> ;\n"
            + " owl:onProperty ns6:gender ] , owl:Thing , [ rdf:type owl:Restriction ;\n"
            + " owl:cardinality \"1\"^^<http://www.w3.org/2001/XMLSchema#int> ; owl:onProperty ns6:surname ] ."
            + "ns6:FranzWerfel ns6:identity ns6:FranzWerfelIdentity ; ns6:knows ns6:WalterGropius ; ns6:name \"Franz\" ; \n"
            + "ns6:surname \"Werfel\" ; rdf:type ns6:Man . \n"
            + "ns6:WalterGropius ns6:identity ns6:WalterGropiusIdentity ; ns6:knows ns6:FranzWerfel ;\n"
            + " ns6:name \"Walter\" ; ns6:surname \"Gropius\" ; rdf:type ns6:Man . \n"
            + "ns6:AlmaSchindler ns6:identity ns6:AlmaSchindlerIdentity ; ns6:knows ns6:WalterGropius , ns6:FranzWerfel ;\n"
            + " ns6:name \"Alma\" ; ns6:surname \"Schindler\" ; rdf:type ns6:Woman . \n";

    /**
     * Three patterns on one ?person, written with ';': the person must know the individual named
     * in the object, have some gender, and be a Person. No individual states a gender or a Person
     * type. In the rule text, these come from VocabOWL: the subclass rule types a Man as its
     * restriction class and as Person, and the hasValue rule then gives the restriction's value on
     * its property.
     */
    public static final String owlQuery = "@prefix rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>.\n"
            + "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#>.\n"
            + "@prefix owl: <http://www.w3.org/2002/07/owl#>.\n"
            + "@prefix : <http://www.example.com/example.owl#>.\n"
            + "#?who rdf:type owl:Class.\n"
            + "#:Person rdf:type owl:Class.\n"
            + "#?who :knows  ?who1.\n"
            + "#?who :gender ?gender.\n"
            + "#:FranzWerfel :gender ?gender.\n"
            + "#?who a :Man.\n"
            + "#:Man rdfs:subClassOf ?what.\n"
            + " #?who a :Person.\n"
            + "#:Gender :knows  :Female.\n"
            + "#?who rdfs:subClassOf ?who1.\n"
            + "?person  :knows :WalterGropius; :gender ?gender; a :Person .\n";

    /**
     * Carries its own rules instead of relying on _owl, and testGender leaves the flag off, so
     * only these rules and the stated facts apply. The only source of an ns6:gender triple is the
     * hasValue rule. Its ?x a ?C13 pattern first needs the subclass rule to type an individual as
     * its class's restriction superclass; the restriction's onProperty and hasValue then supply
     * the predicate and value. The oneOf and equivalentClass rules separately type the listed
     * gender values.
     */
    public static final String genderTest = "@prefix rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#> .\n"
            + "@prefix ns6: <http://www.example.com/example.owl#> . \n"
            + "@prefix xsd: <http://www.w3.org/2001/XMLSchema#> . \n"
            + "@prefix ns2: <http://www.example.com/> . \n"
            + "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#> . \n"
            + "@prefix : <http://www.example.com/example.owl#> . \n"
            + "@prefix owl: <http://www.w3.org/2002/07/owl#> . \n"
            + "@prefix list: <http://www.w3.org/2000/10/swap/list#>.\n"
            + "@prefix log: <http://www.w3.org/2000/10/swap/log#>.\n"
            + "@prefix swlog: <http://sw/log#>.\n"
            + "@prefix swlist: <http://sw/list#>.\n"
            + "@prefix swowl: <http://sw/owl#>.\n"
            + "@prefix swos: <http://sw/os#>.\n"
            + "\n"
            + "ns6:Male rdf:type ns6:Gender . \n"
            + "ns6:Female rdf:type ns6:Gender . \n"
            + "ns6:Gender rdf:type owl:Class ; owl:equivalentClass [ rdf:type owl:Class ; \n"
            + "owl:oneOf ( ns6:Male ns6:Female ) ] . \n"
            + "\"this\" rdf:type owl:Ontology . \n"
            + "ns6:Woman rdf:type owl:Class ; rdfs:subClassOf [ rdf:type owl:Restriction ; owl:hasValue ns6:Female ;\n"
            + " owl:onProperty ns6:gender ] , ns6:Person . \n"
            + "ns6:gender rdf:type owl:ObjectProperty ; rdfs:domain ns6:Person ; rdfs:range ns6:Gender . \n"
            + "ns6:Man rdf:type owl:Class ; rdfs:subClassOf [ rdf:type owl:Restriction ; owl:hasValue ns6:Male ;\n"
            + " owl:onProperty ns6:gender ] , ns6:Person . \n"
            + "# owl instructions\n"
            + "{\"data_only\" swlog:control {?C13 a owl:Restriction}.\"data_only\" swlog:control {?C13 owl:onProperty ?p13}.\n"
            + "\"data_only\" swlog:control {?C13 owl:hasValue ?v}.\n"
            + " ?x a ?C13.} => { ?x ?p13 ?v}.\n"
            + "# subclass of\n"
            + "{?c1 rdfs:subClassOf ?c2. ?c2 rdfs:subClassOf ?c3 } => \n"
            + "{?c1 rdfs:subClassOf ?c3}.\n"
            + "{?C1 rdfs:subClassOf ?C2. ?xx a ?C1} => { ?xx a ?C2}.\n"
            + "# owl:equivalentClass\n"
            + " owl:equivalentClass a owl:SymmetricProperty.\n"
            + " owl:equivalentClass a owl:TransitiveProperty.\n"
            + "{[swlog:not {[swowl:testVocabOWL ?C1]}].?C1 owl:equivalentClass ?C2.\n"
            + "[swlog:not {[swowl:testVocabOWL ?C2]}].?C1 log:notEqualTo ?C2.\n"
            + " ?x1 a ?C1. } => {?x1 a ?C2}.\n"
            + " {[swlog:not {[swowl:testVocabOWL ?C1]}].?C1 owl:equivalentClass ?C2.\n"
            + "[swlog:not {[swowl:testVocabOWL ?C2]}].?C1 log:notEqualTo ?C2.  ?x1 a ?C2. } => {?x1 a ?C1}.\n"
            + " {\"data_only\" swlog:control {?C12 owl:oneOf ?Lof}. ?x list:in ?Lof} => {?x a ?C12}.\n"
            + "ns6:FranzWerfel ns6:identity ns6:FranzWerfelIdentity ; ns6:knows ns6:WalterGropius ; ns6:name \"Franz\" ; \n"
            + "ns6:surname \"Werfel\" ; rdf:type ns6:Man . \n"
            + "ns6:WalterGropius ns6:identity ns6:WalterGropiusIdentity ; ns6:knows ns6:FranzWerfel ;\n"
            + " ns6:name \"Walter\" ; ns6:surname \"Gropius\" ; rdf:type ns6:Man . \n"
            + "ns6:AlmaSchindler ns6:identity ns6:AlmaSchindlerIdentity ; ns6:knows ns6:WalterGropius , ns6:FranzWerfel ;\n"
            + " ns6:name \"Alma\" ; ns6:surname \"Schindler\" ; rdf:type ns6:Woman . \n";

    /**
     * Asks for every individual and gender pair; only the active line counts, and the rest are N3
     * comments. By the derivation traced in genderTest, each individual typed Man or Woman is
     * expected to get the hasValue of its class's restriction.
     */
    public static final String genderQuery = "@prefix rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>.\n"
            + "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#>.\n"
            + "@prefix owl: <http://www.w3.org/2002/07/owl#>.\n"
            + "@prefix : <http://www.example.com/example.owl#>.\n"
            + "#?who rdf:type owl:Class.\n"
            + "#:Person rdf:type owl:Class.\n"
            + "?who :gender ?gender.\n"
            + "#:FranzWerfel :gender ?gender.\n"
            + "#?who a :Man.\n"
            + "#:Man rdfs:subClassOf ?what.\n"
            + " #?who a :Person.\n"
            + "#:Gender :knows  :Female.\n"
            + "#?who rdfs:subClassOf ?who1.\n";

    /**
     * Two rules each derive the other's predicate from the same pair, so proving :p1 leads to :p2
     * and back to :p1 with the same arguments. The single fact already answers the query; the
     * scenario exercises solving while a goal depends on itself.
     */
    public static final String loopingTest = "@prefix log: <http://www.w3.org/2000/10/swap/log#> .\n"
            + "@prefix : <http://www.test/> .\n"
            + ":a :p1 :b.\n"
            + "{?a :p1 ?b} => {?a :p2 ?b}.\n"
            + "{?a :p2 ?b} => {?a :p1 ?b}.\n";
    /**
     * A ground query with no variables, so a solution can only be the stated fact itself.
     */
    public static final String loopingQuery = "@prefix log: <http://www.w3.org/2000/10/swap/log#> .\n"
            + "@prefix : <http://www.test/> .\n"
            + "\n"
            + ":a :p1 :b.\n";

    public void testGedcom() {
        testT(gedcomTest, gedcomQuery);
    }

    public void testAunt() {
        testT(auntTest, auntQuery);
    }

    public void testSimple1() {
        testT(simple1Test, simple1Query);
    }

    public void testSimple2() {
        testT(simple2Test, simple2Query);
    }

    public void testSimple3() {
        testT(simple3Test, simple3Query);
    }

    public void testSimple4() {
        testT(simple4Test, simple4Query);
    }

    public void testSimple6() {
        testT(simple6Test, simple6Query);
    }

    public void testRule() {
        testT(ruleTest, ruleQuery);
    }

    /**
     * The flag stays off here because owlSimpleTests brings its own transitivity and subproperty
     * rules.
     */
    public void testOWLSimple() {
        testT(owlSimpleTests, owlSimpleQuery);
    }

    public void testOWL() {
        // The flag is reset after the run. testT catches Exception in both of its stages, so the
        // reset is reached unless an Error escapes.
        setOWL(true);
        testT(owlTest, owlQuery);
        setOWL(false);
    }

    /**
     * Runs with _owl off because genderTest carries its own rules.
     */
    public void testGender() {
        testT(genderTest, genderQuery);
    }

    public void testLooping() {
        testT(loopingTest, loopingQuery);
    }

    /**
     * Runs the same query through both engines on separately parsed models, so neither engine sees
     * facts the other adds. In OWL mode, pModelString is reassigned before pModelStringF is built,
     * so the forward text is VocabFwdLiteral, then VocabOWL, then the scenario, while the backward
     * text lacks VocabFwdLiteral. Each engine runs in its own try block, so a failure in the
     * backward stage is printed and the forward stage still runs.
     */
    public void testT(String pModelString, String pQueryString) {
        // Declared outside the try blocks so the forward stage can use them. If parsing throws
        // first, they are still null when the forward stage reaches them.
        Model mfac = null;
        Model mfacF = null;
        Model mque = null;
        String pModelStringF = null;
        // The vocabulary goes in front so that its rules and facts are parsed as part of the same
        // document as the scenario.
        if (_owl) {
            pModelString = VocabOWL + pModelString;
            pModelStringF = VocabFwdLiteral + pModelString;
        } else
            pModelStringF = pModelString;
        try {
            // Two separate parses of related text give each engine its own Model.
            mfac = _mb.newModelFromString(Syntax.N3, pModelString);
            mfacF = _mb.newModelFromString(Syntax.N3, pModelStringF);
            // Prints only the backward model's facts and rules, so in OWL mode the output includes
            // VocabOWL's content along with the scenario.
            System.out
                    .println(" data : " + (InfUtils.tripleSetToN3(mfac
                            .getTriples(), "", false)));
            System.out
                    .println(" rules : " + (InfUtils.printRules(mfac.getRules())));

            // The query is parsed like any other model, and its triples are the patterns to
            // satisfy. The same query Model is passed to both engines.
            mque = _mb.newModelFromString(Syntax.N3, pQueryString);

            List<TripleSet> sols;
            // Built on the backward model; the limit is set on it before solving starts.
            TabledReasoner scheduler = new TabledReasoner(mfac);
            Set<States> states = new HashSet<States>(1);
            states.add(States.SOLUTION);
            scheduler.setLimit(300000);
            // The backward timing brackets only findSolutionSets, measured in milliseconds.
            Long time1 = System.currentTimeMillis();

            // Each TripleSet in the returned list is one solution and is printed as such; an empty
            // list means no solution was found.
            sols = scheduler.findSolutionSets(mque);

            Long time2 = System.currentTimeMillis();
            System.out.println("\nBACKWARD " + "SOLUTIONS\n"
                    + "=======================\n");
            System.out.println("Total time = " + (time2 - time1));
            if (sols.size() == 0)
                System.out.println("No solutions found");
            else
                for (TripleSet solution : sols)
                    System.out.println("Solution:\n " + solution);
            // The count is printed in both branches, so 0 follows the "No solutions found" line.
            System.out.println("Number of solutions: " + sols.size()
            );
        } catch (Exception e) {
            // The exception is printed and swallowed so that the forward stage below still runs.
            e.printStackTrace();

        }

        // Forward stage on mfacF, which in OWL mode also carries VocabFwdLiteral.
        try {
            Long time1 = System.currentTimeMillis();
            Reasoner reasoner = new ForwardReasoner(mfacF);
            List<TripleSet> sols = reasoner.findSolutionSets(mque);
            reasoner.applySolutions(mque);
            System.out.println("\nFORWARD " + "SOLUTIONS\n"
                    + "=======================\n");
            // time2 is read after applySolutions and the header print, so the forward total covers
            // both reasoner calls and that print, unlike the backward timing.
            Long time2 = System.currentTimeMillis();
            System.out.println("\n\nTotal time forward = " + (time2 - time1));
            if (sols.size() == 0)
                System.out.println("No solutions found");
            else
                for (TripleSet solution : sols)
                    System.out.println("Solution:\n " + solution);
            System.out.println("Number of solutions: " + sols.size()
            );
        } catch (Exception e) {
            // Printed and swallowed, so testT returns normally for any Exception from either
            // stage.
            e.printStackTrace();
        }
    }

    /**
     * Lowers each root handler's threshold to FINEST. The root logger's own level is not changed
     * here, so records below that level are still dropped before they reach these handlers. Only
     * the OWL scenario runs.
     */
    public static void main(String[] args) {
        Handler[] handlers = Logger.getLogger("").getHandlers();
        for (Handler handler : handlers) {
            handler.setLevel(Level.FINEST);
        }
        Logger.getLogger("");
        TabledReasonerTest trt = new TabledReasonerTest();
        // testOWL turns the OWL flag on for its run and off afterwards.
        trt.testOWL();
    }

    // OWL rules put in front of the model in OWL mode.
    private static final String VocabOWL = "@prefix list: <http://www.w3.org/2000/10/swap/list#>.\n"
            + "@prefix log: <http://www.w3.org/2000/10/swap/log#>.\n"
            + "@prefix swlog: <http://sw/log#>.\n"
            + "@prefix swlist: <http://sw/list#>.\n"
            + "@prefix swowl: <http://sw/owl#>.\n"
            + "@prefix swos: <http://sw/os#>.\n"
            + "# transitive property\n"
            + "{[swlog:label \"transp\"].\"data_only\" swlog:control {?p1 a owl:TransitiveProperty}. \n"
            + "[swlog:not {[swowl:testVocabOWL ?x1]}]. [swlog:not {[swowl:testVocabOWL ?x2]}].\n"
            + "[swlog:not {[swowl:testVocabOWL ?x3]}].?x1 ?p1 ?x2. ?x2 ?p1 ?x3.} =>\n"
            + "{ ?x1 ?p1 ?x3 }.\n"
            + "{[swlog:label \"subprop1\"].(\"subprop1\") swlog:control {?p2 rdfs:subPropertyOf ?p3.\n"
            + " ?p3 rdfs:subPropertyOf ?p4.}} => { ?p2 rdfs:subPropertyOf ?p4}.\n"
            + "# symmetric property\n"
            + "{[swlog:label \"symprop\"]. \"data_only\" swlog:control {?p5 a owl:SymmetricProperty}.\n"
            + " ?x4 ?p5 ?x5.[swlog:not {[swowl:testVocabOWL ?x4]}]. [swlog:not {[swowl:testVocabOWL ?x5]}].\n"
            + "?x5 log:notEqualTo ?x4.} =>   { ?x5 ?p5 ?x4 }.\n"
            + "# inverse of\n"
            + "{?p6 owl:inverseOf ?p7.\n"
            + " ?a ?p6 ?b} =>   { ?b ?p7 ?a }.\n"
            + "{?p8 owl:inverseOf ?p9.\n"
            + "?a ?p9 ?b. } =>   { ?b ?p8 ?a }.\n"
            + "{[swlog:not {[swowl:testVocabOWL ?p1]}].[swlog:not {[swowl:testVocabOWL ?p2]}].\n"
            + "\"data_only\" swlog:control {?p1 owl:inverseOf ?p2}. } => {?p2 owl:inverseOf ?p1}.\n"
            + "# subproperty of\n"
            + "{[swlog:label \"subprop2\"].[swlog:not {[swowl:testVocabOWL ?p10s]}].?p9s rdfs:subPropertyOf ?p10s.\n"
            + "?a ?p9s ?b.[swlog:not {[swowl:testVocabOWL ?a]}].\n"
            + " [swlog:not {[swowl:testVocabOWL ?b]}].}\n"
            + " =>   { ?a ?p10s ?b }.\n"
            + "# subclass of\n"
            + "{[swlog:label \"sco1\"].(\"sco1\") swlog:control {?c1 rdfs:subClassOf ?c2. ?c2 rdfs:subClassOf ?c3} } => \n"
            + "{?c1 rdfs:subClassOf ?c3}.\n"
            + "{[swlog:label \"sco2\"].[swlog:not {[swowl:testVocabOWL ?C2]}].?C1 rdfs:subClassOf ?C2. ?xx a ?C1} => { ?xx a ?C2}.\n"
            + "# domain rule\n"
            + "{[swlog:label \"domain\"]. \"data_only\" swlog:control {?p11 rdfs:domain ?C3}. ?a ?p11 ?b.} => { ?a a ?C3 }.\n"
            + "# range rule\n"
            + "{[swlog:label \"range\"].\"data_only\" swlog:control {?p12 rdfs:range ?C4}. ?a ?p12 ?b.} => { ?b a ?C4 }.\n"
            + "# union of\n"
            + "{[swlog:label \"unionOf\"].\"data_only\" swlog:control {?C5 owl:unionOf ?L}. ?C6 list:in ?L. ?x a ?C6. } =>    { ?x a ?C5}.\n"
            + "# intersection\n"
            + "{[swlog:label \"intersectionOf\"].\"data_only\" swlog:control {?C7 owl:intersectionOf ?L}. ?L swlist:for (?Cx {?x a ?Cx}).} =>  { ?x a ?C7}.\n"
            + "# complement\n"
            + "{[swlog:label \"complementOf\"].?C8 owl:complementOf ?C9} => { ?C9 owl:complementOf ?C8}.\n"
            + "{[swlog:label \"disjointWith\"].\"data_only\" swlog:control {?C10 owl:disjointWith ?C11}} => { ?C11 owl:disjointWith ?C10}.\n"
            + "# one of\n"
            + "{[swlog:label \"oneOf\"].\"data_only\" swlog:control {?C12 owl:oneOf ?Lof}. ?x list:in ?Lof} => {?x a ?C12}.\n"
            + "{[swlog:label \"hasValue\"].\"data_only\" swlog:control {?C13 a owl:Restriction}.\"data_only\" swlog:control {?C13 owl:onProperty ?p13}.\n"
            + "\"data_only\" swlog:control {?C13 owl:hasValue ?v}.\n"
            + " ?x a ?C13} => { ?x ?p13 ?v}.\n"
            + "{[swlog:label \"allValuesFrom\"].\"data_only\" swlog:control {?C14 a owl:Restriction}.\"data_only\" swlog:control {?C14 owl:onProperty ?p13a}.\n"
            + "\"data_only\" swlog:control {?C14 owl:allValuesFrom ?C15}. \n"
            + " ?x a ?C14. ?x ?p13a ?y.} => { ?y a ?C15}.\n"
            + "# owl:AllDifferent\n"
            + "{ \"data_only\" swlog:control {?d a owl:AllDifferent}.\"data_only\" swlog:control {?d owl:distinctMembers ?L}.\n"
            + " ?x1 list:in ?L. ?x2 list:in ?L.?x1 log:notEqualTo ?x2}\n"
            + "   => {?x1 owl:differentFrom ?x2}.\n"
            + "owl:priorVersion a owl:TransitiveProperty.\n"
            + "owl:backwardCompatibleWith a owl:TransitiveProperty.\n"
            + "owl:incompatibleWith a owl:SymmetricProperty.\n"
            + "{\"data_only\" swlog:control {?a owl:imports ?b}} => {?a rdfs:seeAlso ?b}.\n"
            + " {\"data_only\" swlog:control {?c1 owl:disjointWith ?c2}. ?t1 a ?c1. ?t2 a ?c2.} => { ?t1 owl:differentFrom ?t2}.\n"
            + "{\"data_only\" swlog:control {?c1 owl:complementOf ?c2}. ?t1 a ?c1. ?t2 a ?c2.} => { ?t1 owl:differentFrom ?t2}.\n"
            + "{ \"data_only\" swlog:control {?C owl:unionOf ?L}. ?CS list:in ?L} => {?CS rdfs:subClassOf ?C}.\n"
            + " { \"data_only\" swlog:control {?C owl:intersectionOf ?L}. ?CS list:in ?L} => {?C rdfs:subClassOf ?CS}.\n"
            + "{ [swowl:distinctMembers ?L]} => { [owl:distinctMembers ?L]}.\n"
            + "owl:Thing a owl:Class." +
            "\n" +
            "# rule for properties.\n"
            + "{\"data_only\" swlog:control {?p20 a owl:FunctionalProperty}.} => {?p20 a owl:ObjectProperty}."
            + " {\"data_only\" swlog:control {?p21 a owl:InverseFunctionalProperty}.} => {?p21 a owl:ObjectProperty}."
            + " {\"data_only\" swlog:control {?p22 a owl:SymmetricProperty}.} => {?p22 a owl:ObjectProperty}."
            + " {\"data_only\" swlog:control {?p23 a owl:TransitiveProperty}.} => {?p23 a owl:ObjectProperty}."
            + " ";

    // OWL rules put in front of the model for the forward reasoner in OWL mode.
    private static final String VocabFwdLiteral = "@prefix list: <http://www.w3.org/2000/10/swap/list#>.\n"
            + "@prefix log: <http://www.w3.org/2000/10/swap/log#>.\n"
            + "@prefix swlog: <http://sw/log#>.\n"
            + "@prefix swlist: <http://sw/list#>.\n"
            + "@prefix swowl: <http://sw/owl#>.\n"
            + "@prefix swos: <http://sw/os#>.\n"
            + "# transitive property\n"
            + "{?p a owl:TransitiveProperty. ?x1 ?p ?x2. ?x2 ?p ?x3.} =>\n"
            + "{ ?x1 ?p ?x3 }.\n"
            + "rdfs:subPropertyOf a owl:TransitiveProperty.\n"
            + "# symmetric property\n"
            + "{?p a owl:SymmetricProperty. ?x1 ?p ?x2} =>   { ?x2 ?p ?x1 }."
            +
            "# inverse of\n"
            + "{?p1 owl:inverseOf ?p2. ?p1 log:notEqualTo ?p2. ?a ?p1 ?b} =>   { ?b ?p2 ?a }.\n"
            + "{?p1 owl:inverseOf ?p2. ?p1 log:notEqualTo ?p2. ?a ?p2 ?b} =>   { ?b ?p1 ?a }.\n"
            + "# subproperty of\n"
            + "{?p1 rdfs:subPropertyOf ?p2. ?a ?p1 ?b} =>   { ?a ?p2 ?b }.\n"
            + "# subclass of\n"
            + "{?c1 rdfs:subClassOf ?c2. ?c2 rdfs:subClassOf ?c3 } => \n"
            + "{?c1 rdfs:subClassOf ?c3}.\n"
            + "{?C1 rdfs:subClassOf ?C2. ?xx a ?C1} => { ?xx a ?C2}.\n"
            + "# domain rule\n"
            + "{  ?p rdfs:domain ?C. ?a ?p ?b.} => { ?a a ?C }.\n"
            + "# range rule\n"
            + "{  ?p rdfs:range ?C. ?a ?p ?b.} => { ?b a ?C }.\n"
            + "# union of\n"
            + "{?C owl:unionOf ?L. ?C1 list:in ?L. ?x a ?C1. } =>    { ?x a ?C}.\n"
            + "# intersection\n"
            + "{?C owl:intersectionOf ?L. ?L swlist:for (?Cx {?x a ?Cx}).} =>  { ?x a ?C}.\n"
            + "# complement\n"
            + "{?C1 owl:complementOf ?C2} => { ?C2 owl:complementOf ?C1}.\n"
            + "{?C1 owl:disjointWith ?C2} => { ?C2 owl:disjointWith ?C1}.\n"
            + "# one of\n"
            + "{?C owl:oneOf ?L. ?x list:in ?L} => {?x a ?C}.\n"
            + "{?C a owl:Restriction; owl:onProperty ?p; owl:hasValue ?v.\n"
            + " ?x a ?C} => { ?x ?p ?v}.\n"
            + "{?C1 a owl:Restriction; owl:onProperty ?p; owl:allValuesFrom ?C2. \n"
            + " ?x a ?C1. ?x ?p ?y.} => { ?y a ?C2}.\n"
            + "# owl:AllDifferent\n"
            + "{ ?d a owl:AllDifferent; owl:distinctMembers ?L.\n"
            + " ?x1 list:in ?L. ?x2 list:in ?L.?x1 log:notEqualTo ?x2}\n"
            + "   => {?x1 owl:differentFrom ?x2}.\n"
            + " # owl:equivalentProperty\n"
            + " owl:equivalentProperty a owl:SymmetricProperty.\n"
            + " owl:equivalentProperty a owl:TransitiveProperty.\n"
            + "{?p1 owl:equivalentProperty ?p2.?x1 ?p1 ?x2. } => {?x1 ?p2 ?x2}.\n"
            + " {?p1 owl:equivalentProperty ?p2. ?x1 ?p2 ?x2. } => {?x1 ?p1 ?x2}.\n"
            + " # owl:equivalentClass\n"
            + " owl:equivalentClass a owl:SymmetricProperty.\n"
            + " owl:equivalentClass a owl:TransitiveProperty.\n"
            + "{?C1 owl:equivalentClass ?C2.?C1 log:notEqualTo ?C2. ?x1 a ?C1. } => {?x1 a ?C2}.\n"
            + " {?C1 owl:equivalentClass ?C2.?C1 log:notEqualTo ?C2.  ?x1 a ?C2. } => {?x1 a ?C1}.\n"
            + "  owl:sameAs a owl:SymmetricProperty.\n"
            + " owl:sameAs a owl:TransitiveProperty.\n"
            + "{ ?x1 owl:sameAs ?x2.  ?x1 ?p ?x3. } => { ?x2 ?p ?x3}.\n"
            + " { ?x1 owl:sameAs ?x2. ?x2 ?p ?x3. } => { ?x1 ?p ?x3}.\n"
            + " { ?x1 owl:sameAs ?x2. ?x3 ?p ?x1. } => { ?x3 ?p ?x2}.\n"
            + " { ?x1 owl:sameAs ?x2. ?x3 ?p ?x2. } => { ?x3 ?p ?x1}.\n"
            + " owl:priorVersion a owl:TransitiveProperty.\n"
            + "owl:backwardCompatibleWith a owl:TransitiveProperty.\n"
            + "owl:incompatibleWith a owl:SymmetricProperty.\n"
            + "{?a owl:imports ?b} => {?a rdfs:seeAlso ?b}.\n"
            + " {?c1 owl:disjointWith ?c2. ?t1 a ?c1. ?t2 a ?c2.} => { ?t1 owl:differentFrom ?t2}.\n"
            + "{?c1 owl:complementOf ?c2. ?t1 a ?c1. ?t2 a ?c2.} => { ?t1 owl:differentFrom ?t2}.\n"
            + "# owl:inverseOf\n"
            + "owl:inverseOf a owl:SymmetricProperty.\n"
            + "{?p1 a owl:FunctionalProperty. ?p2 owl:inverseOf ?p1} => {?p2 a owl:InverseFunctionalProperty}.\n"
            + "{?p1 a owl:FunctionalProperty. ?a ?p1 ?b. ?a ?p1 ?c} => { ?b owl:sameAs ?c}.\n"
            + "{?p1 a owl:InverseFunctionalProperty. ?p2 owl:inverseOf ?p1} => {?p2 a owl:FunctionalProperty}.\n"
            + "{?p1 a owl:InverseFunctionalProperty. ?b ?p1 ?a. ?c ?p1 ?a} => { ?b owl:sameAs ?c}.\n"
            + "{ ?prop rdfs:range ?Singleton . ?Singleton owl:oneOf (?y) . }  => {?prop rdf:type owl:FunctionalProperty .}.\n"
            + "{ ?C owl:unionOf ?L. ?CS list:in ?L} => {?CS rdfs:subClassOf ?C}.\n"
            + " { ?C owl:intersectionOf ?L. ?CS list:in ?L} => {?C rdfs:subClassOf ?CS}.\n"
            + "{ [swowl:distinctMembers ?L]} => { [owl:distinctMembers ?L]}.\n"
            + "# rules for defining classes\n"
            + "{?C1 rdfs:subClassOf ?C2. ?C2 a owl:Class. } => {?C1 a owl:Class}.  " +
            "{?C1 owl:equivalentClass ?C2. ?C2 a owl:Class} => { ?C1 a owl:Class}.\n"
            + " {?C1 owl:equivalentClass ?C2. ?C1 a owl:Class} => { ?C2 a owl:Class}.\n"
            + " {?C owl:unionOf ?L. ?L swlist:for (?v {?v a owl:Class}).} => { ?C a owl:Class}.\n"
            + " {?C1 owl:disjointWith ?C2. ?C2 a owl:Class. } => { ?C1 a owl:Class }.\n"
            + "{?C owl:intersectionOf ?L. ?L swlist:for (?v {?v a owl:Class}). } => { ?C a owl:Class }.\n"
            + " {?C1 owl:complementOf ?C2. ?C2 a owl:Class } => { ?C1 a owl:Class }.\n"
            + " {?C1 owl:complementOf ?C2. ?C1 a owl:Class } => { ?C2 a owl:Class }.\n"
            + " {?C a owl:Restriction. } => { ?C a owl:Class}.\n"
            + "{?C owl:oneOf ?L. ?L swlist:for (?v {?v log:rawType \"URIRef\"}) } => { ?C a owl:Class }.\n"
            + " {?C owl:oneOf ?L. ?L swlist:for (?v {?v log:rawType \"Literal\"}) } => { ?C a owl:DataRange }.\n"
            + " owl:Thing a owl:Class.\n"
            + "# rule for properties.\n"
            + "{?p a owl:FunctionalProperty.} => {?p a owl:ObjectProperty}. {?p a owl:InverseFunctionalProperty.} => {?p a owl:ObjectProperty}. {?p a owl:SymmetricProperty.} => {?p a owl:ObjectProperty}. {?p a owl:TransitiveProperty.} => {?p a owl:ObjectProperty}. "
            + "";

}
