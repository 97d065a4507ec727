package com.fenterix.sw.reasoner.rim;

import com.fenterix.sw.Model;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.reasoner.Reasoner;
import com.fenterix.sw.reasoner.Solution;
import com.fenterix.sw.reasoner.bwr.tbr.DoneValue;
import com.fenterix.util.SetHashMap;

import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Container for model-specific information.  Any methods that assume a particular type of user of this
 * class will have 'used internally' in their documentation.
 */
public class ModelData {
	private String							_name;					// used internally
	private Model							_model;					// used internally
	private Set<RIM>						_rims;					// used internally
	private Reasoner						_fullModel;				// used internally
	private URL								_url;					// used internally
	private String							_address;
	private List<String>					inetAddresses;
	
	private Map<String, String>				_queryMap;				// used internally
	private Map<String, Model>				_queryModels;			// used internally
	private Map<String, Set<Solution>>		_queryResults;			// used internally
	private SetHashMap<String, TripleSet>	_querySolutions;		// used internally
	private Map<String, DoneValue>			_doneValues;			// used internally
	private Map<String, Originator>			_originators;			// used internally
	private Map<String, Set<String>>		_queryStringResults;
	private Map<String, DoneValue>			_remoteQueryNames;		// used internally
	private Map<String, Triple>				_remoteQueries;			// used internally
	private String							_id;					// used internally
	
	private boolean							_hasAddress = false;	// used internally
	private boolean							_fullModelGenerated;	// used internally
	
	/**
	 * Only the address-taking constructor sets _hasAddress; the other two leave it false even if
	 * setAddress is called later.
	 */
	public ModelData(String pName) {
		_fullModelGenerated = false;
		setModelName(pName);
	}
	
	public ModelData(String pName, URL pURL) {
		_fullModelGenerated = false;
		setModelName(pName);
		setURL(pURL);
	}
	
	public ModelData(String pName, String pAddress) {
		_fullModelGenerated = false;
		setModelName(pName);
		setAddress(pAddress);
		_hasAddress = true;
	}
	
	/**
	 * Used internally.
	 */
	public void setModelName(String pName) {
		_name = pName;
	}

	/**
	 * Used internally.
	 */
	public String getModelName() {
		return _name;
	}
	
	/**
	 * Used internally.
	 */
	public void setURL(URL pURL) {
		_url = pURL;
	}
	
	/**
	 * Used internally.
	 */
	public void setAddress(String pAddress) {
		_address = pAddress;
	}
	
	/**
	 * Used internally.
	 */
	public void addQuery(String pQueryName, String pQuery) {
		// Query maps are created on first use with a small capacity; until then the lookups below
		// treat a null map as empty.
		if (_queryMap == null)
			_queryMap = new HashMap<String, String>(2);
		_queryMap.put(pQueryName, pQuery);
	}
	
	/**
	 * Used internally.
	 */
	public void setQuery(String pQueryName, Model pModel) {
		if (_queryModels == null)
			_queryModels = new HashMap<String, Model>(2);
		_queryModels.put(pQueryName, pModel);
	}
	
	/**
	 * @param pQueryName The name of a query belonging to this model.
	 * @return A {@link Model} containing the body for the named query, or null if no such query.
	 */
	public Model getQueryModel(String pQueryName) {
		// Returns null both when the query name is unknown and when no query models exist.
		if (_queryModels == null || _queryModels.isEmpty())
			return null;
		return _queryModels.get(pQueryName);
	}
	
	/**
	 * Used internally.
	 */
	public boolean containsQuery(String pQueryName) {
		if (_queryMap == null || _queryMap.isEmpty())
			return false;
		return _queryMap.containsKey(pQueryName);
	}
	
	/**
	 * @param pQueryName The name of a query.
	 * @return The string form of the query, or null if there is no such query.
	 */
	public String getQuery(String pQueryName) {
		if (_queryMap == null)
			return null;
		return _queryMap.get(pQueryName);
	}
	
	/**
	 * Used internally.
	 */
	public void setFullModel(Reasoner pReasoner) {
		// Marks the full model as generated at the same moment it is stored, so a caller checking
		// getFullModelGenerated sees true only after a reasoner has been set here or the flag was
		// set directly.
		_fullModel = pReasoner;
		_fullModelGenerated = true;
	}
	
	/**
	 * Used internally.
	 */
	public Reasoner getFullModel() {
		return _fullModel;
	}
	
	/**
	 * Used internally.
	 */
	public void setOriginator(String pQueryName, Originator pOriginator) {
		if (_originators == null)
			_originators = new HashMap<String, Originator>(2);
		_originators.put(pQueryName, pOriginator);
	}

	/**
	 * Used internally.
	 */
	public Map<String, Originator> getOriginators() {
		// Returns the live map, or null if no originator was ever set and clearOriginators was
		// never called.
		return _originators;
	}
	
	/**
	 * Used internally.
	 */
	public void clearOriginators() {
		// Replaces the map with a new empty one instead of clearing it, so a map obtained earlier
		// from getOriginators keeps its entries.
		_originators = new HashMap<String, Originator>(2);
	}

	/**
	 * Used internally.
	 */
	public void setModel(Model pModel) {
		_model = pModel;
	}

	/**
	 * Used internally.
	 */
	public Model getModel() {
		return _model;
	}
	
	/**
	 * Used internally.
	 */
	public DoneValue getDoneValue(String pQuery) {
		// A query that was never given a value, including when no value was ever set for any
		// query, reads as DoneValue.FALSE rather than null.
		if (_doneValues == null)
			return DoneValue.FALSE;
		if (!_doneValues.containsKey(pQuery))
			return DoneValue.FALSE;
		else
			return _doneValues.get(pQuery);
	}
	
	/**
	 * Used internally.
	 */
	public void setDoneValue(String pQuery, DoneValue pDoneValue) {
		if (_doneValues == null)
			_doneValues = new HashMap<String, DoneValue>(2);
		_doneValues.put(pQuery, pDoneValue);
	}
	
	/**
	 * @return The set of possible solutions to the named query, or null if there are no such solutions.
	 */
	public Set<Solution> getSolutions(String pQueryName) {
		// Returns null when no solution was ever added for this name, never an empty set.
		if (_queryResults != null)
			return _queryResults.get(pQueryName);
		return null;
	}
	
	public Set<TripleSet> getSolutionTripleSets(String pQueryName) {
		if (_querySolutions != null) {
			return _querySolutions.get(pQueryName);
		} else {
			return null;
		}
	}
	
	/**
	 * Adds a solution for the specified query to this model data.
	 * @param pQueryName The name of the query from which the solution was obtained.
	 * @param pSolution The solution to add.
	 */
	public void addSolution(String pQueryName, Solution pSolution) {
		if (_queryResults == null)
			_queryResults = new HashMap<String, Set<Solution>>(3);
		// Solutions for one query collect in a HashSet, so a solution equal to one already held is
		// not added twice.
		if (_queryResults.get(pQueryName) != null)
			_queryResults.get(pQueryName).add(pSolution);
		else {
			Set<Solution> set = new HashSet<Solution>(2);
			set.add(pSolution);
			_queryResults.put(pQueryName, set);
		}
	}
	
	public void addSolution(String pQueryName, TripleSet pTripleSet) {
		if (_querySolutions == null)
			_querySolutions = new SetHashMap<String, TripleSet>(3);
		// For an existing name the triple set is added to the name's set; otherwise the map's put
		// creates that set.
		if (_querySolutions.get(pQueryName) != null)
			_querySolutions.get(pQueryName).add(pTripleSet);
		else {
			_querySolutions.put(pQueryName, pTripleSet);
		}
	}
	
	public boolean hasTripleSetSolutions(String pQueryName) {
		return _querySolutions != null && _querySolutions.get(pQueryName) != null;
	}
	
	/**
	 * Used internally.
	 */
	public void addSolutions(String pQueryName, Set<Solution> pSols) {
		if (_queryResults == null)
			_queryResults = new HashMap<String, Set<Solution>>(3);
		if (_queryResults.get(pQueryName) != null)
			_queryResults.get(pQueryName).addAll(pSols);
		else {
			// The caller's set is stored as is, not copied, so later addSolution calls for this
			// name add into that same set object.
			_queryResults.put(pQueryName, pSols);
		}
	}
	
	public void addRemoteQueryName(String pQueryName) {
		if (_remoteQueryNames == null)
			_remoteQueryNames = new HashMap<String, DoneValue>(3);
		// Every newly registered remote query name starts as DoneValue.FALSE; registering a name
		// again resets it to FALSE.
		_remoteQueryNames.put(pQueryName, DoneValue.FALSE);
	}
	
	public void addRemoteQuery(String pQueryName, Triple pQuery) {
		if (_remoteQueries == null)
			_remoteQueries = new HashMap<String, Triple>(3);
		_remoteQueries.put(pQueryName, pQuery);
	}
	
	public Triple getRemoteQuery(String pQueryName) {
		if (_remoteQueries == null)
			return null;
		return _remoteQueries.get(pQueryName);
	}
	
	/**
	 * Used internally.
	 */
	public void setReasoner(Reasoner pReasoner) {
		// Shares the _fullModel field with setFullModel but leaves _fullModelGenerated unchanged,
		// so getFullModelGenerated can stay false while getReasoner returns this reasoner.
		_fullModel = pReasoner;
	}
	
	/**
	 * Used internally.
	 */
	public Reasoner getReasoner() {
		return _fullModel;
	}

	/**
	 * Used internally.
	 */
	public void setFullModelGenerated(boolean pValue) {
		_fullModelGenerated = pValue;
	}

	/**
	 * Used internally.
	 */
	public boolean getFullModelGenerated() {
		return _fullModelGenerated;
	}

	/**
	 * Used internally.
	 */
	public void setId(String pId) {
		_id = pId;
	}

	/**
	 * Used internally.
	 */
	public String getId() {
		return _id;
	}
	
}
