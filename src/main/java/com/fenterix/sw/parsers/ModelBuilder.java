/*
 * Parses RDF text into a Model from a URL, file, stream, reader or string. Every public newModel
 * overload that takes a source funnels into the protected four-argument newModel, which calls
 * fillUpModel and optionally closes the source afterwards. fillUpModel creates an empty model
 * through the subclass factories and picks a scanner and parser by Syntax. It hands the optional
 * NamespaceManager to the scanner, runs the parse and, when containers are not kept as triples,
 * converts the model to extended form. The settings are plain fields read at parse time, so they
 * must be set before calling newModel.
 */
package com.fenterix.sw.parsers;

import java_cup.runtime.lr_parser;
import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

public abstract class ModelBuilder {

    private NamespaceManager _nsMgr;

    /**
     * When true, newModel() builds a newEmptyModel; when false it builds an extended model and
     * asExtended is applied after parsing.
     */
    private boolean _containersAsTriples = true;

    /**
     * Applies only to caller-supplied streams and readers; sources opened here, from a URL, file
     * or string, are closed regardless.
     */
    private boolean _closeOnFinish = true;

    public ModelBuilder() { }

    public ModelBuilder(NamespaceManager pNSM) {
        setNamespaceManager(pNSM);
    }

    public boolean isCloseOnFinish() {
        return _closeOnFinish;
    }

    public void setCloseOnFinish(boolean pCloseOnFinish) {
        _closeOnFinish = pCloseOnFinish;
    }

    public Model newModel() {
        return (containersAsTriples() ?
                newEmptyModel() : newEmptyExtendedModel());
    }

    public Model newModel(Syntax pSyntax, URL pURL) throws ParseException, IOException {
        // The stream is opened here, so it is always closed after parsing, and the URL's external
        // form becomes the base URI.
        return newModel(pSyntax, pURL.toExternalForm(),
                        new InputSourceWrapper(pURL.openStream()), true);
    }

    public Model newModel(Syntax pSyntax, String pURL)
                          throws IOException,
                                 ParseException {
        // A malformed string fails as MalformedURLException, which is an IOException, before any
        // parsing starts.
        return newModel(pSyntax, new URL(pURL));
    }

    public Model newModel(Syntax pSyntax, InputStream pSrc)
                          throws ParseException {
        // An empty string is passed as the base URI when none is given.
        return newModel(pSyntax, "", pSrc);
    }

    public Model newModel(Syntax pSyntax, Reader pReader) throws ParseException {
        return newModel(pSyntax, "", pReader);
    }

    public Model newModel(Syntax pSyntax, String pBaseURI, Reader pReader)
                          throws ParseException {
        return newModel(pSyntax, pBaseURI,
                        new InputSourceWrapper(pReader), _closeOnFinish);
    }

    public Model newModel(Syntax pSyntax, String pBaseURI, InputStream pSrc)
                          throws ParseException {
        return newModel(pSyntax, pBaseURI,
                        new InputSourceWrapper(pSrc), _closeOnFinish);
    }

    public Model newModel(Syntax pSyntax, File pFile)
                          throws ParseException, FileNotFoundException,
                                 MalformedURLException, URISyntaxException {
        return newModel(pSyntax, file2uri(pFile), pFile);
    }

    public Model newModel(Syntax pSyntax, String pBaseURI, File pFile)
                          throws ParseException, FileNotFoundException {
        // The file is opened while the arguments are built, so FileNotFoundException escapes
        // directly instead of being wrapped in ParseException.
        return newModel(pSyntax, pBaseURI, file2stream(pFile), true);
    }

    public Model newModelFromString(Syntax pSyntax, String pModelAsString)
                                    throws ParseException {
        return newModelFromString(pSyntax, "", pModelAsString);
    }

    public Model newModelFromString(Syntax pSyntax, String pBaseURI, String pModelAsString)
                                   throws ParseException {
        return newModel(pSyntax, pBaseURI, iswFromString(pModelAsString), true);
    }

    public boolean containersAsTriples() {
        return _containersAsTriples;
    }

    public void setContainersAsTriples(boolean pContainersAsTriples) {
        _containersAsTriples = pContainersAsTriples;
    }

    public NamespaceManager getNSMgr() {
        return _nsMgr;
    }

    public void setNamespaceManager(NamespaceManager pNSMgr) {
        _nsMgr = pNSMgr;
    }

    protected abstract Model newEmptyModel();

    protected abstract Model newEmptyExtendedModel();

    protected Model newModel(Syntax pSyntax, String pURL,
                             InputSourceWrapper pSrc, boolean pCloseOnFinish)
                             throws ParseException {
        // A ParseException is rethrown unchanged so it is not wrapped twice; any other failure
        // from scanning or parsing is wrapped in a new ParseException.
        try {
            return fillUpModel(pSyntax, pURL, pSrc);
        } catch (ParseException pex) {
            throw pex;
        } catch (Exception ex) {
            throw new ParseException(ex);
        } finally {
            // Runs on success and failure alike, so sources opened by the overloads are released
            // even when parsing throws.
            if (pCloseOnFinish) close(pSrc);
        }
    }

    protected Model fillUpModel(Syntax pSyntax, String pURL,
                                InputSourceWrapper pSrc)
                                throws Exception {
        // The model type follows containersAsTriples, matching the flag passed to the parser
        // below.
        Model m = newModel();

        SWCupScanner scanner = null;
        lr_parser parser     = null;
        // TURTLE and N_TRIPLES share the Turtle scanner and parser.
        switch (pSyntax) {
            case N3: {
                scanner      = new N3Scanner(pURL, pSrc);
                N3Parser n3p = new N3Parser(scanner);
                n3p.setModel(m);
                n3p.setContainersAsTriples(_containersAsTriples);
                parser       = n3p;
                break;
            }

            case TURTLE:
            case N_TRIPLES: {
                scanner         = new TurtleScanner(pURL, pSrc);
                TurtleParser tp = new TurtleParser(scanner);
                tp.setModel(m);
                tp.setContainersAsTriples(_containersAsTriples);
                parser          = tp;
                break;
            }

            case RDF_XML: {
                scanner          = new RXMLScanner(pURL, pSrc);
                RXMLParser rxmlp = new RXMLParser(scanner);
                rxmlp.setModel(m);
                rxmlp.setContainersAsTriples(_containersAsTriples);
                parser           = rxmlp;
                break;
            }
        }

        // Must happen before parse(), which drives the scanner.
        if (_nsMgr != null) scanner.setNSMgr(getNSMgr());

        parser.parse();
        // Conversion happens after all triples are in, and only for the extended model that
        // newModel() created.
        if (!containersAsTriples()) m.asExtended();
        return m;
    }

    private void close(Closeable pSrc) {
        // Close failures are ignored, so they cannot replace the parse result or the exception
        // already in flight.
        try { pSrc.close(); } catch (IOException ioex) { }
    }

    private void close(InputSourceWrapper pSrc) {
        // Closes whichever of the two sources the wrapper holds.
        switch (pSrc.getType()) {
            case INPUT_STREAM : close(pSrc.getInputStream()); break;
            case READER       : close(pSrc.getReader());      break;
        }
    }

    private InputSourceWrapper iswFromString(String pModelAsString) {
        return new InputSourceWrapper(
                             new BufferedReader(
                                        new StringReader(pModelAsString)));
    }

    protected InputSourceWrapper file2stream(File pFile)
                                             throws FileNotFoundException {
        return new InputSourceWrapper(new FileInputStream(pFile));
    }

    protected String file2uri(File pFile) {
        // Example: new File("/tmp/a b.ttl") gives "file:/tmp/a%20b.ttl", with non-ASCII and
        // reserved characters percent-encoded.
        return pFile.toURI().toASCIIString();
    }
}
