/*
 * Runs a Swing workbench for N3 sources. The user edits a source and queries, runs them with
 * backward, tabled or forward reasoning, validates OWL, and converts between N3 and RDF/XML. main
 * stores the test-directory URL and calls init. init loads the recent-apps list, then builds the
 * panels, the menus, the reasoner with its builtin registry, and last the namespace manager and
 * model builder that every parse shares. Every button and menu item reports to actionPerformed,
 * which dispatches on the command string to helpers that read textArea1 and queryArea, log to
 * textArea2 and print results to textArea3.
 */
package com.fenterix.sw.swapp;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.MemBasedNSManager;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.parsers.NamespaceManager;
import com.fenterix.sw.parsers.ParseException;
import com.fenterix.sw.parsers.PreferredPrefixPolicy;
import com.fenterix.sw.reasoner.Flag;
import com.fenterix.sw.reasoner.GenericQuery;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.builtins.BuiltinException;
import com.fenterix.sw.reasoner.builtins.BuiltinRegistry;
import com.fenterix.sw.reasoner.builtins.DefaultBuiltinRegistry;
import com.fenterix.sw.reasoner.bwr.AdvancedBWR;
import com.fenterix.sw.reasoner.bwr.BWRFlag;
import com.fenterix.sw.reasoner.bwr.BWRFlagOwnerImpl;
import com.fenterix.sw.reasoner.bwr.BWRInferenceOutput;
import com.fenterix.sw.reasoner.fwd.ForwardReasoner;
import com.fenterix.sw.reasoner.owl.OWLBox;
import com.fenterix.sw.reasoner.owl.OWLException;
import com.fenterix.sw.reasoner.owl.OWLSpecies;
import com.fenterix.sw.reasoner.owl.OWLTyping;
import com.fenterix.sw.reasoner.owl.OWLValidator;
import com.fenterix.sw.reasoner.owl.ValidationType;
import com.fenterix.sw.serial.Serializer;
import com.fenterix.sw.serial.dimpl.DefaultSerializer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 *
 * Main class for semantic web applications. The main elements of the UI 
 * are built up during initialisation.
 */

public class SWApps implements ActionListener {

    // Panels & Widgets
    protected JTextArea textArea1; // source code
    protected JTextArea textArea2; // messages
    protected JTextArea textArea3; // results
    protected JTextArea queryArea; 
    /**
     * Its items are the full query texts, kept in step with _queryList; its own selection events
     * arrive as comboBoxChanged, but only the Select query button copies a text into queryArea.
     */
    private JComboBox queriesCombobox; // for queries
    private JButton addButton;
    private JButton loadButton;
    private JLabel testcasesLabel;
    private JPanel lowerPanel;
    private JPanel middlePanel; // The right panel with the query area, combo-box and buttons
    private JPanel upperPanel; // The left panel with recent apps and output textarea
    private JPanel fourthPanel; // The center panel with source and messages textareas

    protected JLabel queryLabel;
    /**
     * Lists the recent app names from _mostRecently; the selected index i pairs with the app file
     * path in _mostRecentlyFiles[i], and choosing an entry opens that app.
     */
    private JComboBox testcaseCombobox;
    private JButton executeButton;
    private JButton compareButton;
    private JButton saveButton;
    /**
     * Labelled Select query, which is also its action command.
     */
    private JButton execButton;
    private JButton saveAppButton;
    private JButton addQueryButton;
    private JButton deleteQueryButton;
    
    // menu
    private JMenuBar aMenuBar;

    private JMenu appMenu;
    private JMenuItem anewMenuItem;
    private JMenuItem aopenMenuItem;
    private JMenuItem asaveMenuItem;
    private JMenuItem asaveAsMenuItem;
    private JMenuItem printMenuItem;
    private JMenuItem printResMenuItem;
    private JMenuItem printMesMenuItem;
    
     private JMenu owlMenu;
    private ButtonGroup owlGroup;
    private JRadioButtonMenuItem menuItemLite;
    private JRadioButtonMenuItem menuItemDL;
    private JRadioButtonMenuItem menuItemFull;
    private JRadioButtonMenuItem menuItemNone;
   
    private ButtonGroup validationGroup;
    /**
     * Resting choice of the validation group; validate selects it again after each successful run.
     */
    private JRadioButtonMenuItem NOBOX; // No validation
    private JRadioButtonMenuItem T_BOX_INCONSISTENCIES;
    private JRadioButtonMenuItem T_BOX_INVALID;
    private JRadioButtonMenuItem T_BOX_ALL;
    private JRadioButtonMenuItem A_BOX_ALL;
    private JRadioButtonMenuItem ALL;

    private JMenu fileMenu;
    private JMenuItem newMenuItem;
    private JMenuItem openMenuItem;
    private JMenuItem saveMenuItem;
    private JMenuItem saveAsMenuItem;
    private JMenuItem saveQueryFileMenuItem;
    private JMenuItem saveOutputMenuItem;
    private JMenuItem saveMessagesMenuItem;
    
    private JMenu clearMenu;
    private JMenuItem clearOutputm;
    private JMenuItem clearMessagesm;

    private JMenu reasonerMenu;
    private ButtonGroup reasonerGroup;
    /**
     * These radio items have no listener of their own: executeQuery reads which one is selected
     * when Execute is pressed, and saveParameters stores the choice with the app.
     */
    private JRadioButtonMenuItem BackwardReasoner;
    private JRadioButtonMenuItem ForwardReasoner;
    private JRadioButtonMenuItem TabledReasoner;
    
    private ButtonGroup owlReasonerGroup;
    private JRadioButtonMenuItem OWLBuiltinReasoner;
    private JRadioButtonMenuItem OWLForwardReasoner;
    private JRadioButtonMenuItem OWLRuleReasoner;
    
    private JMenu specialMenu1;
    private ButtonGroup loggingGroup;
    private JRadioButtonMenuItem loggingFineBox;
    private JRadioButtonMenuItem loggingFinerBox;
    private JRadioButtonMenuItem loggingFinestBox;
    private JRadioButtonMenuItem loggingNoneBox;
    /**
     * A check item whose click opens the dialog that sets _nrOfSolutions.
     */
    private JMenuItem nrOfSolutions;
    private JMenuItem sourceBox;
    private JMenuItem proofBox;
    private JMenuItem failureBox;
    private JMenuItem rulegenBox;
    private JMenuItem newTriples;
    private JMenuItem getRulesBox;
    private JMenuItem selectRulesBox;
    private JMenuItem limitBox;
    
    private JMenu specialMenu2;
    private ButtonGroup constraintGroup;
    private JRadioButtonMenuItem noneCButton;
    private JRadioButtonMenuItem lightCButton;
    private JRadioButtonMenuItem severeCButton;
    private JMenuItem oldTestcases;
    /**
     * When selected, solutions with a blank-node subject or object are printed by
     * InfUtils.tripleListToN3 instead of the pretty serializer.
     */
    private JCheckBoxMenuItem outputFilter;
    
    private JMenu toMenu;
    private JMenuItem rdf2n3MenuItem;
    private JMenuItem n3tordfMenuItem;
    
    private JMenu reasonerFlags;
	private JMenuItem noFlags;
    
    private JMenu appliMenu;
    private JMenuItem appMode;
    private JMenuItem exitAppMode;
    private JMenuItem createForm;
    private JMenuItem readForm;
    private JMenuItem showForm;
    private JMenuItem showAllForms;
  
    private JMenu helpMenu;
    private JMenuItem aboutMenuItem;
    private JMenuItem helpMenuItem;
    
    private JFrame _frame;
    
    protected boolean _appModeSwitch = false;
    
    protected EntryForm _entryForm;

    /**
     * Holds the value of every valid reasoner flag; execQuery and execTabled clear it and copy the
     * Reasoner Flags check items into it before each run, and the DL branch hands it to OWLBox and
     * AdvancedBWR.
     */
    private BWRFlagOwnerImpl _flags = new BWRFlagOwnerImpl();
	
	/**
	 * One check item per valid flag, added in createMenu in getValidFlags order; each item's
	 * action command is its flag name, which getFlagByName turns back into the flag.
	 */
	private List<JCheckBoxMenuItem> _flagMenuItems = new ArrayList<JCheckBoxMenuItem>(_flags.getValidFlags().length);
    
    private boolean getrules = false;
    
    private JPanel jpanel;

    /**
     * Loop limit handed to setInferenceLimit on every backward or tabled run; set through the
     * Limit dialog and saved with the app settings.
     */
    private Integer inferenceLimit = 0;

    /**
     * Default builtins plus PrintL, set up in init and handed to the first reasoner.
     */
    private BuiltinRegistry _br;
    /**
     * Backward reasoner shared by execQuery and execTabled; when an OWL species is chosen, those
     * methods replace it with one built on an OWLBox, and later runs keep using that instance.
     */
    private AdvancedBWR _abwr;

    /**
     * Test-directory URL string from the command line; file choosers start in its path,
     * mostRecently.n3 is kept there, and the testcases are read from it.
     */
    private String testdir = "";
    
    /**
     * Query texts of the open app in combobox order; openApp rebuilds it, and saveApp and
     * writeQueryFile store it under the keys 0, 1, 2 and so on.
     */
    private List<String> _queryList;
    
    /**
     * Names of the eight most recent apps, newest at index 0; an empty string marks an empty slot,
     * and the combobox shows every slot.
     */
    private String[] _mostRecently 
      = {"","","","","","","",""};

    /**
     * File paths parallel to _mostRecently: slot i holds the app file of the name in slot i.
     */
    private String[] _mostRecentlyFiles 
      = {"","","","","","","",""};

    private String[] limits = {"0",     "5",    "10",   "50",     "100", "200", "400",
                               "500",   "1000", "5000", "10000",  "50000", "100000",
                               "1000000", "10000000"};
    
    // example test cases with their axiom and query files
    private String[] testcases 
      = {"booleW", "OWL Testcases",
         "simple-2", "simple-3", "test", "simple-5", "simple-6", "ruletest",
         "owl", "owlLite", "owlLite1", "geocode", "equivalent",
         "gedcom", "gedcomR", "builtintest", "builtincheck","pageflow",
         "wine","wine small", "food"};

    /**
     * Parallel to testcases: index i gives the axiom file of testcases[i], which executeTestcase
     * reads from testdir; geocode is index 11, so it reads geocode.n3.
     */
    private String[] axiomFiles
      = {"booleW.a.n3", "owlTestCases.n3",
         "simple-2.n3", "simple-3.n3", "test.n3", "simple-5.n3", "simple-6.n3", "ruletest.n3",
         "OWLRules.n3", "owlLite.n3", "owlLite1.n3", "geocode.n3", "owlEquiv.n3", 
         "gedcom-simple.n3", "gedcom-reduced.n3", "builtintest.n3", "builtincheck.n3",
         "PageFlowN3.owl","WINE.owl","wineSmall.owl","food-ontology.n3"};

    /**
     * Also parallel to testcases, so the three arrays must keep the same length and order; several
     * cases share one query file, for example owlLite1 and equivalent both use owlLite-query.n3.
     */
    private String[] queryFiles
      = {"booleW-query.n3", "owlTestCases-query.n3",
         "simple-2-query.n3", "simple-3-query.n3", "test.q.n3", "simple-5-query.n3", "simple-6-query.n3", "ruletest-query.n3",
         "OWLQuery.n3", "owlLite-query.n3", "owlLite-query.n3", "geocode-query.n3", "owlLite-query.n3", 
         "gedcom-simple-query.n3", "gedcom-simple-query.n3", "builtintest-query.n3", "builtintest-query.n3","PageFlowN3-query.n3",
         "wine-query.n3","wine-query.n3","food-query.n3"};
    
    /**
     * Name chosen in the Testcases dialog.
     */
    private String _testcase;
    
    /**
     * Bound on the query list, checked by Add query and by the query-saving loops.
     */
    private int _maxQueries = 20;
    /**
     * Number of recent-app slots that init reads back; it matches the eight-slot arrays above.
     */
    private int _appsKept = 8;
    
    /**
     * Parses sources and queries into models; each caller turns setContainersAsTriples off before
     * it parses.
     */
    private ModelBuilder _mb;
    
    private List<File> _axiomFiles;
    /**
     * Shared by the model builder and every serializer in this class, so the prefixes learned
     * while parsing are the ones used when printing; init creates it with
     * PreferredPrefixPolicy.FIRST.
     */
    private NamespaceManager _nsm;

    /**
     * Files of the open app; null means none has been chosen yet, and saveApp then places a
     * default name next to the app file.
     */
    private File _queryFile;
    private File _axiomFile;
    protected File _appFile;
    protected File _formsFile;
    protected String _applicationName = "";
    
    private OWLSpecies _owlSpecies;

    private String _prefixes = "";
    
    /**
     * Wanted solution count from the Nr of solutions dialog; a positive value also makes
     * execForward pass the query to the ForwardReasoner constructor.
     */
    private int _nrOfSolutions = 0;
    
        /**
         * Data-entry controller, made on first use by Go to app mode or Read form with this window
         * and _nsm; the other form commands do nothing while it is null.
         */
        private Controller _controller;


    /**
     * Dispatches every button, menu item and combobox event by its action command, which for the
     * items built in createMenu and setupUI is their label. The tests are separate ifs, not
     * else-ifs, so each command string must stay unique; the command is echoed to the messages
     * area first.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        textArea2.append("action command = " + command + "\n");
 
        // Both NamedComboBox instances fire comboBoxChanged; the name field tells them apart, and
        // only the recent-apps box acts on it.
        if ("comboBoxChanged".equals(command)) {
            NamedComboBox cb = (NamedComboBox) e.getSource();
            textArea2.append("ComboBox: " + cb.name + "\n");
            if ("Recent apps".equals(cb.name)) {
                _applicationName = (String) testcaseCombobox.getSelectedItem();
                int i = testcaseCombobox.getSelectedIndex();
                // Only the eight recent slots are valid; getSelectedIndex gives -1 when nothing is
                // selected, which also fails this test.
                if (i >= 0 && i <= 7) {
                    // An empty path marks an unused slot, so choosing it opens nothing.
                    if (!_mostRecentlyFiles[i].equals("")) {
                        _appFile = new File(_mostRecentlyFiles[i]);
                        textArea2.append("Selected application = " + _applicationName + "\n");
                        openApp(_appFile);
                    }
                }
	    }
        }
        // Load app does the same as choosing a recent entry, so the entry already shown can be
        // opened again.
        if ("Load app".equals(command) && !_mostRecentlyFiles[testcaseCombobox.getSelectedIndex()].equals("")) {
          _applicationName = (String) testcaseCombobox.getSelectedItem();
          int i = testcaseCombobox.getSelectedIndex();
          _appFile = new File(_mostRecentlyFiles[i]) ;
          textArea2.append("Selected application = " + _applicationName + "\n");
          openApp(_appFile);
        }
        if ("Clear source".equals(command)) {
          // selectAll followed by cut empties the area but also puts its text on the system
          // clipboard.
          textArea1.selectAll();
          textArea1.cut();
        }
        if ("Clear output".equals(command)) {
          textArea3.selectAll();
          textArea3.cut();
        }
        if ("Clear messages".equals(command)) {
          textArea2.selectAll();
          textArea2.cut();
        }

        if ("Open".equals(command)) {
          // The chosen file's text is appended to the source area, not put in its place; use New
          // first to replace it. A cancelled chooser gives null, and readAFile reports the error.
          File file = getFileChooser();
          _axiomFile = file;
          textArea2.append("Opening file: " + _axiomFile + "\n");
          textArea1.append(readAFile(file));
        }

        if ("Save".equals(command)) {
          // Only the first Save asks for a file; later Saves overwrite _axiomFile without asking.
          if (_axiomFile == null) 
            _axiomFile = getSaveFileChooser();
          textArea2.append("Writing file: " + _axiomFile + "\n");
          if (_axiomFile != null) writeAFile(textArea1.getText(), _axiomFile.toString());
        }

        if ("Save As".equals(command)) {
          // Save As always asks and makes the chosen file the target of later Saves; a cancel
          // leaves _axiomFile null and writes nothing.
          _axiomFile = getSaveFileChooser();
          textArea2.append("Writing file: " + _axiomFile + "\n");
          if (_axiomFile != null) writeAFile(textArea1.getText(), _axiomFile.toString());
        }
        
        //APPLICATION COMMANDS
        
        if ("New App".equals(command)) {
            // A cancelled dialog gives a null name, which Save App then asks for again.
            _applicationName = JOptionPane.showInputDialog( "Enter the name of the application: ");
            // The new application gets files of its own when it is saved.
            _appFile = null; _queryFile = null; _axiomFile = null; _formsFile = null;
        }

        if ("Open App".equals(command)) {
            // openApp is called only for a chosen file; a cancel keeps the current app.
            File chosen = getFileChooser();
            if (chosen != null) {
                _appFile = chosen;
                openApp(_appFile);
            }
        }
        if ("Save App".equals(command)) {
            // The name is asked for only when none is set; saveApp then derives the file names
            // from it.
            if (_applicationName == null || _applicationName.equals(""))
               _applicationName = JOptionPane.showInputDialog( "Enter the name of the application: ");
            saveApp(_applicationName);
        }
        if ("Save App As".equals(command)) {
            // Clearing all four files makes saveApp ask for a new app file and place fresh axiom,
            // query and forms files next to it.
            _applicationName = JOptionPane.showInputDialog( "Enter the name of the application: ");
            _appFile = null; _queryFile = null; _axiomFile = null; _formsFile = null;
            saveApp(_applicationName);
        }
        if ("Execute".equals(command)) {
            // executeQuery parses the source and query and picks the reasoner from the Reasoners
            // menu.
            executeQuery();
        }
        
        // QUERY COMMANDS

        if ("Add query".equals(command)) {
            // The combobox gets the text only when the list lacks it, while the list itself is
            // appended below after the size check.
            if (!_queryList.contains(queryArea.getText())) {
          	  queriesCombobox.addItem(queryArea.getText());
            }

            if (_queryList == null) _queryList = new ArrayList<String>(_maxQueries);
            if (_queryList.size() > _maxQueries) {
                 textArea2.append(" Too many queries, more than " + _maxQueries + "\n");
            }
            else
              _queryList.add(queryArea.getText());
        }
        
        if ("Save queryfile".equals(command)) {
            // The chooser suggests the current query file when there is one; a cancel gives null,
            // which writeQueryFile reports as a failed save.
            if (_queryFile != null) 
                _queryFile = getSaveFileChooser(_queryFile.getPath());
            else 
                _queryFile = getSaveFileChooser();
            textArea2.append("Writing file: " + _queryFile + "\n");
            writeQueryFile();
        }

        if ("Delete query".equals(command)) {
            // remove drops the first equal string from the list, so the list and the combobox stay
            // in step.
            textArea2.append("\nDeleting query:\n" + queriesCombobox.getSelectedItem() + "\n");
            _queryList.remove(queriesCombobox.getSelectedItem());
            queriesCombobox.removeItem(queriesCombobox.getSelectedItem());
        }

        if ("Select query".equals(command)) {
            textArea2.append("\nSelecting query:\n" + queriesCombobox.getSelectedItem() + "\n");
            // Picking a query in the combobox does not copy it on its own; this command puts the
            // selected text into queryArea.
            queryArea.setText((String) queriesCombobox.getSelectedItem());
        }

        // CONVERT COMMANDS

        if ("rdf2n3".equals(command)) {
          // Both converters replace the source area with the result only when parsing and
          // serializing succeed.
          translateRdf2N3();
        }

        if ("n3tordf".equals(command)) {
          translateN32Rdf();
        }

        // PRINT COMMANDS

        if ("Print source".equals(command)) {
          try {
            // JTextArea.print shows the print dialog; any exception it throws is written to the
            // messages area instead of leaving the handler.
            textArea1.print();
          } catch (Exception e1) {
            textArea2.append("Error while printing, exception:\n" + e1 + "\n");
          }
        }

        if ("Print messages".equals(command)) {
          try {
            textArea2.print();
          } catch (Exception e1) {
            textArea2.append("Error while printing, exception:\n" + e1 + "\n");
          }
        }

        if ("Print results".equals(command)) {
          try {
            textArea3.print();
          } catch (Exception e1) {
            textArea2.append("Error while printing, exception:\n" + e1 + "\n");
          }
        }

        // SPECIAL FUNCTION COMMANDS

        if ("Nr of solutions".equals(command)) {
            textArea2.append("CURRENT NUMBER OF SOLUTIONS: " + _nrOfSolutions + "\n");
            String answer = JOptionPane.showInputDialog( "Enter the number of required solutions: ");
            // A cancelled dialog returns null and keeps the old value; otherwise new Integer
            // parses the entered digits.
            if (answer != null) _nrOfSolutions = new Integer(answer);
            textArea2.append("Number of solutions has been set to: " + _nrOfSolutions + "\n");
        }
        
        if ("Limit".equals(command)) {
            textArea2.append("CURRENT LIMIT: " + inferenceLimit + "\n");
            String answer = JOptionPane.showInputDialog( "Enter the maximum number of loops: ");
            // Same pattern for the loop limit, which is later saved with the app settings.
            if (answer != null) inferenceLimit = new Integer(answer);
            textArea2.append("Limit set to: " + inferenceLimit + "\n");
        }
        
        if ("Testcases".equals(command)) {
            // Ask the user for a testcase
            int n = JOptionPane.showOptionDialog(
                        _frame,"Choose a testcase: ",
                        "Testcases",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        testcases,
                        null);
 
            // a closed dialog selects nothing
            if (n >= 0) {
                // showOptionDialog returns the index of the chosen button in testcases, or -1 when
                // the dialog is closed, which the test above skips.
                _testcase = testcases[n];
                textArea2.append("Selected = " + _testcase + "\n");
                executeTestcase(_testcase);
            }
        }

         if ("NO FLAGS".equals(command)) {
             // Only these five flag names are cleared; any other flag item keeps its check mark.
             for (JCheckBoxMenuItem jm : _flagMenuItems) {
                if (jm.getActionCommand().equals("owlSubClassOf"))
                   jm.setSelected(false);
                if (jm.getActionCommand().equals("owlTypeFlag"))
                   jm.setSelected(false);
                if (jm.getActionCommand().equals("owlPropertyFlag"))   
                   jm.setSelected(false);
                if (jm.getActionCommand().equals("owlTyping"))   
                   jm.setSelected(false);
                if (jm.getActionCommand().equals("caching"))   
                   jm.setSelected(false);
            }
         }

        if ("Compare".equals(command)) {
            // doBoth runs both reasoners on the current source and query and lists where they
            // differ.
            doBoth();
        }
        
        // DATA-ENTRY COMMANDS
        
        if ("Go to app mode".equals(command)) {
           // The controller is created once and kept, so later form commands reuse it.
           if (_controller == null) _controller = new Controller(this, _nsm);
           _controller.initDE();
        }

        if ("Exit app mode".equals(command) && _controller != null) {
           _controller.exitDE();
        }
        	
        if ("Create form".equals(command) && _controller != null) {
           _controller.createEntryForm();
        }

        // Read form reads the forms file of the open application (or one chosen) into the controller.
        if ("Read form".equals(command)) {
           if (_controller == null) _controller = new Controller(this, _nsm);
           // The open app's forms file is used when set; otherwise the user picks one.
           File file = _formsFile != null ? _formsFile : getFileChooser();
           try {
              _controller.readForms(file);
              textArea2.append("Forms read from " + file + ": " + _controller.getForms().keySet() + "\n");
           } catch (Exception e1) {
              textArea2.append("I could not read the forms file: " + file + "\n" + e1 + "\n");
           }
        }

        if ("Show form".equals(command) && _controller != null) {
           // The dialog lists the names of the loaded forms and returns null on cancel, in which
           // case nothing is shown.
           Object name = JOptionPane.showInputDialog(_frame, "Choose a form: ", "Show form",
               JOptionPane.QUESTION_MESSAGE, null, _controller.getForms().keySet().toArray(), null);
           if (name != null) _controller.showForm((String) name);
        }

        if ("Show all forms".equals(command) && _controller != null) {
           // Prints each form, headed by its name, into the output area.
           for (String s : _controller.getForms().keySet())
              textArea3.append(s + ":\n" + _controller.getForms().get(s) + "\n\n");
        }

        // FILE AND HELP COMMANDS

        if ("New".equals(command)) {
           // Forgetting _axiomFile makes the next Save ask for a file.
           textArea1.setText("");
           _axiomFile = null;
        }

        if ("About".equals(command)) {
           JOptionPane.showMessageDialog(_frame, "N3 Applications Screen\n"
               + "Backward, tabled and forward reasoning over N3 sources, OWL validation and\n"
               + "conversion between N3 and RDF/XML.");
        }

        // The trailing space matches the Help item's label, which is its action command.
        if ("Help ".equals(command)) {
           JOptionPane.showMessageDialog(_frame, "Type or open (File > Open) an N3 source in the middle area and a query in the\n"
               + "QUERIES area, choose a reasoner and press Execute: solutions appear in the Output area.\n"
               + "Apps > Save App keeps source, queries and settings together.\n"
               + "Special Functions 2 > Testcases runs the examples of the test directory.");
        }

        // Selecting No validation runs nothing; each of the other validation items runs validate
        // with its own type.
        if ("No validation".equals(command)) {
        }
        
		if ("Tbox inconsistencies".equals(command)) {
		    validate(ValidationType.T_BOX_INCONSISTENCIES);
        }
        
 		if ("Tbox errors".equals(command)) {
		    validate( ValidationType.T_BOX_INVALID);
        }
        
        if ("All Tbox".equals(command)) {
		    validate( ValidationType.T_BOX_ALL);
        }
        
        if ("All Abox".equals(command)) {
		    validate( ValidationType.A_BOX_ALL);
        }
        
        if ("All".equals(command)) {
		    validate( ValidationType.ALL);
        }

     } // actionPerformed
     
     /**
      * Parses the source area as N3, runs validateOWL with the species from the OWL menu and the
      * given type, and prints the elapsed seconds and each error line to the output area.
      * getOWLSpecies maps None to DL, so validation always has a species. Time is shown in
      * seconds: for example, 1530 ms gives 1.53. A parse or validation exception goes to the
      * messages area, and NOBOX is then not reselected.
      */
     private void validate(  ValidationType pType) {
        try {
              _mb.setContainersAsTriples(false);
			  Model m = _mb.newModelFromString(Syntax.N3, textArea1.getText());
			  Long time1 = System.currentTimeMillis();
			  List<String> out = validateOWL(m, getOWLSpecies(), pType);
			  Long time2 = System.currentTimeMillis();
			  textArea3.append("Total time = " + (time2-time1)/1000.0 + "\n");
			  for(String s: out){ 
				textArea3.append(s);
				textArea3.append("\n");
			  }
			  NOBOX.setSelected(true);
	    } catch (Exception e) {
        	 textArea2.append("Exception: " + e);
        	 e.printStackTrace();
	    }
     }
     
     /**
      * Parses the source area as RDF/XML and puts its pretty N3 form in the source area. On any
      * failure the method returns before setText, so the source stays as it was.
      */
     private void translateRdf2N3() { // rdf to n3
       String s = textArea1.getText();
       try {
         _mb.setContainersAsTriples(false);
	 Serializer se = new DefaultSerializer(_nsm);
         se.setPretty(true);
       	 Model m = _mb.newModelFromString(Syntax.RDF_XML, s);
      	 s = se.serialize(m, Syntax.N3);
      	 textArea2.append("Source file translated from rdf to n3.\n");
       } catch (Exception e) {
      	 textArea2.append(
            "I could not translate the source code from rdf to n3.\nException: " 
            + e + "\n");
      	 return ;
       }
       textArea1.setText(s);
     } 

     /**
      * The reverse of translateRdf2N3: N3 in, pretty RDF/XML out, with the same rule that a
      * failure leaves the source untouched.
      */
     private void translateN32Rdf() { // n3 to rdf
      	String s = textArea1.getText();
      	try {
          _mb.setContainersAsTriples(false);
      	  Serializer se = new DefaultSerializer(_nsm);
      	  se.setPretty(true);
      	  Model m = _mb.newModelFromString(Syntax.N3, s);
      	  s = se.serialize(m, Syntax.RDF_XML);
      	  textArea2.append("Source file translated from n3 to rdf.\n");
      	} catch (Exception e) {
      	    textArea2.append(
                "I could not translate the source code from n3 to rdf.\nException: " 
                + e + "\n");
      	    return ;
      	}
      	textArea1.setText(s);
     } 


    /**
     * Loads an app in three stages, each with its own try so that a failure is reported and the
     * next stage still runs. First, the app file gives the name, the axiom text, the query and
     * forms file paths, and the menu settings. Then the query file fills _queryList and the
     * combobox. Last, the recent list is updated. The keys read here are the ones saveApp writes.
     */
    protected void openApp(File pAppFile) { // read application information from an appFile, queryFile, axiomFile
       _mb.setContainersAsTriples(false);
       try {
          Parameter param = new Parameter();
          param.readParameterFile(pAppFile);
          _applicationName = param.getParameter("applicationName");
          _axiomFile =  new File(param.getParameter("axiomFile"));
          // The axiom file is read into the source area at once, replacing what was there.
          textArea1.setText(readAFile(_axiomFile));
          
          _queryFile = new File(param.getParameter("queryFile"));
          _formsFile = new File(param.getParameter("formsFile"));
          
          // restoreParameters runs last in this stage, so a settings error is reported as a
          // failure to open the app while the files above are already loaded.
          restoreParameters(param);
          textArea2.append(" Global parameters of the application have been restored.\n");
       } catch (Exception e) {
          textArea2.append("I could not open the application file: " + _axiomFile + "\n " + e + "\n");
       }
          
       try {
          Parameter param = new Parameter();
          param.readParameterFile(_queryFile);
          // getAll returns a HashMap, whose key order is not defined, so queries may come back in
          // a different order than the keys 0, 1, 2 they were saved under; a repeated text is kept
          // once.
          HashMap<String,String> qu = param.getAll();
          queriesCombobox.removeAllItems();
          _queryList = new ArrayList<String>(_maxQueries);
          for (String s : qu.keySet()) {
              if (!_queryList.contains(qu.get(s))) {
                  _queryList.add(qu.get(s));
                  queriesCombobox.addItem(qu.get(s));
              }
          }
       } catch (Exception e) {
          textArea2.append("I could not open the queryfile: " + _queryFile + "\nException: " + e + "\n");
       }

       try {
           // When the app is already first in the list, only slot 0 is refreshed; otherwise
           // changeMostRecently moves it to the front and rebuilds the combobox.
           if (_mostRecently.length != 0 && !_mostRecently[0].equals(_applicationName))
             changeMostRecently(_applicationName);
           else {
                _mostRecently[0] = _applicationName; 
                _mostRecentlyFiles[0] = _appFile + "";
           }
       } catch (Exception e) {
          e.printStackTrace();
          textArea2.append("I could not open the most recently application file:\nException: " + e + "\n");
       }
       
       // Scrolls the messages area to its last line.
       textArea2.setCaretPosition(textArea2.getDocument().getLength());
    } // openApp
    

    /**
     * Writes the open app in this order: the forms file if a controller exists, the query file,
     * the axiom file from the source area, the app file with paths and settings, then the
     * recent-apps file. Missing files are derived from the app file's folder: for example, app
     * wine saved as /d/wine.app gets /d/wine-query.n3, /d/wine.n3 and /d/wine.forms. Each write
     * reports its own success or failure, and a failed write does not stop the next.
     */
    private void saveApp(String appName) {  // name without extension
       if (_appFile == null) 
           _appFile = getSaveFileChooser(appName + ".app");
       // A cancelled chooser leaves _appFile null, and nothing is saved.
       if (_appFile == null) return;
       if (_queryFile == null)  
           _queryFile = new File(_appFile.getParent(), appName + "-query.n3");
       if (_axiomFile == null)
           _axiomFile = new File(_appFile.getParent(), appName + ".n3");
       if (_formsFile == null)
           _formsFile = new File(_appFile.getParent(), appName + ".forms");
       Parameter param = new Parameter();
       // Forms are written only when the data-entry controller exists, with one parameter per form
       // name.
       if (_controller != null) {
          for (String s : _controller.getForms().keySet()) 
             param.addParameter(s, _controller.getForms().get(s));
          try {
             param.saveParameterFile(_formsFile);
             textArea2.append("Forms file written: " + _formsFile + "\n");
          } catch (Exception e) {
             textArea2.append("Forms file could not be saved! Exception:\n " + e + "\n");
          } 
       }
       // A fresh Parameter for each file keeps the forms, queries and settings from mixing.
       param = new Parameter();
       int i = 0;
       if (_queryList != null) {
           for (String q: _queryList) {
               param.addParameter("" + i, q);
               i++;
               if (i > _maxQueries) {
                  textArea2.append("Maximum " + _maxQueries + " queries are saved!");
                  break; 
               }
           }
          try {
             param.saveParameterFile(_queryFile); 
             textArea2.append("Query file written: " + _queryFile + "\n");
          } catch (Exception e) {
             textArea2.append("Queryfile could not be saved! Exception:\n " + e + "\n");
          }
       }
       // The axiom file is rewritten from the source area on every save, even when the text is
       // unchanged.
       writeAFile(textArea1.getText(), _axiomFile.toString());
       textArea2.append("Axiom file written: " + _axiomFile + "\n");
       param = new Parameter();
       param.addParameter("applicationName", _applicationName);
       // openApp reads the paths back through Parameter.getParameter.
       param.addParameter("axiomFile", _axiomFile.getPath());
       param.addParameter("formsFile", _formsFile.getPath());
       param.addParameter("queryFile", _queryFile.getPath());
       // save global parameter settings
       saveParameters(param);
       
       try {
          param.saveParameterFile(_appFile); 
          textArea2.append("Application file written: " + _appFile + "\n");
       } catch (Exception e) {
          textArea2.append("Application file could not be saved! Exception:\n " + e + "\n");
       } 
       // Same recent-list update as in openApp, done after the app file exists so that
       // changeMostRecently can store its path.
       if (!_mostRecently[0].equals(_applicationName))
           changeMostRecently(_applicationName);
       // Save the most recently used application names to file
       param = new Parameter();
       // Names go under the keys 0 to 7, in list order.
       for (int i1 = 0; i1 < _mostRecently.length; i1++) {
           param.addParameter("" + i1, _mostRecently[i1]);
           // File keys repeat the index, so slot 3 is stored under "33". init reads the same keys
           // back.
           param.addParameter("" + i1 + i1, _mostRecentlyFiles[i1]);
       } 
       try {
            // u.getFile gives the path part of testdir: for example, file:/t gives /t, so the file
            // becomes /t/mostRecently.n3.
            URL u = new URL(testdir);
          
            // The recent-apps file sits in the test directory.
            param.saveParameterFile(new File(u.getFile(), "mostRecently.n3"));
            textArea2.append("Least recently used apps file mostRecently.n3 written.\n");
          } catch (Exception e) {
            textArea2.append("Application file could not be saved! Exception:\n " + e + "\n");
          }
       textArea2.setCaretPosition(textArea2.getDocument().getLength());
    } // saveApp
    
    
    /**
     * Writes _queryList to _queryFile with the same numbered keys saveApp uses, so openApp can
     * read a file written by either. Failures are reported in the messages area, not thrown.
     */
    private void writeQueryFile() { // saves the query list to the query file
       Parameter param = new Parameter();
       int i = 0;
       if (_queryList != null) {
           for (String q: _queryList) {
               param.addParameter("" + i, q);
               i++;
               if (i > _maxQueries) {
                  textArea2.append("Maximum " + _maxQueries + " queries are saved!");
                  break; 
               }
           }
       }
       try {
          param.saveParameterFile(_queryFile); 
          textArea2.append("Query file written: " + _queryFile + "\n");
       } catch (Exception e) {
          textArea2.append("Queryfile could not be saved! Exception:\n " + e + "\n");
       }
    } // writeQueryFile
    

    /**
     * Moves pApp to the front of the recent list and rebuilds the combobox. It finds the first
     * empty slot (or the last slot when all eight are full), shifts every entry above it down by
     * one, and writes pApp with _appFile's path into slot 0; with a full list the last entry drops
     * off. Example: [A,B,C,empty] with D gives [D,A,B,C,empty]. An older copy of pApp met during
     * the shift is blanked: [A,B,C] with B gives [B,A,empty,C], and the next call's shift closes
     * that gap.
     */
    private void changeMostRecently(String pApp) {
    		int i1 = 0;
    		// Stops at the first empty slot; with no empty slot i1 ends at 8, which the next line
    		// brings back to 7.
    		for (i1 = 0; i1 < _mostRecently.length && !_mostRecently[i1].equals(""); i1++) {}
    		while (i1 >= _mostRecently.length) i1--;
    		for (int i = i1; i>0; i--) {
    		    if (_mostRecently[i-1].equals(pApp)) {
    			    _mostRecently[i-1] = "";
    			    _mostRecentlyFiles[i-1] = "";
    	        }
    		    _mostRecently[i] = _mostRecently[i-1];
    		    _mostRecentlyFiles[i] = _mostRecentlyFiles[i-1];
    		}
    		
    		_mostRecently[0] = pApp;
    		// _appFile must be set here, since its path is stored together with the name.
    		_mostRecentlyFiles[0] = _appFile.getPath();
    		
    		// The combobox copied the array when it was built, so changed slots show only after it
    		// is refilled.
    		testcaseCombobox.removeAllItems(); // remove old items from combobox
    		for (String s : _mostRecently) testcaseCombobox.addItem(s); // add most recent items
    } // changeMostRecently


    /**
     * Returns the file's text with every line ending turned into \n and a \n after the last line.
     * On an error, including a null file, it reports the problem and returns what was read so far,
     * often an empty string, so callers never get null.
     */
    private String readAFile(File pFile) {
       StringBuffer sb = new StringBuffer();
	   try {
         FileReader input = new FileReader(pFile);
         BufferedReader bufRead = new BufferedReader(input);
         String line = bufRead.readLine();
         while(line != null) {
            sb.append(line);
        	sb.append("\n");
        	line = bufRead.readLine();
         }
         bufRead.close();
	   } catch (Exception e) {
		  textArea2.append("Error reading file: " + pFile + "\n" + e + "\n") ;
	   }
	   return sb.toString();
    } // readAFile


    /**
     * Overwrites the named file with the text, using FileWriter's default charset; an IOException
     * is reported in the messages area and not passed on.
     */
    private void writeAFile(String s, String fileName) {
       try {
          BufferedWriter out = new BufferedWriter(new FileWriter(fileName));
          out.write(s);
          out.close();
       } catch (IOException e) {
         textArea2.append("Error writing file: " + fileName + "\nException: " + e + "\n");
       }
    } // writeAFile


    /**
     * Adds one setting per menu group to the app parameters: the selected logging, constraint, OWL
     * and reasoner item, each as a short word, plus inferenceLimit. A group with nothing selected
     * adds no key; the logging and constraint groups start that way.
     */
    private void saveParameters(Parameter pParam) {
        if (loggingFineBox.isSelected())
          pParam.addParameter("logging", "fine");
        if (loggingFinerBox.isSelected())
          pParam.addParameter("logging", "finer");
        if (loggingFinestBox.isSelected())
          pParam.addParameter("logging", "finest");
        if (loggingNoneBox.isSelected())
          pParam.addParameter("logging", "none");

        if (lightCButton.isSelected())
          pParam.addParameter("constraint", "light");
        if (severeCButton.isSelected())
          pParam.addParameter("constraint", "severe");
        if (noneCButton.isSelected())
          pParam.addParameter("constraint", "none");

        if (menuItemLite.isSelected())
          pParam.addParameter("owl", "lite");
        if (menuItemDL.isSelected())
          pParam.addParameter("owl", "dl");
        if (menuItemFull.isSelected())
          pParam.addParameter("owl", "full");
        if (menuItemNone.isSelected())
          pParam.addParameter("owl", "none");
          
        if (ForwardReasoner.isSelected()) 
          pParam.addParameter("reasoner", "forward");
        if (BackwardReasoner.isSelected()) 
          pParam.addParameter("reasoner", "backward");
        if (OWLBuiltinReasoner.isSelected())
          pParam.addParameter("reasoner", "builtin");
        if (OWLRuleReasoner.isSelected())
          pParam.addParameter("reasoner", "rules");
        if (OWLForwardReasoner.isSelected())
          pParam.addParameter("reasoner", "owlforward");
        pParam.addParameter("inferenceLimit", "" + inferenceLimit);
    } // saveParameters


    /**
     * Selects the menu items named by the saved words, the reverse of saveParameters; an unknown
     * word leaves its group as it is. Selecting one radio item deselects the rest through its
     * ButtonGroup. inferenceLimit is parsed before the reasoner word, so a bad number throws and
     * leaves the reasoner choice unrestored; openApp catches that exception.
     */
    private void restoreParameters(Parameter pParam) {
        String s = pParam.getParameter("logging");
        if (!s.equals("")) {
          if(s.equals("fine"))
            loggingFineBox.setSelected(true);
          if(s.equals("finer"))
            loggingFinerBox.setSelected(true);
          if(s.equals("finest"))
            loggingFinestBox.setSelected(true);
          if(s.equals("none"))
            loggingNoneBox.setSelected(true);
        }
        s = pParam.getParameter("constraint");
        if (!s.equals("")) {
          if(s.equals("light"))
            lightCButton.setSelected(true);
          if(s.equals("severe"))
            severeCButton.setSelected(true);
          if(s.equals("none"))
            noneCButton.setSelected(true);
        }
        s = pParam.getParameter("owl");
        if (!s.equals("")) {
          if(s.equals("lite"))
            menuItemLite.setSelected(true);
          if(s.equals("dl"))
            menuItemDL.setSelected(true);
          if(s.equals("full"))
            menuItemFull.setSelected(true);
          if(s.equals("none"))
            menuItemNone.setSelected(true);
        }
        inferenceLimit = new Integer(pParam.getParameter("inferenceLimit"));
        // read the reasoner
        s = pParam.getParameter("reasoner");
        if (s.equals("forward")) 
          ForwardReasoner.setSelected(true) ;
        if (s.equals("backward")) 
          BackwardReasoner.setSelected(true) ;
        if (s.equals("builtin"))
          OWLBuiltinReasoner.setSelected(true) ;
        if (s.equals("rules"))
          OWLRuleReasoner.setSelected(true) ;        
        if (s.equals("owlforward"))
          OWLForwardReasoner.setSelected(true) ;
    } // restoreParameters


    /**
     * Runs a named example from testdir through execQuery, whatever reasoner is selected. The loop
     * finds the name's index in testcases, and the same index picks the axiom and query files. The
     * generic rules file is the axiom name without its last three characters, plus .generic.n3. An
     * unknown name leaves i at -1, so the array access throws and the catch reports it.
     */
    private void executeTestcase(String s) {
       boolean found = false;
       
       int i = -1;
       while (!found) {
         i++;
         if (i >= testcases.length) {
            i=-1; 
            found = true;
         } else if (testcases[i].equals(s))
            found = true;
       }        
        
       URL url1;
       URL url2;
       
       try {        
        // The URLs are joined as strings from testdir, File.separator and the file name.
        url1 = new URL(testdir + File.separator + axiomFiles[i]);
        url2 = new URL(testdir + File.separator + queryFiles[i]);
        // Example: geocode.n3 becomes geocode, giving geocode.generic.n3; for WINE.owl the cut
        // leaves WINE. and the file is WINE..generic.n3.
        String fileroot = axiomFiles[i].substring(0, axiomFiles[i].length()-3);
        URL newRulesFile = new URL(testdir + File.separator + fileroot + ".generic.n3");
 
        // Get Source echoes both files to the messages area before they are parsed.
        if (sourceBox.isSelected()) {
            textArea2.append("Axiom file:\n");
            textArea2.append(InfUtils.readURL(url1) + "\n");
            textArea2.append("Query file:\n");
            textArea2.append(InfUtils.readURL(url2) + "\n");
        }

        textArea2.append("url1 = " + url1 + " url2 = " + url2 + "\n");
        textArea2.setCaretPosition(textArea2.getDocument().getLength());
        
        _mb.setContainersAsTriples(false);
        Model m = _mb.newModel(Syntax.N3, url1); 
        Model query = _mb.newModel(Syntax.N3, url2);
        execQuery(m, query, newRulesFile);
        return; 
        
      } catch (Exception ex) {
        textArea2.append("Exception: " + ex + "\n");
        textArea2.setCaretPosition(textArea2.getDocument().getLength());
        ex.printStackTrace();
        return;
      }
    }// executeTestcase


    // execute with the forward, tabled or backward reasoner
	private void executeQuery() {
      // Parses the source area and the query, then hands both to the reasoner chosen in the
      // Reasoners menu. Parse errors and reasoner exceptions land in the catch below and are shown
      // in the messages area.
      textArea2.append("Executing query!\n");
      
      _mb.setContainersAsTriples(false);
      try {
        // A prefix keeps its first namespace in _nsm, so the source's own prefixes are learned anew.
        _nsm.reset();
        Model m = _mb.newModelFromString(Syntax.N3, textArea1.getText());
        // The source's prefixes are turned back into @prefix lines so the query can use the same
        // short names without declaring them.
        _prefixes = getPrefixes(m.getNSs());
        textArea2.append(queryArea.getText() + "\n");
        Model query = _mb.newModelFromString(Syntax.N3, _prefixes + queryArea.getText());
        URL newRulesFile;
        if (_axiomFile != null) {
          String fileroot = _axiomFile.getPath();
          newRulesFile = new URL("file://" + fileroot + ".generic.n3");
        } 
        else 
          newRulesFile = new URL("file://test$$$.generic.n3");

        // Forward and OWL Forward go to execForward, Tabled goes to execTabled, and Backward, OWL
        // Builtin and OWL Rules go to execQuery; the species from the OWL menu is applied inside
        // the backward and tabled methods.
        if (ForwardReasoner.isSelected() || OWLForwardReasoner.isSelected()) {
          execForward(m, query);
        }
        else  { 
          if (TabledReasoner.isSelected())
            execTabled(m, query, newRulesFile);
          else 
            execQuery(m, query, newRulesFile);
        }
      } catch (Exception ex) {
        textArea2.append("Exception: " + ex + "\n");
        textArea2.setCaretPosition(textArea2.getDocument().getLength());
        ex.printStackTrace();
        return;
      }
    }// executeQuery


    private String getPrefixes(Set<String> pNSsIn) {
       StringBuilder sb = new StringBuilder();
       for (String s : pNSsIn) {
       		Set<String> pfs = _nsm.getPrefixes(s);
       		if (pfs != null) {
       		  for (String pf : pfs) {
       		  	sb.append("@prefix ");
       		  	sb.append(pf);
       		  	sb.append(": <");
       		  	sb.append(s);
       		  	sb.append(">.\n");
       		  }
       		}
       }
       return sb.toString();
    } // getPrefixes


   // Sequentially execute the query with the forward and backward reasoner and compare the results
   // The differences are listed after both outputs
   private void doBoth() {
      // Runs the same source and query through forward and then backward reasoning, each printing
      // its own output, then prints the solutions found by only one of them and both counts.
      textArea2.append("Executing query!\n");
      _mb.setContainersAsTriples(false);
      try {
        _nsm.reset();
        Model m = _mb.newModelFromString(Syntax.N3, textArea1.getText());
        _prefixes = getPrefixes(m.getNSs());
        textArea2.append(queryArea.getText() + "\n");
        Model query = _mb.newModelFromString(Syntax.N3, _prefixes + queryArea.getText());
        // The generated-rules file is named as in executeQuery.
        URL newRulesFile = new URL("file://" + (_axiomFile != null ? _axiomFile.getPath() : "test$$$") + ".generic.n3");
           textArea3.append("******Forward reasoner******\n\n");
           // The Reasoners selection is changed to match the OWL menu and stays changed after
           // Compare, so a later Execute uses the last choice made here, Backward or OWL Builtin.
           if (menuItemNone.isSelected())
              ForwardReasoner.setSelected(true);
           else
              OWLForwardReasoner.setSelected(true);
           Set<Model> fwMods = execForward(m,query);
           textArea3.append("******Backward reasoner******\n\n");
           if (menuItemNone.isSelected())
              BackwardReasoner.setSelected(true);
           else
              OWLBuiltinReasoner.setSelected(true);
           List<List<Triple>> bwSols = execQuery(m,query, newRulesFile);
           // execQuery gives null when it finds no solution.
           if (bwSols == null) bwSols = new ArrayList<List<Triple>>();
           
           // Each forward result model becomes a list of its triples, so both sides can be
           // compared as triple lists.
           List<List<Triple>> fwSols = new ArrayList<List<Triple>>(bwSols.size()); // convert from Model to List
           for (Model mo: fwMods)
           		fwSols.add(new ArrayList<Triple>(mo.getTriples()));
           // Each backward solution is looked for among the forward ones with
           // InfUtils.compareTriplesets, stopping at the first match; the second loop checks the
           // other way, so each side's unmatched solutions are listed.
           for (List<Triple> lt: bwSols) {
               boolean flag = false;
               Collection<Triple> col = lt;
               for (List<Triple> lt1: fwSols)
                  if (InfUtils.compareTriplesets(lt,lt1)) {
                     flag = true;
                     break;
                  }
               if (!flag) textArea3.append("Not found with forward reasoning:\n " + col + "\n");
           }
           textArea3.append("\n\n");
           for (List<Triple> lt: fwSols) {
               boolean flag = false;
               Collection<Triple> col = lt;
               for (List<Triple> lt1: bwSols)
                  if (InfUtils.compareTriplesets(lt,lt1)) {
                     flag = true;
                     break;
                  }
               if (!flag) textArea3.append("Not found with backward reasoning:\n " + col + "\n");
           }
           // The backward count is taken after execQuery has removed duplicate triplesets.
           textArea3.append("Number of backward solutions: " + bwSols.size() + "\n\n");
           textArea3.append("Number of forward solutions: " + fwSols.size() + "\n\n");
      } catch (Exception ex) {
        textArea2.append("Exception: " + ex + "\n");
        textArea2.setCaretPosition(textArea2.getDocument().getLength());
        ex.printStackTrace();
        return;
      }
   } // doBoth


    /**
     * Maps the OWL menu to a species for validation; None also gives DL, the same as the DL item.
     */
    private OWLSpecies getOWLSpecies() {
       if (menuItemLite.isSelected())
           return OWLSpecies.LITE;
       if (menuItemDL.isSelected())
           return OWLSpecies.DL;
       if (menuItemFull.isSelected())
           return OWLSpecies.FULL;
       return OWLSpecies.DL;
    }


    /**
     * Configures and runs the backward reasoner on pM for pQuery, then prints its statistics,
     * optional proofs and failures, and each distinct solution. It returns those solutions, or
     * null when Get Rules only lists rules or no answers remain. The order matters: the reasoner
     * is reset, flags are copied from the menu, logging is set, an OWL species may replace the
     * reasoner, and only then are run options set on whichever reasoner is current.
     */
    private List<List<Triple>> execQuery(Model pM, Model pQuery, URL pNewRulesFile) {
        // Opens the reasoner's logger fully; what is shown still depends on the root logger and
        // handler levels set below.
        Logger.getLogger("BackwardReasoner").setLevel(Level.ALL); 
        // re-initialize the reasoner
        _abwr.reset(pM);

        // Set the "flags": check and convert options to flags !!
        for (Flag f : _flags.getValidFlags())
           _flags.setFlag(f, false);
        // All flags are cleared first, then each Reasoner Flags item sets its own flag; the item's
        // action command is the flag name.
        for (JCheckBoxMenuItem jc : _flagMenuItems) {
           if (jc.isSelected()) 
               _flags.setFlag(_flags.getFlagByName(jc.getActionCommand()), true);
           else _flags.setFlag(_flags.getFlagByName(jc.getActionCommand()), false);
        }
        // Finest wins over finer, finer over fine, and with nothing selected logging is switched
        // off. Both the root logger and each of its handlers get the level, since a handler
        // filters records by its own level too.
        if (loggingFinestBox.isSelected()) {
          Handler[] handlers = Logger.getLogger( "" ).getHandlers();
          for ( Handler handler : handlers ) {
            handler.setLevel( Level.FINEST );  
          }
          Logger logger = Logger.getLogger("");
          logger.setLevel(Level.FINEST);
        } 
        else if (loggingFinerBox.isSelected()) {
          Handler[] handlers = Logger.getLogger( "" ).getHandlers();
          for ( Handler handler : handlers ) {
            handler.setLevel( Level.FINER );  
          }
          Logger logger = Logger.getLogger("");
          logger.setLevel(Level.FINER);
        } 
        else if (loggingFineBox.isSelected()) {
          Handler[] handlers = Logger.getLogger( "" ).getHandlers();
          for (Handler handler : handlers ) {
            handler.setLevel( Level.FINE );
          }
          Logger logger = Logger.getLogger("");
          logger.setLevel(Level.FINE);
        } else {
            Handler[] handlers = Logger.getLogger( "" ).getHandlers();
            for ( Handler handler : handlers ) {
              handler.setLevel( Level.OFF );  
            }
            Logger logger = Logger.getLogger("");
            logger.setLevel(Level.OFF);
        }
        
        List<String> errors;
        // With an OWL species chosen, a new AdvancedBWR is built on a prepared OWLBox and replaces
        // _abwr; preparation errors are listed, but the run goes on. With None, the reasoner reset
        // above is used as it is. Exceptions here only print a stack trace and leave the former
        // reasoner in place.
        if (menuItemLite.isSelected()) {
            try {
                OWLBox owlBox = new OWLBox(pM, OWLSpecies.LITE);
                errors = owlBox.prepare();
                if (errors != null && errors.size() > 0) {
                   textArea2.append("Errors = " + errors + "\n");
                   textArea2.setCaretPosition(textArea2.getDocument().getLength());
                }
                _abwr = new com.fenterix.sw.reasoner.bwr.AdvancedBWR(owlBox);              
            } catch (Exception e) {e.printStackTrace();}
        }
        
        if (menuItemDL.isSelected()) {
            try {
                OWLBox owlBox = new OWLBox(pM, OWLSpecies.DL, _flags);
                errors = owlBox.prepare();
                if (errors != null && errors.size() > 0) {
                    textArea2.append("Errors = " + errors + "\n");
                    textArea2.setCaretPosition(textArea2.getDocument().getLength());
                }
                _abwr = new com.fenterix.sw.reasoner.bwr.AdvancedBWR(owlBox, _flags);
                // if flag OWL_TYPING
                if (_flags.getFlag(BWRFlag.OWL_TYPING)) {
                    Model m = _mb.newModel();
                    Set<Triple> triples = new HashSet<Triple>(pM.getTriples().size());
                    triples.addAll(pM.getTriples());
                    triples.addAll(InfUtils.renameVariablesInRuleList(_abwr.getBRules()));
                    m.add(triples);
                    pM = m;
			        new OWLTyping(pM);
        			_abwr.reset(pM);
			        new OWLTyping(pQuery);
			    }
            } catch (Exception e) { e.printStackTrace(); }
        }
        
        if (menuItemFull.isSelected()) {
            try {
                OWLBox owlBox = new OWLBox(pM, OWLSpecies.FULL);
                errors = owlBox.prepare();
                if (errors != null && errors.size() > 0) {
                    textArea2.append("Errors = " + errors + "\n");
                    textArea2.setCaretPosition(textArea2.getDocument().getLength());
                }
                _abwr = new com.fenterix.sw.reasoner.bwr.AdvancedBWR(owlBox);
            } catch (Exception e) { e.printStackTrace(); }
        }
                
        // Get Rules only prints the rules the query needs and returns null without querying.
        if (getRulesBox.isSelected()) {
           List<Rule> rl = _abwr.getNeededRules(pQuery.getTriples());
           textArea3.append("Rules found:\n======================================\n");
           for (Rule r: rl) {
               textArea3.append(r + "\n");
           }
		   textArea3.setCaretPosition(textArea3.getDocument().getLength());
           return null;
        }
        
        _abwr.setInferenceLimit(inferenceLimit);
        // The HISTORY_FLAG value set here is decided again by the Get Proof box further down,
        // which is applied later.
        if (newTriples.isSelected()) {
            _abwr.setFlag(BWRFlag.NEW_TRIPLE_FLAG, true);
            _abwr.setFlag(BWRFlag.HISTORY_FLAG, true);
        }
		else {
            _abwr.setFlag(BWRFlag.NEW_TRIPLE_FLAG, false);
            _abwr.setFlag(BWRFlag.HISTORY_FLAG, false);
        }
        if (rulegenBox.isSelected())
              _abwr.setFlag(BWRFlag.RULEGEN, true);
        else  _abwr.setFlag(BWRFlag.RULEGEN, false);

        if (failureBox.isSelected())
            _abwr.setFlag(BWRFlag.RESEARCH_FLAG, true);
        else _abwr.setFlag(BWRFlag.RESEARCH_FLAG, false);

        if (proofBox.isSelected())
              _abwr.setFlag(BWRFlag.HISTORY_FLAG, true);
        else  _abwr.setFlag(BWRFlag.HISTORY_FLAG, false);

        if (selectRulesBox.isSelected())
              _abwr.setFlag(BWRFlag.SELECT_RULES_FLAG, true);
        else  _abwr.setFlag(BWRFlag.SELECT_RULES_FLAG, false);

        // With Generate Rules on, the known generic queries are read from pNewRulesFile and given
        // to the reasoner; a read failure is reported, and the run goes on without them.
        List<GenericQuery> genQueryList = null;
        try {
          if (_abwr.getFlag(BWRFlag.RULEGEN)) {
             genQueryList = GenericQuery.readGenericQueries(pNewRulesFile);
             _abwr.setGenQueryList(genQueryList);
          }
        } catch (Exception e) { 
          textArea2.append("Cannot read the generic queries"); 
          textArea2.setCaretPosition(textArea2.getDocument().getLength());
        }
        
        // Zero means no limit on the number of solutions.
        _abwr.setSolutionCounter(_nrOfSolutions);

        //===================================================================
        BWRInferenceOutput infout = _abwr.queryByModel(pQuery);
        //===================================================================
        
        if (_abwr.getFlag(BWRFlag.RULEGEN)) {
          // After the run, the new generic queries are added to the ones read before, and the
          // combined list is written back to pNewRulesFile.
          if (genQueryList == null) genQueryList = new ArrayList<GenericQuery>();
          genQueryList.addAll(_abwr.getNewGenQueryList());

          //Store the genQueryList
          if (genQueryList != null && genQueryList.size() != 0)
             GenericQuery.writeGenericQueries(genQueryList, pNewRulesFile);
        }
        
        // Statistics always print; proofs and failures print only when their boxes are ticked.
        textArea3.append(infout.getStatistics() + "\n");
        
        if (proofBox.isSelected()) {
          textArea3.append(infout.getProofsAsStr());
        }
        if (failureBox.isSelected()) {
          textArea3.append(infout.failuresToString());
        }
        
     	// Duplicate answer triplesets are removed; a null result is reported as no solutions.
     	List<List<Triple>> lt = InfUtils.eliminateDoubleTriplesets(infout.getAnswerTriples());
        Serializer s = new DefaultSerializer(_nsm);
        s.setPretty(true);
        try {
            	if (lt == null) {
                      textArea3.append("No solutions found!\n");
                } else {
                    textArea3.append("Number of different solutions: " + lt.size() + "\n\n");
                      textArea3.append("Solution\n==================\n\n");
                      for (List<Triple> l : lt) {
                         // With OutputFilter on, a solution holding a blank node as subject or
                         // object is printed as plain N3 text by tripleListToN3; the others go
                         // through a fresh model and the pretty serializer.
                         boolean oflag = false;
                         if (outputFilter.isSelected()) {
                            for (Triple tr: l) {
                                if (tr.getSubject().isBlankNode() || tr.getObject().isBlankNode()) {
                                    oflag = true;
                                    break;
                                }
                            }
                         }
                         if (!oflag) {
                           Model m = _mb.newModel();
                           m.add(l);
                           textArea3.append(s.serialize(m, Syntax.N3));
                           textArea3.append("\n\n");
                        }
                        else 
                            textArea3.append("" + InfUtils.tripleListToN3(l,"",false) + "\n");
                   } 
            }
        }  catch (Exception e) {
            e.printStackTrace();
            textArea2.append("Error serializing output: " + e + "\n");
        }
	    textArea3.setCaretPosition(textArea3.getDocument().getLength());
	    // The list is returned for doBoth's comparison.
	    return lt;
	} // execQuery

    
    /**
     * Configures and runs the reasoner exactly as execQuery does, step for step, and returns its
     * distinct solutions the same way; only the logger it opens fully is named TabledReasoner. The
     * query itself still goes through _abwr.queryByModel, so a change to the setup or output in
     * one method must be made in both.
     */
    private List<List<Triple>> execTabled(Model pM, Model pQuery, URL pNewRulesFile) {
        Logger.getLogger("TabledReasoner").setLevel(Level.ALL);
        // re-initialize the reasoner
        _abwr.reset(pM);

        // Set the flags
        for (Flag f : _flags.getValidFlags())
           _flags.setFlag(f, false);
        // Flags are copied from the menu items, as in execQuery.
        for (JCheckBoxMenuItem jc : _flagMenuItems) {
           if (jc.isSelected()) 
               _flags.setFlag(_flags.getFlagByName(jc.getActionCommand()), true);
           else _flags.setFlag(_flags.getFlagByName(jc.getActionCommand()), false);
        }
        // Same logging order as execQuery: finest, then finer, then fine, otherwise off, on the
        // root logger and all its handlers.
        if (loggingFinestBox.isSelected()) {
          Handler[] handlers = Logger.getLogger("").getHandlers();
          for (Handler handler : handlers) {
            handler.setLevel( Level.FINEST );
          }
          Logger logger = Logger.getLogger("");
          logger.setLevel(Level.FINEST);
        }
        else if (loggingFinerBox.isSelected()) {
          Handler[] handlers = Logger.getLogger("").getHandlers();
          for (Handler handler : handlers ) {
            handler.setLevel( Level.FINER );
          }
          Logger logger = Logger.getLogger("");
          logger.setLevel(Level.FINER);
        }
        
        else if (loggingFineBox.isSelected()) {
          Handler[] handlers = Logger.getLogger("").getHandlers();
          for (Handler handler : handlers ) {
            handler.setLevel( Level.FINE );
          }
          Logger logger = Logger.getLogger("");
          logger.setLevel(Level.FINE);
        }
        
        else {
          Handler[] handlers = Logger.getLogger("").getHandlers();
          for ( Handler handler : handlers ) {
            handler.setLevel( Level.OFF );
          }
          Logger logger = Logger.getLogger("");
          logger.setLevel(Level.OFF);
        }
        
        List<String> errors;
        // Each chosen OWL species replaces _abwr with a reasoner on a prepared OWLBox; only the DL
        // branch passes _flags and can add OWL typing.
        if (menuItemLite.isSelected()) {
            try {
                OWLBox owlBox = new OWLBox(pM, OWLSpecies.LITE);
                errors = owlBox.prepare();
                if (errors != null && errors.size() > 0) {
                    textArea2.append("Errors = " + errors + "\n");
                    textArea2.setCaretPosition(textArea2.getDocument().getLength());
                }
                _abwr = new com.fenterix.sw.reasoner.bwr.AdvancedBWR(owlBox);
            } catch (Exception e) {e.printStackTrace();}
        }
        if (menuItemDL.isSelected()) {
            try {
                OWLBox owlBox = new OWLBox(pM, OWLSpecies.DL, _flags);
                errors = owlBox.prepare();
                if (errors != null && errors.size() > 0) {
                    textArea2.append("Errors = " + errors + "\n");
                    textArea2.setCaretPosition(textArea2.getDocument().getLength());
                }
                _abwr = new com.fenterix.sw.reasoner.bwr.AdvancedBWR(owlBox, _flags);
                // if flag OWL_TYPING
                if (_flags.getFlag(BWRFlag.OWL_TYPING)) {
                    Model m = _mb.newModel();
                    Set<Triple> triples = new HashSet<Triple>(pM.getTriples().size());
                    triples.addAll(pM.getTriples());
                    triples.addAll(InfUtils.renameVariablesInRuleList(_abwr.getBRules()));
                    m.add(triples);
                    pM = m;
			        new OWLTyping(pM);
        			_abwr.reset(pM);
			        new OWLTyping(pQuery);
			    }
            } catch (Exception e) { e.printStackTrace(); }
        }
        if (menuItemFull.isSelected()) {
            try {
                OWLBox owlBox = new OWLBox(pM, OWLSpecies.FULL);
                errors = owlBox.prepare();
                if (errors != null && errors.size() > 0) {
                    textArea2.append("Errors = " + errors + "\n");
                    textArea2.setCaretPosition(textArea2.getDocument().getLength());
                }
                _abwr = new com.fenterix.sw.reasoner.bwr.AdvancedBWR(owlBox);
            } catch (Exception e) { e.printStackTrace(); }
        }
        // Get Rules prints the needed rules and returns null, skipping the query.
        if (getRulesBox.isSelected()) {
           List<Rule> rl = _abwr.getNeededRules(pQuery.getTriples());
           textArea3.append("Rules found:\n======================================\n");
           for (Rule r: rl) {
               textArea3.append(r + "\n");
           }
		   textArea3.setCaretPosition(textArea3.getDocument().getLength());
           return null;
        }
        
        // Run options are set on the reasoner that is current after the species step.
        _abwr.setInferenceLimit(inferenceLimit);
        if (newTriples.isSelected()) {
            _abwr.setFlag(BWRFlag.NEW_TRIPLE_FLAG, true);
            _abwr.setFlag(BWRFlag.HISTORY_FLAG, true);
        }
		else {
            _abwr.setFlag(BWRFlag.NEW_TRIPLE_FLAG, false);
            _abwr.setFlag(BWRFlag.HISTORY_FLAG, false);
        }
        if (rulegenBox.isSelected())
              _abwr.setFlag(BWRFlag.RULEGEN, true);
        else  _abwr.setFlag(BWRFlag.RULEGEN, false);

        if (failureBox.isSelected())
            _abwr.setFlag(BWRFlag.RESEARCH_FLAG, true);
        else _abwr.setFlag(BWRFlag.RESEARCH_FLAG, false);

        if (proofBox.isSelected())
              _abwr.setFlag(BWRFlag.HISTORY_FLAG, true);
        else  _abwr.setFlag(BWRFlag.HISTORY_FLAG, false);

        if (selectRulesBox.isSelected())
              _abwr.setFlag(BWRFlag.SELECT_RULES_FLAG, true);
        else  _abwr.setFlag(BWRFlag.SELECT_RULES_FLAG, false);

        List<GenericQuery> genQueryList = null;
        try {
          if (_abwr.getFlag(BWRFlag.RULEGEN)) {
          	 genQueryList = GenericQuery.readGenericQueries(pNewRulesFile);
             _abwr.setGenQueryList(genQueryList);
          }
        } catch (Exception e) { 
          textArea2.append("Cannot read the generic queries"); 
          textArea2.setCaretPosition(textArea2.getDocument().getLength());
        }

        // The solution count comes from the Nr of solutions dialog.
        _abwr.setSolutionCounter(_nrOfSolutions);
        
        //===================================================================
        BWRInferenceOutput infout = _abwr.queryByModel(pQuery);
        //===================================================================
        
        if (_abwr.getFlag(BWRFlag.RULEGEN)) {
          if (genQueryList == null) genQueryList = new ArrayList<GenericQuery>();
          genQueryList.addAll(_abwr.getNewGenQueryList());

          //Store the genQueryList
          if (genQueryList != null && genQueryList.size() != 0)
             GenericQuery.writeGenericQueries(genQueryList, pNewRulesFile);
        }
        textArea3.append(infout.getStatistics() + "\n");
        if (proofBox.isSelected()) {
          textArea3.append(infout.getProofsAsStr());
        }
        if (failureBox.isSelected()) {
          textArea3.append(infout.failuresToString());
        }
        
     	// Duplicates are removed before the solutions are printed and returned.
     	List<List<Triple>> lt = InfUtils.eliminateDoubleTriplesets(infout.getAnswerTriples());
        Serializer s = new DefaultSerializer(_nsm);
        s.setPretty(true);
        try {
            	if (lt == null) {
                      textArea3.append("No solutions found!\n");
                } else {
                    textArea3.append("Number of different solutions: " + lt.size() + "\n\n");
                      textArea3.append("Solution\n==================\n\n");
                      for (List<Triple> l : lt) {
                         boolean oflag = false;
                         if (outputFilter.isSelected()) {
                            for (Triple tr: l) {
                                if (tr.getSubject().isBlankNode() || tr.getObject().isBlankNode()) {
                                    oflag = true;
                                    break;
                                }
                            }
                         }
                         if (!oflag) {
                           Model m = _mb.newModel();
                           m.add(l);
                           textArea3.append(s.serialize(m, Syntax.N3));
                           textArea3.append("\n\n");
                        }
                        else 
                            textArea3.append("" + InfUtils.tripleListToN3(l,"",false) + "\n");
                        
                      }
                }
            } 
        catch (Exception e) {
            e.printStackTrace();
            textArea2.append("Error serializing output: " + e + "\n");
        }
	    textArea3.setCaretPosition(textArea3.getDocument().getLength());
	    return lt;
      } // execTabled


    /**
     * Builds an OWLValidator for the model, species and check type and returns its error lines;
     * its exceptions go to the caller, which in validate shows them in the messages area.
     */
    List<String> validateOWL(Model pModel, OWLSpecies pOWLSpecies, ValidationType pType) 
      throws ParseException, BuiltinException, OWLException {
		// Construct a validator for the OWL model
		OWLValidator validator = new OWLValidator(pModel, pOWLSpecies, pType);
        return validator.getErrors();
      }


    /**
     * Runs the forward reasoner to its end on pM, applies pQuery to the result, and prints the
     * model size, final triple count, loop count, time and each solution. owl is true only for the
     * DL item, so Lite and Full run as plain forward reasoning. With a positive _nrOfSolutions,
     * the query and the wanted count are given to the reasoner up front. Returns the solution
     * models, or null when the run threw before returning them.
     */
    private Set<Model> execForward(Model pM, Model pQuery) {
        // Switches off the backward reasoner's own logger, which the backward methods open fully.
        Logger.getLogger("BackwardReasoner").setLevel(Level.OFF);
        if (loggingFinestBox.isSelected()) {
          Handler[] handlers = Logger.getLogger("").getHandlers();
          for (Handler handler : handlers ) {
            handler.setLevel( Level.FINEST );
          }
          Logger logger = Logger.getLogger("");
          logger.setLevel(Level.FINEST);
        }
        else if (loggingFinerBox.isSelected()) {
          Handler[] handlers = Logger.getLogger("").getHandlers();
          for (Handler handler : handlers ) {
            handler.setLevel( Level.FINER );
          }
          Logger logger = Logger.getLogger("");
          logger.setLevel(Level.FINER);
        }
        else if (loggingFineBox.isSelected()) {
          Handler[] handlers = Logger.getLogger("").getHandlers();
          for (Handler handler : handlers ) {
            handler.setLevel( Level.FINE );
          }
          Logger logger = Logger.getLogger("");
          logger.setLevel(Level.FINE);
        }
        else {
          Handler[] handlers = Logger.getLogger("").getHandlers();
          for (Handler handler : handlers) {
            handler.setLevel( Level.OFF );
          }
          Logger logger = Logger.getLogger("");
          logger.setLevel(Level.OFF);
        }
        boolean owl = false;
        if (menuItemDL.isSelected()) owl = true;
        Long time1 = System.currentTimeMillis();
        ForwardReasoner fwr = null;
        Set<Model> sols = null;
        Serializer s = new DefaultSerializer(_nsm);
    	s.setPretty(true);
        try {
            textArea3.append("Size of model: " + pM.getTriples().size() + "\n");
            if (_nrOfSolutions > 0) {
                fwr = new ForwardReasoner(pM, pQuery, owl);
        	    fwr.setNrOfSolutions(_nrOfSolutions); 
            } else 
                fwr = new ForwardReasoner(pM, owl);
            fwr.process();
            sols = fwr.applySolutions(pQuery);
        } catch (Exception e) {
           e.printStackTrace();
           textArea2.append("Error forward reasoner: " + e + "\n");
        }
        try {
            textArea3.append("Number of triples : " + fwr.getFullModel().getTriples().size() + "\n");
            textArea3.append("Number of loops : " + fwr.getNrOfLoops() + "\n");
            // Time covers building, processing and applying the query: for example, 2400 ms prints
            // as 2.4.
            Long time2 = System.currentTimeMillis();
            textArea3.append("Total time = " + (time2-time1)/1000.0 + "\n"); 	
            if (sols == null || sols.size() == 0) 
                textArea3.append("No solutions found\n");
            else {
                textArea3.append("Number of solutions:  " + sols.size() + "\n");
            	// Each solution model is printed as N3 text by tripleSetToN3.
            	for (Model solution: sols)
                	textArea3.append("" + InfUtils.tripleSetToN3(solution.getTriples(),"",true) + "\n");
            }
        } catch (Exception e) {
         e.printStackTrace();
         textArea2.append("Error serializing output: " + e + "\n");
        }
	    textArea3.setCaretPosition(textArea3.getDocument().getLength());
	    return sols;
      } // execForward


    /**
     * Opens an open-file dialog in testdir's path and returns the chosen file, or null on cancel;
     * a testdir that is not a valid URL is reported and also gives null.
     */
    protected File getFileChooser() {
        JFileChooser fc = null;
        int returnVal = 0;
        File file = null;
        try {
            fc = new JFileChooser(new File(new URL(testdir).getPath()));
            returnVal = fc.showOpenDialog(_frame);
        } catch (Exception e) {textArea2.append("I cannot open a filechooser with file: " + testdir);}
        if (fc != null && returnVal == JFileChooser.APPROVE_OPTION) {
          file = fc.getSelectedFile();
        }
        return file;
    }


    /**
     * Save dialog starting in testdir with f suggested as a file there: for example, wine.app
     * becomes testdir's path plus wine.app. Returns null on cancel or when testdir is not a URL.
     */
    private File getSaveFileChooser(String f) { 
        JFileChooser fc = null;
        int returnVal = 0;
        File file = null;
        File fp = null;
        try {
          // The suggested file is placed in the test directory.
          fp = new File(new URL(testdir).getPath(), f);
          fc = new JFileChooser(new File(new URL(testdir).getPath()));
          fc.setSelectedFile(fp);
          returnVal = fc.showSaveDialog(_frame);
        } catch (Exception e) {textArea2.append("I cannot open a filechooser with file: " + fp + "\n");}
        if (fc != null && returnVal == JFileChooser.APPROVE_OPTION) {
          file = fc.getSelectedFile();
        }
        return file;
    }


    /**
     * Same as the method above, without a suggested name.
     */
    private File getSaveFileChooser() { 
        JFileChooser fc = null;
        int returnVal = 0;
        File file = null;
        try {
          fc = new JFileChooser(new File(new URL(testdir).getPath()));
          returnVal = fc.showSaveDialog(_frame);
        } catch (Exception e) {textArea2.append("I cannot open a filechooser with file: " + testdir);}
        if (fc != null && returnVal == JFileChooser.APPROVE_OPTION) {
          file = fc.getSelectedFile();
        }
        return file;
    }


    // The UI screens built up here 
    private void setupUI() {   
      // Builds the main panel in a BorderLayout: the recent-apps label on top, source and messages
      // in the centre, queries on the right, and recent apps with output on the left. It must run
      // after the recent arrays are filled, because the combobox copies them when built, and
      // before anything writes to the text areas, which it creates.
      jpanel = new JPanel(new BorderLayout());
      jpanel.setBorder(BorderFactory.createTitledBorder(
        BorderFactory.createEtchedBorder(), null));

      //LEFT PART - RECENT APPS, OUTPUT
      upperPanel = new JPanel(new GridBagLayout());
      GridBagConstraints c1 = new GridBagConstraints();
      c1.weighty = 0.2;
      c1.weightx = 1.0;
      c1.gridx = 0; c1.gridy = 0;

      // combobox with recently used apps
      testcaseCombobox = new NamedComboBox(_mostRecently, "Recent apps");
      // Index 0 is selected before the listener is added, so startup does not open an app.
      testcaseCombobox.setSelectedIndex(0);
      testcaseCombobox.addActionListener(this);
      upperPanel.add(testcaseCombobox, c1);

      loadButton = new JButton("Load app"); 
      loadButton.addActionListener(this);
      c1.gridy = 1;
      upperPanel.add(loadButton, c1);
      
      textArea3 = new JTextArea("Output\n\n",20,20);
      textArea3.setLineWrap(true);
      textArea3.setWrapStyleWord(true);
      textArea3.setBorder(BorderFactory.createEmptyBorder(2,2,2,2)); 
      JScrollPane scrollPane2 = new JScrollPane(textArea3, 
        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.
        HORIZONTAL_SCROLLBAR_NEVER);
      c1.gridy = 2;
      upperPanel.add(scrollPane2, c1);
      addButton = new JButton("Clear output");
      addButton.addActionListener(this);    	
      c1.gridy = 3;
      upperPanel.add(addButton, c1);
      c1.anchor = GridBagConstraints.NORTH;
    		 
      //RIGHT PART - QUERIES
      middlePanel = new JPanel(new GridBagLayout());
      GridBagConstraints c2 = new GridBagConstraints();
      c2.anchor = GridBagConstraints.NORTH;
      c2.gridx = 0;
      c2.gridy = 0;
      c2.weighty = 0.2;
      c2.weightx = 0.2;

      queryLabel = new JLabel("QUERIES");
      middlePanel.add(queryLabel);
      
      // The query area spans the three button columns and takes all spare space; fill is reset to
      // NONE afterwards so the buttons keep their size.
      c2.fill = GridBagConstraints.BOTH;
      c2.gridy = 1;
      c2.weighty = 1.0;
      c2.weightx = 1.0;
      c2.gridwidth = 3;
      queryArea = new JTextArea(500,30);
      queryArea.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
      queryArea.setEditable(true);
      queryArea.setLineWrap(true);
      queryArea.setWrapStyleWord(true);
      JScrollPane scrollPane5 = new JScrollPane(queryArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS
        , JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      middlePanel.add(scrollPane5,c2);
      c2.fill = GridBagConstraints.NONE;

      executeButton = new JButton("Execute");
      executeButton.addActionListener(this);
      c2.gridwidth = 1;
      c2.gridy = 2;
      c2.weighty = 0.8;
      c2.weightx = 0.2;
      middlePanel.add(executeButton, c2); 
      addQueryButton = new JButton("Add query");
      addQueryButton.addActionListener(this);
      c2.gridx = 1;
      middlePanel.add(addQueryButton,c2);
      compareButton = new JButton("Compare");
      compareButton.addActionListener(this);
      c2.gridx = 2;
      middlePanel.add(compareButton,c2);
             
      // The query list exists from the start, so Add query works before any app is opened.
      if (_queryList == null) _queryList = new ArrayList<String>(_maxQueries);
      queriesCombobox = new NamedComboBox("Queries"); 

      JScrollPane scrollPanelC = new JScrollPane(queriesCombobox, 
        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      queriesCombobox.addActionListener(this);
      c2.fill = GridBagConstraints.BOTH;
      c2.gridy = 3;
      c2.gridx = 0;
      c2.gridwidth = 3;
      c2.weighty = 0.2;
      c2.weightx = 1.0;
      middlePanel.add(scrollPanelC, c2);
      // This Save button sends the same command as File > Save, writing the source area.
      saveButton = new JButton("Save");
      saveButton.addActionListener(this);
      c2.fill = GridBagConstraints.NONE;
      c2.gridy = 4;
      c2.gridwidth = 1;
      c2.weighty = 0.2;
      c2.weightx = 0.2;
      middlePanel.add(saveButton, c2); 
      execButton = new JButton("Select query");
      execButton.addActionListener(this);    
      c2.gridx = 1;
      middlePanel.add(execButton,c2);
      deleteQueryButton = new JButton("Delete query");
      deleteQueryButton.addActionListener(this);
      c2.gridx = 2;
      middlePanel.add(deleteQueryButton,c2);

      lowerPanel = new JPanel(new FlowLayout());
        
      //CENTER PART - SOURCE CODE, LOG MESSAGES      
      fourthPanel = new JPanel(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      textArea1 = new JTextArea("", 1600, 800);
      textArea1.setEditable(true);
      textArea1.setLineWrap(true);
      textArea1.setWrapStyleWord(true);
      JScrollPane scrollPane1 = new JScrollPane(textArea1, 
        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.
        HORIZONTAL_SCROLLBAR_NEVER);
      c.weighty = 1.0;
      c.weightx = 1.0;
      c.fill = GridBagConstraints.BOTH;
      c.gridwidth = 3;
      fourthPanel.add(scrollPane1, c);
      
      textArea2 = new JTextArea("Messages\n\n",500, 800);
      textArea2.setEditable(true);
      textArea2.setLineWrap(true);
      textArea2.setWrapStyleWord(true);
      textArea2.setBorder(BorderFactory.createEmptyBorder(2,2,2,2)); 
      JScrollPane scrollPane1a = new JScrollPane(textArea2, 
         JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.
         HORIZONTAL_SCROLLBAR_NEVER);
        
      c.weighty = 0.5;
      c.weightx = 1.0;
      c.gridy = 1;
      c.fill = GridBagConstraints.BOTH;
      c.gridwidth = 3;
      fourthPanel.add(scrollPane1a, c);
        
      c.weightx = 0.2;
      c.weighty = 0.2;
      c.gridwidth = 1;
      c.fill = GridBagConstraints.NONE; 
      saveAppButton = new JButton("Save application");
      // The button's label differs from the Apps menu item, so its action command is set to Save
      // App to reach the same handler.
      saveAppButton.setActionCommand("Save App");
      saveAppButton.addActionListener(this);
      c.gridx = 1;
      c.gridy = 2;
      fourthPanel.add(saveAppButton,c);

      testcasesLabel = new JLabel();
      testcasesLabel.setText("Most recent apps");
      jpanel.add(testcasesLabel, BorderLayout.PAGE_START);
      jpanel.add(fourthPanel, BorderLayout.CENTER);
      jpanel.add(middlePanel, BorderLayout.LINE_END);
      jpanel.add(upperPanel, BorderLayout.LINE_START);
    }



  // A combobox that also contains its name
  private class NamedComboBox extends JComboBox {
     /**
      * actionPerformed reads this to tell the two comboboxes apart, since both fire
      * comboBoxChanged.
      */
     String name;
     NamedComboBox(String nameIn) {
     	super();
     	name = nameIn;
     }
     NamedComboBox(String[] items, String nameIn) {
     	super(items);
     	name = nameIn;
     }
  }


  /** Asks for confirmation before the program exits when the frame is closed. */
  private void setCloseConditions(JFrame pFrame) {
        // DO_NOTHING_ON_CLOSE replaces the DISPOSE_ON_CLOSE set in init, so the window stays open
        // unless the user answers Yes, which ends the JVM through System.exit.
        pFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        WindowListener windowListener = new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent w) {
                if(JOptionPane.showConfirmDialog(null, "Check whether all files are saved.\n Stop ? ") == JOptionPane.YES_OPTION)
                  System.exit(0); 
            }
        };
        pFrame.addWindowListener(windowListener);
  }

   
  // Create the menu


    private void createMenu(JFrame pFrame) {
        // Builds all menus on pFrame. A JMenuItem with no action command set reports its label, so
        // every label here is the command string that actionPerformed tests; renaming an item
        // without changing the matching test cuts it off. Items read only at run time, such as the
        // reasoner choices and OutputFilter, get no listener.
        aMenuBar = new JMenuBar();

        appMenu = new JMenu("Apps");
        aMenuBar.add(appMenu);
        anewMenuItem = new JMenuItem("New App");
        anewMenuItem.addActionListener(this);
        aopenMenuItem = new JMenuItem("Open App");
        aopenMenuItem.addActionListener(this);
        asaveMenuItem = new JMenuItem("Save App");
        asaveMenuItem.addActionListener(this);
        asaveAsMenuItem = new JMenuItem("Save App As");
        asaveAsMenuItem.addActionListener(this);       
        printMenuItem = new JMenuItem("Print source");
        printMenuItem.addActionListener(this);
        
        printMesMenuItem = new JMenuItem("Print messages");
        printMesMenuItem.addActionListener(this);
        
        printResMenuItem = new JMenuItem("Print results");
        printResMenuItem.addActionListener(this);  

        appMenu.add(anewMenuItem);
        appMenu.add(aopenMenuItem);
        appMenu.addSeparator();
        appMenu.add(asaveMenuItem);
        appMenu.add(asaveAsMenuItem);
        appMenu.addSeparator();
        
        appMenu.add(printMenuItem);
        appMenu.add(printMesMenuItem);
        appMenu.add(printResMenuItem);
        
        //OWL menu
        owlMenu = new JMenu("OWL");
        aMenuBar.add(owlMenu);
        owlGroup = new ButtonGroup();
        
        menuItemLite = new JRadioButtonMenuItem("Lite");
        menuItemLite.addActionListener(this);
        owlGroup.add(menuItemLite);
        owlMenu.add(menuItemLite);
        
        menuItemDL = new JRadioButtonMenuItem("DL");
        menuItemDL.addActionListener(this);
        owlGroup.add(menuItemDL);
        owlMenu.add(menuItemDL);
        
        menuItemFull = new JRadioButtonMenuItem("Full");
        menuItemFull.addActionListener(this);
        owlGroup.add(menuItemFull);
        owlMenu.add(menuItemFull);
        
        // None is the default species, so the backward methods skip OWLBox until another species
        // is chosen.
        menuItemNone = new JRadioButtonMenuItem("None");
        menuItemNone.addActionListener(this);
        menuItemNone.setSelected(true);
        owlGroup.add(menuItemNone);
        owlMenu.add(menuItemNone);
        
        owlMenu.addSeparator();
    
        validationGroup = new ButtonGroup();
        
        // No validation starts selected, and validate returns to it after each run.
        NOBOX = new JRadioButtonMenuItem("No validation");
        NOBOX.addActionListener(this);
        validationGroup.add(NOBOX);
        owlMenu.add(NOBOX);
        NOBOX.setSelected(true);
        
        T_BOX_INCONSISTENCIES = new JRadioButtonMenuItem("Tbox inconsistencies");
        T_BOX_INCONSISTENCIES.addActionListener(this);
        validationGroup.add(T_BOX_INCONSISTENCIES);
        owlMenu.add(T_BOX_INCONSISTENCIES);
        
        T_BOX_INVALID = new JRadioButtonMenuItem("Tbox errors");
        T_BOX_INVALID.addActionListener(this);
        validationGroup.add(T_BOX_INVALID);
        owlMenu.add(T_BOX_INVALID);
        
        T_BOX_ALL = new JRadioButtonMenuItem("All Tbox");
        T_BOX_ALL.addActionListener(this);
        validationGroup.add(T_BOX_ALL);
        owlMenu.add(T_BOX_ALL);
        
		A_BOX_ALL = new JRadioButtonMenuItem("All Abox");
        A_BOX_ALL.addActionListener(this);
        validationGroup.add(A_BOX_ALL);
        owlMenu.add(A_BOX_ALL);

        ALL = new JRadioButtonMenuItem("All");
        ALL.addActionListener(this);
        validationGroup.add(ALL);
        owlMenu.add(ALL);

        
        //File menu
        fileMenu = new JMenu("File");
        aMenuBar.add(fileMenu);
        newMenuItem = new JMenuItem("New");
        newMenuItem.addActionListener(this);
        openMenuItem = new JMenuItem("Open");
        openMenuItem.addActionListener(this);
        saveMenuItem = new JMenuItem("Save");
        saveMenuItem.addActionListener(this);
        saveAsMenuItem = new JMenuItem("Save As");
        saveAsMenuItem.addActionListener(this);
        saveQueryFileMenuItem = new JMenuItem("Save queryfile");
        saveQueryFileMenuItem.addActionListener(this);

        fileMenu.add(newMenuItem); 
        fileMenu.add(openMenuItem);
        fileMenu.addSeparator();
        fileMenu.add(saveMenuItem);
        fileMenu.add(saveAsMenuItem);
        fileMenu.addSeparator();
        fileMenu.add(saveQueryFileMenuItem);
              
        // Clear Areas menu
        clearMenu = new JMenu("Clear Areas");
        aMenuBar.add(clearMenu);    
        // Labelled Clear source, so it clears the source area; the output area is cleared by the
        // Clear output button.
        clearOutputm = new JMenuItem("Clear source");
        clearOutputm.addActionListener(this);
        clearMenu.add(clearOutputm);
        clearMessagesm = new JMenuItem("Clear messages");
        clearMessagesm.addActionListener(this);
        clearMenu.add(clearMessagesm);
        
        //Reasoner menu
        reasonerMenu = new JMenu("Reasoners");
        aMenuBar.add(reasonerMenu);
        reasonerGroup = new ButtonGroup();

        BackwardReasoner = new JRadioButtonMenuItem("Backward");
        reasonerGroup.add(BackwardReasoner);
        reasonerMenu.add(BackwardReasoner);

        ForwardReasoner = new JRadioButtonMenuItem("Forward");
        ForwardReasoner.setSelected(true);
        reasonerGroup.add(ForwardReasoner);
        reasonerMenu.add(ForwardReasoner);

        TabledReasoner = new JRadioButtonMenuItem("Tabled");
        // Tabled is marked selected before it joins the group, but ButtonGroup.add clears that
        // mark because Forward already holds the group's selection, so Forward is the initial
        // reasoner.
        TabledReasoner.setSelected(true);
        reasonerGroup.add(TabledReasoner);
        reasonerMenu.add(TabledReasoner);        

        OWLBuiltinReasoner = new JRadioButtonMenuItem("OWL Builtin");
        reasonerGroup.add(OWLBuiltinReasoner);
        reasonerMenu.add(OWLBuiltinReasoner);
        
        OWLForwardReasoner = new JRadioButtonMenuItem("OWL Forward");
        reasonerGroup.add(OWLForwardReasoner);
        reasonerMenu.add(OWLForwardReasoner);
        
        OWLRuleReasoner = new JRadioButtonMenuItem("OWL Rules");
        reasonerGroup.add(OWLRuleReasoner);
        reasonerMenu.add(OWLRuleReasoner);
              
        //Special function menu 1
        specialMenu1 = new JMenu("Special Functions 1");
        aMenuBar.add(specialMenu1);

        sourceBox = new JCheckBoxMenuItem("Get Source");
        sourceBox.addActionListener(this);
        specialMenu1.add(sourceBox);
        
        loggingGroup = new ButtonGroup();
        // No logging item starts selected, so the run methods take their last branch and switch
        // logging off.
        loggingNoneBox = new JRadioButtonMenuItem("Logging none");
        loggingNoneBox.addActionListener(this);
        loggingGroup.add(loggingNoneBox);
        specialMenu1.add(loggingNoneBox);
        loggingFineBox = new JRadioButtonMenuItem("Logging fine");
        loggingFineBox.addActionListener(this);
        loggingGroup.add(loggingFineBox);
        specialMenu1.add(loggingFineBox);
        loggingFinerBox = new JRadioButtonMenuItem("Logging finer");
        loggingFinerBox.addActionListener(this);
        loggingGroup.add(loggingFinerBox);
        specialMenu1.add(loggingFinerBox);
        loggingFinestBox = new JRadioButtonMenuItem("Logging finest");
        loggingFinestBox.addActionListener(this);
        loggingGroup.add(loggingFinestBox);
        specialMenu1.add(loggingFinestBox);  

        nrOfSolutions = new JCheckBoxMenuItem("Nr of solutions");
        nrOfSolutions.addActionListener(this);
        specialMenu1.add(nrOfSolutions);
        specialMenu1.addSeparator();
        
        proofBox = new JCheckBoxMenuItem("Get Proof");
        proofBox.addActionListener(this);
        specialMenu1.add(proofBox);
        
        failureBox = new JCheckBoxMenuItem("Get Failures");
        failureBox.addActionListener(this);
        specialMenu1.add(failureBox);

        rulegenBox = new JCheckBoxMenuItem("Generate Rules");
        rulegenBox.addActionListener(this);
        specialMenu1.add(rulegenBox);
        
        newTriples = new JCheckBoxMenuItem("New Triples");
        newTriples.addActionListener(this);
        specialMenu1.add(newTriples);
        
        getRulesBox = new JCheckBoxMenuItem("Get Rules");
        getRulesBox.addActionListener(this);
        specialMenu1.add(getRulesBox);
        
        limitBox = new JMenuItem("Limit");
        limitBox.addActionListener(this);
        specialMenu1.add(limitBox);
        
        selectRulesBox = new JCheckBoxMenuItem("Select Rules");
        selectRulesBox.addActionListener(this);
        selectRulesBox.setSelected(false);
        specialMenu1.add(selectRulesBox);
        
        //Special function menu 2
        specialMenu2 = new JMenu("Special Functions 2");
        // The constraint choice is only saved and restored with the app settings in this class.
        constraintGroup = new ButtonGroup();
        lightCButton = new JRadioButtonMenuItem("Constraint Light");
        lightCButton.addActionListener(this);
        constraintGroup.add(lightCButton);
        specialMenu2.add(lightCButton);
        severeCButton = new JRadioButtonMenuItem("Constraint Severe");
        severeCButton.addActionListener(this);
        constraintGroup.add(severeCButton);
        specialMenu2.add(severeCButton);  
        noneCButton = new JRadioButtonMenuItem("Constraint None");
        noneCButton.addActionListener(this);
        constraintGroup.add(noneCButton);
        specialMenu2.add(noneCButton);
        specialMenu2.addSeparator();
        
        oldTestcases = new JMenuItem("Testcases");
        oldTestcases.addActionListener(this);
        specialMenu2.add(oldTestcases);
        specialMenu2.addSeparator();
        
        outputFilter = new JCheckBoxMenuItem("OutputFilter");
        outputFilter.setSelected(false);
        specialMenu2.add(outputFilter);
        
        aMenuBar.add(specialMenu2);
        
        toMenu = new JMenu("Convert");
        rdf2n3MenuItem = new JMenuItem("rdf2n3");
        rdf2n3MenuItem.addActionListener(this);
        toMenu.add(rdf2n3MenuItem);
        n3tordfMenuItem = new JMenuItem("n3tordf");
        n3tordfMenuItem.addActionListener(this);
        toMenu.add(n3tordfMenuItem);
        aMenuBar.add(toMenu);
        
        //Reasoner Flags
        reasonerFlags = new JMenu("Reasoner Flags");
        // One check item per valid flag, labelled with the flag name and ticked when the flag's
        // default is true; the label doubles as the action command and as the key that
        // getFlagByName looks up.
        for (Flag f: _flags.getValidFlags()) {
            JCheckBoxMenuItem jc = new JCheckBoxMenuItem(f.getName());
            _flagMenuItems.add(jc);
            jc.addActionListener(this);
            reasonerFlags.add(jc);
            if (f.getDefaultValue()) jc.setSelected(true);
            else jc.setSelected(false);
        }
        reasonerFlags.addSeparator();
        noFlags = new JCheckBoxMenuItem("NO FLAGS");
        noFlags.addActionListener(this);
        reasonerFlags.add(noFlags);
        aMenuBar.add(reasonerFlags); 

        // for data-entry
        appliMenu = new JMenu("Data entry");
        appMode = new JMenuItem("Go to app mode");
        appMode.addActionListener(this);
        appliMenu.add(appMode);
        exitAppMode= new JMenuItem("Exit app mode");
        exitAppMode.addActionListener(this);
        appliMenu.add(exitAppMode);
        
        createForm = new JMenuItem("Create form");
        createForm.addActionListener(this);
        appliMenu.add(createForm);
        readForm = new JMenuItem("Read form");
        readForm.addActionListener(this);
        appliMenu.add(readForm);
        showForm = new JMenuItem("Show form");
        showForm.addActionListener(this);
        appliMenu.add(showForm);
        showAllForms = new JMenuItem("Show all forms");
        showAllForms.addActionListener(this);
        appliMenu.add(showAllForms);
        aMenuBar.add(appliMenu);

        //Help Menu
        helpMenu = new JMenu("Help");
        aboutMenuItem = new JMenuItem("About");
        aboutMenuItem.addActionListener(this);
        helpMenu.add(aboutMenuItem);
        // The trailing space in this label is part of the command that actionPerformed matches.
        helpMenuItem = new JMenuItem("Help ");
        helpMenuItem.addActionListener(this);
        helpMenu.add(helpMenuItem);
        aMenuBar.add(helpMenu);
        
        pFrame.setJMenuBar(aMenuBar);
  }

  
  /**Initialize the interface and read the most recently used apps into the combobox.
  * @throws BuiltinException 
  */
  private void init()  throws BuiltinException {
      // Reading the recent list first lets setupUI fill the combobox; a read error is kept in s
      // because the messages area does not exist until setupUI runs.
      Parameter param = new Parameter(); // read the most recently used apps here
      String s = "";
      try {
        URL u = new URL(testdir);
          
        param.readParameterFile(new File(u.getFile(), "mostRecently.n3"));
      } catch (Exception e) {
        s = "I cannot read the most recently used apps file:\nException: " + 
            e + "\n";
      } 
      // Names come from the keys 0 to 7 and paths from the doubled keys 00 to 77, as saveApp
      // writes them.
      for (int i = 0; i < _appsKept; i++) {
          _mostRecently[i] = param.getParameter("" + i);
          _mostRecentlyFiles[i] = param.getParameter("" + i + i);
      }
      
      setupUI();
      textArea2.append(s);
    
   	  // The starting reasoner gets a registry made by newFromDefault under the name SWApps, with
   	  // PrintL registered in it.
   	  _abwr = new AdvancedBWR();
      _br = DefaultBuiltinRegistry.getInstance().newFromDefault("SWApps");
      _br.registerBuiltin(PrintL.class);
      _abwr.setBuiltinRegistry(_br);
    
      _frame = new JFrame("N3 Applications Screen");
      createMenu(_frame);
      _frame.setContentPane(jpanel);
      _frame.pack();
      _frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      _frame.setVisible(true);
      // setSize after pack overrides the packed size with 1000 by 700.
      _frame.setSize(1000,700);
      setCloseConditions(_frame);
       
      _axiomFiles = new ArrayList<File>(3);
       
      // The namespace manager and model builder come last; every parse and serializer in this
      // class uses them.
      _nsm = new MemBasedNSManager(PreferredPrefixPolicy.FIRST);
      _mb = new MemMultiIndexModelBuilder(_nsm);
  } 
    
  //MAIN METHOD, STARTS THE UI:

  public static void main(String[] args)  {
	  // testdir must be a URL string such as file:/t, since init and the file choosers parse it
	  // with new URL; without an argument the program prints a note and stops.
	  if (args.length < 1) {
		  System.out.println("Need the testdir as argument");
		  return;
	  }
	  try {
		  SWApps SWApps1 = new SWApps();
          SWApps1.testdir = args[0]; // URL of the test directory
		  SWApps1.init(); 
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
  } 

}
