package com.fenterix.sw.mimpl;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.parsers.MemBasedNSManager;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.parsers.NamespaceManager;
import com.fenterix.sw.parsers.ParseException;
import com.fenterix.sw.parsers.PreferredPrefixPolicy;
import com.fenterix.sw.reasoner.bwr.BackwardReasoner;
import com.fenterix.sw.reasoner.owl.OWLBox;
import com.fenterix.sw.reasoner.owl.OWLSpecies;
import com.fenterix.sw.serial.SerializationException;
import com.fenterix.sw.serial.Serializer;
import com.fenterix.sw.serial.UnsupportedSyntaxException;
import com.fenterix.sw.serial.dimpl.DefaultSerializer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A builder of query models.
 * The query is parsed into a model; compound N3 queries are rewritten so that
 * their body is wrapped in a swlog:sequence element and parsed again.
 */

public class QueryModelBuilder {
  private ModelBuilder _mb;
  private Serializer _s;

  /**
   * Shared with the model builder so prefixes declared in any parsed query stay known across later
   * parses.
   */
  private NamespaceManager _nsm =
      new MemBasedNSManager(PreferredPrefixPolicy.FIRST);

  public QueryModelBuilder() {
    _mb = new MemMultiIndexModelBuilder(_nsm);
    // Query models are built extended, keeping containers as elements rather than expanding them
    // into triples.
    _mb.setContainersAsTriples(false);
  }


  public Model newQueryModel(Syntax pSyntax, URL pURL) throws
      ParseException, UnsupportedSyntaxException, SerializationException,
      IOException {
    String query = readQuery(pURL);
    Model m = _mb.newModelFromString(pSyntax, query);

    return getModel(m, query, pSyntax);

  }

  public Model newModel(Syntax pSyntax, File pFile) throws
      ParseException, UnsupportedSyntaxException, SerializationException,
      FileNotFoundException, MalformedURLException, URISyntaxException, IOException {
    String query = readQuery(pFile);
    Model m = _mb.newModelFromString(pSyntax, query);

    return getModel(m, query, pSyntax);

  }

  public Model newModelFromString(Syntax pSyntax, String pString) throws
    ParseException, UnsupportedSyntaxException, SerializationException {
    Model m = _mb.newModelFromString(pSyntax, pString);
    return getModel(m, pString, pSyntax);
  }

  /**
   * Read the query contents from the pURL and transfer them as a string.
   * @param pURL the url to read the query from
   * @return a String with the contents read.
   */
  private String readQuery(URL pURL) throws IOException{
      BufferedReader in = new BufferedReader(new InputStreamReader(pURL.openStream()));
   StringBuffer sb = new StringBuffer();
      String inputLine;
      while ((inputLine = in.readLine()) != null) {
          sb.append(inputLine);
          // readLine strips line ends, so a newline is restored to keep N3 statements on separate
          // lines.
          sb.append("\n");
      }
      in.close();
      return sb.toString();
    }


 private String readQuery(File pFile) throws
      FileNotFoundException, IOException {
    StringBuffer sb = new StringBuffer();
    FileReader input = new FileReader(pFile);

    BufferedReader bufRead = new BufferedReader(input);
    String line = bufRead.readLine();

    while (line != null) {
      sb.append(line);
      sb.append("\n");
      line = bufRead.readLine();
    }
    bufRead.close();
    return sb.toString();
  }


  /**
   * Transforms the pQuery given in n3 to fit in a n3 file.
   * The query is supposed to be n3 correct.
   * The steps involved in the transformation are:
   * i) take out the prefixes and append them at the beginning.
   * ii) add at the beginning the following prefix:
   * @prefix swlog: &lt;http://sw/log#&gt;.
   * iii) add the expression { ...} into a swlog:sequence element
   * @param pQuery the query, possibly containing prefix declarations.
   * @return a String with prefixes listed at the begining and the query body
   * declared as a swlog:sequence.
   */

  public String transformQuery(String pQuery) {
    StringBuilder prefixes = new StringBuilder();
    StringBuilder body = new StringBuilder();

    String pre = "@prefix";
    int prefixStart;
    int gtIndex;
    int dotIndex;

    while (true) { ///step i)
      // Each pass finds the first remaining prefix declaration and cuts it out of the query, so
      // the loop ends when none is left.
      prefixStart = pQuery.indexOf(pre);
      if (prefixStart < 0) {
        break;
      }
      gtIndex = pQuery.indexOf(">", prefixStart);
      // The declaration is taken to end at the first dot after its closing '>', since the
      // namespace URI itself may contain dots.
      dotIndex = pQuery.indexOf(".", gtIndex);
      // Example: "@prefix a: <x.y#>. {?s a:p ?o}" moves "@prefix a: <x.y#>." to the prefixes and
      // leaves " {?s a:p ?o}".
      prefixes.append(pQuery.substring(prefixStart, dotIndex + 1));
      pQuery = pQuery.substring(0, prefixStart) +
          pQuery.substring(dotIndex + 1);
    }
    body.append(prefixes);
    body.append("@prefix swlog: <");
    body.append("http://sw/log#");
    body.append(">.");
    // The remaining body is wrapped in a blank node whose swlog:sequence is the braced formula, so
    // it parses as one statement.
    body.append("[swlog:sequence{");
    body.append(pQuery);
    body.append("}].");
    System.out.println(" sb2 " + body);

    return body.toString();
  }

  /**
   * Returns the Model m or a new Model m2 correspoding to the transformation
   * of the query.
   * @param pM Model to check whether it is a simple query or its a compound
   * query.
   * @param pString string containing all the query.
   * @param pSyntax the syntax of the source query.
   * @return m (if simple query) or m2 (if compoound query) correctly formed
   * @throws ParseException
   * @throws UnsupportedSyntaxException
   * @throws SerializationException
   */

  private Model getModel(Model pM, String pString, Syntax pSyntax) throws
      ParseException, UnsupportedSyntaxException, SerializationException {
    if (!pSyntax.equals(Syntax.N3)) {
      return pM;
    }
    // Only N3 queries with more than one top-level triple are rewritten; a single triple is
    // returned as parsed.
    if (pM.getTriples().size() > 1) {
      String query = transformQuery(pString);
      // The query is parsed a second time from the rewritten text; the first model is dropped.
      pM = _mb.newModelFromString(Syntax.N3, query);
    }

    return pM;
  }


  /**
   * To Reason from a file. To print on the screen.
   * @param args
   */

  public static void main(String[] args) {
    Handler[] handlers = Logger.getLogger("").getHandlers();
    for (Handler handler : handlers) {
      handler.setLevel(Level.FINEST);
    }
    Logger.getLogger("");
    NamespaceManager nsm =

    new MemBasedNSManager(PreferredPrefixPolicy.FIRST);
    ModelBuilder mb =

    new MemMultiIndexModelBuilder(nsm);

mb.setContainersAsTriples(false);

    QueryModelBuilder qm = new QueryModelBuilder();
    Serializer s = new DefaultSerializer(nsm);
    s.setPretty(true);


    File ontology = new File(
    "c:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\example.owl");

    File facts = new File(
    "c:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\example.facts");


  File query = new File("c:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\example.query");

    try {
      Model mont = mb.newModel(Syntax.RDF_XML, ontology);
      Model mfac = mb.newModel(Syntax.RDF_XML, facts);
      // Ontology triples are merged into the facts model so the reasoner sees both in one model.
      mfac.add(mont.getTriples());
      Model mque = qm.newModel(Syntax.N3, query);
      System.out.println(" mque = " + mque.getTriples());

      // Measures box preparation and reasoning only, not parsing.
      Long time1 = System.currentTimeMillis();
      OWLBox obox = new OWLBox(mfac,OWLSpecies.DL);
      obox.prepare();
      BackwardReasoner bwr = new BackwardReasoner(obox);
      Set<Model> sols = bwr.applySolutions(mque);
      Long time2 = System.currentTimeMillis();
      System.out.println("Total time = " + (time2-time1));
      if (sols.size()==0) {System.out.println("No solutions found");}
      else {
        for (Model solution : sols) {
          s.serialize(solution, Syntax.N3, System.out);
        }

      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
