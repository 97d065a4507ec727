/*
 * Merges a model with every ontology reachable through owl:imports, including imports of imports.
 * resolveModel pops models off a stack and finds their owl:imports triples. It loads each new
 * target, redirected through the first Mapper that has an entry for it, parses it as RDF/XML or
 * N3, and pushes the result so its own imports are followed too. A set of resolved URIs keeps each
 * target from loading twice, and all gathered triples and rules are copied into one new in-memory
 * model.
 */
package com.fenterix.sw.reasoner.owl;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.AnonVariable;
import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.OWL;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.reasoner.InfUtils;

import java.net.URI;
import java.net.URL;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public class Import {
   /**
    * Searched in list order by checkMappers; may stay null, which means no redirection.
    */
   List<Mapper> _mappers;
   
   /**
    * Pattern with two anonymous variables, matching every triple whose predicate is owl:imports.
    */
   private final Triple _importQuery = new BasicTriple(
         new AnonVariable("o1"), OWL.IMPORTS, new AnonVariable("o2"));
   
   /**
    * Throws OWLException when an import object is not a URI, or when any import cannot be read or
    * parsed; no partial model is returned.
    */
   public Model resolveModel(Model pModel) throws OWLException {
      Set<URI> resolved = new HashSet<URI>(3);
      Stack<Model> importsStack = new Stack<Model>();
      importsStack.push(pModel);
      Set<Triple> triplesRead = pModel.getTriples();
      // Rules go into the same set as triples, so the result holds both as plain added entries.
      triplesRead.addAll(pModel.getRules());
      ModelBuilder mb = new MemMultiIndexModelBuilder();
      mb.setContainersAsTriples(false);
      Model mread = null;
      while (!importsStack.isEmpty()) {
         Collection<Triple> imports = importsStack.pop().find(_importQuery);
         for (Triple t : imports) {
            mread = null;
            URI impUri;
            try {
               // Any failure here, such as an object that is not a URI reference or a malformed
               // URI string, becomes an OWLException naming the triple.
               impUri = new URI(t.getObject().asURIRef().getURI());
            } catch (Exception e) {
               throw new OWLException("Invalid import statement: " + t + "\n");
            }
            // The check uses the import URI, not the mapped one, so each distinct owl:imports
            // target is loaded at most once per call; this also ends cycles such as A importing B
            // and B importing A.
            if (!resolved.contains(impUri)) {
               // The mapped location is used only for reading; the error message and the resolved
               // set keep the original URI.
               URI toread = checkMappers(impUri);
               if (toread == null)
                  toread = impUri;
               try {
                  URL url = toread.toURL();
                  String ontRead = InfUtils.readURL(url);
                  // Lowercasing makes the check case-insensitive, so ".RDF" also selects the
                  // RDF/XML parser.
                  if (url.toString().toLowerCase().endsWith(".xml") ||
                      url.toString().toLowerCase().endsWith(".rdf") ) {
                     mread = mb.newModelFromString(Syntax.RDF_XML, ontRead);                     
                  } else if (url.toString().toLowerCase().endsWith(".n3")) {
                        mread = mb.newModelFromString(Syntax.N3, ontRead);
                  } else {
                     // Unknown extension: try RDF/XML first, then N3.
                     try {
                        mread = mb.newModelFromString(Syntax.RDF_XML, ontRead);
                     } catch (Exception e) {}
                     if (mread == null) {
                        try {
                           mread = mb.newModelFromString(Syntax.N3, ontRead);
                        } catch (Exception e) {}
                     }
                     // Both parsers failed; the bare exception lands in the catch below, which
                     // reports the URI as unloadable.
                     if (mread == null)
                        throw new Exception();                        
                  }                                          
               } catch (Exception e) {                  
                  throw new OWLException("The URI " + impUri + 
                        " cannot be loaded.\n" + e + "\n");                                    
               }
               // Marked resolved only after a successful parse.
               resolved.add(impUri);
               triplesRead.addAll(mread.getTriples());
               triplesRead.addAll(mread.getRules());
               // Pushing the imported model makes its own owl:imports triples get processed on a
               // later loop turn.
               importsStack.add(mread);
            }
         }
      }
      mread = mb.newModel();
      mread.add(triplesRead);
      return(mread);
   }
   
   public void setMappers(List<Mapper> pMappers) {
      _mappers = pMappers;
   }
   
   public List<Mapper> getMappers() {
      return(_mappers);
   }
   
   /**
    * Is there any mapping for the uri? 
    * @param pUri
    * @return uri to be read?
    */
   public URI checkMappers(URI pUri) {
      // Null means no mapping; otherwise the first mapper with an entry wins, so list order sets
      // priority.
      if (_mappers != null) {
         for (Mapper mapper : _mappers) {
            if (mapper.checkMapping(pUri)) {
               return(mapper.getMapping(pUri));
            }
         }
      }
      return(null);
   }
   
   public static void main(String[] args) {
   }
}
