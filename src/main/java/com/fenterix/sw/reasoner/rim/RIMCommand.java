package com.fenterix.sw.reasoner.rim;

import com.fenterix.sw.elements.URIRef;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each RIM command to its URI predicate. RIMClient.Query resolves incoming predicates with
 * lookup().
 */
public enum RIMCommand
{
	/**
	 * Load a model from a url.
	 */
    RIM_SET_MODEL(new URIRef("http://sw/log#RIMSetModel")),
    
    /**
         * Load a model from a url  remotely.
         */
        RIM_SET_REMOTE_MODEL(new URIRef("http://sw/log#RIMSetRemoteModel")),
        
    
	/**
	 * Query a model at a given RIM address.
	 */
    RIM_QUERYBY_ADDRESS(new URIRef("http://sw/log#RIMQueryByAddress")),

	  /**
     * Query a model addressed by a URI reference.
     */
    RIM_QUERYBY_URIREF(new URIRef("http://sw/log#RIMQueryByURIRef")),
    
	RIM_QUERY(new URIRef("http://sw/log#RIMQuery")),

	RIM_ERROR(new URIRef("http://sw/log#RIMError")),

	RIM_STOP(new URIRef("http://sw/log#RIMStop")),

	/**
	 * The reasoner doesn't respond with a solution, but with an acknoledgement.
	 */
	RIM_ACK(new URIRef("http://sw/log#RIMAck")),


	/**
	 * A solution of a query.
	 */
	RIM_SOLUTION(new URIRef("http://sw/log#RIMSolution")),

	
	/**
	 * Marks the end of the solutions of a query.
	 */
	RIM_END_OF_QUERY(new URIRef("http://sw/log#RIMEndOfQuery")),
    
    /**
     * Pushes a model to another RIM. That can then do several things 
     * with the RIM (for exampe add it with it as a model or for 
     * saving it).
     */
    RIM_PUSH_MODEL(new URIRef("http://sw/log#RIMPushModel")),
    
    /**
     * Tells the RIM to save a full model.
     */
    RIM_SAVE_FULL_MODEL(new URIRef("http://sw/log#RIMSaveFullModel")); 


	private URIRef _command;

	
	RIMCommand(URIRef pCommand)
	{
		_command = pCommand;
		// Enum constructors may not use the enum's own non-constant static fields, so the table
		// lives in a nested holder that is initialised on the first put. A URI used twice keeps
		// only the later constant.
		TableHolder.put(pCommand, this);
	}

	public URIRef getCommand()
	{
		return _command;
	}
	/**
	 * @param pCommand the command URIRef
	 * @return the matching command, or null if unknown
	 */
	public static RIMCommand lookup(URIRef pCommand)
	{
		// Matching relies on URIRef equality as a HashMap key.
		return TableHolder.TABLE.get(pCommand);	
	}
	
	private static class TableHolder
	{
		static Map<URIRef, RIMCommand> TABLE = new HashMap<URIRef, RIMCommand>(); 
		
		static void put(URIRef pURIRef, RIMCommand pRIMCommand)
		{
			TABLE.put(pURIRef, pRIMCommand);	
		}
	}
}
