/*
 * Keeps string name-value pairs and stores them in an N3 file as anonymous :parameter nodes with
 * :hasName and :hasValue literals. readParameterFile parses a file, pairs each name with the value
 * on the same node and replaces the kept map. saveParameterFile writes the map back using the same
 * prefix header. The no-argument read and save reuse the file remembered by the last
 * readParameterFile(File) call, which is the only place it is set.
 */
package com.fenterix.sw.swapp;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.AnonVariable;
import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.ParseException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * This class keeps and manages applications parameters.
 *
 */
public class Parameter {
    /**
     * Null until addParameter, setAll or readParameterFile creates it; getParameter then answers
     * "" for any name.
     */
    private HashMap<String, String> _parameters;
    private File _file;
    private MemMultiIndexModelBuilder _mb = new MemMultiIndexModelBuilder();
    /**
     * Header written first in every saved file; ":" binds the parameter namespace the read queries
     * look up.
     */
    public static String prefixes = "@prefix rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>."+"\n"+
                                    "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#>."+"\n"+
                                    "@prefix owl: <http://www.w3.org/2002/07/owl#>."+"\n"+
                                    "@prefix : <http://ptb/sw/parameter#>."+"\n";
    /**
     * Describes the vocabulary: one OWL class and two datatype properties, each with a literal
     * range.
     */
    public static String owlDefinition = prefixes+":parameter a owl:Class."+"\n"+
                                                                  ":hasName a owl:DatatypeProperty;"+"\n"+
                                                                  "rdfs:domain :parameter;"+"\n"+
                                                                  "rdfs:range rdfs:Literal."+"\n"+
                                                                  ":hasValue a owl:DatatypeProperty;"+"\n"+
                                                                  "rdfs:domain :parameter;"+"\n"+
                                                                  "rdfs:range rdfs:Literal."+"\n";
    public Parameter(){
        _mb.setContainersAsTriples(false);
    }

    public HashMap<String, String> getAll(){
        return _parameters;
    }

    public void setAll(HashMap<String, String> pMap){
        _parameters = pMap;
    }

    public void addAll(HashMap<String, String> pMap){
        _parameters.putAll(pMap);
    }

    public void addParameter(String pName, String pValue){
        if (_parameters == null){
            _parameters = new HashMap<String,String>(5);
        }
        _parameters.put(pName, pValue);
    }

    public String getParameter(String pName){
        if (_parameters == null) return "";
        if (_parameters.containsKey(pName)) return _parameters.get(pName);
        return "";
    }

    public boolean readParameterFile()throws IOException,ParseException, URISyntaxException{
        if (_file != null){
            return readParameterFile(_file);}
        return false;
    }

    public boolean readParameterFile(File pFile)throws IOException,ParseException, URISyntaxException{
        _file = pFile;
        Model m = _mb.newModel(Syntax.N3, _file);
        // The two variables match every hasName triple whatever its subject and name.
        Triple t = new BasicTriple(new AnonVariable("?a"), new URIRef("http://ptb/sw/parameter#hasName"), new AnonVariable("?p"));
        Collection<Triple> triples = m.find(t);
        // Starts a new map, so entries held before reading are dropped.
        _parameters = new HashMap<String,String>(triples.size());
        for (Triple t2:triples){
            List<Triple> triples1 = new ArrayList<Triple>(1);
            // A non-literal name or value stops reading and returns false, keeping the pairs read
            // so far in the map.
            if(!t2.getObject().isLiteral()) return false;
            Triple t1 = new BasicTriple(t2.getSubject(), new URIRef("http://ptb/sw/parameter#hasValue"), new AnonVariable("?p"));
            // Only the first hasValue found for the node is used, so a node with two values keeps
            // one of them.
            triples1.addAll(m.find(t1));
            if (!triples1.get(0).getObject().isLiteral()) return false;
            else {
                _parameters.put(t2.getObject().asLiteral().getValue(),triples1.get(0).getObject().asLiteral().getValue());
            }
        }
        return true;
    }

    /**
     * Returns false without writing when no file has been read before.
     */
    public boolean saveParameterFile() throws IOException{
        if (_file != null){
            saveParameterFile(_file);
            return true;
        }
        return false;
    }

    /**
     * Writes one anonymous :parameter node per entry after the prefix header. Backslashes and
     * double quotes in values are escaped so the N3 string reads back the same; names are written
     * as they are.
     */
    public void saveParameterFile(File pFile) throws IOException{
        String s1;
        StringBuilder sb = new StringBuilder(prefixes);
        for(String s:_parameters.keySet()){
            s1 = _parameters.get(s);
            sb.append("[ a :parameter; :hasName \"");
            sb.append(s);
            sb.append("\"; :hasValue \"");
            sb.append(s1.replace("\\", "\\\\").replace("\"", "\\\""));
            sb.append("\" ].");
        }
        BufferedWriter out;
        // FileWriter replaces any existing content and uses the platform default encoding.
        out = new BufferedWriter(new FileWriter(pFile));
        out.write(sb.toString());
        out.close();
    }

}
