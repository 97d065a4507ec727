package com.fenterix.sw.reasoner;

import com.fenterix.sw.Model;
import com.fenterix.sw.RuleSource;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.MemBasedNSManager;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.parsers.NamespaceManager;
import com.fenterix.sw.parsers.ParseException;
import com.fenterix.sw.parsers.PreferredPrefixPolicy;
import com.fenterix.sw.reasoner.builtins.BuiltinException;
import com.fenterix.sw.reasoner.bwr.BWRFlagOwnerImpl;
import com.fenterix.sw.reasoner.bwr.BackwardReasoner;
import com.fenterix.sw.reasoner.fwd.FWDFlagOwnerImpl;
import com.fenterix.sw.reasoner.fwd.ForwardReasoner;
import com.fenterix.sw.reasoner.owl.OWLBuiltinReasoner;
import com.fenterix.sw.reasoner.owl.OWLException;
import com.fenterix.sw.reasoner.owl.OWLForwardReasoner;
import com.fenterix.sw.reasoner.owl.OWLReasoner;
import com.fenterix.sw.reasoner.owl.OWLSpecies;
import com.fenterix.sw.serial.Serializer;
import com.fenterix.sw.serial.dimpl.DefaultSerializer;

import java.io.File;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The factory class can be used to construct reasoner instances.
 *
 */
public class ReasonerFactoryImpl {

  /**
   * Returns a new reasoner. The reasoner will be initialized with an empty model and no rules.
   *
   * @return a reasoner
   */
  public static Reasoner getReasoner() {
    // Creates a forward reasoner, so this overload and getForwardReasoner() build the same kind of
    // instance.
    return new ForwardReasoner();
  }

  /**
   * Returns a new reasoner. The reasoner will be initialized with a fact model and no rules.
   *
   * @param pBase the fact model
   * @return a reasoner
   */
  public static Reasoner getReasoner(Model pBase) {
    return new ForwardReasoner(pBase);
  }

  /**
   * Returns a reasoner instance initialized with a fact and a rule model.
   *
   * @param pFacts the fact model
   * @param pRules the rules model
   * @return a reasoner
   */
  public static Reasoner getReasoner(Model pFacts, RuleSource pRules) {
    // Facts are set before the rule source, the same order as in getForwardReasoner(Model,
    // RuleSource), so both overloads give equally configured reasoners.
    ForwardReasoner fwd = new ForwardReasoner();
    fwd.setFacts(pFacts);
    fwd.setRuleSource(pRules);
    return fwd;
  }

  /**
   * Returns a forward reasoner instance initialized with a model containing facts and rules and a
   * model containing the details of the query or null to use no query.
   *
   * @param pBase the base model
   * @param pQuery the query model
   * @return the forward reasoner
   * @throws ParseException if query cannot be parsed correctly
   */
  public static Reasoner getReasoner(Model pBase, Model pQuery)
      throws ParseException {
    // The query model may be null; the third argument is always false for reasoners made here.
    return new ForwardReasoner(pBase, pQuery, false);
  }

  /**
   * Returns a new forward reasoner. The reasoner will be initialized with an empty model and no
   * rules.
   *
   * @return a forward reasoner
   */
  public static Reasoner getForwardReasoner() {
    return new ForwardReasoner();
  }

  /**
   * Returns a new forward reasoner. The reasoner will be initialized with a fact model and no
   * rules.
   *
   * @param pBase the fact model
   * @return a forward reasoner
   */
  public static Reasoner getForwardReasoner(Model pBase) {
    return new ForwardReasoner(pBase);
  }

  /**
   * Returns a forward reasoner instance initialized with a model containing facts and rules and a
   * model containing the details of the query or null to use no query.
   *
   * @param pBase the base model
   * @param pQuery the query model
   * @return the forward reasoner
   * @throws ParseException if query cannot be parsed correctly
   */
  public static Reasoner getForwardReasoner(Model pBase, Model pQuery)
      throws ParseException {
    // Same construction as getReasoner(Model, Model); a query that fails to parse surfaces as
    // ParseException.
    return new ForwardReasoner(pBase, pQuery, false);
  }

  /**
   * Returns a forward reasoner instance initialized with a fact and a rule model.
   *
   * @param pFacts the fact model
   * @param pRules the rules model
   * @return a forward reasoner
   */
  public static Reasoner getForwardReasoner(Model pFacts, RuleSource pRules) {
    ForwardReasoner fwd = new ForwardReasoner();
    fwd.setFacts(pFacts);
    fwd.setRuleSource(pRules);
    return fwd;
  }

  /**
   * Returns a forward reasoner instance initialized with a fact and a rule model. Additionally,
   * maintains a query model.
   *
   * @param pFacts the fact model
   * @param pRules the rules model
   * @param pQuery the query model
   * @return a forward reasoner
   */
  public static Reasoner getForwardReasoner(Model pFacts, RuleSource pRules, Model pQuery) {
    // The query is set last, after the facts and the rule source it refers to.
    ForwardReasoner fwd = new ForwardReasoner();
    fwd.setFacts(pFacts);
    fwd.setRuleSource(pRules);
    fwd.setQuery(pQuery);
    return fwd;
  }

  /**
   * Returns a new backward reasoner. The reasoner will be initialized with an empty model and no
   * rules.
   *
   * @return a backward reasoner
   */
  public static Reasoner getBackwardReasoner() {
    return new BackwardReasoner();
  }

  /**
   * Returns a new backward reasoner. The reasoner will be initialized with a fact model and no
   * rules.
   *
   * @param pBase the fact model
   * @return a backward reasoner
   */
  public static Reasoner getBackwardReasoner(Model pBase) {
    // Only the fact model is given; any rules come from whatever the backward reasoner reads out
    // of it.
    return new BackwardReasoner(pBase);
  }

  /**
   * Returns a backward reasoner instance initialized with a fact and a rule model.
   *
   * @param pFacts the fact model
   * @param pRules the rules model
   * @return a backward reasoner
   */
  public static Reasoner getBackwardReasoner(Model pFacts, RuleSource pRules) {
    return new BackwardReasoner(pFacts, pRules);
  }

  /**
   * Returns a new OWL compatible forward reasoner instance. The reasoner is initialized with a fact
   * model.
   *
   * @param pBase the fact model
   * @return a OWL forward compatible reasoner
   * @throws OWLException if input cannot be classified or is non owl data
   */
  public static OWLReasoner getOWLReasoner(Model pBase) throws OWLException {
    // The species is fixed to DL; use the overload taking an OWLSpecies to pick another.
    return new OWLForwardReasoner(pBase, OWLSpecies.DL);
  }

  /**
   * Returns a new OWL compatible forward reasoner instance. The reasoner is initialized with a fact
   * model and a rule source.
   *
   * @param pFacts the fact model
   * @param pRules the rules model
   * @return a OWL forward compatible reasoner
   * @throws OWLException if input cannot be classified or is non owl data
   */
  public static OWLReasoner getOWLReasoner(Model pFacts, RuleSource pRules)
      throws OWLException {
    // The trailing null is passed for the fourth constructor argument, so no flag owner is
    // supplied here.
    return new OWLForwardReasoner(pFacts, pRules, OWLSpecies.DL, null);
  }

  /**
   * Returns a new OWL compatible forward reasoner instance. The reasoner is initialized with a fact
   * model including the rule list and a model representing the query. The query might be null.
   *
   * @param pBase the fact model
   * @param pQuery the query model
   * @return a OWL forward compatible reasoner instance
   */
  public static OWLReasoner getOWLReasoner(Model pBase, Model pQuery) {
    // Unlike the other OWL overloads this one declares no OWLException, though the species is
    // still DL.
    return new OWLForwardReasoner(pBase, pQuery, OWLSpecies.DL);
  }

  /**
   * Returns a new OWL compatible forward reasoner instance. The reasoner is initialized with a fact
   * model and the species to use.
   *
   * @param pM the fact model
   * @param pSpecies the OWL species
   * @return a OWL forward compatible reasoner instance
   */
  public static OWLReasoner getOWLReasoner(Model pM, OWLSpecies pSpecies) {
    return new OWLForwardReasoner(pM, pSpecies);
  }

  /**
   * Returns a new OWL compatible forward reasoner instance. The reasoner is initialized with a fact
   * model and the species to use.
   *
   * @param pM the fact model
   * @param pSpecies the OWL species
   * @param pMap the indication map
   * @return a OWL forward compatible reasoner instance
   */
  public static OWLReasoner getOWLReasoner(
      Model pM, OWLSpecies pSpecies, FWDFlagOwnerImpl pMap) {
    // The flag owner is handed on as is, so the caller keeps a reference to the same object the
    // reasoner uses.
    return new OWLForwardReasoner(pM, pSpecies, pMap);
  }

  /**
   * Returns a new OWL compatible backward reasoner instance. The reasoner is initialized with a
   * fact model and the species to use.
   *
   * @param pM the fact model
   * @param pSpecies the OWL species
   * @return a OWL backward compatible reasoner instance
   * @throws OWLException if input cannot be classified or is non owl data
   */
  public static OWLReasoner getOWLBuiltinReasoner(Model pM, OWLSpecies pSpecies)
      throws OWLException {
    return new OWLBuiltinReasoner(pM, pSpecies);
  }

  /**
   * Returns a new OWL compatible backward reasoner instance. The reasoner is initialized with a
   * fact model and the species to use.
   *
   * @param pM the fact model
   * @param pSpecies the OWL species
   * @param pMap the indication map
   * @return a OWL backward compatible reasoner instance
   * @throws OWLException if input cannot be classified or is non owl data
   */
  public static OWLReasoner getOWLBuiltinReasoner(Model pM, OWLSpecies pSpecies, BWRFlagOwnerImpl pMap)
      throws OWLException {
    // Backward-style OWL reasoner with a caller-supplied flag owner; classification errors surface
    // as OWLException.
    return new OWLBuiltinReasoner(pM, pSpecies, pMap);
  }

  /**
   * Runs the query, prints the elapsed time measured from pTime1 and writes each solution as N3 to
   * standard out. The body is identical to testReasoner.
   */
  private void test(Reasoner pR, Model pQuery, Serializer pS, Long pTime1)
      throws BuiltinException {
    Set<Model> sols = pR.applySolutions(pQuery);
    Long time2 = Long.valueOf(System.currentTimeMillis());
    // Integer division truncates to whole seconds, e.g. 2999 ms prints as 2 seconds.
    System.out.println("Total time = " + ((time2.longValue() - pTime1.longValue()) / 1000)
        + " seconds.");
    // Serialization errors are printed rather than thrown, so one failing solution stops the
    // output loop but not the caller.
    try {
      if (sols.size() == 0)
        System.out.println("No solutions found");
      else
        for (Model solution : sols) {
          pS.serialize(solution, Syntax.N3, System.out);
        }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same steps as test: apply the query, report whole seconds since pTime1, print every solution
   * as N3.
   */
  private void testReasoner(Reasoner pR, Model pQuery, Serializer pS, Long pTime1)
      throws BuiltinException {
    Set<Model> sols = pR.applySolutions(pQuery);
    Long time2 = Long.valueOf(System.currentTimeMillis());
    System.out.println("Total time = " + ((time2.longValue() - pTime1.longValue()) / 1000)
        + " seconds.");
    try {
      if (sols.size() == 0)
        System.out.println("No solutions found");
      else
        for (Model solution : sols) {
          pS.serialize(solution, Syntax.N3, System.out);
        }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sample driver that loads fixed files from disk, builds a backward reasoner and prints its
   * solutions.
   */
  public static void main(String[] args)
      throws Exception {
    Handler[] handlers = Logger.getLogger("").getHandlers();
    // Lowers the level of every root handler to FINEST so all log records reaching them are
    // printed.
    for (int i = 0; i < handlers.length; i++) handlers[i].setLevel(Level.FINEST);

    Logger.getLogger("");
    NamespaceManager nsm = new MemBasedNSManager(PreferredPrefixPolicy.FIRST);
    ModelBuilder mb = new MemMultiIndexModelBuilder(nsm);
    // Containers are kept out of the triple set; the same builder is used for every model below.
    mb.setContainersAsTriples(false);
    Serializer s = new DefaultSerializer(nsm);
    s.setPretty(true);

    File ontology = new File("D:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\example.owl");
    File facts = new File("D:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\example.facts");

    // Ontology triples are merged into the fact model, so mfac holds both.
    Model mont = mb.newModel(Syntax.RDF_XML, ontology);
    Model mfac = mb.newModel(Syntax.RDF_XML, facts);
    mfac.add(mont.getTriples());
    mb.newModelFromString(Syntax.N3, "@prefix : <http://www.example.com/example.owl#> ."
			+"?person a :Person ; :knows :WalterGropius; :gender ?g. ");

    File gedcom = new File("D:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\simple-1.n3");
    File gedcomQuery = new File("D:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\simple-1-query.n3");
    Model mont1 = mb.newModel(Syntax.N3, gedcom);
    Model mque1 = mb.newModel(Syntax.N3, gedcomQuery);

    // The timer starts after loading, so the printed time covers reasoning and output only.
    Long time1 = Long.valueOf(System.currentTimeMillis());
    ReasonerFactoryImpl rfi = new ReasonerFactoryImpl();
    // Only mont1 is reasoned over; the query is passed separately at test time.
    Reasoner reasoner = getBackwardReasoner(mont1);
    rfi.testReasoner(reasoner, mque1, s, time1);
  }

}
