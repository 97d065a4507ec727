/*
 * Runs a scheduling loop that loads N3 models and queries handed in by registered RIMs, reasons
 * over each model with a ForwardScheduled reasoner, and returns the answers to whoever asked.
 * Queries from RIM stacks and from startExternal are kept in ModelData records keyed by model
 * name. startForwardReasoner gives each reasoner an integer ID, and the loop takes these IDs in
 * round-robin turns, calling runOnce until it reports true and then handing solutions to each
 * waiting Originator. When a reasoner asks for a remote query, the loop gives it a unique name,
 * records it in _remoteModels and resolves it locally (a file URL or a local RIM model) or through
 * a RIMClient on a separate thread. The answers come back through recieveSolutions or
 * recieveFromClient and are fed to the reasoner on a later pass, under this object's lock.
 */
package com.fenterix.sw.reasoner.rim;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.MemBasedNSManager;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.parsers.NamespaceManager;
import com.fenterix.sw.parsers.ParseException;
import com.fenterix.sw.parsers.PreferredPrefixPolicy;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.Reasoner;
import com.fenterix.sw.reasoner.Solution;
import com.fenterix.sw.reasoner.builtins.BuiltinException;
import com.fenterix.sw.reasoner.builtins.SW;
import com.fenterix.sw.reasoner.bwr.tbr.DoneValue;
import com.fenterix.sw.reasoner.fwd.ForwardScheduled;
import com.fenterix.sw.serial.Serializer;
import com.fenterix.sw.serial.dimpl.DefaultSerializer;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Acts both as the loop body run on its own thread and as an Originator, so that queries it starts
 * on behalf of a reasoner report back to it.
 */
public class SuperScheduler implements Runnable, Originator {
    
    
    
    
    /**
     * Fine-level logging only; every log call is guarded by isLoggable so the message strings are
     * not built otherwise.
     */
    private static Logger LOGGER = Logger.getLogger("SuperScheduler");

    /**
     * Reasoner ID to reasoner; IDs come from getID and are the values queued in _roundRobin.
     */
    private Map<Integer, Reasoner>   _reasonerMap;
    /**
     * Queue of reasoner IDs; the loop takes the head each pass and appends it again while the
     * reasoner is unfinished.
     */
    private List<Integer>            _roundRobin;
    /**
     * Model name to its ModelData (model, queries, solutions, originators); filled by the loop,
     * getModelData and the remote-query branches.
     */
    private Map<String, ModelData>   _modelData;
    /**
     * Reverse lookup from a running reasoner to the model name it reasons over, so the loop can
     * find that model's ModelData when the reasoner finishes or asks a remote query.
     */
    private Map<Reasoner, String>    _reasonerNames;
    
    
    /**
     * Shared builder for all models and query models parsed by the scheduler; it is configured in
     * the constructor and reused.
     */
    private ModelBuilder             _mb;
    
    /**
     * Last ID handed out; getID pre-increments it, so the first reasoner gets ID 1.
     */
    private int                      _nextID     = 0;
    /**
     * Instance returned by getSuperScheduler while pooling is off.
     */
    private static SuperScheduler    _superScheduler = new SuperScheduler();
    /**
     * RIMs whose model and query stacks the loop polls; it is read and written only under this
     * object's lock.
     */
    private Set<RIM>                   _rimSet;
    /**
     * Loop flag; run checks it once per pass and exits when it is true.
     */
    public  boolean                  _done       = false;
    
    
    // helpers to control the number of Instances
    private static boolean                 _pooled     = false;
    /**
     * Counts instances added to the pool after the first one; it is compared with
     * _maxNrOfInstances in getSuperScheduler.
     */
    private static int                     _nrOfInstances = 0; // number of Instances of SuperScheduler.
    private static int                     _maxNrOfInstances = 5; // max.number of Instances of SuperScheduler;
    /**
     * Pool list, used as a rotation: the head is taken and moved to the tail on every call.
     */
    private static List<SuperScheduler>    _schedulerInstances; // holds the Instances for pooling
 
    
    /**
     * Created on the first query sent by address or URIRef, in scheduler mode with this object as
     * the receiver of answers.
     */
    private RIMClient _rimClient;
    /**
     * Unique remote query name to the ModelData of the model whose reasoner asked it; it is
     * created lazily under this object's lock and emptied as answers are delivered.
     */
    private Map<String,ModelData> _remoteModels;
    
    
    /**
     * The round-robin queue and both reasoner maps are synchronized wrappers, because
     * startForwardReasoner can register reasoners from a caller's thread while the loop reads
     * them.
     */
    private SuperScheduler() {
        _mb = new MemMultiIndexModelBuilder();
        // use Element Container instead of triples.
        _mb.setContainersAsTriples(false);
        _roundRobin = Collections.synchronizedList(new ArrayList<Integer>(2));
        _reasonerMap = Collections.synchronizedMap(new HashMap<Integer, Reasoner> (2));
        _reasonerNames = Collections.synchronizedMap(new HashMap<Reasoner, String>(2));
        
        _rimSet = new HashSet<RIM>(2);
        
        _modelData = new HashMap<String, ModelData>(2);
    }
    
    /**
     * Links the reasoner to its model name so that run can find the model's ModelData later.
     */
    private void addReasoner(Reasoner pReasoner, String pReasonerName) {
        _reasonerNames.put(pReasoner,pReasonerName);
    }
    
    private void addToRoundRobin(int pI) {
        _roundRobin.add(pI);
    }
    
    /**
     * Takes the oldest ID; callers check that the queue is not empty first, because remove(0)
     * throws on an empty list.
     */
    private int removeFromRoundRobin() {
        return _roundRobin.remove(0);
    }
    
    /**
     * Synchronized on this object, the same lock startForwardReasoner already holds when it calls
     * it.
     */
    private synchronized void addToReasonerMap(int pI, Reasoner pReasoner) {
        // shall be synchronized
        _reasonerMap.put(pI,pReasoner);
        
    }

    /**
     * Returns the shared instance unless pooling is on. With pooling, a new instance is added
     * while the count is below the maximum, and the head of the list is then rotated to the tail
     * and returned. Trace: the first call creates the list as [A] and returns A. The second call
     * raises the count to 1, makes the list [B, A], and returns B, leaving [A, B].
     */
    public static SuperScheduler getSuperScheduler() {
        if ( _pooled ) {
            if ( _nrOfInstances <_maxNrOfInstances ) {
                // still one or more Instances available
                if (_schedulerInstances == null  ) {
                    // no Instances yet,  create SuperScheduler and add the Scheduler
                    _schedulerInstances = new ArrayList<SuperScheduler>(_maxNrOfInstances);
                    _schedulerInstances.add(new SuperScheduler());
                }
                else {
                    // _Schedulers are available
                    _nrOfInstances++;
                    _schedulerInstances.add(0,new SuperScheduler());
                }
            }
            // Rotates the pool: the instance handed out moves to the end, so the next call returns
            // another instance first.
            SuperScheduler superScheduler = _schedulerInstances.remove(0);
            _schedulerInstances.add(superScheduler);
            return  superScheduler;
        }
        else
            return _superScheduler;
    }
    
    /**
     * Registers a RIM whose stacks the loop serves. The first one starts the loop, once, on a daemon
     * thread, so that a JVM whose RIMs are stopped ends.
     */
    public synchronized void registerRim(RIM pRIM) {
        _rimSet.add(pRIM);
        // A size of exactly 1 right after the add means this is the first distinct RIM. Adding a
        // RIM already in the set leaves the size unchanged and starts no second loop.
        if (_rimSet.size() == 1) {
            Thread thread = new Thread(this);
            thread.setDaemon(true);
            thread.start();
        }
    }
    
    /**
     * Not synchronized itself; startForwardReasoner calls it inside its lock so that two reasoners
     * never share an ID.
     */
    private int getID() {
        _nextID++;
        return _nextID;
        
    }

    @Override
    public void run() {
        // s holds the last model name read and s1 the last query name; s1 labels the error message
        // sent back to a RIM when a query fails.
        String s1 = "";
        String s = "";
        boolean isFile = false;
        
        // Each pass takes in new models and queries from every RIM, delivers finished remote
        // answers, and then gives one reasoner one step.
        while (!_done) {
            try {
                // get clone of RimSet
                Set<RIM> rims;
                synchronized(this) {
                    // The loop works on a copy so that registerRim can add RIMs while this pass
                    // iterates.
                    rims = new HashSet<RIM>(_rimSet);
                }
                
                // first: collect the queries for a model and bring the model into the _modelData Map
                for (RIM rim : rims) {
                    try {
                        
                        
                        // A non-null result names a model the RIM wants loaded; if that name is
                        // already known, the existing ModelData is kept and nothing is reloaded.
                        s = rim.checkModelStack();
                        if (s != null) {
                            // one model with its URL has been recieved
                            // create Model
                            if (!_modelData.containsKey(s)) {
                                if (LOGGER.isLoggable(Level.FINE))
                                    LOGGER.fine("\nSuperScheduler ### Model added: " + s + "\n");
                                
                                
                                 
                                // The RIM supplies the URL, and the model is parsed from it as N3
                                // right away, on the loop thread.
                                URL murl = rim.getModelURL(s);
                                Model m = _mb.newModel(Syntax.N3,murl);
                                ModelData md = new ModelData(s,murl);
                                md.setModel(m);
                                _modelData.put(s,md);
                            }
                        }
                        
                        // A non-null result names a query; the RIM also knows which model it
                        // targets and the query text.
                        s1 = rim.checkQueryStack();
                        if (s1 != null) {
                            // Name of query belonging to a model
                            String s2 = rim.getQueryModel(s1);
                            if (LOGGER.isLoggable(Level.FINE))
                                LOGGER.fine ("\nSuperScheduler ### Query recieved: " + s1 + "\n"
                                       + "Model: " + s2 + "\n");

                            
                            
                            
                            // does model exist already?
                            ModelData md;
                            // A query can arrive before its model was announced on the model
                            // stack; in that case the model is loaded here from the URL the RIM
                            // gives for it.
                            if (!_modelData.containsKey(s2)) {
                                // no model name
                                
                                URL murl = rim.getModelURL(s2);
                                Model m = _mb.newModel(Syntax.N3,murl);
                                md = new ModelData(s2,murl);
                                md.setModel(m);
                                _modelData.put(s2,md);
                                
                                
                            }
                            else {
                                // model exists already
                                md = _modelData.get(s2);
                            }
                            
                                
                            // put query as a string into modelData
                          
                            if ( ! md.containsQuery(s1) ) {
                                md.addQuery(s1, rim.getQuery(s1));
                                Model m =     _mb.newModelFromString(Syntax.N3, md.getQuery(s1));
                                md.setQuery(s1, m);
                               
                                startExternal(s2, md.getModel(), s1, md.getQueryModel(s1), rim);
                            }
                            else {
                                rim.recieveSolutions(md.getSolutions(s1),s2,s1);
                                
                            }
                        }
                    }
                    catch (Exception e) {
                        // A failure in one RIM's request is logged and reported back to that RIM,
                        // and the loop goes on to the next RIM.
                        if (LOGGER.isLoggable(Level.FINE))
                            LOGGER.fine ( "\nSuperScheduler ### Error with  query. Exception:\n" + e + "\n");
                        e.printStackTrace();
                        rim.putErrorMessageS(s1,"SuperScheduler ### Error with  query. Exception:\n" + e + "\n");
                       
                    }
                }
                
                // pass finished remote queries back to their reasoners

                synchronized(this) {
                if (_remoteModels != null) {
                    // Iterates over a copy of the keys because resolved entries are removed from
                    // the map inside the loop.
                    for (String queryName: new ArrayList<String>(_remoteModels.keySet())){
                        
                        
                        ModelData md = _remoteModels.get(queryName);
                        // SOLS means answers arrived. They are passed one triple set at a time to
                        // the asking reasoner, followed by the status, and the entry is then
                        // dropped. A SOLS entry with no stored triple sets is reported to the
                        // reasoner as FAILURE instead.
                        if (md.getDoneValue(queryName) == DoneValue.SOLS){
                            // query resolved ?
                            
                            
                            
                                if (LOGGER.isLoggable(Level.FINE))
                                    LOGGER.fine ( "\nSuperScheduler ### Query resolved: " + queryName +  "\n");
                                
                                Reasoner r = md.getReasoner();
                                Set<TripleSet> sols = md.getSolutionTripleSets(queryName);
                                if (sols == null || sols.isEmpty()) {
                                    ((ForwardScheduled)r).setRemoteStatus(md.getRemoteQuery(queryName),DoneValue.FAILURE);
                                }
                                else {
                                    for (TripleSet ts : sols) {
                                        
                                        ((ForwardScheduled)r).recieveSolution(ts);
                                    }
                                    
                                    ((ForwardScheduled)r).setRemoteStatus(md.getRemoteQuery(queryName),DoneValue.SOLS);
                                }
                               _remoteModels.remove(queryName);
                        }
                        // A FAILURE entry only has its status passed on to the reasoner here; it
                        // is not removed from the map at this point.
                        if (md.getDoneValue(queryName) == DoneValue.FAILURE) {
                             
                            Reasoner r = md.getReasoner();
                            ((ForwardScheduled)r).setRemoteStatus(md.getRemoteQuery(queryName),DoneValue.FAILURE);
                            
                        }
                        
                    }
                }
                }
                // if there are models to schedule
                if (!_roundRobin.isEmpty() ) {
                    // One reasoner per pass gets a step; it goes back to the tail only if runOnce
                    // does not report it finished.
                    int i = removeFromRoundRobin();
                    Reasoner reasoner = _reasonerMap.get(i);
                    
                    
                    if (reasoner instanceof ForwardScheduled) {
                        // check RemoteQuery-Container
                        // if query there
                        Triple remote =  ((ForwardScheduled)reasoner).getRemoteQuery();
                        
                        if (remote != null) {
                            String modelName = _reasonerNames.get(reasoner);
                            ModelData md = _modelData.get(modelName);
                            md.setReasoner(reasoner);
                            if (LOGGER.isLoggable(Level.FINE))
                                LOGGER.fine ("\nSuperScheduler ### Query started by remoteQuery builtin: " + md.getModelName() + "\n"
                                       + "Remote query:\n" + remote + "\n");
                            s1 = "md query";
                            md.setId(s1);
                            
                            // The query name is made unique so that several remote queries from
                            // the same model do not collide, e.g. "booleW1:" followed by a fresh
                            // unique string.
                            s1 =  modelName + ":" + InfUtils.getUniqueString();
                            md.addRemoteQueryName(s1);
                            md.addRemoteQuery(s1,remote); // add Triple remote to queryName
                            
                            
                            synchronized(this) {
                            if ( _remoteModels == null) {
                                _remoteModels = new HashMap<String,ModelData> (2);
                            }
                            // The entry points to the asking model's ModelData, which holds the
                            // reasoner the answers must go back to.
                            _remoteModels.put(s1, md);
                            }
                            
                        
                            // Element 0 of the remote query's object container is the literal
                            // naming the model to query.
                            String remoteModelName
                                = (remote.getObject().
                                        asElementContainer().getElements().get(0).
                                        asLiteral().getValue());
                            // A URIRef subject is either a file URL, a local RIM address
                            // containing "/local#", or another address handed to RIMClient. A
                            // literal subject is a plain address string sent through startQuery.
                            if (remote.getSubject().isURIRef()) {
                                isFile = false;
                                if (isFile(remote.getSubject())) {
                                    // isFile() returns always a value even for non-urls
                                    isFile = true;
                                }
                                // local rim
                                else if (remote.getSubject().asURIRef().toString().contains("/local#")) {
                                    String ad = (remote.getSubject().asURIRef()).toString();
                                    int ind = ad.indexOf("#");
                                    // model name between '#' and the closing character
                                    String remModelName = ad.substring(ind+1,ad.length()-1);
                                    ModelData rmd = _modelData.get(remModelName);
                                    URL url = null;
                                    if (rmd == null ) {
                                       
                                        // When the scheduler has no ModelData for that name, it
                                        // asks each RIM in turn whether it has the model and stops
                                        // at the first one that returns a URL.
                                        for (RIM rim : rims) {
                                            url = rim.checkModelPresence(remModelName);
                                            if ( url != null)
                                                break;
                                        }
                                        if (url == null) {
                                            
                                            // No RIM has the model, so the remote query is marked
                                            // failed; the next pass reports FAILURE to the asking
                                            // reasoner.
                                            md.setDoneValue(s1,DoneValue.FAILURE);
                                        }
                                        else {
                                            Model m = _mb.newModel(Syntax.N3, url );
                                            // The loaded model is stored under the name carried in
                                            // element 0 of the query, and the query runs with this
                                            // scheduler as originator. Its answers therefore
                                            // arrive in recieveSolutions and land in the
                                            // _remoteModels entry.
                                            md = new ModelData(remoteModelName,url);
                                            md.setModel(m);
                                            
                                            _modelData.put(remoteModelName,md);
                                            md = _modelData.get(remoteModelName);
                                            md.addQuery(s1, InfUtils.
                                                                tripleListToN3(remote.getObject().
                                                                    asElementContainer().getElements().
                                                                    get(1).asTripleSet().getTriples(),"",false));
                                          
                                            m =     _mb.newModelFromString(Syntax.N3, md.getQuery(s1));
                                            md.setQuery(s1, m);
                                           
                                            
                                            
                                           
                                            startExternal(remoteModelName, md.getModel(), s1, md.getQueryModel(s1),this);
                                        }
                                    }
                                    
                                    else if ( ! md.containsQuery(s1) ) {
                                        md.addQuery(s1, InfUtils.
                                                tripleListToN3(remote.getObject().
                                                    asElementContainer().getElements().
                                                    get(1).asTripleSet().getTriples(),"",false));
    
                                        Model m =     _mb.newModelFromString(Syntax.N3, md.getQuery(s1));
                                        md.setQuery(s1, m);
                                        startExternal(remoteModelName, rmd.getModel(), s1, md.getQueryModel(s1),this);
                                        
                                    }
                                    else {
                                        recieveSolutions(rmd.getSolutions(s1),modelName,s1);  
                                    }
                                }
                                else {
                                    // Any other URIRef address is queried over the network by
                                    // RIMClient on a separate thread.
                                    startQueryWithURIRef(remoteModelName, s1, remote.getSubject(),
                                                     InfUtils.tripleListToN3(remote.getObject().asElementContainer().getElements().get(1).asTripleSet().getTriples(),"",false));
                                }
                            }
                            else {
                                
                                // A literal subject carries the address as its value.
                                startQuery(remoteModelName, s1, remote.getSubject().asLiteral().getValue(),
                                                 InfUtils.tripleListToN3(remote.getObject().asElementContainer().getElements().get(1).asTripleSet().getTriples(),"",false));
                            }
                            // A file URL is loaded and queried locally, like a local RIM model,
                            // with this scheduler as originator.
                            if (isFile) {
                                try {
                                if (!_modelData.containsKey(remoteModelName)) {
        
                                    // The file model is parsed from the subject's URI under the
                                    // name from element 0, and only once; later queries reuse the
                                    // stored ModelData.
                                    URL murl = new URL(remote.getSubject().asURIRef().getURI());
                                    Model m = _mb.newModel(Syntax.N3,murl);
                                    md = new ModelData(remoteModelName,murl);
                                    md.setModel(m);
                                    _modelData.put(remoteModelName,md);
                                }
                                else {
                                    // model exists already
                                    md = _modelData.get(remoteModelName);
                                }
                                if ( ! md.containsQuery(s1) ) {
                                    md.addQuery(s1, InfUtils.
                                            tripleListToN3(remote.getObject().
                                                asElementContainer().getElements().
                                                get(1).asTripleSet().getTriples(),"",false));

                                    Model m =     _mb.newModelFromString(Syntax.N3, md.getQuery(s1));
                                    md.setQuery(s1, m);
                                    startExternal(remoteModelName, md.getModel(), s1, md.getQueryModel(s1),this);
                                    
                                }
                                else {
                                    recieveSolutions(md.getSolutions(s1),modelName,s1); 
                                }
                                }
                                catch (Exception e) {
                                    // A file model that cannot be read fails the remote query, and
                                    // the reasoner goes on.
                                    _remoteModels.get(s1).setDoneValue(s1, DoneValue.FAILURE);
                                }
                            }
                        }

                        // True means the reasoner finished. It is then not put back in the queue,
                        // and every originator waiting on its model is answered: SOLS when
                        // solutions were found, FAILURE when none were.
                        if (((ForwardScheduled)reasoner).runOnce()) {
                           
                            String modelName = _reasonerNames.get(reasoner);
                            ModelData md = _modelData.get(modelName);
                            md.setReasoner(reasoner);
                            // Originators are keyed by query name; each query model is matched
                            // against the finished reasoner in turn.
                            Map<String,Originator> originators = md.getOriginators();
                            for (String queryName:originators.keySet()) {
                                Model queryModel = md.getQueryModel(queryName);
                                Set<Solution> sols = reasoner.findSolutions(queryModel);
                                md.addSolutions(queryName, sols);
                                originators.get(queryName).recieveSolutions(sols,modelName,queryName);
                                if (sols != null && !sols.isEmpty()) {
                                    md.setDoneValue(queryName, DoneValue.SOLS);
                                }
                                else {
                                    md.setDoneValue(queryName, DoneValue.FAILURE);
                                }
                            }
                            // Waiting originators are cleared once answered so that a later finish
                            // does not answer them twice.
                            md.clearOriginators();
                           
                            // Storing the finished reasoner as the full model lets startExternal
                            // answer later queries on this model directly when their done value is
                            // no longer FALSE.
                            md.setFullModel(reasoner);
                        }
                        
                        else {
                          
                            addToRoundRobin(i);
                            // With a single reasoner queued, a 10 ms pause keeps the loop from
                            // spinning on it; with more reasoners queued, the next one runs at
                            // once.
                            if (_roundRobin.size() == 1){
                                Thread.currentThread().sleep(10);
                            }
                        }
                    }
                }
                
                else {
                    // Nothing to step, so the loop waits 100 ms before polling the RIMs again.
                    Thread.currentThread().sleep(100);    
                }
                
               
                
                
            }
            catch (Exception e) {
            // An exception anywhere in a pass is logged and printed, and the loop starts the next
            // pass.
            if (LOGGER.isLoggable(Level.FINE))
                LOGGER.fine( "\nSuperScheduler ### Error run method:\n " + e + "\n");
            e.printStackTrace();
            }
            

        }
    }

    /**
     * Parses the model and the query as N3 from the two URL strings, then starts the query as the
     * Model overload does.
     */
    public void startExternal(String pModelName,String pModelURL,String pQueryName, String pQueryURL, Originator pOriginator)
            throws ParseException, IOException, BuiltinException {
        
        
        Model m = _mb.newModel(Syntax.N3,pModelURL);
        Model q = _mb.newModel(Syntax.N3,pQueryURL);
        startExternal(pModelName,m,pQueryName,q,pOriginator);
    }
    
    /**
     * Same as the string overload, but with URL objects.
     */
    public void startExternal(String pModelName,URL pModelURL,String pQueryName, URL pQueryURL, Originator pOriginator)
            throws ParseException, IOException, BuiltinException {
        
        
        Model m = _mb.newModel(Syntax.N3,pModelURL);
        Model q = _mb.newModel(Syntax.N3,pQueryURL);
        startExternal(pModelName,m,pQueryName,q,pOriginator);
    }
    
    

    /**
     * Records the model, the query and who asked under the model name; getModelData creates the
     * record first, which startForwardReasoner relies on. A done value of FALSE starts a new
     * forward reasoner on the model, and its answer comes later from the loop. Any other value
     * answers at once from the stored full model.
     */
    public void startExternal(String pModelName, Model pModel, String pQueryName, Model pQueryModel, Originator pOriginator)
            throws BuiltinException {
        
        ModelData md = getModelData(pModelName);
        md.setModel(pModel);
        md.setQuery(pQueryName, pQueryModel);
        md.setOriginator(pQueryName,pOriginator);
        if (md.getDoneValue(pQueryName) == DoneValue.FALSE)
            startForwardReasoner(pModelName);
        else {
           Set<Solution> sols = 
           md.getFullModel().findSolutions(pQueryModel);
           pOriginator.recieveSolutions(sols, pModelName, pQueryName);
        }
    }

    
    /**
     * Expects the ModelData for the name to exist, as getModelData or the loop creates it before
     * this call.
     */
    public void startForwardReasoner(String pModelName) throws BuiltinException{
   
        ModelData md = _modelData.get(pModelName);
        
        Model m = md.getModel();
        ForwardScheduled fwd = new ForwardScheduled(m);
        // process runs in the caller's thread, before the reasoner is queued; the loop then
        // advances it with runOnce.
        fwd.process();
        md.setFullModelGenerated(true);
        md.setFullModel(fwd);
        
        synchronized(this) {
            if (LOGGER.isLoggable(Level.FINE))
                 LOGGER.fine ( "\nSuperScheduler ### Executing synchronized block in function startForwardReasoner"
                         + "\n");
        
            // Naming, ID assignment and queuing happen under one lock so that each reasoner gets a
            // distinct ID and is queued exactly once.
            addReasoner(fwd,pModelName);
            int i = getID();
            addToReasonerMap(i,fwd);
            addToRoundRobin(i);
            

        }
    }
    
    /**
     * Returns the existing record, or creates an empty one, stores it and returns it; repeated
     * calls with the same name return the same object.
     */
    public ModelData getModelData(String pModelName) {
        if (_modelData.containsKey(pModelName)) {
            return _modelData.get(pModelName);
        }
        else {
            ModelData md = new ModelData(pModelName);
            _modelData.put(pModelName,md);
            return md;
        }
    }

    @Override
    public void recieveSolutions(Set<Solution> pSolutions, String pModelName, String pQueryName) {

         // A query not started as a remote one has its answers stored by the loop already.
         ModelData md = _remoteModels == null ? null : _remoteModels.get(pQueryName);
         if (md == null)
             return;
         
        // Each solution's triples become one TripleSet, and the status becomes SOLS. An empty set
        // marks the query FAILURE, so the asking reasoner is still told.
        if (!pSolutions.isEmpty()) {
            
          
               
                for (Solution sol : pSolutions) {
                  md.addSolution(pQueryName, new TripleSet(sol.getSolutionTriples()));
                  md.setDoneValue(pQueryName, DoneValue.SOLS);
                }
              
           }
        
        else {
            md.setDoneValue(pQueryName, DoneValue.FAILURE);
        }
    }
    
    /**
     * Parses an answer sent back by RIMClient, either an HTML page from a servlet or plain N3, and
     * sets the remote query's status. It takes the same lock as the loop's delivery step.
     */
    protected synchronized void recieveFromClient(String pAnswer) {
        try {
            
            if (LOGGER.isLoggable(Level.FINE))
                LOGGER.fine ( "\nSuperScheduler ### Answer recieved: " + pAnswer + "\n");
            
            boolean found = false;
            if (pAnswer.contains("<html>")) {
                
                // <html><h1>Servlet Application</br></br>Great job!!</br></body></html>
                int i1 = pAnswer.indexOf("QueryName:"); 
                // The query name starts 10 characters after "QueryName:" (the length of that
                // label) and ends at the next "</br>". For "QueryName:q1</br>{...}</body>" it
                // gives "q1", and the solutions text is what lies between that "</br>" plus its 5
                // characters and "</body>". An index of 0 or less is treated as a bad response.
                if (i1 > 0) {
                    int i2 = pAnswer.indexOf("</br>",i1);
                    String queryName = pAnswer.substring(i1 + 10,i2);
                    i1 = pAnswer.indexOf("</body>");
                    String sols = pAnswer.substring(i2 + 5, i1);
                    Model m = _mb.newModelFromString(Syntax.N3, sols);
               
                    Collection<Triple> coll = m.getTriples();
                     for (Triple t : coll) {
                        // Only triples with the RIM_SOLUTION predicate count as answers; any other
                        // triple in the page is ignored.
                        if (t.getPredicate().equals(SW.RIM_SOLUTION)){
                            
                            if (LOGGER.isLoggable(Level.FINE))
                                LOGGER.fine ( "\nSuperScheduler ### Solution recieved: " + t + "\n");
                            found = true;
                            // A servlet page wraps each answer in a two-element container whose
                            // element 1 is the triple set; any other shape marks the query
                            // FAILURE.
                            if (pAnswer.contains("Servlet Application")){
                                 
                                if (t.getObject().isElementContainer()) {
                                    if (t.getObject().asElementContainer().getElements().size() == 2) {
                                        if (t.getObject().
                                            asElementContainer().getElements().get(1).isTripleSet()) {
                                           
                                           ModelData md = _remoteModels.get(queryName);
                                           if ( md != null ) {
                                               md.addSolution(queryName, t.getObject().asElementContainer().getElements().get(1).asTripleSet());
                                               _remoteModels.get(queryName).setDoneValue(queryName, DoneValue.SOLS);
                                           }
                                        }
                                        else
                                            _remoteModels.get(queryName).setDoneValue(queryName, DoneValue.FAILURE);
                                    }
                                    else
                                        _remoteModels.get(queryName).setDoneValue(queryName, DoneValue.FAILURE);
                                  
                                }
                                else
                                    _remoteModels.get(queryName).setDoneValue(queryName, DoneValue.FAILURE);
                            }
                            else {
                                // Pages without the servlet marker carry the triple set directly
                                // as the triple's object.
                                if (t.getObject().isTripleSet() == false) {
                                  // no tripleSet
                                  _remoteModels.get(queryName).setDoneValue(queryName, DoneValue.FAILURE);
                                }
                                else {
                                    ModelData md = _remoteModels.get(queryName);
                                    md.addSolution(queryName, t.getObject().asTripleSet());
                                    _remoteModels.get(queryName).setDoneValue(queryName, DoneValue.SOLS);
                                }
                            }
                        }
                    }
                    // A page without any solution triple fails the query, if it is still waiting
                    // in _remoteModels.
                    if (!found && _remoteModels.get(queryName) != null) {
                        _remoteModels.get(queryName).setDoneValue(queryName, DoneValue.FAILURE);
                    }
                }
                else {
                    throw new IllegalStateException  ("SuperScheduler ### Bad response  from web server: " + pAnswer + "\n");
                }
                
                
                
                
                
            }
            else {
            
                // Plain N3 answers use two predicates: RIM_SOLUTION carries one answer, and
                // RIM_END_OF_QUERY closes the query.
                Model m = _mb.newModelFromString(Syntax.N3, pAnswer);
                
                Collection<Triple> coll = m.getTriples();
                for (Triple t : coll) {
                    if (t.getPredicate().equals(SW.RIM_SOLUTION)){
                        if (LOGGER.isLoggable(Level.FINE))
                            LOGGER.fine ( "\nSuperScheduler ### Solution recieved: " + t + "\n");
                    
                        found = true;
                        
                        if (t.getObject().isElementContainer() == false) {
                             found = false;
                             continue;
                        }
                        List<Element> elems = t.getObject().asElementContainer().getElements();

                        
                        // A solution needs a two-element container: element 0 is a literal naming
                        // the query, and element 1 is a triple set with the answer. The subject
                        // must also be a literal; any other shape skips the triple.
                        if (elems.size() != 2 ) {
                            found = false;
                            continue;
                        }
                        Element e1 = elems.get(0);
                        Element e2 = elems.get(1);
                        
                        if (e1.isLiteral() == false || t.getSubject().isLiteral() == false || 
                                e2.isTripleSet() == false)
                        
                            found = false;
                        
                        if (found) {
                            // collect solution

                        
                            ModelData md = _remoteModels.get(e1.asLiteral().getValue());
                            // Solutions are only collected here; the status is set when the
                            // end-of-query triple for the same name arrives.
                            md.addSolution(e1.asLiteral().getValue(), e2.asTripleSet());
                        }
                    }
                    // The object literal names the query. It is marked SOLS if triple-set
                    // solutions were collected for it, and FAILURE otherwise.
                    if (t.getPredicate().equals(SW.RIM_END_OF_QUERY)){
                        if (LOGGER.isLoggable(Level.FINE))
                            LOGGER.fine ("\nSuperScheduler ### End of query recieved: " + t + "\n");
                    
                        found = true;
                        if (t.getSubject().isLiteral() == false || t.getObject().isLiteral() == false)
                            found = false;
                        if(_remoteModels.get(t.getObject().asLiteral().getValue()).
                                hasTripleSetSolutions(t.getObject().asLiteral().getValue()) == false)
                            found = false;
                            
                        if (found ) {
                            if (_remoteModels != null &&
                                _remoteModels.containsKey(t.getObject().asLiteral().getValue()))
                            {
                                _remoteModels.get(t.getObject().asLiteral().getValue()).
                                setDoneValue(t.getObject().asLiteral().getValue(), DoneValue.SOLS);
                            }
                        }
                        else {
                            if (_remoteModels != null &&
                                _remoteModels.containsKey(t.getObject().asLiteral().getValue()))
                            {
                                _remoteModels.get(t.getObject().asLiteral().getValue()).
                                setDoneValue(t.getObject().asLiteral().getValue(), DoneValue.FAILURE);
                            }
                        }
                        
                    }
                        
                }
            }
        }
        catch (Exception e) {
            // Every failure while parsing or storing is rethrown as IllegalStateException to the
            // calling client thread.
            e.printStackTrace();
            // The caller that sent the query fails it, so that its reasoner does not wait forever.
            throw new IllegalStateException(e);
        }
    }
    
    /**
     * Sends the query to a URIRef address through RIMClient on a new thread; if sending throws,
     * the remote query is marked FAILURE for the loop to report.
     */
    private void startQueryWithURIRef(String pModelName, String pQueryName, Element pAddress, String pQuery) {
        if (LOGGER.isLoggable(Level.FINE))
            LOGGER.fine ("\nSuperScheduler ### startQueryWithURIRef model: " + pModelName + " query: " + pQuery + "\n");
        
        // Scheduler mode with this object as receiver routes the client's answers into
        // recieveFromClient.
        if (_rimClient == null) {
            _rimClient = new RIMClient();
            _rimClient.setSchedulerMode(true,this);
        }
        
        String address = pAddress.asURIRef().getURI();
        
        // Sent on a thread of its own, as in startQuery.
        new Thread(() -> {
        try {
            _rimClient.queryModelByURIRef(pModelName, pQueryName,address, pQuery);
        }
        catch (Exception e) {
            _remoteModels.get(pQueryName).setDoneValue(pQueryName, DoneValue.FAILURE);
        }
        }).start();
    }
    
    /**
     * Sends the query to a plain address string through RIMClient on a new thread, so the loop
     * does not wait for the answer.
     */
    private void startQuery(String pModelName, String pQueryName, String pAddress, String pQuery) {
        
        if (_rimClient == null) {
            _rimClient = new RIMClient();
            _rimClient.setSchedulerMode(true,this);
        }
        
        // Sent on a thread of its own: the RIM asked may be one this very loop serves.
        new Thread(() -> _rimClient.queryModelByAddress(pModelName, pQueryName, pAddress, pQuery)).start();
        
    }
    
    /**
     * True only when the element's URI parses as a URL whose protocol is "file", ignoring case. A
     * parse failure, or an element that is not a URIRef, gives false.
     */
    private boolean isFile(Element pElement) {
        
        
          try {
            URL url = new  URL(pElement.asURIRef().getURI());
            return   (url.getProtocol().compareToIgnoreCase("file") == 0) ? true : false;
          }
          catch (Exception e) {
              return false;
          }

     
    }
    
    /**
     * Runs two queries against the same model, with a scheduler that starts its own loop on a
     * non-daemon thread and receives its own answers as originator.
     */
    public static void main(String[] args){
       
        NamespaceManager nsm    = new MemBasedNSManager(PreferredPrefixPolicy.FIRST);
        ModelBuilder mb         = new MemMultiIndexModelBuilder(nsm);
        mb.setContainersAsTriples(false);
        Serializer s            = new DefaultSerializer(nsm);
        s.setPretty(true);
        
        File boole,query,query1;
        Model booleM,booleQ, booleQ1;
        try {
            boole = new File(
            "d:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\booleW.a.n3" );
            query = new File(
            "d:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\booleW-query.n3" );
            query1 = new File(
            "d:\\sw\\sw-core\\trunk\\fodder-for-tests\\inference\\bwtree\\booleW-query1.n3" );

            booleM = mb.newModel(Syntax.N3,boole);
            booleQ = mb.newModel(Syntax.N3,query);
            booleQ1 = mb.newModel(Syntax.N3,query1);
            
            // A fresh instance is built here instead of using getSuperScheduler, and its loop runs
            // without any RIM registered.
            SuperScheduler _superScheduler = new SuperScheduler();
            Thread thread = new Thread(_superScheduler);
            thread.start();
            // Both queries share the model booleM, but under different model names, so each name
            // gets its own ModelData and its own forward reasoner.
            _superScheduler.startExternal("booleW1", booleM, "booleW1Q", booleQ, _superScheduler);
            _superScheduler.startExternal("booleW2", booleM, "booleW2Q", booleQ1, _superScheduler);
            
            
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
}
