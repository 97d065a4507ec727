/*
 * Tests N3StyleSheet.transform on HTML templates. A first <!n3 ... !> block sets directives: a
 * prefix, a data file and optionally a style. A later block holds an N3 query, then <qend$$>, then
 * a row template, and the template is repeated with the variables filled in once per solution.
 * Data files are written to a temporary folder that JUnit removes after each test.
 */
package com.fenterix.sw.reasoner.sheet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class N3StyleSheetTest {

    @Rule
    public TemporaryFolder _dir = new TemporaryFolder();

    @Test
    public void directivesBecomeOneFilledRowPerSolution() throws Exception {
        File data = _dir.newFile("people.n3");
        Files.writeString(data.toPath(), "@prefix : <http://ex/#>.\n"
                + ":ann :knows :walter; :gender \"female\". :bob :knows :walter; :gender \"male\". :cy :knows :ann.\n"
                + "{?x :knows :walter} => {?x :fan :walter}.\n");
        // The data file's rule makes ann and bob fans of walter. cy knows ann, not walter, so only
        // two rows are expected.
        String html = new N3StyleSheet().transform("<table><!n3\n"
                + " sh:addPrefix = \"@prefix : <http://ex/#> .\".\n sh:file = \"" + data.getPath() + "\".\n"
                + " sh:style = \"short\".\n!>\n<!n3 ?p :fan :walter; :gender ?g. <qend$$><tr><td>?p</td><td>?g</td></tr>!></table>");
        assertTrue(html, html.startsWith("<table>\n<tr>") && html.endsWith("</tr></table>"));
        // Splitting on "<tr>" gives one piece more than the number of rows.
        assertEquals(html, 2, html.split("<tr>").length - 1);
        // a literal falls back to the full style; the URIs of the next rows stay short
        assertTrue(html, html.contains("<td>:ann</td><td>&#34;female&#34; </td>"));
        assertTrue(html, html.contains("<td>:bob</td><td>&#34;male&#34; </td>"));
    }

    @Test
    public void valuesWithDollarSignsAndBackslashesAreFilledInAsTheyAre() throws Exception {
        File data = _dir.newFile("prices.n3");
        // The N3 text holds C:\\tea, an escaped backslash, and a value containing a dollar sign.
        Files.writeString(data.toPath(), "@prefix : <http://ex/#>.\n:tea :price \"$5\". :tea :shelf \"C:\\\\tea\".\n");
        String html = new N3StyleSheet().transform("<!n3\n sh:addPrefix = \"@prefix : <http://ex/#> .\".\n"
                + " sh:file = \"" + data.getPath() + "\".\n!>\n"
                + "<!n3 :tea :price ?v; :shelf ?s. <qend$$><td>?v</td><td>?s</td>!>");
        // The backslash shows up still escaped and the dollar sign shows up unchanged in the
        // filled row.
        assertTrue(html, html.contains("<td>&#34;$5&#34; </td><td>&#34;C:\\\\tea&#34; </td>"));
    }
}
