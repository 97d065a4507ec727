/*
 * Checks the OWL validators on the zoo ontology from the test resources, with planted faults
 * appended to the source text or without them. Errors are joined into one string and searched for
 * message prefixes. A clean run is expected to give an empty string or list. Tests cover each OWL
 * species, different validation types, and the Lite validator, which counts owl:disjointWith and
 * cardinality values against Lite's limits. A separate fleet ontology must pass every species and
 * type without error.
 */
package com.fenterix.sw.reasoner.owl;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OWLValidatorTest {

    /** A subclass cycle, a domain that is no class, a plant that is an animal, a pet with two keepers. */
    static final String PLANTED = ":Fish a owl:Class; rdfs:subClassOf :Swimmer.\n"
            + ":Swimmer a owl:Class; rdfs:subClassOf :Fish.\n"
            + ":sings a owl:ObjectProperty; rdfs:domain :Nowhere.\n"
            + ":venus a :Plant, :Animal.\n"
            + ":rex :keptBy :bob.\n";

    /** The ontology of src/test/resources/owl/zoo.n3 with pExtra added. */
    static Model zoo(String pExtra) throws Exception {
        MemMultiIndexModelBuilder mb = new MemMultiIndexModelBuilder();
        mb.setContainersAsTriples(false);
        byte[] text = OWLValidatorTest.class.getResourceAsStream("/owl/zoo.n3").readAllBytes();
        return mb.newModelFromString(Syntax.N3, new String(text, StandardCharsets.UTF_8) + pExtra);
    }

    /** A clean OWL Lite ontology with a functional datatype property. */
    static final String FLEET = "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#>.\n"
            + "@prefix owl: <http://www.w3.org/2002/07/owl#>.\n@prefix : <http://example.org/fleet#>.\n"
            + "<http://example.org/fleet> a owl:Ontology.\n"
            + ":Vehicle a owl:Class. :Car a owl:Class; rdfs:subClassOf :Vehicle. :Person a owl:Class.\n"
            + ":owns a owl:ObjectProperty; rdfs:domain :Person; rdfs:range :Vehicle.\n"
            + ":plate a owl:DatatypeProperty, owl:FunctionalProperty; rdfs:domain :Vehicle.\n"
            + ":ann a :Person; :owns :c1.\n:c1 a :Car; :plate \"AB-1\".\n";

    private static String errors(String pExtra, OWLSpecies pSpecies, ValidationType pType) throws Exception {
        // Errors are joined with no separator, so an empty string means there were no errors, and
        // one contains check can span a message that holds line breaks.
        return String.join("", new OWLValidator(zoo(pExtra), pSpecies, pType).getErrors());
    }

    @Test
    public void eachSpeciesFindsThePlantedFaultsAndNoneInTheCleanOntology() throws Exception {
        for (OWLSpecies species : new OWLSpecies[] {OWLSpecies.LITE, OWLSpecies.DL, OWLSpecies.FULL}) {
            String all = errors(PLANTED, species, ValidationType.ALL);
            // The species name and the full error text form the failure message, so a failing run
            // shows every reported error.
            assertTrue(species + all, all.contains("OF14) Warning!! Circular subclass definition.\n"
                    + "Classes: <http://example.org/zoo#Fish> and <http://example.org/zoo#Swimmer>."));
            assertTrue(species + all, all.contains("OF5)  owl:disjointWith violation:"));
            assertTrue(species + all, all.contains("OF64) Maximum cardinality violation"));
            // The OF26 message must appear for LITE and DL and must not appear for FULL.
            assertEquals(species != OWLSpecies.FULL, all.contains("OF26) In OWL DL/Lite"));
            // The clean zoo passes the T-box and A-box checks in every species. ALL is only
            // expected to be clean for DL and FULL, below, because Lite reports the zoo's
            // owl:disjointWith.
            assertEquals("", errors("", species, ValidationType.T_BOX_INCONSISTENCIES));
            assertEquals("", errors("", species, ValidationType.A_BOX_ALL));
        }
        assertEquals("", errors("", OWLSpecies.DL, ValidationType.ALL));
        assertEquals("", errors("", OWLSpecies.FULL, ValidationType.ALL));
    }

    @Test
    public void liteRejectsDisjointnessAndCountsCardinalities() throws Exception {
        List<String> all = new OWLLiteValidator(zoo(""), ValidationType.ALL).getErrors();
        // Under Lite, the clean zoo gives exactly two errors, and both are the OF46 disjointWith
        // message. Any other Lite error in the zoo would break the size check.
        assertEquals(2, all.size());
        for (String s : all) {
            assertTrue(s, s.startsWith("OF46) OWL Lite does not allow owl:disjointWith"));
        }
        // With the planted faults, the A-box check alone must already fail on the cardinality
        // violation.
        OWLLiteValidator abox = new OWLLiteValidator(zoo(PLANTED), ValidationType.A_BOX_ALL);
        assertFalse(abox.checkValidity());
        assertTrue(String.join("", abox.getErrors()).contains("OF64) Maximum cardinality violation"));
    }

    @Test
    public void aFunctionalDatatypePropertyIsNoErrorInAnySpeciesOrKind() throws Exception {
        MemMultiIndexModelBuilder mb = new MemMultiIndexModelBuilder();
        mb.setContainersAsTriples(false);
        // Every validation type is checked against every species, and then against the Lite
        // validator. Each validator gets a freshly parsed model.
        for (ValidationType type : ValidationType.values()) {
            for (OWLSpecies species : OWLSpecies.values()) {
                Model m = mb.newModelFromString(Syntax.N3, FLEET);
                assertEquals(species + " " + type, List.of(), new OWLValidator(m, species, type).getErrors());
            }
            Model m = mb.newModelFromString(Syntax.N3, FLEET);
            assertEquals("Lite " + type, List.of(), new OWLLiteValidator(m, type).getErrors());
        }
    }

    @Test
    public void liteABoxAllRejectsMaxCardinalityTwo() throws Exception {
        // The cardinality is given as a plain string literal. The OF69 message must be the first
        // error reported.
        String two = ":Pair a owl:Restriction; owl:onProperty :keptBy; owl:maxCardinality \"2\".\n";
        assertTrue(errors(two, OWLSpecies.LITE, ValidationType.A_BOX_ALL).startsWith(
                "OF69) The only permitted cardinality values in OWL Lite are 0 and 1"));
    }

    @Test
    public void aSecondCheckStillFindsTheErrors() throws Exception {
        // checkValidity runs twice on each validator and must fail both times, so the first run
        // must not hide the errors from the second.
        for (OWLValidator v : new OWLValidator[] {new OWLValidator(zoo(PLANTED)),
                new OWLLiteValidator(zoo(PLANTED), ValidationType.ALL)}) {
            assertFalse(v.checkValidity());
            assertFalse(v.checkValidity());
        }
        // The single-argument validator must still build a non-empty class hierarchy from the
        // clean zoo.
        assertTrue(new OWLValidator(zoo("")).getClassHierarchy().getTriples().size() > 0);
    }
}
