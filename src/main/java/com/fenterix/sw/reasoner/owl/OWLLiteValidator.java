/*
 * Checks a model against OWL Lite by forward reasoning. checkValidity first runs a ForwardReasoner
 * over the model to get its full model. Depending on the validation type, it then merges that
 * model's triples with rule sets from the OWLLiteValidation holder and with the model's own rules,
 * reasons again over a fresh model, and gathers the query's solutions as errors. The result is
 * kept in the inherited _first flag and _errorsM, so only the first call does the reasoning. main
 * parses three N3 rule texts, then validates an ontology file and prints its errors and class
 * hierarchy.
 */
package com.fenterix.sw.reasoner.owl;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.MemBasedNSManager;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.parsers.NamespaceManager;
import com.fenterix.sw.parsers.ParseException;
import com.fenterix.sw.parsers.PreferredPrefixPolicy;
import com.fenterix.sw.reasoner.builtins.BuiltinException;
import com.fenterix.sw.reasoner.fwd.ForwardReasoner;
import com.fenterix.sw.serial.Serializer;
import com.fenterix.sw.serial.dimpl.DefaultSerializer;

import java.io.File;
import java.net.URI;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class for OWL Lite Validator
 */
public class OWLLiteValidator extends OWLValidator {
    /**
     * Private variable for {@link OWLLiteValidation OWLLiteValidation} Object
     */
    private OWLLiteValidation _owlLiteValidation =
            OWLLiteValidation.getOWLLiteValidation();

    /**
     * Constructor
     * @param pModel model
     */
    public OWLLiteValidator(final Model pModel) {
        // Unlike the constructors that take a validation type, this one passes no OWLSpecies.LITE,
        // so species and validation type are left to the superclass constructor.
        super(pModel);
    }

    /**
     * Constructor
     * @param pTBox T-Box
     * @param pABox A-Box
     */
    public OWLLiteValidator(final Model pTBox, final Model pABox) {
        // As with the single-model form, species and validation type are left to the superclass;
        // only the T-Box and A-Box models are handed on.
        super(pTBox, pABox);
    }

    /**
     * Constructor
     * @param pModel model
     * @param pValidationType validation type
     */
    public OWLLiteValidator(final Model pModel, final ValidationType pValidationType) {
        // Passes OWLSpecies.LITE explicitly, so the superclass is told this validator targets the
        // Lite species together with the chosen validation type.
        super(pModel, OWLSpecies.LITE, pValidationType);
    }

    /**
     * Constructor
     * @param pTBox T-Box
     * @param pABox A-Box
     * @param pValidationType validation type
     */
    public OWLLiteValidator(final Model pTBox, final Model pABox, final ValidationType pValidationType) {
        // Same as the single-model typed constructor, but with separate T-Box and A-Box models
        // handed to the superclass.
        super(pTBox, pABox, OWLSpecies.LITE, pValidationType);
    }

    /**
     * Check if validity holds.
     * @return validity
     * @throws ParseException ParseException
     * @throws BuiltinException BuiltinException
     * @throws OWLException OWLException
     */
    @Override
    public boolean checkValidity() throws ParseException, BuiltinException, OWLException {
        // Runs before the cached-result check, so it is repeated on every call, including calls
        // that only return the stored answer.
        checkMappers();
        // Only the first call runs the reasoning. Later calls skip the forward reasoner and answer
        // from the stored _errorsM, where null or empty counts as valid.
        if (!_first) {
            // Both null and an empty error collection count as valid here, so a cached answer is
            // true whenever no errors were stored.
            return _errorsM == null || _errorsM.size() == 0;
        }
        // Set before any reasoning starts, so every later call takes the cached branch above.
        _first = false;
        // The builder is created lazily only when none exists yet. The same builder then makes
        // every helper model in the passes below.
        if (_mb == null) {
            _mb = new MemMultiIndexModelBuilder();
        }
        // Set on every first call, including for a builder supplied from outside, so containers
        // are never expanded into triples in the helper models.
        _mb.setContainersAsTriples(false);
        //run the forward reasoner
        ForwardReasoner fwr = new ForwardReasoner(_model, true);
        // This first pass reasons over the model under validation alone. Each case below builds
        // its own input from this pass's full model.
        fwr.process();
        // Kept in a local because fwr is replaced by later reasoners. The A-Box passes need the
        // first pass's full model after that has happened.
        Model fullModel = fwr.getFullModel();

        // These locals are reused across the passes of one case. hModel holds a rule model at one
        // point and a freshly built helper model at another.
        Model tboxModel;
        Model hModel;
        Model query;
        // The number of reasoning passes depends on the type: one for each T-Box case, two for
        // A_BOX_ALL, three for ALL. Each pass feeds a new ForwardReasoner.
        switch (_validationType) {
            // The full model's triples are combined with the T-Box inconsistency rule model and
            // the model's own rules, then reasoned over once more.
            case T_BOX_INCONSISTENCIES:
                //get tbox inconsistency rules
                tboxModel = _owlLiteValidation.getLiteTBoxInconsistencies();
                //get the triples of the full model
                _triples = new HashSet<>(fwr.getFullModel().getTriples());
                //add the tbox inconsistency triples and rules
                _triples.addAll(tboxModel.getTriples());
                // Rules go into the same set as triples. Because the set is a HashSet, an element
                // already present from the full model is not added twice.
                _triples.addAll(tboxModel.getRules());
                //add the rules of the model
                _triples.addAll(_model.getRules());

                // A fresh model is built from the combined set, so the validation rules are never
                // added to the model being checked.
                hModel = _mb.newModel();
                hModel.add(_triples);
                // The second reasoner evaluates the validation rules and the model's rules
                // together over the full model's triples.
                fwr = new ForwardReasoner(hModel, true);
                fwr.process();

                //apply solutions
                query = _owlLiteValidation.getQuery();
                // The query's solutions become the error collection, replacing whatever _errorsM
                // held before.
                _errorsM = fwr.applySolutions(query);
                break;
            // Same steps as the inconsistency case, but using the T-Box error rule model instead.
            case T_BOX_INVALID:
                tboxModel = _owlLiteValidation.getLiteTBoxErrors();
                _triples = new HashSet<>(fwr.getFullModel().getTriples());
                _triples.addAll(tboxModel.getTriples());
                _triples.addAll(tboxModel.getRules());
                _triples.addAll(_model.getRules());

                hModel = _mb.newModel();
                hModel.add(_triples);
                fwr = new ForwardReasoner(hModel, true);
                fwr.process();

                query = _owlLiteValidation.getQuery();
                _errorsM = fwr.applySolutions(query);
                break;
            // Both T-Box rule models are merged into one set, so a single reasoner pass evaluates
            // inconsistency and error rules together.
            case T_BOX_ALL:
                tboxModel = _owlLiteValidation.getLiteTBoxInconsistencies();
                _triples = new HashSet<>(fwr.getFullModel().getTriples());
                _triples.addAll(tboxModel.getTriples());
                _triples.addAll(tboxModel.getRules());

                tboxModel = _owlLiteValidation.getLiteTBoxErrors();
                _triples.addAll(tboxModel.getTriples());
                _triples.addAll(tboxModel.getRules());
                // The model's own rules are added once, after both rule models.
                _triples.addAll(_model.getRules());

                hModel = _mb.newModel();
                hModel.add(_triples);
                fwr = new ForwardReasoner(hModel, true);
                fwr.process();

                query = _owlLiteValidation.getQuery();
                _errorsM = fwr.applySolutions(query);
                break;
            // Starts again from the first pass's full model, not from any T-Box set. The A-Box
            // error rule model replaces the T-Box rule models here.
            case A_BOX_ALL:
                hModel = _owlLiteValidation.getLiteABoxErrors();
                _triples = new HashSet<>(fullModel.getTriples());
                // The model's rules are added before the A-Box rule model. Set order does not
                // matter, since the set is copied into a new model as a whole.
                _triples.addAll(_model.getRules());

                _triples.addAll(hModel.getTriples());
                _triples.addAll(hModel.getRules());
                // hModel is reassigned from the rule model to a new helper model, so the rule
                // model is only read, never changed.
                hModel = _mb.newModel();
                hModel.add(_triples);
                fwr = new ForwardReasoner(hModel, true);
                fwr.process();

                query = _owlLiteValidation.getQuery();
                // Solutions of the A-Box error pass form the initial error collection. The
                // cardinality pass below appends to it.
                _errorsM = fwr.applySolutions(query);

                // The cardinality rules are added to the same set, which still holds the A-Box
                // error triples and rules. The third reasoner therefore evaluates both rule sets
                // over a new model.
                _triples.addAll(_owlLiteValidation.getLiteCardinalityCheck().getRules());
                hModel = _mb.newModel();
                hModel.add(_triples);
                fwr = new ForwardReasoner(hModel, true);
                fwr.process();

                // Solutions of the cardinality pass are appended to the collection from the
                // earlier pass, using the same query object.
                _errorsM.addAll(fwr.applySolutions(query));
                break;
            // Combines T_BOX_ALL and A_BOX_ALL in sequence: one T-Box pass, then an A-Box error
            // pass, then a cardinality pass. All their solutions are accumulated in _errorsM.
            case ALL:
                tboxModel = _owlLiteValidation.getLiteTBoxInconsistencies();
                _triples = new HashSet<>(fwr.getFullModel().getTriples());
                _triples.addAll(tboxModel.getTriples());
                _triples.addAll(tboxModel.getRules());

                tboxModel = _owlLiteValidation.getLiteTBoxErrors();
                _triples.addAll(tboxModel.getTriples());
                _triples.addAll(tboxModel.getRules());
                // As in T_BOX_ALL, both T-Box rule models plus the model's rules make up the first
                // combined set.
                _triples.addAll(_model.getRules());

                hModel = _mb.newModel();
                hModel.add(_triples);
                fwr = new ForwardReasoner(hModel, true);
                fwr.process();

                query = _owlLiteValidation.getQuery();
                // The query fetched here is reused by both A-Box passes below.
                _errorsM = fwr.applySolutions(query);

                hModel = _owlLiteValidation.getLiteABoxErrors();
                // _triples is rebuilt from the first full model, so the T-Box rule models from
                // this case's first pass are left out of the A-Box passes.
                _triples = new HashSet<>(fullModel.getTriples());
                _triples.addAll(_model.getRules());

                _triples.addAll(hModel.getTriples());
                _triples.addAll(hModel.getRules());
                hModel = _mb.newModel();
                hModel.add(_triples);
                fwr = new ForwardReasoner(hModel, true);
                fwr.process();

                // addAll keeps the T-Box errors already collected and appends the A-Box error
                // solutions.
                _errorsM.addAll(fwr.applySolutions(query));

                // As in A_BOX_ALL, the cardinality rules are layered on top of the A-Box set. The
                // A-Box error rules are present again in this third pass.
                _triples.addAll(_owlLiteValidation.getLiteCardinalityCheck().getRules());
                hModel = _mb.newModel();
                hModel.add(_triples);
                fwr = new ForwardReasoner(hModel, true);
                fwr.process();

                // The final append completes the three-pass collection that the return below
                // inspects.
                _errorsM.addAll(fwr.applySolutions(query));

                break;
            default:
        }
        // Validity means no query solution was found in any pass of the chosen case.
        return _errorsM.size() == 0;
    }

    /**
     * Main method to execute the code
     * @param args Input arguments
     */
    public static void main(final String[] args) {
        // Any exception in the steps below, whether from parsing, URI creation or validation,
        // lands in the catch block. That block prints the trace and ends main.
        try {
            //lets set to max logger and see the data
            Logger rootLogger = Logger.getLogger("");
            // Only the handlers of the root logger are lowered to FINEST. A record must still pass
            // its own logger's level before any handler sees it.
            Handler[] handlers = rootLogger.getHandlers();
            for (Handler handler : handlers) {
                handler.setLevel(Level.FINEST);
            }
            Logger logger = Logger.getLogger("");
            // The namespace manager is shared by the model builder here and by the serializer
            // further down.
            NamespaceManager nsm = new MemBasedNSManager(PreferredPrefixPolicy.FIRST);
            ModelBuilder mb = new MemMultiIndexModelBuilder(nsm);
            // Matches the setting used in checkValidity, so containers are not expanded into
            // triples while the rule texts and the ontology are parsed.
            mb.setContainersAsTriples(false);
            System.out.println("starting _first test ....");

            // nk is reused for three rule texts in turn, each parsed with the same builder.
            String nk;
            // Every rule in this text starts with swutils:execX "1" in its premise. Every
            // conclusion is a swutils:t swowl:fwinconsistency triple whose list opens with a label
            // such as "MemberSep" or "TypeCheck", followed by the matched nodes.
            nk = "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#>.\n" +
                    "@prefix math: <http://www.w3.org/2000/10/swap/math#>.\n" +
                    "@prefix log: <http://www.w3.org/2000/10/swap/log#>.\n" +
                    "@prefix list: <http://www.w3.org/2000/10/swap/list#>.\n" +
                    "@prefix string: <http://www.w3.org/2000/10/swap/string#>.\n" +
                    "@prefix time: <http://www.w3.org/2000/10/swap/time#>.\n" +
                    "@prefix crypto: <http://www.w3.org/2000/10/swap/crypto#>.\n" +
                    "@prefix swutils: <http://sw/utils#>.\n" +
                    "@prefix swlog: <http://sw/log#>.\n" +
                    "@prefix swowl: <http://sw/owl#>.\n" +
                    "@prefix swos: <http://sw/os#>.\n" +
                    "@prefix swlist: <http://sw/list#>.\n" +
                    "@prefix xtime: <http://sw/xtime#>.\n" +
                    "@prefix swtime: <http://sw/time#>.\n" +
                    "@prefix swstring: <http://sw/string#>.\n" +
                    "@prefix swcrypto: <http://sw/crypto#>.\n" +
                    "swowl:fwinconsistency a owl:AnnotationProperty.\n" +
                    "swutils:t a owl:AnnotationProperty.\n" +
                    "# member separation rule\n" +
                    "# a member of a user defined class may not be a owl keyword, a class or a property.\n" +
                    "{[swutils:execX \"1\"].?x a ?C. ?C a owl:Class.[swlog:not {[swowl:testVocabOWL ?C]}]. [swlog:or (\n" +
                    "{?x a owl:Class} {?x a owl:ObjectProperty} {?x a owl:DatatypeProperty}\n" +
                    "{[swowl:testVocabOWL ?x]})].} => {\n" +
                    " swutils:t swowl:fwinconsistency (\"MemberSep\" ?x ?C)}.\n" +
                    "# someValuesFromInconsistencyRule\n" +
                    "{ [swutils:execX \"1\"].\n" +
                    "?C1 a owl:Restriction; owl:onProperty  ?p;\n" +
                    "owl:someValuesFrom ?C2.\n" +
                    "[ swlog:not {?x1 a ?C1.?x1 ?p ?x2.?x2 a ?C2}].} => \n" +
                    "{swutils:t swowl:fwinconsistency  (\"SomeValuesFromInconsistency\" ?x2 ?C1 ?p ?C2)} .\n" +
                    "# owl:FunctionalProperty\n" +
                    "{ [swutils:execX \"1\"].?p a owl:FunctionalProperty.\n" +
                    "?x ?p ?y1. ?x ?p ?y2.  ?y1 log:notEqualTo ?y2. } => \n" +
                    "  {  swutils:t swowl:fwinconsistency (\"FunctionalPropertyInconsistency\" \n" +
                    " ?x ?p ?y1 ?x ?p ?y2)}.\n" +
                    " # owl:InverseFunctionalProperty\n" +
                    "{ [swutils:execX \"1\"].?p a owl:InverseFunctionalProperty.\n" +
                    "?x1 ?p ?y. ?x2 ?p ?y.  ?x2 log:notEqualTo ?x1.} => \n" +
                    "  { swutils:t swowl:fwinconsistency (\"InverseFunctionalPropertyInconsistency\" \n" +
                    " ?x1 ?p ?y ?x2 ?p ?y)}.\n" +
                    " # owl:sameAs - owl:differentFrom\n" +
                    "{ [swutils:execX \"1\"].\n" +
                    "?x owl:sameAs ?y. ?x owl:differentFrom ?y. } =>\n" +
                    " { swutils:t swowl:fwinconsistency (\"SameAsDiffConflict\" ?x ?y)}.\n" +
                    "# predicate check - only executed once!!! \n" +
                    "{[swutils:execX \"1\"]. ?x ?p ?y. \n" +
                    "[swlog:not {?p log:rawType \"URIRef\"}].\n" +
                    "} => { swutils:t swowl:fwinconsistency (\"InvalidPredicate\" ?x ?p ?y) .}.\n" +
                    " # subject check - only executed once!!!\n" +
                    " { [swutils:execX \"1\"].?x ?p ?y. \n" +
                    "[swlog:or (\n" +
                    " {?x log:rawType \"Container\". ?y log:notEqualTo rdf:List}\n" +
                    " {?x log:rawType \"TripleSet\"} {?x log:rawType \"Variable\"})]. \n" +
                    "} => { swutils:t swowl:fwinconsistency (\"InvalidSubject\" ?x ?p ?y) .}.\n" +
                    " # triple check that is not an owl declaration\n" +
                    " # subject must be member of a owl class\n" +
                    "# (predicate is not an owl keyword) - only executed once\n" +
                    "{ [swutils:execX \"1\"].?x ?p ?y.\n" +
                    "?p log:rawType \"URIRef\".\n" +
                    "  [swlog:not {[swowl:testVocabOWL ?p]}].\n" +
                    "[swlog:not {?p a owl:AnnotationProperty}].[swlog:not { ?x a ?C. ?C a owl:Class}].} => \n" +
                    "{swutils:t swowl:fwinconsistency (\"SubjectNotMember\" ?x ?p ?y)}.\n" +
                    " # triple check that is not an owl declaration\n" +
                    " # property is not an annotationproperty and object is not a container, then it\n" +
                    " # must be a class member or datatype.\n" +
                    "# if object is class then p is objectproperty, else datatypeproperty\n" +
                    " # (predicate is not an owl keyword) - only executed once\n" +
                    "{ [swutils:execX \"1\"].?x ?p ?y.\n" +
                    "?p log:rawType \"URIRef\".\n" +
                    " [swlog:not {[swowl:testVocabOWL ?p]}].\n" +
                    "[swlog:not {?p a owl:AnnotationProperty}].[swlog:not {?y log:rawType \"Container\"}].\n" +
                    "[swlog:not { [swlog:or ({?y a ?C. ?C a owl:Class. ?p a owl:ObjectProperty} {?y log:rawType \"Literal\". ?p a owl:DatatypeProperty})]}].\n" +
                    "} =>\n" +
                    " { swutils:t swowl:fwinconsistency (\"InvalidObject\" ?x ?p ?y)}.\n" +
                    " # triple check that is not an owl declaration\n" +
                    " # the subject of a triple with a predicate that is an AnnotationProperty \n" +
                    "# may not be a blank node. Only executed once.\n" +
                    "{ [swutils:execX \"1\"].?x ?p ?y.\n" +
                    "?p log:rawType \"URIRef\".\n" +
                    " [swlog:not {[swowl:testVocabOWL ?p]}].\n" +
                    "?p a owl:AnnotationProperty. ?x log:rawType \"BlankNode\". } =>\n" +
                    " {swutils:t swowl:fwinconsistency (\"InvalidSubjectAnnotation\" ?x ?p ?y)}.\n" +
                    " # triple check that is not an owl declaration\n" +
                    " # If the subject of a triple is a class or a property then the predicate \n" +
                    "# must be an owl:AnnotationProperty.\n" +
                    "{[swutils:execX \"1\"]. ?x ?p ?y. \n" +
                    "?p log:rawType \"URIRef\".\n" +
                    "?x log:rawType \"URIRef\".\n" +
                    " [swlog:not {[swowl:testVocabOWL ?p]}].\n" +
                    "[swlog:or ({?x a owl:Class} {?x a owl:ObjectProperty} \n" +
                    "{?x a owl:DatatypeProperty} {?x a owl:AnnotationProperty} \n" +
                    "{?x a owl:OntologyProperty})]. [swlog:not {?p a owl:AnnotationProperty}].\n" +
                    "} => {swutils:t swowl:fwinconsistency (\"NotAnnotationPred\" ?x ?p ?y).}." +
                    "# rdf:type check; if the object is not an owl keyword, then it must be a class" +
                    "# or a DataRange.\n" +
                    "{[swutils:execX \"1\"].?x a ?y.[swlog:not {[swowl:testVocabOWL ?y].}].\n" +
                    "[swlog:not {[swlog:or ({?y a owl:Class} {?y a owl:DataRange}\n" +
                    "{?y log:rawType \"URIRef\".?y log:racine ?r.?r string:matches \"http://www.w3.org/2001/XMLSchema#\"} )]}].} => {\n" +
                    "swutils:t swowl:fwinconsistency (\"TypeCheck\" ?x ?y).}.";

            // A parse failure raises an exception, so reaching the print below means this rule
            // text was accepted by the N3 parser.
            Model test = mb.newModelFromString(Syntax.N3, nk);
            // The message only reports that parsing finished; no model is validated at this point.
            System.out.println("Lite ABox Errors tested.");

            // This second text flags constructs and declaration shapes: hasValue, complementOf,
            // disjointWith, unionOf and oneOf, plus checks on subPropertyOf, domain, range,
            // subClassOf, intersectionOf and sameAs. Each rule yields a labelled fwinconsistency
            // triple.
            nk = "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#>.\n" +
                    "@prefix math: <http://www.w3.org/2000/10/swap/math#>.\n" +
                    "@prefix log: <http://www.w3.org/2000/10/swap/log#>.\n" +
                    "@prefix list: <http://www.w3.org/2000/10/swap/list#>.\n" +
                    "@prefix string: <http://www.w3.org/2000/10/swap/string#>.\n" +
                    "@prefix time: <http://www.w3.org/2000/10/swap/time#>.\n" +
                    "@prefix crypto: <http://www.w3.org/2000/10/swap/crypto#>.\n" +
                    "@prefix swutils: <http://sw/utils#>.\n" +
                    "@prefix swlog: <http://sw/log#>.\n" +
                    "@prefix swowl: <http://sw/owl#>.\n" +
                    "@prefix swos: <http://sw/os#>.\n" +
                    "@prefix swlist: <http://sw/list#>.\n" +
                    "@prefix xtime: <http://sw/xtime#>.\n" +
                    "@prefix swtime: <http://sw/time#>.\n" +
                    "@prefix swstring: <http://sw/string#>.\n" +
                    "@prefix swcrypto: <http://sw/crypto#>.\n" +
                    "swowl:fwinconsistency a owl:AnnotationProperty.\n" +
                    "swutils:t a owl:AnnotationProperty.\n" +
                    "# owl:hasValue rule\n" +
                    "{[swutils:execX \"1\"].\n" +
                    "?C owl:hasValue ?x.}\n" +
                    "=> {swutils:t swowl:fwinconsistency (\"HasValueNotAllowed\" ?C ?x) .}.\n" +
                    " # complementOf rule\n" +
                    "{[swutils:execX \"1\"].\n" +
                    "?C1 owl:complementOf ?C2.}\n" +
                    "=> {swutils:t swowl:fwinconsistency (\"ComplementNotAllowed\" ?C1 ?C2) .}.\n" +
                    " # disjunction rule\n" +
                    "{[swutils:execX \"1\"].\n" +
                    "?C1 owl:disjointWith ?C2.}\n" +
                    "=> {swutils:t swowl:fwinconsistency (\"DisjointNotAllowed\" ?C1 ?C2) .}.\n" +
                    " # unionOf\n" +
                    "{[swutils:execX \"1\"].\n" +
                    "?C owl:unionOf ?L.}\n" +
                    "=> {swutils:t swowl:fwinconsistency (\"UnionNotAllowed\" ?C ?L) .}.\n" +
                    " # owl:oneOf is not permitted in OWL Lite\n" +
                    "{[swutils:execX \"1\"].?C owl:oneOf ?L.\n" +
                    " } => {swutils:t swowl:fwinconsistency (\"OneOfNotAllowed\" ?C ?L)}. \n" +
                    "# predicate check - only executed once!!! \n" +
                    "# the predicate must be a URIRef\n" +
                    "{ [swutils:execX \"1\"].?x ?p ?y. \n" +
                    "[swlog:not {?p log:rawType \"URIRef\"}].} => { \n" +
                    "swutils:t swowl:fwinconsistency (\"InvalidPredicate\" ?x ?p ?y) .}.\n" +
                    " # subject check - only executed once!!!\n" +
                    " # the subject may not be a Variable, Container or TripleSet.\n" +
                    "{ [swutils:execX \"1\"].?x ?p ?y. \n" +
                    "[swlog:or ( \n" +
                    "  {?x log:rawType \"Container\". ?y log:notEqualTo rdf:List}\n" +
                    " {?x log:rawType \"TripleSet\"} {?x log:rawType \"Variable\"})].} => {\n" +
                    "swutils:t swowl:fwinconsistency (\"InvalidSubject\" ?x ?p ?y) .}.\n" +
                    " # properties and classes must be separated.\n" +
                    "{[swutils:execX \"1\"].?x a owl:Class. [swlog:or (\n" +
                    "{?x a owl:ObjectProperty} {?x a owl:DatatypeProperty})].\n" +
                    "} => {\n" +
                    "swutils:t swowl:fwinconsistency (\"ClassProp\" ?x).}.\n" +
                    "# object properties and datatype properties must be separated.\n" +
                    "{[swutils:execX \"1\"].\n" +
                    "?x a owl:ObjectProperty.?x a owl:DatatypeProperty.\n" +
                    "} => {\n" +
                    "swutils:t swowl:fwinconsistency (\"PropProp\" ?x).}.\n" +
                    "# if the predicate is owl:inverseOf then both subject and object must be \n" +
                    " # ObjectProperties\n" +
                    "{ [swutils:execX \"1\"].?x owl:inverseOf ?y. \n" +
                    " [swlog:not {?x a owl:ObjectProperty. ?y a owl:ObjectProperty}].} => { \n" +
                    "swutils:t swowl:fwinconsistency (\"InvalidInverseOf\" ?x ?y)}.\n" +
                    " # subject and object of a rdfs:subPropertyOf declaration must be both \n" +
                    "# owl:ObjectProperty's or owl:DatatypeProperty's\n" +
                    "{[swutils:execX \"1\"].\n" +
                    "?p1 rdfs:subPropertyOf ?p2. [swlog:not { [swlog:or ({?p1 a owl:ObjectProperty. ?p2 a owl:ObjectProperty.}\n" +
                    " {?p1 a owl:DatatypeProperty. ?p2 a owl:DatatypeProperty.})]}].} =>\n" +
                    "{swutils:t swowl:fwinconsistency (\"InvalidSubProperty\" ?p1 ?p2)}.\n" +
                    "# subject and object of a owl:equivalentProperty declaration must be both \n" +
                    "# owl:ObjectProperty's or owl:DatatypeProperty\n" +
                    "{[swutils:execX \"1\"]. \n" +
                    "?p1 owl:equivalentProperty ?p2. [swlog:not { [swlog:or \n" +
                    "({?p1 a owl:ObjectProperty. ?p2 a owl:ObjectProperty.} \n" +
                    "{?p1 a owl:DatatypeProperty. ?p2 a owl:DatatypeProperty.})]}].} => \n" +
                    "{swutils:t swowl:fwinconsistency (\"InvalidEqProperty\" ?p1 ?p2)}. \n" +
                    "# In OWL DL/Lite the object of a rdfs:domain declaration must be a Class.\n" +
                    "# In OWL Lite the object must be a URIRef (not a composed class)\n" +
                    "{[swutils:execX \"1\"].\n" +
                    "?p rdfs:domain ?C. [swlog:not { ?C a owl:Class.}].} =>  \n" +
                    "{ swutils:t swowl:fwinconsistency (\"InvalidDom\" ?p ?C)}. \n" +
                    "# In OWL DL if the subject of a rdfs:range is a DatatypeProperty the object must be a DataRange\n" +
                    " # or a literal, if the subject is a ObjectProperty, the object must be a Class.\n" +
                    " { [swutils:execX \"1\"].\n" +
                    "?p rdfs:range ?C.  [swlog:not { [swlog:or \n" +
                    "({?p a owl:ObjectProperty. ?C a owl:Class.} \n" +
                    "{?p a owl:DatatypeProperty. ?C a owl:DataRange.} \n" +
                    "{?p a owl:DatatypeProperty. ?C log:rawType \"Literal\"}\n" +
                    "{?p a owl:DatatypeProperty.?C log:rawType \"URIRef\".?C log:racine ?r.\n" +
                    "?r string:matches \"http://www.w3.org/2001/XMLSchema#\"} )]}].} => \n" +
                    "{ swutils:t swowl:fwinconsistency (\"InvalidRng\" ?p ?C)}. \n" +
                    "# In a owl:subClassOf declaration both subject and object must be declared classes.\n" +
                    "# (In owl Lite the subject must be a URIRef)\n" +
                    " # This needs rules for definition of a class!!!\n" +
                    "{[swutils:execX \"1\"].\n" +
                    "?C1 rdfs:subClassOf ?C2. [swlog:not { ?C1 a owl:Class. \n" +
                    "?C2 a owl:Class }].} => \n" +
                    "{ swutils:t swowl:fwinconsistency (\"InvalidSco\" ?C1 ?C2)}. \n" +
                    "# In a owl:equivalentClass declaration both subject and object must be declared classes.\n" +
                    "# (In owl Lite the subject must be a URIRef)\n" +
                    " # This needs rules for definition of a class!!!\n" +
                    "{[swutils:execX \"1\"].\n" +
                    "?C1 owl:equivalentClass ?C2. [swlog:not { ?C1 a owl:Class. \n" +
                    "?C2 a owl:Class }].} => \n" +
                    "{ swutils:t swowl:fwinconsistency (\"InvalidEq\" ?C1 ?C2)}. \n" +
                    "# In a owl:intersectionOf declaration each element of the object list must be a declared class.\n" +
                    "# In OWL Lite there must be minimum two classes in the list.\n" +
                    "{[swutils:execX \"1\"]. \n" +
                    "?C owl:intersectionOf ?L.[swlog:or ({ [swlog:not {?L swlist:for (?v {?v a owl:Class})}].} \n" +
                    "{?L swlist:size ?n. ?n  math:lessThan \"2\".})].} => \n" +
                    "{swutils:t swowl:fwinconsistency (\"InvalidIS\" ?C ?L)}. \n" +
                    "# is an ontology declaration necessary?\n" +
                    "# only give a warning.The subject must be a URIRef.\n" +
                    "{[swutils:execX \"1\"].\n" +
                    "[swlog:not {?x a owl:Ontology.?x log:rawType \"URIRef\"}].} => \n" +
                    "{swutils:t swowl:fwinconsistency (\"NoOntInvalidOnt\" ?x)}. \n" +
                    "# the object of owl:imports must be a URIRef \n" +
                    "{[swutils:execX \"1\"].\n" +
                    "?x owl:imports ?y. [swlog:not {?y log:rawType \"URIRef\".}].\n" +
                    "} => {swutils:t swowl:fwinconsistency (\"InvalidIMP\" ?x ?y)}. \n" +
                    "# subject and object of owl:priorVersion should be URIRef's\n" +
                    "{ [swutils:execX \"1\"].\n" +
                    "?x owl:priorVersion ?y. [swlog:not {?x log:rawType \"URIRef\". ?y log:rawType \"URIRef\".}].\n" +
                    "} => {swutils:t swowl:fwinconsistency (\"InvalidPRV\" ?x ?y)}. \n" +
                    "# subject and object of owl:backwardCompatibleWith should be URIRef's\n" +
                    "{ [swutils:execX \"1\"].\n" +
                    "?x owl:backwardCompatibleWith ?y. [swlog:not {?x log:rawType \"URIRef\". ?y log:rawType \"URIRef\".}].\n" +
                    "} => {swutils:t swowl:fwinconsistency (\"InvalidBCW\" ?x ?y)}. \n" +
                    "# subject and object of owl:incompatibleWith should be URIRef's\n" +
                    "{ [swutils:execX \"1\"].\n" +
                    "?x owl:incompatibleWith ?y. [swlog:not {?x log:rawType \"URIRef\". ?y log:rawType \"URIRef\".}].\n" +
                    "} => {swutils:t swowl:fwinconsistency (\"InvalidICW\" ?x ?y)}. \n" +
                    "# subject and object of owl:sameAs may not be classes in OWL Lite/DL\n" +
                    "{[swutils:execX \"1\"].\n" +
                    "?x owl:sameAs ?y. [swlog:or ({?x a owl:Class.} {?y a owl:Class.})].\n" +
                    "} => {swutils:t swowl:fwinconsistency (\"InvalidSA\" ?x ?y)}.\n";

            // The previous parsed model in test is replaced. As before, the print only runs when
            // parsing succeeds.
            test = mb.newModelFromString(Syntax.N3, nk);
            System.out.println("Lite TBox Errors tested.");

            // This third text has a single rule: when two classes are each declared a subclass of
            // the other, it yields a CircularSubClassInconsistency triple naming both.
            nk = "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#>.\n" +
                    "@prefix math: <http://www.w3.org/2000/10/swap/math#>.\n" +
                    "@prefix log: <http://www.w3.org/2000/10/swap/log#>.\n" +
                    "@prefix list: <http://www.w3.org/2000/10/swap/list#>.\n" +
                    "@prefix string: <http://www.w3.org/2000/10/swap/string#>.\n" +
                    "@prefix time: <http://www.w3.org/2000/10/swap/time#>.\n" +
                    "@prefix crypto: <http://www.w3.org/2000/10/swap/crypto#>.\n" +
                    "@prefix swutils: <http://sw/utils#>.\n" +
                    "@prefix swlog: <http://sw/log#>.\n" +
                    "@prefix swowl: <http://sw/owl#>.\n" +
                    "@prefix swos: <http://sw/os#>.\n" +
                    "@prefix swlist: <http://sw/list#>.\n" +
                    "@prefix xtime: <http://sw/xtime#>.\n" +
                    "@prefix swtime: <http://sw/time#>.\n" +
                    "@prefix swstring: <http://sw/string#>.\n" +
                    "@prefix swcrypto: <http://sw/crypto#>.\n" +
                    "swowl:fwinconsistency a owl:AnnotationProperty.\n" +
                    "swutils:t a owl:AnnotationProperty.\n" +
                    "# circular subclasses\n" +
                    "{[swutils:execX \"1\"].\n" +
                    "?C1 rdfs:subClassOf ?C2. ?C2 rdfs:subClassOf ?C1.\n" +
                    "}=> {swutils:t swowl:fwinconsistency (\"CircularSubClassInconsistency\" ?C1 ?C2) .}.";

            // Parsed with the same builder and namespace manager as the two earlier texts.
            test = mb.newModelFromString(Syntax.N3, nk);
            System.out.println("Lite TBox Inconsistencies tested.");

            // The serializer is set to pretty output and uses the same namespace manager as the
            // builder.
            Serializer s = new DefaultSerializer(nsm);
            s.setPretty(true);
            File ontology = new File("D:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\people.owl");

            // The ontology file is read as RDF/XML into a new model through the shared builder.
            Model mont = mb.newModel(Syntax.RDF_XML, ontology);
            // Taken before the validator is built, so the measured time covers construction,
            // loadTestAndMap and checkValidity together.
            Long time1 = System.currentTimeMillis();
            // The three-argument constructor is used, so the species is OWLSpecies.LITE and all
            // three reasoning passes of the ALL case run.
            OWLValidator ov = new OWLLiteValidator(mont, ValidationType.ALL);
            // Called before checkValidity, which begins with checkMappers, so this loading step
            // comes first.
            ov.loadTestAndMap(new URI("http://owl.man.ac.uk/2005/07/sssw/people.owl"), new URI("file:///d:/sw/sw-core/trunk/fodder-for-tests/inference/bwtree/people.owl"));
            // This is the validator's first checkValidity call, so it performs the full reasoning
            // rather than returning a cached result.
            System.out.println("Validity of the ontology: " + ov.checkValidity());
            Long time2 = System.currentTimeMillis();
            // The millisecond difference is cast to double before dividing by 1000, which keeps
            // the fraction. For example, 2500 ms prints as 2.5 seconds.
            System.out.println("Total time = " + ((double) (time2 - time1) / 1000) + " seconds.");
            int count = 0;
            // Read after checkValidity, so the list reflects the errors collected by the reasoning
            // passes.
            List<String> errors = ov.getErrors();
            for (String error : errors) {
                System.out.println(error);
            }
            System.out.println("Class Hierarchy:\n\n");
            // The class hierarchy comes from the same validator and is printed one triple per
            // line.
            for (Triple t : ov.getClassHierarchy().getTriples()) {
                System.out.println(t);
            }
            // The count printed is the size of the error list read above.
            System.out.println("\n\nThere were " + errors.size() + " errors.\n");
        } catch (Exception e) {
            // Printing the stack trace is the only handling, so main returns normally after any
            // failure.
            e.printStackTrace();
        }
    }
}
