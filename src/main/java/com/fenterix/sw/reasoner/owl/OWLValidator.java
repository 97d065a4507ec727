/*
 * Checks an RDF model against the OWL Lite, DL or Full rules by running a forward reasoner over
 * it. The model, after any imports are resolved, is first expanded to its full closure. The
 * closure is then merged with rule models picked by species and validation type, reasoned over
 * again, and queried for error solutions. The solutions are cached as a set of models, and
 * getErrors turns each error triple into a message in the chosen language, adding sub- and
 * superclass triples when a blank node is involved. checkValidity does the work on its first call
 * only, getErrors calls it when no results exist yet, and getClassHierarchy builds its model once
 * and keeps it.
 */
package com.fenterix.sw.reasoner.owl;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.AnonVariable;
import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.RDFS;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.Variable;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.MemBasedNSManager;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.parsers.NamespaceManager;
import com.fenterix.sw.parsers.ParseException;
import com.fenterix.sw.parsers.PreferredPrefixPolicy;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.builtins.BuiltinException;
import com.fenterix.sw.reasoner.fwd.ForwardReasoner;
import com.fenterix.sw.serial.Serializer;
import com.fenterix.sw.serial.dimpl.DefaultSerializer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * Class for OWL validation (LITE, DL or FULL).<br>
 * Typical use:<br>
 * first create a Model<br>
 * create a OWLValidator object<br>
 * call getErrors.<br>
 * <br>
 * Example:<br>
 * make a Model from a file with filename fn:<br>
 * ModelBuilder mb;<br>
 * mb.setContainersAsTriples(false);<br>
 * String fn = <filename>;<br>
 * Model m = mb.newModel(Syntax.N3,new File(fn));<br>
 * call OWL-DL ABox validation routine:<br>
 * OWLValidator ov = new <br>
 *           OWLValidator(m,OWLSpecies.DL,ValidationType.A_BOX_ALL);<br>
 * List of errors:<br>
 * List<String> l = ov.getErrors();<br>
 * <br>
 * A Model is a complete serialized RDF Graph.
 * @see com.fenterix.sw.Model
 * <br>A list of errors can be retrieved via the getErrors method in Language.ENGLISH or Language.ESPANOL.
 * @see com.fenterix.sw.reasoner.owl.OWLValidator#getErrors()
 */
public class OWLValidator extends MapperAccessImpl implements MapperAccess 
{

    /**
     * Picks which rule sets checkValidity merges and how many reasoning passes it runs;
     * constructors without a type parameter set ALL.
     */
    protected ValidationType _validationType;
    /**
     * The graph being validated. checkMappers replaces it with the import-resolved model whenever
     * imports are enabled, and the two-box constructors set it to the merged boxes.
     */
    protected Model _model;
    /**
     * Kept as given; the checks work only on the merged _model built from both boxes.
     */
    private Model _tbox;
    private Model _abox;
    /**
     * Working set of closure triples plus rule triples, rebuilt inside each branch of
     * checkValidity; after a call it holds the input of the last pass run.
     */
    protected Set<Triple> _triples;
    /**
     * Created lazily by makeModel, checkValidity or getClassHierarchy, whichever runs first;
     * container handling is switched off before each use.
     */
    protected ModelBuilder _mb;
    protected Set<String> _errors;
    /**
     * Null until a branch of checkValidity stores the query solutions; each element is one
     * solution model whose triples carry an error code and its arguments.
     */
    protected Set<Model> _errorsM;
    /**
     * Shared rule holder, fetched in every constructor except the no-argument one; it supplies the
     * DL rule sets, the error query and the class query used for every species.
     */
    private OWLValidation _owlValidation;
    /**
     * Fetched only when a constructor is given the LITE species; the LITE branches of
     * checkValidity read it.
     */
    private OWLLiteValidation _owlLiteValidation;
    /**
     * Fetched only when a constructor is given the FULL species; the FULL branches of
     * checkValidity read it.
     */
    private OWLFullValidation _owlFullValidation;
    /**
     * Flat list of the triples from every class-query solution, filled once by getClassHierarchy.
     */
    private List<Triple> _classes;
    /**
     * Cache for getClassHierarchy; once built it is returned unchanged on every later call.
     */
    private Model _classModel;
    /**
     * Guard for checkValidity: true until the first run starts, then false for the life of the
     * object.
     */
    protected boolean _first = true;
    /**
     * Read by checkMappers; true by default, so imports are resolved unless setImport(false) is
     * called before checkValidity.
     */
    private boolean _import = true;
    private OWLSpecies _owlSpecies;
    /**
     * Chooses which error table getError reads; English by default.
     */
    private Language _language = Language.ENGLISH;
    /**
     * Last English message entry looked up by getError; only read inside that method.
     */
    private FOErrors fo;
    /**
     * Last Spanish message entry looked up by getError; only read inside that method.
     */
    private FOErrorsSP fosp;

  /**
   * Constructor for a default OWLValidator object.
   */
    public OWLValidator() {
    }

  /**
   * Constructor for a default OWLValidator object.
   * @param pModel the model to be examined.
   */
    public OWLValidator(Model pModel) {
        // Defaults to DL species and a check of both boxes; no Lite or Full helper is fetched,
        // which is enough because the DL species reads only _owlValidation.
        _model = pModel;
        _validationType = ValidationType.ALL;
        _owlSpecies = OWLSpecies.DL;
        _owlValidation = OWLValidation.getOWLValidation();
    }

  /**
   * Constructor for a default OWLValidator object, when the data are already 
   * divided into a TBox and ABox model.
   * @param pTBox the TBox model
   * @param pABox the ABox model
   */
    public OWLValidator(Model pTBox, Model pABox) {
        // Both boxes are stored, but validation runs on the merged model built below.
        _tbox = pTBox;
        _abox = pABox;
        _validationType = ValidationType.ALL;
        _owlSpecies = OWLSpecies.DL;
        // makeModel also creates _mb as a side effect, so later passes reuse this builder.
        _model = makeModel(pTBox, pABox);
        _owlValidation = OWLValidation.getOWLValidation();
    }

  /**
   * Constructor for an OWLValidator object that takes an OWL species parameter 
   * @see OWLSpecies.
   * @param pModel the model to be examined.
   * @param pOWLSpecies the species: LITE, DL or FULL.
   * @param pValidationType type of validation to be done.
   */
    public OWLValidator(
                        Model pModel, OWLSpecies pOWLSpecies, 
                        ValidationType pValidationType) {
        // The given type and species are stored before the switch, which reads _owlSpecies to
        // decide which extra helper to fetch.
        _model = pModel;
        _validationType = pValidationType;
        _owlSpecies = pOWLSpecies;
        _owlValidation = OWLValidation.getOWLValidation();
        // DL needs nothing beyond _owlValidation; Lite and Full each fetch their own rule holder,
        // so only the helper for the chosen species is set.
        switch (_owlSpecies) {
            case DL:
                break;
            case LITE:
                _owlLiteValidation = OWLLiteValidation.getOWLLiteValidation();
                break;
            case FULL:
                _owlFullValidation = OWLFullValidation.getOWLFullValidation();
                break;
        }
    }

  /**
   * Constructor for an OWLValidator object with TBox and ABox given.
   * @param pTBox the TBox model to be examined.
   * @param pABox the ABox model to be examined.
   * @param pOWLSpecies the species: LITE, DL or FULL.
   * @param pValidationType type of validation to be done.
   */
    public OWLValidator(
                        Model pTBox, Model pABox, OWLSpecies pOWLSpecies, 
                        ValidationType pValidationType) {
        // Same as the one-model constructor with a species, except that the boxes are kept and
        // merged first.
        _tbox = pTBox;
        _abox = pABox;
        _validationType = pValidationType;
        _owlSpecies = pOWLSpecies;
        // Merge happens before the species switch; it depends only on the two boxes and _mb, not
        // on the species helpers.
        _model = makeModel(pTBox, pABox);
        _owlValidation = OWLValidation.getOWLValidation();
        // Fetches only the helper of the chosen species; DL relies on _owlValidation alone.
        switch (_owlSpecies) {
            case DL:
                break;
            case LITE:
                _owlLiteValidation = OWLLiteValidation.getOWLLiteValidation();
                break;
            case FULL:
                _owlFullValidation = OWLFullValidation.getOWLFullValidation();
                break;
        }
    }

  /**
   * Set language for error reporting. Currently, English and Español.
   * @param pLanguage the language for the error reporting.
   */
    public void setLanguage(Language pLanguage) {
        // Takes effect on the next getErrors call, since messages are formatted anew there on each
        // call rather than cached.
        _language = pLanguage;
    }

  /**
   * Indicate using an imports resolver.
   * @param pImport true (default) if an imports resolver is to be used
   * to resolve imports.
   */
    public void setImport(boolean pImport) {
        // Read by checkMappers at the start of every checkValidity call, so it should be set
        // before the first validation.
        _import = pImport;
    }

  /**
   * Return a Model composed of the TBox model and the ABox model.
   * @param pTBox TBox model.
   * @param pABox ABox model.
   * @return model composed of the TBox model and the ABox model.
   */
    private Model makeModel(Model pTBox, Model pABox) {
        // Creates the shared builder when none exists, so later passes in checkValidity reuse it.
        if (_mb == null) {
            _mb = new MemMultiIndexModelBuilder();
        }
        _mb.setContainersAsTriples(false);
        // A set removes triples that appear in both boxes; for example a class declaration present
        // in the TBox and the ABox ends up once in the merged model.
        Set<Triple> triples = new HashSet<Triple>(20);
        triples.addAll(pTBox.getTriples());
        triples.addAll(pABox.getTriples());
        // Rules of both boxes are added as triples too, so the merged model carries the rules
        // alongside the data.
        triples.addAll(pTBox.getRules());
        triples.addAll(pABox.getRules());
        Model m = _mb.newModel();
        m.add(triples);
        return m;
    }

  /**
   * Eliminate non OWL data from model.
   * @param pSet the set of triples to be processed for non OWL data.
   * @return the set of resulting triples.
   */
    private Set<Triple> elimNonOWLPreds(Set<Triple> pSet) {
        // Keeps a triple only when its predicate is a URI reference that OWLConstruct.lookup
        // recognizes; triples with a blank-node or literal predicate, or an unknown URI predicate,
        // are dropped.
        Set<Triple> triplesOut = new HashSet<Triple>(pSet.size());
        OWLConstruct oc;
        for (Triple t : pSet) {
            // Checked first because asURIRef is only meaningful on a URI reference.
            if (t.getPredicate().isURIRef()) {
                oc = OWLConstruct.lookup(t.getPredicate().asURIRef());
                if (oc != null) {
                    triplesOut.add(t);
                }
            }
        }
        // Returns a new set; the input set is left as it was.
        return triplesOut;
    }

  /**
   * Check validity.
   * @return true if OWL validation is successful.
   */
    public boolean checkValidity()
        throws ParseException, BuiltinException, OWLException {
        // Imports are resolved on every call, before the cache check, so _model may be replaced
        // even when the cached result is returned.
        checkMappers();
        // On every call after the first, the cached result held in _errorsM is returned.
        if (!_first) {
            if (_errorsM == null || _errorsM.size() == 0) 
                return true;
            else
                return false;
        } 
        // Cleared before any reasoning, so an exception thrown below still leaves the validator
        // marked as having run.
        _first = false;
        if (_mb == null)
            _mb = new MemMultiIndexModelBuilder();
        _mb.setContainersAsTriples(false);
        // The first reasoner computes the closure of the model; all later passes start from this
        // closure rather than from the raw input.
        ForwardReasoner fwr = new ForwardReasoner(_model, true);
        fwr.process();
        // Kept for the ABox passes, which start from this closure after the TBox pass has
        // reassigned fwr.
        Model fullModel = fwr.getFullModel();
        Model query;
        Model hModel1;
        Model hModel;
        // Each branch follows one pattern: copy the closure, add the chosen rule set, add the
        // model's own rules, reason over the combination, then apply the shared error query to
        // collect solution models.
        switch (_validationType) {
            case T_BOX_INCONSISTENCIES:
                // Inner switches choose the rule source by species; the default case falls back to
                // the DL rules for any other species value.
                switch (_owlSpecies) {
                    case DL:
                        hModel1 = _owlValidation.getDLTBoxInconsistencies();
                        break;
                    case LITE:
                        hModel1 = 
                            _owlLiteValidation.getLiteTBoxInconsistencies();
                        break;
                    case FULL:
                        hModel1 = 
                            _owlFullValidation.getFullTBoxInconsistencies();
                        break;
                    default:
                        hModel1 = _owlValidation.getDLTBoxInconsistencies();
                        break;
                }
                // Copied into a new set so that adding rules below leaves the reasoner's closure
                // untouched.
                _triples = new HashSet<Triple>(fwr.getFullModel().getTriples());
                _triples.addAll(hModel1.getTriples());
                _triples.addAll(hModel1.getRules());
                // The input model's own rules are included so the checking pass also fires them
                // over the closure.
                _triples.addAll(_model.getRules());
                hModel = _mb.newModel();
                hModel.add(_triples);
                // A fresh reasoner is needed because the combined model differs from the one the
                // first reasoner was built on.
                fwr = new ForwardReasoner(hModel, true);
                fwr.process();
                // The same query from _owlValidation is used for every species; it picks out the
                // error triples that the rules derive.
                query = _owlValidation.getQuery();
                // Replaces any earlier value; each returned model is one match of the query and
                // becomes one entry in the error set.
                _errorsM = fwr.applySolutions(query);
                break;
            // Same steps as the inconsistency branch, but with the species' TBox error rules
            // instead.
            case T_BOX_INVALID:
                switch (_owlSpecies) {
                    case DL:
                        hModel1 = _owlValidation.getDLTBoxErrors();
                        break;
                    case LITE:
                        hModel1 = _owlLiteValidation.getLiteTBoxErrors();
                        break;
                    case FULL:
                        hModel1 = _owlFullValidation.getFullTBoxErrors();
                        break;
                    default:
                        hModel1 = _owlValidation.getDLTBoxErrors();
                        break;
                }
                _triples = new HashSet<Triple>(fwr.getFullModel().getTriples());
                _triples.addAll(hModel1.getTriples());
                _triples.addAll(hModel1.getRules());
                _triples.addAll(_model.getRules());
                hModel = _mb.newModel();
                hModel.add(_triples);
                fwr = new ForwardReasoner(hModel, true);
                fwr.process();
                query = _owlValidation.getQuery();
                _errorsM = fwr.applySolutions(query);
                break;
            // Puts the inconsistency rules and the TBox error rules into one triple set, so both
            // are checked in a single reasoning pass.
            case T_BOX_ALL:
                switch (_owlSpecies) {
                    case DL:
                        hModel1 = _owlValidation.getDLTBoxInconsistencies();
                        break;
                    case LITE:
                        hModel1 = 
                            _owlLiteValidation.getLiteTBoxInconsistencies();
                        break;
                    case FULL:
                        hModel1 = 
                            _owlFullValidation.getFullTBoxInconsistencies();
                        break;
                    default:
                        hModel1 = _owlValidation.getDLTBoxInconsistencies();
                        break;
                }
                _triples = new HashSet<Triple>(fwr.getFullModel().getTriples());
                _triples.addAll(hModel1.getTriples());
                _triples.addAll(hModel1.getRules());
                // hModel1 is reused for the error rules; its inconsistency triples were already
                // copied into _triples above.
                switch (_owlSpecies) {
                    case DL:
                        hModel1 = _owlValidation.getDLTBoxErrors();
                        break;
                    case LITE:
                        hModel1 = _owlLiteValidation.getLiteTBoxErrors();
                        break;
                    case FULL:
                        hModel1 = _owlFullValidation.getFullTBoxErrors();
                        break;
                    default:
                        hModel1 = _owlValidation.getDLTBoxErrors();
                        break;
                }
                _triples.addAll(hModel1.getTriples());
                _triples.addAll(hModel1.getRules());
                // Input rules are added after both rule sets; the order does not matter for a set,
                // only that all three are present before the model is built.
                _triples.addAll(_model.getRules());
                hModel = _mb.newModel();
                hModel.add(_triples);
                fwr = new ForwardReasoner(hModel, true);
                fwr.process();
                query = _owlValidation.getQuery();
                _errorsM = fwr.applySolutions(query);
                break;
            // Here hModel first holds the species' ABox rule model and is then reused for the
            // combined model.
            case A_BOX_ALL:
                switch (_owlSpecies) {
                    case DL:
                        hModel = _owlValidation.getDLABoxErrors();
                        break;
                    case LITE:
                        hModel = _owlLiteValidation.getLiteABoxErrors();
                        break;
                    case FULL:
                        hModel = _owlFullValidation.getFullABoxErrors();
                        break;
                    default:
                        hModel = _owlValidation.getDLABoxErrors();
                        break;
                }
                // Starts from the saved closure; fwr has not been reassigned yet at this point, so
                // it matches fwr.getFullModel().
                _triples = new HashSet<Triple>(fullModel.getTriples());
                _triples.addAll(_model.getRules());
                // ABox rule triples and rules both go in, since the rule model may carry facts as
                // well as rules.
                _triples.addAll(hModel.getTriples());
                _triples.addAll(hModel.getRules());
                hModel = _mb.newModel();
                hModel.add(_triples);
                fwr = new ForwardReasoner(hModel, true);
                fwr.process();
                query = _owlValidation.getQuery();
                // Assigned here and extended below by the second pass.
                _errorsM = fwr.applySolutions(query);
                // The cardinality rules are added to the same _triples set, so the second pass
                // repeats the ABox rules together with the cardinality rules. Its results are
                // merged into the same set of models, so an error found by both passes is reported
                // once only if the two models are equal.
                // the cardinality rules of the species, as the ALL branch chooses them
                _triples.addAll((_owlSpecies == OWLSpecies.LITE ? _owlLiteValidation.getLiteCardinalityCheck()
                    : _owlSpecies == OWLSpecies.FULL ? _owlFullValidation.getFullCardinalityCheck()
                    : _owlValidation.getCardinalityCheck()).getRules());
                // A new model is built because the earlier combined model does not contain the
                // cardinality rules just added.
                hModel = _mb.newModel();
                hModel.add(_triples);
                fwr = new ForwardReasoner(hModel, true);
                fwr.process();
                // Set union: a solution model equal to one from the first pass adds nothing.
                _errorsM.addAll(fwr.applySolutions(query));
                break;
            // Runs three passes after the closure: the TBox pass (inconsistencies and errors
            // together), the ABox pass, and the ABox pass again with the cardinality rules added.
            case ALL:
                switch (_owlSpecies) {
                    case DL:
                        hModel1 = _owlValidation.getDLTBoxInconsistencies();
                        break;
                    case LITE:
                        hModel1 = 
                            _owlLiteValidation.getLiteTBoxInconsistencies();
                        break;
                    case FULL:
                        hModel1 = 
                            _owlFullValidation.getFullTBoxInconsistencies();
                        break;
                    default:
                        hModel1 = _owlValidation.getDLTBoxInconsistencies();
                        break;
                }
                // Copies the closure from the first reasoner, which has not been reassigned yet at
                // this point.
                _triples = new HashSet<Triple>(fwr.getFullModel().getTriples());
                _triples.addAll(hModel1.getTriples());
                _triples.addAll(hModel1.getRules());
                switch (_owlSpecies) {
                    case DL:
                        hModel1 = _owlValidation.getDLTBoxErrors();
                        break;
                    case LITE:
                        hModel1 = _owlLiteValidation.getLiteTBoxErrors();
                        break;
                    case FULL:
                        hModel1 = _owlFullValidation.getFullTBoxErrors();
                        break;
                    default:
                        hModel1 = _owlValidation.getDLTBoxErrors();
                        break;
                }
                _triples.addAll(hModel1.getTriples());
                _triples.addAll(hModel1.getRules());
                _triples.addAll(_model.getRules());
                hModel = _mb.newModel();
                hModel.add(_triples);
                fwr = new ForwardReasoner(hModel, true);
                fwr.process();
                // This query object is reused by the two ABox passes further down.
                query = _owlValidation.getQuery();
                // The TBox results start the error set; the later passes only add to it.
                _errorsM = fwr.applySolutions(query);
                switch (_owlSpecies) {
                    case DL:
                        hModel = _owlValidation.getDLABoxErrors();
                        break;
                    case LITE:
                        hModel = _owlLiteValidation.getLiteABoxErrors();
                        break;
                    case FULL:
                        hModel = _owlFullValidation.getFullABoxErrors();
                        break;
                    default:
                        hModel = _owlValidation.getDLABoxErrors();
                        break;
                }
                // _triples is rebuilt from the closure, so the ABox passes do not carry the TBox
                // rules.
                _triples = new HashSet<Triple>(fullModel.getTriples());
                _triples.addAll(_model.getRules());
                _triples.addAll(hModel.getTriples());
                _triples.addAll(hModel.getRules());
                hModel = _mb.newModel();
                hModel.add(_triples);
                fwr = new ForwardReasoner(hModel, true);
                fwr.process();
                // Union of solution models; equal models from different passes count once.
                _errorsM.addAll(fwr.applySolutions(query));
                // Cardinality rules are added on top of the ABox set, so this pass repeats the
                // ABox rules together with the cardinality checks.
                switch (_owlSpecies) {
                    case DL:
                        _triples.addAll(_owlValidation.getCardinalityCheck().
                            getRules());
                        break;
                    case LITE:
                        _triples.addAll(_owlLiteValidation.
                            getLiteCardinalityCheck().getRules());
                        break;
                    case FULL:
                        _triples.addAll(_owlFullValidation.
                            getFullCardinalityCheck().getRules());
                        break;
                    default:
                        _triples.addAll(_owlValidation.getCardinalityCheck().
                            getRules());
                        break;
                }
                // A fresh model holds the extended set; the previous combined model lacks the
                // cardinality rules.
                hModel = _mb.newModel();
                hModel.add(_triples);
                fwr = new ForwardReasoner(hModel, true);
                fwr.process();
                // A third pass's solutions join the same set, so one error found by several passes
                // is kept once when its solution models are equal.
                _errorsM.addAll(fwr.applySolutions(query));
                break;
            default:
                break;
        }
        // Valid only when no pass produced a solution; for example two TBox solutions and no ABox
        // solutions give a size of 2 and a result of false.
        if (_errorsM.size() == 0) 
            return true;
        else
            return false;
    }

  /**
   * Get classes from model
   * @return model with class hierarchy.
   */
    public Model getClassHierarchy() 
        throws ParseException, BuiltinException {
        // Computed once and cached; later changes to _model are not reflected. _mb is created here
        // if neither checkValidity nor a two-box constructor has set it yet.
        if (_classModel == null) {
            // The class query comes from the shared DL helper for every species.
            Model query = _owlValidation.getClassQuery();
            // Runs over _model as it currently stands (after import resolution if checkValidity
            // already ran), not over the closure built there.
            ForwardReasoner fwr = new ForwardReasoner(_model, true);
            // The query is applied to this reasoner without a separate process call, unlike the
            // passes in checkValidity.
            Set<Model> models = fwr.applySolutions(query);
            // Capacity is sized by the number of solutions; each solution may add several triples,
            // and the list grows as needed.
            _classes = new ArrayList<Triple>(models.size());
            // Solutions are flattened into one list, so one class triple found by several
            // solutions can appear more than once here.
            for (Model mo : models) {
                _classes.addAll(mo.getTriples());
            }
            if (_mb == null)
                _mb = new MemMultiIndexModelBuilder();
            _mb.setContainersAsTriples(false);
            // The model is built from the flattened triples and becomes the cache checked at the
            // top.
            _classModel = _mb.newModel();
            _classModel.add(_classes);
        }
        return _classModel;
    }

  /**
   * Get errors.
   * @return a list of the OWL errors.
   */
    
    public List<String> getErrors() 
      throws ParseException, BuiltinException, OWLException {
        // Runs validation only when no results exist; because checkValidity caches through _first,
        // calling getErrors again never re-validates.
        if (_errorsM == null)
            checkValidity();
        // Output holds formatted messages and, after some of them, class-information lines, so its
        // size can exceed the number of errors.
        List<String> listOut = new ArrayList<String>(7);
        String mes = "";
        String code;
        // Still null if the chosen validation type ran no pass; a single fixed line is returned
        // then.
        if (_errorsM == null) {
            listOut.add("No errors reported.\n");
            return listOut;
        }
        Set<Model> errors = _errorsM;
        // One anonymous variable serves as the wildcard in both find patterns below.
        Variable v = new AnonVariable();
        Collection<Triple> relClasses = null;
        // Every triple of every solution model is treated as one error record.
        for (Model error : errors) {
            for (Triple t : error.getTriples()) {
                // An error record must have an element container as its object; anything else
                // stops the whole listing with an exception naming the triple.
                if (!t.getObject().isElementContainer()) {
                    throw new IllegalStateException
                        ("Invalid error triple while OWL validating:" + "\n" 
                        + t + "\n");
                }
                // The container's first element is the error code and the rest are the message
                // arguments.
                List<Element> elems = 
                    t.getObject().asElementContainer().getElements();
                // for blank nodes, collect their sub- and superclass triples
                for (Element elem : elems) {
                    // Blank nodes that are not variables get their class context; the hierarchy is
                    // built on the first need and reused afterwards.
                    if (elem.isBlankNode() && !elem.isVariable()) {
                        _classModel = getClassHierarchy();
                        Triple tr = 
                            new BasicTriple(elem, RDFS.SUB_CLASS_OF, v);
                        // Matches triples where the blank node is the subclass, i.e. its
                        // superclasses.
                        relClasses = _classModel.find(tr);
                        // The reverse pattern matches triples where the blank node is the
                        // superclass, i.e. its subclasses.
                        tr = new BasicTriple(v, RDFS.SUB_CLASS_OF, elem);
                        // Both directions end up in one collection; with several blank nodes in
                        // one record, relClasses holds those of the last one in the list.
                        relClasses.addAll(_classModel.find(tr));
                    }
                }
                // The code must be a literal; a record whose first element is a resource or
                // variable raises an exception.
                Element codeE = elems.get(0);
                if (!codeE.isLiteral()) {
                    throw new IllegalStateException
                        ("Invalid error triple while OWL validating:" + "\n" 
                        + t + "\n");
                }
                code = elems.get(0).asLiteral().getValue();
                // Everything after the code becomes the argument array; a container of a code plus
                // three elements yields three format arguments.
                Object[] form = elems.subList(1, elems.size()).toArray();
                // An unknown code gives an empty string, which the check below skips.
                mes = getError(code, form);
                // Identical messages from different solutions are listed once.
                if (!mes.equals("") && !listOut.contains(mes)) {
                    listOut.add(mes);
                    // Class information follows only a newly added message, and relClasses is
                    // cleared afterwards so it is not attached to the next one.
                    if (relClasses != null) {
                        listOut.add("\nClass Information:\n");
                        // An empty result still gets a line stating that nothing was found.
                        if (relClasses.size() == 0) {
                            listOut.add
                               ("no subclasses found of blank node(s).");
                        } else {
                            // Each related triple is rendered as N3 text through
                            // InfUtils.tripleToN3.
                            for (Triple tri : relClasses) {
                                listOut.add
                                    (InfUtils.tripleToN3(tri,"",true));
                            }
                        }
                        listOut.add("\n");
                        relClasses = null;
                    }
                }
            }
        }
        return listOut;
    }

  /**
   * Get error message in language chosen.
   * @see Language.
   * @param pCode the error code.
   * @param pForm the elements used in the message.
   * @return error message.
   */
    private String getError(String pCode, Object[] pForm) {
        // Falls back to an empty string when the code is not in the table of the selected
        // language.
        String mes = "";
        switch (_language) {
            case ENGLISH:
                // English codes come from FOErrors; the found entry's message is a String.format
                // pattern filled with the argument elements.
                fo = FOErrors.lookup(pCode);
                if (fo != null) {
                    mes = String.format(fo.getMessage(), pForm);
                }
                break;
            case ESPANOL:
                // Spanish codes come from FOErrorsSP, used the same way as the English table.
                fosp = FOErrorsSP.lookup(pCode);
                if (fosp != null) {
                    mes = String.format(fosp.getMessage(), pForm);
                }
                break;
        }
        return mes;
    }

  /**
   * Resolve the imports of the model, using the mappers if set.
   */
    protected void checkMappers() throws OWLException {
        // Replaces _model with the model returned by the import resolver when imports are enabled;
        // otherwise _model is left as it is.
        Import imp;
        if (_import) {
            imp = new Import();
            // Mappers inherited from MapperAccessImpl are passed on only when some have been set;
            // otherwise the resolver uses its own behaviour.
            if (_mappers != null)       
                imp.setMappers(_mappers);
            // The resolved model becomes the input of every later reasoning pass and of
            // getClassHierarchy.
            _model=imp.resolveModel(_model);
        }
    }


  /**
   * Sample main routine.
   */
    public static void main(String args[]) {
        try {
            // Lowers the level of every root handler to FINEST, so the handlers pass fine-grained
            // log records through.
            Handler[] handlers = Logger.getLogger("").getHandlers();
            for (Handler handler : handlers) {
                handler.setLevel(Level.FINEST);
            }
            Logger.getLogger("");
            // One namespace manager is shared by the builder and the serializer; FIRST is the
            // prefix policy it uses.
            NamespaceManager nsm = new MemBasedNSManager(PreferredPrefixPolicy.FIRST);
            ModelBuilder mb = new MemMultiIndexModelBuilder(nsm);
            // Containers are not expanded to triples, matching the builder setting used by the
            // validator itself.
            mb.setContainersAsTriples(false);
            Model test;
            System.out.println("starting _first test ....");
            // Parsing the rule text succeeds or throws a ParseException, which ends the run in the
            // catch block; the message after it prints only on success.
            test = mb.newModelFromString(Syntax.N3,
        "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#>.\n" + 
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
        "# oneOfInconsistencyRule\n" + 
        "{[swutils:execX \"1\"].\n" + 
        " ?C owl:oneOf ?L .\n" + 
        "?x a ?C.  \n" + 
        " [swlog:not {?x list:in ?L}].} => {\n" + 
        "swutils:t swowl:fwinconsistency (\"OneOfInconsistency\" ?x ?C ?L)}.\n" + 
        "# someValuesFromInconsistencyRule\n" + 
        "{ [swutils:execX \"1\"].\n" + 
        "?C1 a owl:Restriction; owl:onProperty  ?p;\n" + 
        "owl:someValuesFrom ?C2.\n" + 
        "[ swlog:not {?x1 a ?C1.?x1 ?p ?x2.?x2 a ?C2}].} => \n" + 
        "{swutils:t swowl:fwinconsistency  (\"SomeValuesFromInconsistency\" " + 
        "?x2 ?C1 ?p ?C2)} .\n" + 
        "# complementOfInconsistency rule\n" + 
        "{[swutils:execX \"1\"].?C1 owl:complementOf ?C2.\n" + 
        "?x a ?C1. ?x a ?C2. } =>\n" + 
        " { swutils:t swowl:fwinconsistency\n" + 
        " (\"ComplementInconsistency\" ?C1 ?C2 ?x)}.\n" + 
        "# owl:disjointWith\n" + 
        "{ [swutils:execX \"1\"].?C1 owl:disjointWith ?C2.\n" + 
        "?x a ?C1. ?x a ?C2.} => \n" + 
        "{swutils:t swowl:fwinconsistency  (\"DisjointInconsistency\" ?C1 ?C2 ?x)}.\n" + 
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
        " [swlog:not {[swowl:testVocabOWL ?p]}].\n" + 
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
        "# rdf:type check; if the object is not an owl keyword, " + 
        "then it must be a class" + 
        "# or a DataRange.\n" + 
        "{[swutils:execX \"1\"].?x a ?y.[swlog:not {[swowl:testVocabOWL ?y].}].\n" + 
        "[swlog:not {[swlog:or ({?y a owl:Class} {?y a owl:DataRange}\n" + 
        "{?y log:rawType \"URIRef\".?y log:racine " + 
        "?r.?r string:matches \"http://www.w3.org/2001/XMLSchema#\"} )]}].} => {\n" + 
        "swutils:t swowl:fwinconsistency (\"TypeCheck\" ?x ?y).}.");
            System.out.println("DL ABox Errors tested.");
            // Second rule text, parsed the same way; its printed message marks a successful parse.
            test = mb.newModelFromString(Syntax.N3,
        "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#>.\n" + 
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
        "# In OWL DL if the subject of a rdfs:range is a DatatypeProperty " + 
        "the object must be a DataRange\n" + 
        " # or a literal, if the subject is a ObjectProperty, the " + 
        "object must be a Class.\n" + 
        " { [swutils:execX \"1\"].\n" + 
        "?p rdfs:range ?C.  [swlog:not { [swlog:or \n" + 
        "({?p a owl:ObjectProperty. ?C a owl:Class.} \n" + 
        "{?p a owl:DatatypeProperty. ?C a owl:DataRange.} \n" + 
        "{?p a owl:DatatypeProperty. ?C log:rawType \"Literal\"}\n" + 
        "{?p a owl:DatatypeProperty.?C log:rawType \"URIRef\".?C " + 
           "log:racine ?r.\n" + 
        "?r string:matches \"http://www.w3.org/2001/XMLSchema#\"} )]}].} => \n" + 
        "{ swutils:t swowl:fwinconsistency (\"InvalidRng\" ?p ?C)}. \n" + 
        "# In a owl:subClassOf declaration both subject and object must be " + 
        "declared classes.\n" + 
        "# (In owl Lite the subject must be a URIRef)\n" + 
        " # This needs rules for definition of a class!!!\n" + 
        "{[swutils:execX \"1\"].\n" + 
        "?C1 rdfs:subClassOf ?C2. [swlog:not { ?C1 a owl:Class. \n" + 
        "?C2 a owl:Class }].} => \n" + 
        "{ swutils:t swowl:fwinconsistency (\"InvalidSco\" ?C1 ?C2)}. \n" + 
        "# In a owl:equivalentClass declaration both subject and object must " + 
        "be declared classes.\n" + 
        "# (In owl Lite the subject must be a URIRef)\n" + 
        " # This needs rules for definition of a class!!!\n" + 
        "{[swutils:execX \"1\"].\n" + 
        "?C1 owl:equivalentClass ?C2. [swlog:not { ?C1 a owl:Class. \n" + 
        "?C2 a owl:Class }].} => \n" + 
        "{ swutils:t swowl:fwinconsistency (\"InvalidEq\" ?C1 ?C2)}. \n" + 
        "# In a owl:unionOf declaration each element of the object list must be a declared class.\n" + 
        "{[swutils:execX \"1\"]. \n" + 
        "?C owl:unionOf ?L. [swlog:not {?L swlist:for (?v {?v a owl:Class})}]. \n" + 
        "} => \n" + 
        "{swutils:t swowl:fwinconsistency (\"InvalidUo\" ?C ?L)}. \n" + 
        "# In a owl:intersectionOf declaration each element of the object " + 
        "list must be a declared class.\n" + 
        "# In OWL Lite there must be minimum two classes in the list.\n" + 
        "{[swutils:execX \"1\"]. \n" + 
        "?C owl:intersectionOf ?L. [swlog:not {?L swlist:for (?v {?v a owl:Class})}]. \n" + 
        "} => \n" + 
        "{swutils:t swowl:fwinconsistency (\"InvalidIS\" ?C ?L)}. \n" + 
        "# In a owl:complementOf declaration the object must be a declared class\n" + 
        "{[swutils:execX \"1\"].\n" + 
        "?C1 owl:complementOf ?C2. [swlog:not { ?C2 a owl:Class}]. \n" + 
        "} => \n" + 
        "{ swutils:t swowl:fwinconsistency (\"InvalidCO\" ?C1 ?C2)}. \n" + 
        "# In a owl:disjointWith declaration subject and object must be  declared classes.\n" + 
        "{[swutils:execX \"1\"].\n" + 
        "?C1 owl:disjointWith ?C2. [swlog:not {?C1 a owl:Class. ?C2 a owl:Class}]. \n" + 
        "} => \n" + 
        "{ swutils:t swowl:fwinconsistency (\"InvalidDW\" ?C1 ?C2)}. \n" + 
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
        "} => {swutils:t swowl:fwinconsistency (\"InvalidSA\" ?x ?y)}.\n");
            System.out.println("DL TBox Errors tested.");
            // Third rule text, parsed the same way.
            test = mb.newModelFromString(Syntax.N3,
        "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#>.\n" + 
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
        "# complementOf rule\n" + 
        "{[swutils:execX \"1\"].\n" + 
        "?C1 owl:complementOf ?C2.\n" + 
        "[swlog:or ({?C1 rdfs:subClassOf ?C2} {?C2 rdfs:subClassOf ?C1} {?C1 log:equalTo ?C2} \n" + 
        "{?C1 owl:equivalentClass ?C2} )].}\n" + 
        "=> {swutils:t swowl:fwinconsistency (\"ComplementOfInconsistency\" ?C1 ?C2) .}.\n " + 
        "# disjunction rule\n" + 
        "{[swutils:execX \"1\"].\n" + 
        "?C1 owl:disjointWith ?C2.\n" + 
        "[swlog:or ({?C1 rdfs:subClassOf ?C2} {?C2 rdfs:subClassOf ?C1} {?C1 log:equalTo ?C2} \n" + 
        "{?C1 owl:equivalentClass ?C2} )].}\n" + 
        "=> {swutils:t swowl:fwinconsistency (\"DisjointInconsistency\" ?C1 ?C2) .}.\n " + 
        "# unionOf\n" + 
        "{[swutils:execX \"1\"].\n" + 
        "?C owl:unionOf ?L.\n" + 
        "?Cx list:in ?L. [swlog:or ({?C owl:disjointWith ?Cx} {?C owl:complementOf ?Cx})].}\n" + 
        "=> {swutils:t swowl:fwinconsistency (\"UnionOfInconsistency\" ?C ?L) .}.\n " + 
        "# subClassOf\n" + 
        "{[swutils:execX \"1\"].\n" + 
        "?C1 rdfs:subClassOf ?C2.\n" + 
        "[swlog:or ({?C1 owl:disjointWith ?C2} {?C1 owl:complementOf ?C2})].}\n" + 
        "=> {swutils:t swowl:fwinconsistency (\"SubClassInconsistency\" ?C1 ?C2) .}.\n " + 
        "# rdfs:domain\n " + 
        "{[swutils:execX \"1\"].\n" + 
        "?p1 rdfs:subPropertyOf ?p2. ?p1 rdfs:domain ?d1. ?p2 rdfs:domain ?d2." + 
        "[swlog:or ({?d1 owl:disjointWith ?d2} {?d1 owl:complementOf ?d2})].} => " + 
        "{swutils:t swowl:fwinconsistency (\"DomainInconsistency\" ?p1 ?p2 ?p1 ?d1 ?p2 " + 
        "?d2) .}.\n " + 
        "# rdfs:range\n " + 
        "{[swutils:execX \"1\"].\n" + 
        "?p1 rdfs:subPropertyOf ?p2. ?p1 rdfs:range ?r1. ?p2 rdfs:range " +  
        "?r2.[swlog:or ({?r1 owl:disjointWith ?r2} " + 
        "{?r1 owl:complementOf ?r2})].} => " + 
        "{swutils:t swowl:fwinconsistency (\"RangeInconsistency\"?p1 ?p2 ?p1 ?r1 ?p2 " + 
        "?r2) .}." + 
        "# circular subclasses\n" + 
        "{[swutils:execX \"1\"].\n" + 
        "?C1 rdfs:subClassOf ?C2. ?C2 rdfs:subClassOf ?C1.\n" + 
        "}=> " + 
        "{swutils:t swowl:fwinconsistency (\"CircularSubClassInconsistency\" " + 
        "?C1 ?C2) .}.");
            System.out.println("DL TBox Inconsistencies tested.");
            // A pretty-printing serializer bound to the shared namespace manager.
            Serializer s = new DefaultSerializer(nsm);
            s.setPretty(true);
            File ontology = new File("D:\\sw\\sw-core\\trunk" + 
                                "\\fodder-for-tests\\inference\\bwtree\\example.owl");
            // The ontology file is read as RDF/XML into a new model through the shared builder.
            Model mont = mb.newModel(Syntax.RDF_XML,ontology);
            Long time1 = System.currentTimeMillis();
            // Lite species with TBox checks only, so the combined inconsistency-and-error pass
            // runs once.
            OWLValidator ov = new OWLValidator(mont, OWLSpecies.LITE, ValidationType.T_BOX_ALL);
            // Set before getErrors, which is where the message language is applied.
            ov.setLanguage(Language.ESPANOL);
            // This first call does all the reasoning; the timing covers only it.
            System.out.println("Validity of the ontology: " + 
                                ov.checkValidity());
            Long time2 = System.currentTimeMillis();
            System.out.println("Total time = " + 
                            ((time2-time1)/1000.0) + " seconds.");
            int count = 0;
            // Reuses the cached results; no further reasoning happens here.
            List<String> errors = ov.getErrors();
            for (String s1 : errors) {
                System.out.println(s1);
            }
            System.out.println("Class Hierarchy:\n\n");
            // Builds the class hierarchy on first use and prints each triple of it.
            for (Triple t : ov.getClassHierarchy().getTriples()) {
                System.out.println(t);
            }
            // The count is the number of output lines, which includes class-information lines as
            // well as messages.
            System.out.println("\n\nThere were " + errors.size() + " " +
                                "errors.\n");
        } catch (Exception ex) {
            // Any failure in parsing, reasoning or reading the file ends the run with a printed
            // stack trace.
            ex.printStackTrace();
        }
    }
    
}
