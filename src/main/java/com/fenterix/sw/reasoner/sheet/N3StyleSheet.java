package com.fenterix.sw.reasoner.sheet;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.Solution;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;
import com.fenterix.sw.reasoner.builtins.BuiltinException;
import com.fenterix.sw.reasoner.fwd.ForwardReasoner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * Very simple style sheet that replaces the "n3" directives of an HTML string with the results of the queries they contain.
 * 
 */

public class N3StyleSheet
{
    /**
     * Static model builder with a multi-index model implementation.
     */
    private static ModelBuilder _mb;

    /**
     * Prefixes if any for head and rules.
     */
    private String _prefixes = "";

    /**
     * Main model.
     */
    private Model _mainModel;

    /**
     * Forward reasoner.
     */
    private ForwardReasoner _fwr;

    /**
     * File the data are read from.
     */
    private File _file; 

    /**
     * Source file string.
     */
    private String _fileString;
    
    /**
     * OWL reasoning if any.
     */
    private boolean _owl = false;

    /**
     * NS and prefix associations for the main model if needed.
     */
    private Map<String, String> _nameSpaces;

    /**
     * Style if any in case of named resources.
     */
    private String _style = "full";

    public N3StyleSheet()
    {
        // The builder is static but replaced on every construction, so all instances share the one
        // built last; containers are parsed as containers rather than expanded into triples.
        _mb = new MemMultiIndexModelBuilder();
        _mb.setContainersAsTriples(false);
    }

    /**
     * Find triples and inject results into respective query templates.
     *
     * @param htmlIn
     *        the html including "n3" tags.
     *
     * @return the String to display.
     */
    public String transform(String htmlIn)
    {
        // Scans left to right, moving each directive's output into html and keeping only the
        // unscanned tail in rest, so a directive's output is never scanned again.
        String rest = htmlIn;
        String html = "";

        while (true)
        {
            // A directive runs from "<!n3" to the next "!>"; text outside directives is copied
            // unchanged.
            int dirStart = rest.indexOf("<!n3");

            if (dirStart < 0)
            {
                // No further directive: the tail is appended as is, so input without directives
                // comes back unchanged.
                return html + rest;
            }

            int dirEnd = rest.indexOf("!>", dirStart);

            if (dirEnd < 0)
            {
                throw new IllegalStateException("Missing closing tag !> for n3 directive:\n" + rest + "\n");
            }

            // Skips the four characters of "<!n3" and stops before "!>", which is also skipped,
            // two characters, when rest is cut.
            String directive = rest.substring(dirStart + 4, dirEnd);
            html = html + rest.substring(0, dirStart);
            rest = rest.substring(dirEnd + 2);

            // The sh: prefix is always declared first so the directive can use sh: terms without
            // declaring them; a directive declaring sh: again, as in main, declares it twice.
            String ret = handleDirective("@prefix sh: <http://sw/sheet#>." + directive);
            html = html + ret;
        }
    }

    /**
     * Handles a general directive (prefixes, file, reasoning and style settings) or a query template.
     * @param pDirective - the directive string
     * @return the html produced by the directive.
     */
    private String handleDirective(String pDirective)
    {
        String out = "";

        // Any directive mentioning sh:file is treated as the settings directive; every other
        // directive is a query template, which needs _fwr and therefore a settings directive
        // earlier in the page.
        if (pDirective.contains("sh:file"))
        {
            Model m;

            try
            {
                m = _mb.newModelFromString(Syntax.N3, pDirective);
            }
            catch (Exception e)
            {
                throw new IllegalStateException("A general directive is not in a valid n3 format:\n" + pDirective + "\n" + e + "\n");
            }

            Set<Triple> triples = m.getTriples();

            for (Triple t : triples)
            {
                if (!t.getSubject().isURIRef())
                {
                    throw new IllegalStateException("The subject of a general directive must be a URIRef: \n" + t + "\n");
                }

                // lookup returns null for a subject that is not one of the sheet terms, and
                // switching on null throws NullPointerException, so every triple here must use a
                // known sh: term.
                SheetParams sh = SheetParams.lookup(t.getSubject().asURIRef());
                
                switch (sh)
                {
                case SHPREFIX:
                    
                    if (!t.getObject().isLiteral())
                    {
                        throw new IllegalStateException("The object of a sh:addPrefix directive must be  a Literal:\n" + t + "\n");
                    }

                    // Each prefix line is kept with a trailing newline so the lines can be
                    // prepended to later queries and read again by parsePrefixes.
                    _prefixes += t.getObject().asLiteral().getValue() + "\n";
                    
                    break;
                    
                case SHFILE:

                    if (!t.getObject().isLiteral())
                    {
                        throw new IllegalStateException("The object of a sh:file directive must be  a Literal:\n" + t + "\n");
                    }
                    _fileString = t.getObject().asLiteral().getValue();
                    _file = new File(t.getObject().asLiteral().getValue());
                    
                    break;
                    
                case SHOWL:
                    
                    if (!t.getObject().isLiteral())
                    {
                        throw new IllegalStateException("The object of a sh:owl directive must be  a Literal:\n" + t + "\n");
                    }
                    // Only the exact literal "yes" turns OWL reasoning on; any other value turns
                    // it off.
                    _owl = t.getObject().asLiteral().getValue().equals("yes");
                    
                    break;
                    
                case SHSTYLE:
                    
                    if (!t.getObject().isLiteral())
                    {
                        throw new IllegalStateException("The object of a sh:style directive must be  a Literal:\n" + t + "\n");
                    }
                    _style = t.getObject().asLiteral().getValue();
                    
                // Control falls through from SHSTYLE into default, which only breaks, so nothing
                // more happens.
                default:
                    break;
                }
            }

            // Runs after all triples are read, so every sh:addPrefix of this directive is mapped
            // before the file is loaded.
            parsePrefixes();

            try
            {
                // The syntax is picked by extension: ".rdf" is read as RDF/XML, anything else as
                // N3.
                if (_fileString.endsWith(".rdf"))
                {
                    _mainModel = _mb.newModel(Syntax.RDF_XML, _file);
                }
                else
                {
                    _mainModel = _mb.newModel(Syntax.N3, _file);
                }

                // Create the forward reasoner and run it.

                if (_owl)
                {
                    _fwr = new ForwardReasoner(_mainModel, true);
                }
                else
                {
                    _fwr = new ForwardReasoner(_mainModel);
                }
                
                // Reasoning runs once here, so later templates query the inferred model rather
                // than the raw file.
                _fwr.process();

            }
            catch (Exception e)
            {
                // Failures while loading or reasoning are all reported as one model creation error
                // that names the file.
                throw new IllegalStateException("I cannot create a model from the given file:\n" + _file + "\nException:\n" + e + "\n");
            }
        }
        else // Handle template.
        {
            // Split on the query end tag.

            String n3 = pDirective.substring(0, pDirective.indexOf("<qend$$>"));

            // The rest will be the template.

            String rest = pDirective.substring(pDirective.indexOf("<qend$$>") + 8);

            // Prepend the declared prefixes to the query.

            n3 = _prefixes + n3;
            String replaced;

            Model m;

            try
            {
                // The query is everything before "<qend$$>" with all declared prefix lines placed
                // in front of it.
                m = _mb.newModelFromString(Syntax.N3, n3);
                replaced = "";
            }
            catch (Exception e)
            {
                throw new IllegalStateException("A general directive is not in a valid n3 format:\n" + pDirective + "\n" + e + "\n");
            }

            Set<Solution> sols;

            try
            {
                // Each solution fills in one copy of the template, so an empty solution set gives
                // empty output for this directive.
                sols = _fwr.findSolutions(m);
            }
            catch (BuiltinException e)
            {
                throw new IllegalStateException("Builtin error:\n" + e + "\n");
            }

            // Inject the solution(s)

            for (Solution sol : sols)
            {
                // Create the new html and replace the variables with the results.

                SubstitutionList substl = sol.getSubstitutions();
                // Each solution starts again from the unfilled template text.
                String temp = rest;

                for (Substitution subst : substl)
                {
                    String variable = InfUtils.elementToN3(subst.getReplacedElement(), "", true);
                    Element rep = substl.applyToElement(subst.getReplacedElement());
                    String style = _style;

                    // "none" writes only the local name of a URIRef; any other element is written
                    // in the "full" style.
                    if (style.equals("none"))
                    {
                        if (rep.isURIRef())
                        {
                            replaced = rep.asURIRef().getLocalName();
                        }
                        else
                        {
                            // Well cannot do it, fall back to default style.

                            style = "full";
                        }
                    }

                    // "short" writes the prefix from sh:addPrefix plus the local name, for example
                    // ":WalterGropius"; a namespace with no prefix, or a value that is not a
                    // URIRef, is written in the "full" style.
                    if (style.equals("short"))
                    {
                        if (rep.isURIRef())
                        {
                            String s = rep.asURIRef().getNS();

                            if (_nameSpaces.containsKey(s))
                            {
                                replaced = _nameSpaces.get(s) + rep.asURIRef().getLocalName();
                            }
                            else
                            {
                                style = "full";
                            }

                        }
                        else
                        {
                            // Well cannot do it, fall back to default style.

                            style = "full";
                        }
                    }

                    if (style.equals("full"))
                    {
                        replaced = InfUtils.elementToN3(rep, "", true);
                    }

                    // The variable's N3 form, such as "?person", becomes a regex with the "?"
                    // escaped; the value is HTML-encoded and quoted, so "$" and "\" in it are
                    // taken literally by replaceAll.
                    temp = temp.replaceAll("\\" + variable.trim(), Matcher.quoteReplacement(InfUtils.encodeHTML(replaced)));
                }

                // The filled copies are joined in the iteration order of the solution set.
                out = out + temp;
            }
        }

        return out;
    }
 
    /**
     * Set prefix-NS mappings.
     */
    private void parsePrefixes()
    {
        String s = _prefixes;

        if (_nameSpaces == null)
        {
            // The map is created once and kept, so mappings from earlier settings directives
            // remain.
            _nameSpaces = new HashMap<String, String>(3);
        }

        while (s != null && !s.equals("") && s.length() != 0)
        {
            int start = s.indexOf("<");

            if (start == -1)
            {
                throw new IllegalStateException("Invalid prefix format: " + s + "\n");
            }

            int end = s.indexOf(">");

            if (end == -1)
            {
                throw new IllegalStateException("Invalid prefix format: " + s + "\n");
            }

            String uri = s.substring(start + 1, end);

            // Removes the bracketed URI and the one character before "<"; a "<" at index 0 gives
            // substring(0, -1), which throws.
            s = s.substring(0, start - 1) + s.substring(end + 1);

            start = s.indexOf(".");

            if (start == -1)
            {
                // Without a "." after the URI, the rest is ignored and parsing stops quietly.
                break;
            }

            String decl = s.substring(0, start);

            s = s.substring(start + 1).trim();

            start = decl.indexOf(" ");

            if (start == -1)
            {
                throw new IllegalStateException("Invalid prefix format: " + decl + "\n");
            }

            end = decl.indexOf(":");

            if (end == -1)
            {
                throw new IllegalStateException("Invalid prefix format: " + decl + "\n");
            }

            // The prefix runs from the first space through the colon, so ":" or "sh:" is kept
            // together with its colon.
            String prefix = decl.substring(start, end + 1).trim();

            // Keyed by namespace, so a namespace declared twice keeps only the last prefix.
            _nameSpaces.put(uri, prefix);
        }
    }

    /**
     * Display the HTML the style sheet produced in a frame for testing purposes.
     * 
     * @param s
     *        the html string produced by the sheet.
     */
    public static void displayInFrame(String s)
    {
        JTextPane tp = new JTextPane();
        JScrollPane js = new JScrollPane();

        js.getViewport().add(tp);

        JFrame jf = new JFrame();

        jf.getContentPane().add(js);
        // pack runs before setSize, so the fixed 400 by 500 size is what applies.
        jf.pack();
        jf.setSize(400, 500);
        jf.setVisible(true);

        try
        {
            // The content type is set before the text so the text is rendered as HTML.
            tp.setContentType("text/html");
            tp.setText(s);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void main(String[] args)
    {
        String s = "<html>\n" +
                   "  <title></title>\n" +
                   "  <!n3\n" +
                   "   sh:addPrefix = \"@prefix : <http://www.example.com/example.owl#> .\".\n" +
                   "   sh:addPrefix = \"@prefix sh: <http://sw/sheet#> .\".\n" +
                   "   sh:owl = \"yes\".\n" +
                   "   sh:file = \"d:/sw/sw-core/trunk/fodder-for-tests/inference/bwtree/example.rdf\".\n" +
                   "   sh:style = \"short\". \n" +
                   
                   "  !>\n" +
                   "  <body>\n" +
                   "  <h1>Persons who know WalterGropius</h1>\n" +
                   "  <table border=\"1\">\n" +
                   "     <tr><th>Person</th><th>Gender</th></tr>\n" +
                   " \n" +
                   "  <!n3\n" +
                   "   ?person  :knows :WalterGropius;\n" +
                   "                    :gender ?gender;\n" +
                   "                    a :Person.\n" +
                   " <qend$$>" +
                   "     <tr><td>?person</td><td>?gender</td></tr>\n" +
                   "  !>\n" +
                   "  </table>\n" +
                   " \n" +
                   "  </body>\n" +
                   "  </html>";
                   
        N3StyleSheet n3 = new N3StyleSheet();

        displayInFrame(n3.transform(s));
    }
}
