/*
 * Builds a Swing data entry window from a form model whose top-level triples each have a triple
 * set as object; each inner triple becomes one row of three labels and three text fields. Fixed
 * terms are shown prefixed and prefilled in fields named "N", while variable fields are named "L"
 * or "V" and start empty. Pressing Enter reads the fields three at a time into triples, turning
 * prefixed text back into URIs through the prefixes that transform recorded, and hands them to the
 * controller for display. createZones must run before Enter, because it fills both the field list
 * and the prefix map.
 */
package com.fenterix.sw.swapp;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.mimpl.QueryModelBuilder;
import com.fenterix.sw.parsers.MemBasedNSManager;
import com.fenterix.sw.parsers.NamespaceManager;
import com.fenterix.sw.parsers.PreferredPrefixPolicy;
import com.fenterix.sw.serial.Serializer;
import com.fenterix.sw.serial.dimpl.DefaultSerializer;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class creates a window for entering data based on a form 
 * structure defined by the user.
 */
public class EntryForm extends JFrame implements ActionListener, FocusListener {
    private Controller _controller;
    /**
     * Holds fields in subject, predicate, object order for each row, so its size is always a
     * multiple of three and actionPerformed depends on that grouping.
     */
    private List<JTextField> _textFieldList = new ArrayList<JTextField>(3);
    private Model _model;
    private JButton _saveButton;
    private JButton _clearButton;
    private JButton _repButton;
    private JButton _deleteButton;
    private List<Triple> _triplesEntered;
    private NamespaceManager _nsm;
    private Serializer _serializer;
    /**
     * Maps each prefix shown on the form to its namespace; filled only by transform and read back
     * by getElement.
     */
    private Map<String,String> _prefixes = new HashMap<String,String>(3);

    public EntryForm(Controller pController, NamespaceManager pNSM){
        _controller = pController;
        _nsm = pNSM;
        _serializer = new DefaultSerializer(_nsm);
        _serializer.setPretty(true);
    }
    

    private String transform(Element pElem){
        if(pElem.isURIRef()){
            if ("".equals(_nsm.getPreferredPrefix(pElem.asURIRef().getNS())) || _nsm.getPreferredPrefix(pElem.asURIRef().getNS())==null){
                _prefixes.put(":", pElem.asURIRef().getNS());
                return ":"+pElem.asURIRef().getLocalName();
            }
            else{
                // The prefix is recorded so that text typed later in that form, such as "ex:Bob",
                // can be expanded back to the same namespace.
                _prefixes.put(_nsm.getPreferredPrefix(pElem.asURIRef().getNS()),pElem.asURIRef().getNS());
                return _nsm.getPreferredPrefix(pElem.asURIRef().getNS())+":"+pElem.asURIRef().getLocalName();
            }
        }
        // Literals, variables and other non-URI elements are shown through their string form.
        return pElem.toString();
    }

    protected void createZones(Model pModel){

        JPanel pm = new JPanel();
        pm.setLayout(new BoxLayout(pm,BoxLayout.Y_AXIS));
        _model = pModel;
        for(Triple t1:_model.getTriples()){
            // A top-level triple whose object is not a triple set stops the whole build with an
            // IllegalStateException.
            if (!t1.getObject().isTripleSet()) throw new IllegalStateException("Invalid format: "+t1);
            for(Triple t:t1.getObject().asTripleSet().getTriples()){
                // Two rows by three columns puts the labels on the first row and the matching
                // editable fields directly beneath them.
                JPanel p = new JPanel(new GridLayout(2,3));
                JLabel l = new JLabel(transform(t.getSubject()));
                p.add(l);
                l = new JLabel(transform(t.getPredicate()));
                p.add(l);
                l = new JLabel(transform(t.getObject()));
                p.add(l);

                JTextField jt = new JTextField();
                _textFieldList.add(jt);
                p.add(jt);
                // Fields must be added to the list in subject, predicate, object order, as Enter
                // reads them back in that order.
                getFieldName(t.getSubject(),jt);

                jt = new JTextField();
                _textFieldList.add(jt);
                p.add(jt);
                getFieldName(t.getPredicate(),jt);

                jt = new JTextField();
                _textFieldList.add(jt);
                p.add(jt);
                getFieldName(t.getObject(),jt);
                pm.add(p);
            }
        }
        // add buttons
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEADING));
        _saveButton = new JButton("Enter");
        _saveButton.addActionListener(this);
        p.add(_saveButton);
        _clearButton = new JButton("Clear");
        _clearButton.addActionListener(this);
        p.add(_clearButton);
        _repButton = new JButton("Repeat");
        _repButton.addActionListener(this);
        p.add(_repButton);
        pm.add(p);
        setContentPane(pm);
    }


    private void getFieldName(Element t, JTextField pJt){
        char L = 'L';
        if (!t.isVariable()){
            pJt.setText(transform(t));
            pJt.setName("N");
        }
        else{
            pJt.addFocusListener(this);
            System.out.println("var == "+t.asVariable());
            // A variable whose string form has 'L' at index 2 yields a literal on Enter; any other
            // variable field is read as a URI.
            if (t.asVariable().toString().charAt(2) == L)
                pJt.setName("L");
            else pJt.setName("V");
        }
    }

    /**
     * Text with a prefix before a colon becomes a URI through the recorded prefix (a leading colon
     * through the namespace stored under ":"). Otherwise an "L" field gives a literal and any other
     * field uses the namespace stored under ":".
     */
    private Element getElement(JTextField pJT){
        String fieldText = pJT.getText();            // field text
        int i = fieldText.indexOf(":");
        if (i>=0){
            // A leading colon means the default prefix; otherwise the prefix is the text before
            // the first colon, so "ex:Bob" gives "ex" and "Bob". An unrecorded prefix falls
            // through to the rules below.
            String s = i == 0 ? ":" : fieldText.substring(0,i);
            if (_prefixes.containsKey(s)) return new URIRef(_prefixes.get(s)+fieldText.substring(i+1));
        }
        // else get the default prefix
        if("L".equals(pJT.getName())){
            return new Literal(fieldText);
        }
        // Text in an "N" or "V" field without a recorded prefix is appended to the namespace
        // stored under ":".
        return new URIRef(_prefixes.get(":")+fieldText);
    }

    @Override
    public void actionPerformed(ActionEvent e){
        String command = e.getActionCommand();
        if ("Enter".equals(command)){
            // One triple per three fields; six fields give a list sized for two triples.
            _triplesEntered = new ArrayList<Triple>(_textFieldList.size()/3);
            Iterator iterator = _textFieldList.iterator();
            Element subject,predicate,object;
            while(iterator.hasNext()){
                subject = (getElement((JTextField)iterator.next()));
                predicate = (getElement((JTextField)iterator.next()));
                object = (getElement((JTextField)iterator.next()));
                _triplesEntered.add(new BasicTriple(subject,predicate,object));
            }
            System.out.println("Triples entered: "+_triplesEntered);
            // Each press replaces the previous list, so getEnteredTriples returns only the latest
            // entry.
            _controller.displayTriples(_triplesEntered);
        }
        if ("Clear".equals(command)){
            // only the variable fields are emptied; the fixed terms ("N") stay
            for (JTextField jt : _textFieldList) {
                if (!"N".equals(jt.getName())) jt.setText("");
            }
        }
        if ("Repeat".equals(command)){

        }
    }

    public List<Triple> getEnteredTriples(){
        return _triplesEntered;
    }

    @Override
    public void focusGained(FocusEvent e){
        System.out.println("Focus gained"+e.getComponent());
    }

    @Override
    public void focusLost(FocusEvent e){
        System.out.println("Focus lost"+e);
    }

    /**
     * Builds a sample form without a controller from a definition with two rows.
     */
    public static void main(String[] args){
        QueryModelBuilder mb = new QueryModelBuilder();
        NamespaceManager nsm = new MemBasedNSManager(PreferredPrefixPolicy.FIRST);
        String s = "@prefix : <http://test#>. :person :hasName ?Lname; :livesIn ?community.";
        try{
        Model m = mb.newModelFromString(Syntax.N3, s);
        EntryForm ef = new EntryForm(null, nsm);
        ef.createZones(m);
        ef.pack();
        ef.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        ef.setVisible(true);
        ef.setSize(400,200);} catch(Exception e){e.printStackTrace();}
    }
}
