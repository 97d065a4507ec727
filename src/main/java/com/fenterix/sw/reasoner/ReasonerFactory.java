/*
 * Hands out reasoners through static methods, one group per engine: forward chaining (also behind
 * every getReasoner), tabled, backward, OWL forward, OWL builtin and dual. Each method only builds
 * the engine, sometimes followed by the setFacts, setRuleSource or setQuery setters, and returns
 * it; nothing is kept between calls. The private helpers and main load models, run a reasoner and
 * print the solution models.
 */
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
import com.fenterix.sw.reasoner.bwr.tbr.TabledReasoner;
import com.fenterix.sw.reasoner.dur.DualReasoner;
import com.fenterix.sw.reasoner.dur.DuoReasoner;
import com.fenterix.sw.reasoner.dur.OWLDualReasoner;
import com.fenterix.sw.reasoner.dur.OWLDuoReasoner;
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
 * Factory for reasoners. It provides a library of available reasoners, as well
 * as always providing the standard default reasoner when an explicit choice
 * is not needed.
 */
public class ReasonerFactory {

	/** Static method for the default reasoner.  This
	 * refers to the forward chaining reasoner.
	 *
	 * @return  a Reasoner object.
	 */
	public static Reasoner getReasoner() {
		// The default has no facts or rules yet; they can be given afterwards through setFacts and
		// setRuleSource of the Reasoner interface.
		return new ForwardReasoner() ;
	}

	public static Reasoner getReasoner(Model pBase) {
		return new ForwardReasoner(pBase) ;
	}


	/**
	 * Built with the no-argument constructor plus the two setters; getForwardReasoner(Model,
	 * RuleSource) repeats the same steps.
	 */
	public static Reasoner getReasoner(Model pFacts, RuleSource pRules) {
		ForwardReasoner fwd = new ForwardReasoner() ;
		fwd.setFacts(pFacts) ;
		fwd.setRuleSource(pRules) ;
		return fwd ;
	}


	/**
	 * ParseException is declared because this ForwardReasoner constructor declares it; the third
	 * argument is false here and in getForwardReasoner(Model, Model).
	 */
	public static Reasoner getReasoner(Model pBase, Model pQuery) throws ParseException {
		return new ForwardReasoner(pBase, pQuery, false) ;
	}


	public static Reasoner getForwardReasoner() {
		return new ForwardReasoner() ;
	}

	public static Reasoner getForwardReasoner(Model pBase) {
		return new ForwardReasoner(pBase) ;
	}

	public static Reasoner getForwardReasoner(Model pBase, Model pQuery) throws ParseException {
		return new ForwardReasoner(pBase, pQuery, false) ;
	}


	public static Reasoner getForwardReasoner(Model pFacts, RuleSource pRules) {
		ForwardReasoner fwd = new ForwardReasoner() ;
		fwd.setFacts(pFacts) ;
		fwd.setRuleSource(pRules) ;
		return fwd ;
	}

	/**
	 * The local is typed ForwardReasoner because setQuery is not part of the Reasoner interface.
	 */
	public static Reasoner getForwardReasoner(Model pFacts, RuleSource pRules, Model pQuery) {
		ForwardReasoner fwd = new ForwardReasoner() ;
		fwd.setFacts(pFacts) ;
		fwd.setRuleSource(pRules) ;
		fwd.setQuery(pQuery) ;
		return fwd ;
	}


	public static Reasoner getTabledReasoner() {
		return new TabledReasoner() ;
	}

	public static Reasoner getTabledReasoner(Model pBase) {
		return new TabledReasoner(pBase) ;
	}


	/**
	 * Same setter sequence as the forward variant, returned through the Reasoner interface.
	 */
	public static Reasoner getTabledReasoner(Model pFacts, RuleSource pRules) {
		TabledReasoner scheduler = new TabledReasoner() ;
		scheduler.setFacts(pFacts) ;
		scheduler.setRuleSource(pRules) ;
		return scheduler ;
	}


	public static Reasoner getBackwardReasoner() {
		return new BackwardReasoner() ;
	}

	public static Reasoner getBackwardReasoner(Model pBase) {
		return new BackwardReasoner(pBase) ;
	}


	/**
	 * Unlike the forward and tabled variants, the backward reasoner takes facts and rules in its
	 * constructor.
	 */
	public static Reasoner getBackwardReasoner(Model pFacts, RuleSource pRules) {
		return new BackwardReasoner(pFacts, pRules) ;
	}

	/**
	 * Each OWL forward overload without a species argument fixes OWLSpecies.DL.
	 */
	public static OWLReasoner getOWLReasoner(Model pBase) {
		return new OWLForwardReasoner(pBase, OWLSpecies.DL) ;
	}

	public static OWLReasoner getOWLReasoner(Model pFacts, RuleSource pRules) {
		return new OWLForwardReasoner(pFacts, pRules, OWLSpecies.DL, null) ;
	}


	public static OWLReasoner getOWLReasoner(Model pBase, Model pQuery) {
		return new OWLForwardReasoner(pBase, pQuery, OWLSpecies.DL) ;
	}

	public static OWLReasoner getOWLReasoner(Model pM, OWLSpecies pSpecies) {
		return new OWLForwardReasoner(pM, pSpecies) ;
	}

	/**
	 * Takes the forward flag type FWDFlagOwnerImpl, while the builtin variant below takes
	 * BWRFlagOwnerImpl.
	 */
	public static OWLReasoner getOWLReasoner(Model pM, OWLSpecies pSpecies, FWDFlagOwnerImpl pMap) {
		return new OWLForwardReasoner(pM, pSpecies, pMap) ;
	}

	/**
	 * OWLException comes from the OWLBuiltinReasoner constructor and reaches the caller unchanged.
	 */
	public static OWLReasoner getOWLBuiltinReasoner(Model pM, OWLSpecies pSpecies) throws OWLException {
		return new OWLBuiltinReasoner(pM, pSpecies) ;
	}

	public static OWLReasoner getOWLBuiltinReasoner(Model pM, OWLSpecies pSpecies, BWRFlagOwnerImpl pMap) throws OWLException {
		return new OWLBuiltinReasoner(pM, pSpecies, pMap) ;
	}


	/**
	 * BuiltinException from the DualReasoner constructor propagates; the result is typed as
	 * DuoReasoner, not Reasoner.
	 */
	public static DuoReasoner getDualReasoner(Model pBase) throws BuiltinException {
		return new DualReasoner(pBase) ;
	}

	public static DuoReasoner getDualReasoner(Model pBase, Model pQuery) throws BuiltinException, ParseException {
		return new DualReasoner(pBase, pQuery) ;
	}


	/**
	 * The OWL dual variants have no default species; the caller always names one.
	 */
	public static OWLDuoReasoner getOWLDualReasoner(Model pBase, OWLSpecies pOWLSpecies) {
		return new OWLDualReasoner(pBase, pOWLSpecies) ;
	}

	public static OWLDuoReasoner getOWLDualReasoner(Model pBase, Model pQuery, OWLSpecies pOWLSpecies) {
		return new OWLDualReasoner(pBase, pQuery, pOWLSpecies) ;
	}

	/**
	 * Elapsed time divides Long milliseconds by 1000, truncating to whole seconds: pTime1 1000 and
	 * now 2999 print 1. A BuiltinException from applySolutions propagates, while only errors
	 * raised while printing are caught.
	 */
	private void test(Reasoner pR, Model pQuery, Serializer pS, Long pTime1) throws BuiltinException {

		Set<Model> sols = pR.applySolutions(pQuery) ;
		Long time2 = System.currentTimeMillis();
		System.out.println("Total time = " + (time2-pTime1)/1000 + " seconds.");
		try {
			// An empty result prints a message instead of nothing.
			if(sols.size() == 0) {
				System.out.println("No solutions found");
			} else {
				for(Model solution : sols) {
					// Each solution model is serialized on its own as N3 to standard output.
					pS.serialize(solution, Syntax.N3, System.out);
				}
			}
		} catch(Exception e) {
			e.printStackTrace() ;
		}

	}

	/**
	 * Runs the same steps and output as test.
	 */
	private void testReasoner(Reasoner pR, Model pQuery, Serializer pS, Long pTime1) throws BuiltinException {

		Set<Model> sols = pR.applySolutions(pQuery) ;
		Long time2 = System.currentTimeMillis();
		System.out.println("Total time = " + (time2-pTime1)/1000 + " seconds.");
		try {
			if(sols.size() == 0) {
				System.out.println("No solutions found");
			} else {
				for(Model solution : sols) {
					pS.serialize(solution, Syntax.N3, System.out);
				}
			}
		} catch(Exception e) {
			e.printStackTrace() ;
		}

	}


	public static void main(String[] args) throws Exception {

		// Lowering each root handler to FINEST lets the handlers pass every record; the logger
		// levels themselves are not changed.
		Handler[] handlers = Logger.getLogger( "" ).getHandlers();

		for ( Handler handler : handlers ) {
			handler.setLevel(Level.FINEST);

		}


		Logger.getLogger("") ;

		NamespaceManager nsm = new MemBasedNSManager(PreferredPrefixPolicy.FIRST) ;
		ModelBuilder mb = new MemMultiIndexModelBuilder(nsm) ;
		// Containers are not turned into triples when models are built.
		mb.setContainersAsTriples(false) ;
		Serializer s = new DefaultSerializer(nsm) ;
		s.setPretty(true) ;

		File ontology = new File("D:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\example.owl") ;
		File facts = new File("D:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\example.facts") ;

		Model mont = mb.newModel(Syntax.RDF_XML, ontology) ;
		Model mfac = mb.newModel(Syntax.RDF_XML, facts) ;

		// The ontology triples are copied into the facts model, so one model holds both.
		mfac.add(mont.getTriples()) ;

		String m = "@prefix : <http://www.example.com/example.owl#> .";

		// Query pattern in N3: the prefix line followed by a pattern with the variables ?person
		// and ?g.
		Model mb2 = mb.newModelFromString(Syntax.N3,
			  m + "?person a :Person ; :knows :WalterGropius; :gender ?g. ");

		File gedcom = new File("D:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\gedcom-simple.n3") ;
		File gedcomQuery = new File("D:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\gedcom-simple-query.n3") ;

		Model mgedcom = mb.newModel(Syntax.N3, gedcom) ;
		Model qgedcom = mb.newModel(Syntax.N3, gedcomQuery) ;

		// time1 has the form test and testReasoner expect as pTime1; those are instance methods,
		// so a ReasonerFactory object is needed to call them from static main.
		Long time1 = System.currentTimeMillis();
		ReasonerFactory rf = new ReasonerFactory();

	}






}
