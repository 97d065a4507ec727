package com.fenterix.sw.reasoner.bwr.tbr;

import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.SubstitutionList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * GoalStatus.
 * One GoalStatus indicates what solutions are known for a particular goal triple with variables.
 * It indicates too, whether the list of solutions is finished or not.
 * 
 */
public class GoalStatus {

    /**
     * Storage of goaltriple key in the solution table.
     */
    private int _key;
    
    /**
     * The goal triple pattern.
     */
    private Triple _goal; 
    
    /**
     * Boolean value or signal of table status.
     */
    private DoneValue _doneValue;

    /**
     * The list of substitution lists fulfilling the goal.
     */
    private List<SubstitutionList> _sols;

    /**
     * The set of all grounded solution triples.
     */
    private Set<Triple> _triples;

    /**
     * Model builder shared by all GoalStatus instances.
     */
    private static MemMultiIndexModelBuilder _mb;

    /**
     * Empty constructor. 
     */
    public GoalStatus() {}
	
    /**
     * Second constructor.
     * 
     * @param pDoneValue   Done value at the start.
     * @param pKey         Storage location key in the table
     * @param pGoal        Goal triple as pattern
     */
	public GoalStatus(DoneValue pDoneValue, int pKey, Triple pGoal)
	{
		// The goal is kept as given, with its variables; solutions are checked against it in
		// addSolution.
		_doneValue = pDoneValue;
		_key = pKey;
		_goal = pGoal;
		// The model builder is static and made by the first constructed instance only, so all
		// later instances share its settings.
		if (_mb==null) { 
			_mb = new MemMultiIndexModelBuilder();
			_mb.setContainersAsTriples(false);
		}
	}

	/**
	 * setDoneValue sets the done value related to this goal.
	 *  
	 * @param pDoneValue    Status of the goal
	 */
	public void setDoneValue(DoneValue pDoneValue) {_doneValue = pDoneValue;}

	/**
	 * Retrieves the done value for a particular GoalStatus.
	 * 
	 * @return	Status of the goal
	 */
	public DoneValue getDoneValue() {return _doneValue;}

	/**
	 * setKey sets the key for the goaltriple, which is
	 * the storage key for the solutions (as SubstitutionLists)
	 * to the goal pattern.
	 * 
	 * @param pKey	Index for goal in the SolutionTable
	 */
	public void setKey(int pKey) {_key = pKey;}

	
	/**
	 * getKey retrieves the key for the goaltriple, which is
	 * the storage key for the solutions (as SubstitutionLists)
	 * to the goal pattern.
	 * 
	 * @return		Index for goal in the SolutionTable
	 */
	public int getKey() {return _key;}

	/**
	 * Sets the global goal pattern.
	 * 
	 * @param pGoal	Goal triple as pattern
	 */
	public void setGoal(Triple pGoal) {_goal = pGoal;}
	
	/**
	 * Retrieves the global goal pattern.
	 * 
	 * @return pGoal	Goal triple as pattern
	 */
	public Triple getGoal() {return _goal;}
	
	/**
	 * Adds a stored solution related to the corresponding goal triple pattern.
	 * Checks whether the substitution list is non-null.
	 * Checks whether the instantiated triple is grounded.
	 * Checks, whether the corresponding instantiated triple has already been stored.
	 * Adds the solution to the list of SubstitutionList items stored.
	 * 
	 * @param pSubstList	List of substitutions for triple pattern.
	 * @return true if the solution was added
	 */
	public boolean addSolution(SubstitutionList pSubstList)
	{
		if (pSubstList == null) return false;
		
		// The solution is judged by the triple it yields for the goal, not by the substitutions
		// themselves.
		Triple p = pSubstList.applyToTriple(_goal);
		// Solutions that leave any variable unbound are never stored.
		if (!InfUtils.testGrounded(p)) return false;

		// Two substitution lists that give the same grounded triple count as one solution; only
		// the first is kept.
		if (_triples == null) _triples = new HashSet<Triple>(3);
		else {
		   	if (_triples.contains(p)) return false;
		}
		_triples.add(p);

		// _sols and _triples grow together, so each stored solution has exactly one distinct
		// triple.
		if (_sols==null) _sols = new ArrayList<SubstitutionList>(3); 
		 _sols.add(pSubstList);	
		
		return true;
	}
	
	/**
	 * checkPresence checks whether the substitution list is already an element of this GoalStatus.
	 * 
	 * @param pSubstList	List of substitutions for triple pattern.
	 */
	public boolean checkPresence(SubstitutionList pSubstList)
	{
		// This compares substitution lists, not triples, so it can answer false where addSolution
		// would reject the list as a duplicate triple.
		if (_sols == null) return false;
		for (SubstitutionList substl: _sols) 
			if (pSubstList.compareSubstitutionLists(substl)) return true;
		return false;		
	}
		
	/**
	 * Retrieves the solutions for a particular GoalStatus, 
	 * which are the sets of substitutions for variables in a triple,
	 * or constants.
	 * 
	 * @return	The list of substitution lists (solutions)
	 */
	public List<SubstitutionList> getSolutions() {return _sols;}

	/**
	 * Retrieves triples related to this GoalStatus.
	 * 
	 * @return	The set of all triples
	 */
	public Set<Triple> getTriples() {return _triples;}

	/**
	 * Retrieves the solutions for the current GoalStatus, 
	 * being the sets of substitutions for a particular triple.
	 * The goal needs to be given for obtaining the SubstitutionList.
	 * 
	 * @param pGoal	The current goal to be solved.			
	 * @return The list of substitution lists, or null if there are no solutions
	 */
	public List<SubstitutionList> getSolutions(Triple pGoal)
	{
		// When there are no solutions this returns null, not an empty list; callers must check.
		if (_sols==null) return null;
		
		List<SubstitutionList> sols = new ArrayList<SubstitutionList>(_sols.size());
		SubstitutionList substl;
		// Solutions are rebuilt from the stored grounded triples against pGoal, so they fit that
		// goal's variables rather than those of the stored pattern.
		for(Triple t1: _triples){
			substl = Substitution.determineSubstitutions(pGoal, t1);
			// Stored triples that pGoal cannot match are left out, so the result can be empty even
			// though solutions exist.
			if (substl != null) sols.add(substl);
		}
		return sols;
	}

	
	/**
	 * GoalStatus printing.
	 * 
	 * @return	Printing string
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("GoalStatus:\n");
		sb.append("Goal: ");
		sb.append(_goal);
		
		sb.append("\nKey: ");
		sb.append(_key);
		
		sb.append("\nDone value: ");
		sb.append(_doneValue);
			
		sb.append("\nSolutions: ");
		sb.append(_sols);
		sb.append("\n");
		
		return sb.toString();
	}
}
