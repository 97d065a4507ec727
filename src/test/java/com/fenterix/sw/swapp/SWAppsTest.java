/*
 * Starts the real workbench in @Before and drives it through Swing components found by class and
 * button text. Each test types source and query text into the app's text areas on the event
 * thread, clicks buttons and menu items, and reads the result from textArea3 or textArea1. Clicks
 * that open a modal dialog are queued with invokeLater, and the dialog is then polled for. @After
 * disposes every window, so the next test only finds its own frame. On a headless machine every
 * test is skipped rather than failed.
 */
package com.fenterix.sw.swapp;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Drives the real workbench window: SWApps started on a copy of the shipped test directory, its
 * menu items and buttons clicked, its dialogs answered through their own fields and buttons.
 */
public class SWAppsTest {

    /**
     * One fact and one rule, so the query for Mortal has exactly one answer, :socrates.
     */
    private static final String SOURCE = "@prefix : <http://ex/#>.\n:socrates a :Man.\n{?x a :Man} => {?x a :Mortal}.\n";

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    private File _dir;
    private JFrame _frame;
    private SWApps _app;

    @Before
    public void start() throws Exception {
        // Skips the test without a display instead of letting the frame lookup fail.
        Assume.assumeFalse("needs a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
        _dir = _tmp.newFolder("testdir");
        // The source folder is resolved against the working directory. The copy lets tests save
        // files without touching the shipped one.
        for (File f : new File("testdir").listFiles()) Files.copy(f.toPath(), new File(_dir, f.getName()).toPath());
        SWApps.main(new String[] {_dir.toURI().toURL().toString()});
        // If several showing frames share the title, the last one wins. If none match, _frame
        // stays null.
        for (Frame f : Frame.getFrames())
            if (f.isShowing() && "N3 Applications Screen".equals(f.getTitle())) _frame = (JFrame) f;
        // The cast relies on the first listener of the Execute button being the SWApps instance
        // itself, which gives access to its text areas.
        _app = (SWApps) find(_frame, AbstractButton.class, "Execute").getActionListeners()[0];
    }

    @After
    public void stop() throws Exception {
        for (Window w : Window.getWindows()) SwingUtilities.invokeAndWait(w::dispose);
    }

    /** The first component of that class (and button text) in the tree, menus included. */
    private static <T extends Component> T find(Container pC, Class<T> pClass, String pText) {
        // A JMenu keeps its items in its popup, reachable through getMenuComponents rather than
        // getComponents. The search is depth-first and returns the first match.
        for (Component c : pC instanceof JMenu ? ((JMenu) pC).getMenuComponents() : pC.getComponents()) {
            // A non-null pText is compared with the button text through an AbstractButton cast, so
            // text lookups only suit button classes. Pass null for other classes.
            if (pClass.isInstance(c) && (pText == null || pText.equals(((AbstractButton) c).getText()))) return pClass.cast(c);
            T t = c instanceof Container ? find((Container) c, pClass, pText) : null;
            if (t != null) return t;
        }
        return null;
    }

    private void click(String pText) throws Exception {
        // invokeAndWait runs the click on the event thread and returns only after its handler has
        // finished.
        SwingUtilities.invokeAndWait(find(_frame, AbstractButton.class, pText)::doClick);
    }

    /** Clicks an item that opens a modal dialog, and gives the dialog. */
    private JDialog clickToDialog(String pText) throws Exception {
        // A click that opens a modal dialog does not return until that dialog closes, so
        // invokeAndWait would block the test forever.
        SwingUtilities.invokeLater(find(_frame, AbstractButton.class, pText)::doClick);
        return dialog();
    }

    private static JDialog dialog() throws Exception {
        // Polls for up to 100 × 100 ms, about ten seconds, and returns the first showing JDialog.
        for (int i = 0; i < 100; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) return (JDialog) w;
        throw new AssertionError("no dialog");
    }

    private static void press(JDialog pDialog, String pButton) throws Exception {
        SwingUtilities.invokeAndWait(find(pDialog, AbstractButton.class, pButton)::doClick);
        // The empty task waits until events queued by the click, such as closing the dialog, have
        // been handled.
        SwingUtilities.invokeAndWait(() -> { });
    }

    private static void answer(JDialog pDialog, String pText) throws Exception {
        // Fills the dialog's first text field.
        find(pDialog, JTextField.class, null).setText(pText);
        press(pDialog, "OK");
    }

    private static void choose(JDialog pDialog, File pFile) throws Exception {
        JFileChooser fc = find(pDialog, JFileChooser.class, null);
        // approveSelection closes the chooser's dialog as if the user had confirmed the file.
        SwingUtilities.invokeAndWait(() -> { fc.setSelectedFile(pFile); fc.approveSelection(); });
        SwingUtilities.invokeAndWait(() -> { });
    }

    private void type(String pSource, String pQuery) throws Exception {
        SwingUtilities.invokeAndWait(() -> { _app.textArea1.setText(pSource); _app.queryArea.setText(pQuery); });
    }

    @Test
    public void executeAnswersTheQueryOnTheSource() throws Exception {
        // The Backward mode is selected before the query is executed.
        type(SOURCE, "?who a :Mortal.");
        click("Backward");
        click("Execute");
        String out = _app.textArea3.getText();
        assertTrue(out, out.contains("Number of different solutions: 1"));
        assertTrue(out, out.contains(":socrates rdf:type :Mortal"));
    }

    @Test
    public void openAppRestoresWhatSaveAppWrote() throws Exception {
        type(SOURCE, "?who a :Mortal.");
        click("Add query");
        click("Backward");
        // Backward and DL are set before saving, then switched to Tabled and None, so restored
        // choices can be told apart from leftovers.
        click("DL");
        answer(clickToDialog("Save application"), "socrates");
        choose(dialog(), new File(_dir, "socrates.app"));
        // Starting a new app and clearing both areas makes sure the assertions see only what Open
        // App loaded.
        answer(clickToDialog("New App"), "other");
        click("New");
        type("", "");
        click("Tabled");
        click("None");
        choose(clickToDialog("Open App"), new File(_dir, "socrates.app"));
        assertEquals(SOURCE, _app.textArea1.getText());
        // The saved query comes back in the query list and only reaches queryArea through Select
        // query.
        click("Select query");
        assertEquals("?who a :Mortal.", _app.queryArea.getText());
        assertTrue(find(_frame, AbstractButton.class, "Backward").isSelected());
        assertTrue(find(_frame, AbstractButton.class, "DL").isSelected());
    }

    @Test
    public void aTestcaseRunsFromTheTestDirectoryAndLeavesPrefixesFree() throws Exception {
        // The Testcases dialog offers a button per test case, and simple-3 is read from the copied
        // folder.
        press(clickToDialog("Testcases"), "simple-3");
        String out = _app.textArea3.getText();
        assertTrue(out, out.contains("Number of different solutions: 1"));
        // (?s) lets the pattern span lines. \w* accepts any prefix before grandparent and cid.
        assertTrue(out, out.matches("(?s).*:ann \\w*:grandparent \\w*:cid .*"));
        // a source whose ':' is another namespace is queried with its own ':'
        type(SOURCE, "?who a :Mortal.");
        click("Backward");
        click("Execute");
        assertTrue(_app.textArea3.getText(), _app.textArea3.getText().contains(":socrates rdf:type :Mortal"));
    }

    @Test
    public void n3ToRdfAndBackKeepsTheTriples() throws Exception {
        String n3 = "@prefix : <http://ex/#>.\n:ann a :Person; :name \"Ann\"@en; :knows [ :age 3 ].\n";
        type(n3, "");
        click("n3tordf");
        // n3tordf replaces textArea1 with RDF/XML, and rdf2n3 turns it back into N3.
        assertTrue(_app.textArea1.getText(), _app.textArea1.getText().contains("<rdf:RDF"));
        click("rdf2n3");
        MemMultiIndexModelBuilder mb = new MemMultiIndexModelBuilder();
        Model back = mb.newModelFromString(Syntax.N3, _app.textArea1.getText());
        // A blank node is involved, so the result is compared by model equivalence rather than as
        // text.
        assertTrue(_app.textArea1.getText(), back.isEquivalentTo(mb.newModelFromString(Syntax.N3, n3)));
    }

    @Test
    public void anEntryFormEntersTriplesWithWholeURIs() throws Exception {
        click("Go to app mode");
        // In app mode, the query area holds the form spec, and its variables become entry fields.
        type("", "@prefix : <http://test#>. @prefix v: <http://vocab#>.\n:form1 :has { :person v:name ?Lname; :livesIn ?town }.\n");
        click("Create form");
        Container form = null;
        // The entry form is a separate window, so it is looked up among all windows rather than
        // inside _frame.
        for (Window w : Window.getWindows()) if (w instanceof EntryForm && w.isShowing()) form = ((EntryForm) w).getContentPane();
        List<JTextField> fields = new ArrayList<JTextField>();
        collect(form, fields);
        // Fields are indexed in the order collect finds them. Fields 2 and 5 are filled, and field
        // 0 is expected to show the person resource.
        fields.get(2).setText("Ann");
        fields.get(5).setText(":Gent");
        SwingUtilities.invokeAndWait(find(form, AbstractButton.class, "Enter")::doClick);
        String src = _app.textArea1.getText();
        assertTrue(src, src.contains("<http://test#person> <http://vocab#name> \"Ann\""));
        // ":Gent" typed in a field is expanded with the form's ':' prefix into a whole URI.
        assertTrue(src, src.contains("<http://test#person> <http://test#livesIn> <http://test#Gent>"));
        SwingUtilities.invokeAndWait(find(form, AbstractButton.class, "Clear")::doClick);
        assertEquals("", fields.get(2).getText());
        assertEquals("", fields.get(5).getText());
        // Clear empties the entered values but leaves the text of field 0.
        assertTrue(fields.get(0).getText(), fields.get(0).getText().contains("person"));
    }

    private static void collect(Container pC, List<JTextField> pFields) {
        // Depth-first in component order, without searching inside a JTextField's own children.
        for (Component c : pC.getComponents()) {
            if (c instanceof JTextField) pFields.add((JTextField) c);
            else if (c instanceof Container) collect((Container) c, pFields);
        }
    }
}
