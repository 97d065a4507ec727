package com.fenterix.sw.swapp;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.mimpl.QueryModelBuilder;
import com.fenterix.sw.parsers.NamespaceManager;
import com.fenterix.sw.parsers.ParseException;
import com.fenterix.sw.reasoner.InfUtils;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

/**
 * This class contains most of the code for shifting from
 * query to data entry mode and for accesing two main
 * functions of the application:
 *
 * - load and apply form definitions;
 * - query databases
 */
public class Controller{

    private Map<String, EntryForm> _eForms;
    private SWApps _swApps;
    private NamespaceManager _nsm;
    private Map<String, String> _forms = new HashMap<String, String>(2);

    private Controller(){
    }

    protected Controller(SWApps pSWApps, NamespaceManager pNsm){
        _swApps = pSWApps;
        _nsm = pNsm;
    }

    /**
     * Gets the form definitions.
     *
     * @return Involking toString() on this map will serialise all form definitions entered by the user
     * @return in the main interface of the application.
     */
    public Map<String, String> getForms(){
        return _forms;
    }


    /**
     * Entering data entry mode clears the query and the two output areas and relabels the query
     * zone. The flag is set first so the application treats the query area as a form definition.
     */
    protected void initDE(){
        _swApps._appModeSwitch=true;
        _swApps.queryArea.selectAll();
        _swApps.queryArea.cut();
        _swApps.textArea2.selectAll();
        _swApps.textArea2.cut();
        _swApps.textArea3.selectAll();
        _swApps.textArea3.cut();
        _swApps.queryLabel.setText("FORM DEFINITION");
        _swApps.queryLabel.repaint();
        _swApps.textArea2.append("Entered data entry mode.\n");
        _swApps.textArea2.append("Please enter your form definition in zone FORM DEFINITION.\n");
    }

    /**
     * Leaving data entry mode also clears textArea1, which initDE keeps, so entered triples shown
     * there are discarded.
     */
    protected void exitDE(){
        _swApps._appModeSwitch=false;
        _swApps.queryLabel.setText("QUERIES");
        _swApps.queryLabel.repaint();
        _swApps.queryArea.selectAll();
        _swApps.queryArea.cut();
        _swApps.textArea1.selectAll();
        _swApps.textArea1.cut();
        _swApps.textArea2.selectAll();
        _swApps.textArea2.cut();
        _swApps.textArea3.selectAll();
        _swApps.textArea3.cut();
    }

    protected void loadApplication(){
        _swApps._appFile = _swApps.getFileChooser();
        _swApps.openApp(_swApps._appFile);
    }


    /**
     * This method is called by SWApps to create an entry form.
     */
    protected void createEntryForm(){
        if(_eForms == null){
            _eForms = new HashMap<String, EntryForm>(3);
        }
        int i = (_eForms.size()+1);
        while(_forms.containsKey("Form "+_swApps._applicationName+i)){
            i++;
        }
        // Forms are numbered from the count already held, so with two forms present and
        // application name "Inv" the new key is "Form Inv3", or the next number not yet kept.
        // Both maps use the same key so each definition text can be matched to its window.
        _eForms.put("Form "+_swApps._applicationName+i, defineEntryForm(_swApps.queryArea.getText()));
        _forms.put("Form "+_swApps._applicationName+i, _swApps.queryArea.getText());
    }

    /**
     * Reads the form definitions of a forms file, as Save App writes them, into the forms kept
     * here; a kept form of the same name is replaced.
     */
    protected void readForms(File pFile) throws IOException, ParseException, URISyntaxException{
        Parameter param = new Parameter();
        param.readParameterFile(pFile);
        _forms.putAll(param.getAll());
    }

    /**
     * Shows the kept form of that name as an entry form.
     */
    protected void showForm(String pName){
        if(_eForms == null){
            _eForms = new HashMap<String, EntryForm>(3);
        }
        _eForms.put(pName, defineEntryForm(_forms.get(pName)));
    }

    /**
     * Parses the definition as N3, builds the zones and shows the window. Any failure, including a
     * malformed definition, yields null, so the entry map may hold null values.
     */
    private EntryForm defineEntryForm(String pDef){
        try{
            QueryModelBuilder mb = new QueryModelBuilder();
            Model m = mb.newModelFromString(Syntax.N3, pDef);
            // The form shows and reads names through the prefixes of its definition.
            new MemMultiIndexModelBuilder(_nsm).newModelFromString(Syntax.N3, pDef);
            EntryForm ef = new EntryForm(this, _nsm);
            ef.createZones(m);
            ef.pack();
            ef.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            ef.setVisible(true);
            // The size is set after pack(), so it replaces the packed size.
            ef.setSize(400, 200);
            return ef;
        }catch(Exception e){
            return null;
        }
    }

    /**
     * Each triple is written as one N3 line to textArea1.
     */
    protected void displayTriples(List<Triple> pTriples){
        for(Triple t:pTriples){
            _swApps.textArea1.append(InfUtils.tripleToN3(t,null,true)+"\n");
        }
    }

    public static void main(String[] args){
         new Controller();
    }    
}
