/*
 * Sends text commands to RIM servers over sockets or, for non-RIM URIs, over HTTP, and collects
 * the query solutions they send back. Each public command method builds one N3 statement whose
 * subject is the quoted model name and whose predicate names the command. It queues that statement
 * in _outputToRIM under the target address, then calls outputToRIM, which runs a Query to deliver
 * it. Query writes the message and an end line, then reads end-terminated replies until an
 * acknowledgement, error or end of query arrives. In scheduler mode replies go to the
 * SuperScheduler; otherwise they go into the ModelData registered by addModel, from which
 * getSolutions and waitAndGetAllSolutions read.
 */
package com.fenterix.sw.reasoner.rim;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.builtins.SW;
import com.fenterix.sw.reasoner.bwr.tbr.DoneValue;
import com.fenterix.util.ListMap;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RIMClient
{
    /**
     * Named "RIMClient", the same logger that main raises to FINEST; Query builds its FINE
     * messages only when that level is loggable.
     */
    private static Logger LOGGER = Logger.getLogger("RIMClient");
    /**
     * Written by each Query.run when it resolves the target host, and read again in that run's
     * error log messages.
     */
    private InetAddress _inetAddress;
    /**
     * Target in host:port form for setModel, queryModel and setAndQuery; Query splits it at the
     * first colon.
     */
    private String _rimAddress = "127.0.0.1:12345";
    /**
     * Model name to ModelData; stays null until the first addModel, so addQuery, queryModel, the
     * three-argument queryModelByAddress and the solution getters need the model registered first.
     */
    private Map<String, ModelData> _models;
    /**
     * Outgoing messages keyed by RIM address; every put is followed by outputToRIM, whose Query
     * removes the address and message again.
     */
    private ListMap<String, String> _outputToRIM;
    /**
     * When true, Query forwards solution and end-of-query replies to _superScheduler instead of
     * storing them through addToModelData.
     */
    private boolean _schedulerMode = false;
    private SuperScheduler _superScheduler;
    
    /**
     * Shared by Query.run and addToModelData to parse the N3 replies.
     */
    private ModelBuilder _mb = new MemMultiIndexModelBuilder();
    /**
     * Maximum connection attempts per message; Query sets its counter to this value to stop
     * retrying once a connection has been made.
     */
    private int _retryCount = 3; 
    private int _timeOut = 3000; 
    
    public RIMClient()
    {
        init();
    }

    /**
     * Switches containers-as-triples off on the shared builder; addToModelData expects a
     * solution's object to arrive as an element container.
     */
    private void init()
    {
        _outputToRIM = new ListMap<String, String>(3);
        _mb.setContainersAsTriples(false);
    }

    /**
     * Both values are set together; queryModelByURIRef hands HTTP responses to _superScheduler
     * whatever the mode, so it needs a scheduler supplied here.
     */
    public void setSchedulerMode(boolean  pMode, SuperScheduler pSuperScheduler)
    {
        _schedulerMode = pMode;
        _superScheduler = pSuperScheduler;    
    }
    
    /**
     * Adds a model with the given name and url to the
     * RIMClient.
     * After addModel() addQuery() can be called
     * @param pName Name of the model 
     * @param pURL URL ob the model
     */
    public void addModel(String pName, URL pURL)
    {
        if (_models == null) {
            _models = new HashMap<String, ModelData>(3); 
        }
        
        ModelData md = new ModelData(pName, pURL);
        _models.put(pName, md);
    }

    /**
     * Adds a query to a existing model (the model has to added first
     * with addModel())
     * @param pModelName Name of the model to which the query belongs
     * @param pQueryName Name of the query
     * @param pQuery The query itself 
     */
    public void addQuery(String pModelName, String pQueryName, String pQuery)
    {
        // The query text stays in the model's ModelData until queryModel or queryModelByAddress
        // looks it up by this query name.
        _models.get(pModelName).addQuery(pQueryName, pQuery);
    }
    
    
    /**
     * Sends a model to the RIM.
     * @param pModelName Name of the model
     * @param pURL URL of the model
     */
    public void setModel(String pModelName, URL pURL)
    {
            // Produces "name" RIMSetModel "url". with both literals escaped; String.valueOf turns
            // a null URL into the text "null" instead of failing.
            _outputToRIM.put(_rimAddress,
                             "\"" + escapeLiteral(pModelName) + "\" <http://sw/log#RIMSetModel>" +
                 " \"" + escapeLiteral(String.valueOf(pURL))  + "\".");
        outputToRIM();
    }

    /**
     * Tells the RIM at pRIMAddress to set the model pModelName
     * @param pModelName Name of the model
     * @param pURL URL of the model
     * @param pRIMAddress address of the RIM which should do the RIMSetModel command
     */
    public void setRemoteModel(String pModelName, URL pURL, String pRIMAddress)
    {
            // Same statement as setModel, but it is queued under pRIMAddress rather than the
            // default _rimAddress.
            _outputToRIM.put(pRIMAddress, 
                             "\"" + escapeLiteral(pModelName) + "\" <http://sw/log#RIMSetModel>" +
                 " \"" + escapeLiteral(String.valueOf(pURL))  + "\".");
        outputToRIM();
    }

    /**
     * Looks like RIMSetModel with the difference that the model (kb) is added in comunication
     * @param pModelName Name of the model
     * @param pURL URL of the model
     * @param pRIMAddress address of the RIM which should do the RIMSetModel command
     * @param pLocation the location where the model should be stored
     */
    public void pushModel(String pModelName, URL pURL, String pRIMAddress, String pLocation) throws IOException
    {
        // The whole model text is read locally first, so an IOException from reading escapes
        // before anything is queued; the RIM receives the content inline as a two-element list of
        // location and text, not as a URL.
        String s = InfUtils.readURL(pURL);
        _outputToRIM.put(pRIMAddress, 
                         "\"" + escapeLiteral(pModelName) + "\" <http://sw/log#RIMPushModel>" +
                     " (\"" + escapeLiteral(pLocation) + "\" \"" + escapeLiteral(s) + "\").");
        outputToRIM();
    }

    
    /**
     * Stores the model at the given location
     * @param pModelName Name of the model
     * @param pFullName full name of the model
     * @param pRIMAddress address of the RIM which should store the model
     * @param pLocation the location where the model should be stored
     */
    public void saveFullModel(String pModelName, String pFullName, String pRIMAddress, String pLocation)
    {
            // The object is a two-element list of full name and location, each escaped separately
            // so quotes inside either cannot end the literal.
            _outputToRIM.put(pRIMAddress, 
                             "\"" + escapeLiteral(pModelName) + "\" <http://sw/log#RIMSaveFullModel>" +
                 " (\"" + escapeLiteral(pFullName) + "\" \"" + escapeLiteral(pLocation)  + "\").");
        outputToRIM();
    }
    

    /**
     * Adds a model which is alerady existing remote
     * @param pName Name of the model 
     * @param pAddress Address ob the model
     */
    public void addModel(String pName, String pAddress)
    {
        if (_models == null) {
            _models = new HashMap<String, ModelData>(3); 
        }

        // Registers a model held by a remote RIM; its solutions are still stored locally under
        // pName when replies arrive outside scheduler mode.
        ModelData md = new ModelData(pName, pAddress);
        _models.put(pName, md);
    }

    
    /**
    * start a querry on a model
    * @param pModelName Name of the model to which the query belongs
    */
    public void queryModel(String pModelName, String pQueryName)
    {
            // The query text is taken from the registered ModelData, escaped, then passed through
            // InfUtils.enforceCRs before embedding; the message always goes to _rimAddress,
            // whatever address the model was registered with.
            _outputToRIM.put(_rimAddress,
                "\"" + escapeLiteral(pModelName) + "\" <http://sw/log#RIMQuery>" +
                    " (\"" + escapeLiteral(pQueryName) + "\" \"" + InfUtils.enforceCRs(escapeLiteral(_models.get(pModelName).getQuery(pQueryName))) + "\").");
        outputToRIM();
    }

    /**
     * Takes the query text directly, so no ModelData lookup happens when sending; outside
     * scheduler mode the replies can still be stored only under a model name registered with
     * addModel, since addToModelData finds the ModelData by name.
     */
    public void queryModelByAddress(String pModelName, String pQueryName, String pRIMAddress, String pQuery)
    {
            _outputToRIM.put(pRIMAddress,
                "\"" + escapeLiteral(pModelName) + "\" <http://sw/log#RIMQuery>" +
                    " (\"" + escapeLiteral(pQueryName) + "\" \"" + InfUtils.enforceCRs(escapeLiteral(pQuery)) + "\").");
        outputToRIM();
    }
    
    /**
     * Combines the registered query text of queryModel with an explicit target address.
     */
    public void queryModelByAddress(String pModelName, String pQueryName, String pRIMAddress)
    {
        _outputToRIM.put(pRIMAddress,
            "\"" + escapeLiteral(pModelName) + "\" <http://sw/log#RIMQuery>" +
                " (\"" + escapeLiteral(pQueryName) + "\" \"" + InfUtils.enforceCRs(escapeLiteral(_models.get(pModelName).getQuery(pQueryName))) + "\").");
    outputToRIM();
    }
    
    /**
     * Chooses the transport from pAddress: a socket to a RIM, or an HTTP GET whose response goes
     * straight to the scheduler.
     */
    public void queryModelByURIRef(String pModelName, String pQueryName, String pAddress, String pQuery) throws MalformedURLException,
                       UnsupportedEncodingException,
                       IOException
    {
        URL url = new URL(pAddress);
        String s = pAddress;
        // Built once before the branch because both the socket path and the URL-encoded HTTP path
        // send the same statement.
        String out = "\"" + escapeLiteral(pModelName) + "\" <http://sw/log#RIMQueryByURIRef>" +
                        " (\"" + escapeLiteral(pQueryName) + "\" \"" + InfUtils.enforceCRs(escapeLiteral(pQuery)) + "\").";  
        // An address containing "/rim#" is treated as a RIM endpoint and reached over a socket at
        // the URL's host and port.
        if (s.contains("/rim#"))
        {
            int i = url.getPort();
            // URL.getPort returns -1 when no port is written, so port 80 is used; a URL for host h
            // without a port becomes the queue key "h:80".
            if (i == -1)
            {
                i = 80;
            }
            String webAddress = url.getHost() + ":" + i;
            _outputToRIM.put(webAddress, out);
            outputToRIM();
        }
        else 
        {
            // not a RIM address: send the encoded query over http
            try
            {
                // The statement is URL-encoded as UTF-8 and becomes the query string of the
                // address up to '#': address A#frag yields A?encoded; without a '#', indexOf gives
                // -1, substring throws and the catch rethrows it as an IOException.
                String encoded = URLEncoder.encode(out, "UTF8");
                int i = pAddress.indexOf("#");
                String rc = pAddress.substring(0,i) + "?" + encoded;
                HTMLGrabber grabber = new HTMLGrabber(new URL(rc));
                grabber.writeRequest();
                String s1 = grabber.readResponse();
                // Only the text from the first "<html>" onward is decoded and passed to the
                // scheduler; a response without that tag is dropped silently.
                if (s1.indexOf("<html>") >= 0)
                {
                    s1 =  s1.substring(s1.indexOf("<html>"));   
                    _superScheduler.recieveFromClient(InfUtils.decodeHTML(s1));
                }
            }
            catch (Exception e)
            {
                // Any failure here, including one raised inside the scheduler, is printed and then
                // wrapped in an IOException for the caller.
                e.printStackTrace();
                throw new IOException(e);
            }
        }
    }
    
    /**
    * start a querry on a model which will be set with one command
    * @param pModelName Name of the model to which the query belongs
    * @param pURL URL of the model which will be added
    */
    public void setAndQuery(String pModelName, String pURL, String pQueryName, String pQuery)
    {
            // Two messages are sent in turn; because outputToRIM finishes its exchange before
            // returning, the set-model exchange ends before the query message is even queued.
            _outputToRIM.put(_rimAddress,
                "\"" + escapeLiteral(pModelName) + "\" <http://sw/log#RIMSetModel>" +
                    " \"" + escapeLiteral(pURL) + "\".");
        outputToRIM();
            _outputToRIM.put(_rimAddress, "\""
                    + escapeLiteral(pModelName) +"\" <http://sw/log#RIMQuery>" +
                    " (\"" + escapeLiteral(pQueryName) + "\" \"" + InfUtils.enforceCRs(escapeLiteral(pQuery)) + "\").");
        outputToRIM();
    }

    /**
     * Backslashes are doubled before quotes are escaped: a"b\ becomes a\"b\\. In the other order
     * the backslash just added before the quote would be doubled too, giving a\\"b\\, whose quote
     * then ends the literal. A null value returns null and concatenates as "null".
     */
    private static String escapeLiteral(String pValue)
    {
        if (pValue == null)
        {
            return null;
        }
        return pValue.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    
    /**
     * Thread.run is called directly, so the Query executes on the calling thread: the caller
     * blocks until the exchange ends or the attempts run out, and an IllegalStateException from
     * Query reaches the caller.
     */
    private void outputToRIM()
    {
            if (!_outputToRIM.isEmpty())
            {
                Query query = new Query();
                new Thread(query).run();
            }
    }
    
    /**
     * Sends the next queued message to its RIM and handles the answers.
     */
    public class Query implements Runnable
    {
        /**
         * State of one delivery: s is the message, address and port its target, counter the
         * attempts made, and sb the reply being assembled, which the error log also prints.
         */
        String s;
        Socket socket;
        String str;
        boolean done = false;
        String address;
        int i;
        int port;
        int counter;
        StringBuffer sb;
        
        public void run()
        {
            try
            {
                // The address is removed and checked with RIM.isAddress before the message is
                // removed; an invalid address throws, and the outer catch wraps it as an
                // IllegalStateException.
                address = _outputToRIM.removeKey(0);
                if (!RIM.isAddress(address))
                {
                    throw new IllegalStateException("Invalid address: " + address + "\n");
                }
                s = _outputToRIM.removeValue();
                i = address.indexOf(":");
                _inetAddress = InetAddress.getByName(address.substring(0,i));
                port = new Integer(address.substring(i+1)).intValue();
                counter = 0;
                // At most _retryCount (3) attempts. Only a failure to connect or write reaches the
                // outer catch and leads to another attempt; once connected, the counter is forced
                // to the limit whether the exchange succeeds or fails. If all three attempts fail,
                // run returns normally after logging at FINE.
                while (counter < _retryCount)
                {
                    counter = counter + 1;
                    try
                    {
                        socket = new Socket(_inetAddress, port);
                        // Auto-flush is on, so each println is sent at once; the "end" line tells
                        // the RIM where the message stops.
                        PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())) ,true);
                        out.println(s);
                        out.println("end");
                        out.flush();
                        if (LOGGER.isLoggable(Level.FINE))
                        {
                            LOGGER.fine("\nRIMClient ### Message send: " + s + "\n");
                        }
                        try
                        {
                            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                            boolean done = false;
                            // Each pass reads one complete reply; replies keep being read until
                            // one of them sets the flag.
                            while (!done)
                            {
                                str = in.readLine();
                                sb = new StringBuffer();
                                // Lines up to "end" are joined with no separator; if the stream
                                // ends before "end", the IOException goes to the catch below,
                                // which ends all attempts.
                                while (!"end".equals(str))
                                {
                                    if (str == null)
                                    {
                                        throw new IOException("Connection closed before end marker");
                                    }
                                    sb.append(str);
                                    str = in.readLine();
                                }
                                if (LOGGER.isLoggable(Level.FINE))
                                {
                                    LOGGER.fine("\nRIMClient ### Message recieved:\n" + sb + "\n");
                                }
        						// Each reply is parsed as N3, and every triple's predicate is
        						// mapped to a RIMCommand.
        						Model  m = _mb.newModelFromString(Syntax.N3, sb.toString()); 
        						for (Triple t : m.getTriples())
                                {
                                    RIMCommand command = RIMCommand.lookup(t.getPredicate().asURIRef());
           
                                    switch (command)
                                    {
                                        case RIM_ERROR : done = true; 
                                        case RIM_ACK : if (LOGGER.isLoggable(Level.FINE))
                                                       {
                                                           LOGGER.fine("\nRIMClient ### Ack recieved: " + sb + "\n");
                                                       }
                                                       // Only an acknowledgement whose object literal is
                                                       // "yes" ends the exchange; any other value keeps
                                                       // reading replies.
                                                       if (t.getObject().asLiteral().getValue().equals("yes"))
                                                       {
                                                           done = true;
                                                       }                                                           
                                        							   break;
                                        // The whole reply text is passed on, not just this triple,
                                        // once for each solution triple it contains.
                                        case RIM_SOLUTION : if (_schedulerMode == true) 
                                                            {
                                                                _superScheduler.recieveFromClient(sb.toString());  
                                                            }
                                                            else 
                                                            {
                                                                addToModelData(sb.toString());
                                                            }
                                                            break;
                                        // The reply is delivered the same way as a solution, then
                                        // reading stops.
                                        case RIM_END_OF_QUERY : if (_schedulerMode == true) 
                                                                {
                                                                    _superScheduler.recieveFromClient(sb.toString());  
                                                                }
                                                                else 
                                                                {
                                                                    addToModelData(sb.toString());
                                                                }
                                                                done = true;
                                                                break;
                                    }           
                                }           
                            }
                            // Closing after a complete exchange and setting the counter to the
                            // limit prevents a second delivery of the same message.
                            socket.close();
                            in.close();
                            out.close();
                            counter = _retryCount;
                        }
                        catch (Exception e)
                        {
                            if (LOGGER.isLoggable(Level.FINE))
                            {
                                LOGGER.fine("\nRIMClient ### Communication error accept message from: " + _inetAddress + 
                                        " message: " + sb + "\nException: " + e + "\n" ); 
                             }
                            e.printStackTrace();
                            // After a connection was made, any read or parse failure ends the
                            // attempts instead of connecting again.
                            counter = _retryCount;
                        }
                    }
                    catch (Exception e)
                    {
                        if (LOGGER.isLoggable(Level.FINE))
                        {
                            LOGGER.fine("\nRIMClient ### Communication error sending message: " + _inetAddress + 
                                            "\nException: " + e + "\n" ); 
                        }
                    }
                    
                }
            }
            catch (Exception e)
            {
                // Failures outside the attempt loop, such as an invalid address, an unknown host
                // or a non-numeric port, are rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }
    
    /**
     * Applies the solution and end-of-query statements of one reply to _models and returns false
     * on the first triple of unexpected shape. Statements applied before that point stay applied.
     */
    private boolean addToModelData(String pMessage)
    {
        try {
		Model  m = _mb.newModelFromString(Syntax.N3, pMessage);
        		for (Triple t : m.getTriples())
            	{
            		if (t.getPredicate().equals(SW.RIM_SOLUTION))
            		{
            			if (!t.getObject().isElementContainer())
            			{
            				// A solution whose object is not a container is rejected; the triples
            				// that follow in the reply are not examined.
            				return false;
            			}
            			else 
            			{
            				 List<Element> elems = t.getObject().asElementContainer().getElements();
            				 if (	(elems.size() != 2) || 
            				 		(!(elems.get(0).isLiteral())) || 
									(!(elems.get(1).isTripleSet()))  )
            				{
            					 return false;	
            				}
            				else 
            				{
                                // The subject literal names the model, element 0 the query and
                                // element 1 the solution: "Simple-1" with ("Simple-1-q1" {…}) adds
                                // that triple set under query Simple-1-q1 of model Simple-1.
                                ModelData md = _models.get(t.getSubject().asLiteral().getValue());
            				    md.addSolution(elems.get(0).asLiteral().getValue(), elems.get(1).asTripleSet());
            				}
            			
            			}
            		}
            		if (t.getPredicate().equals(SW.RIM_END_OF_QUERY))
            		{
            			// Both subject (model name) and object (query name) must be literals; the
            			// FINISHED mark set here is what getAllSolutions and
            			// waitAndGetAllSolutions check.
            			if (	(t.getObject().isLiteral()) &&
								(t.getSubject().isLiteral())  )
            				{
	                            ModelData md = _models.get(t.getSubject().asLiteral().getValue());
								md.setDoneValue(t.getObject().asLiteral().getValue(), DoneValue.FINISHED);
							}
						else 
						{
							return false;
						}
					}		
            	}
		}
        catch (Exception e)
        {
            // Parse failures and a model name with no ModelData both end up here as false.
            return false;
        }
        return true;
    }
    
    
    /**
     * Returns whatever solutions have arrived so far, whether or not the query has finished.
     */
    public Set<TripleSet> getSolutions(String pModelName, String pQueryName)
    {
		ModelData md = _models.get(pModelName);
		return md.getSolutionTripleSets(pQueryName);  
    }  
    
	/**
	 * Returns the solutions only once the query is marked FINISHED, and null before that.
	 */
	public Set<TripleSet> getAllSolutions(String pModelName, String pQueryName)
    {
        ModelData md = _models.get(pModelName);
		if (md.getDoneValue(pQueryName) == DoneValue.FINISHED)
		{
			return md.getSolutionTripleSets(pQueryName);
		}
		else
		{
        	return null;
		}
    }
    
	public Set<TripleSet> waitAndGetAllSolutions(String pModelName, String pQueryName, int pTimeOut)
	{
		
		ModelData md = _models.get(pModelName);    
        
		// Polls every 50 ms while time is below pTimeOut: with 1000 the loop sleeps at time 50,
		// 100, …, 950, 19 sleeps or about 950 ms; a pTimeOut of 50 or less checks without
		// sleeping.
		for (int time = 50; ((md.getDoneValue(pQueryName) != DoneValue.FINISHED) && (time < pTimeOut)); time = time + 50)
		{
			try 
			{
				Thread.currentThread().sleep(50);
			}
			catch (InterruptedException ie)
			{
				// An interrupt abandons the wait and returns null, with the interrupt not
				// restored.
				return null;
			}
		}
		// One last check after the loop, so a query that finished during the final sleep is still
		// returned.
		if (md.getDoneValue(pQueryName) == DoneValue.FINISHED)
		{
			return md.getSolutionTripleSets(pQueryName);
		}	
		else 
		{
			return null;
		}
	}
    
    
    
    /**
     * Starts a RIM on its own thread, then registers, sets and queries two models through the
     * default address and prints up to one second's worth of solutions for each.
     */
    public void testLocalQuery( )
    {
    		
    		try 
    		{
				
    			RIM rim = new RIM();
    			new Thread(rim).start();
    			
    			URL url1 = new URL("file:///D:/sw/sw-core/trunk/fodder-for-tests/inference/bwtree/exampleCesar2.n3");
    			String string1 = "Simple-1";
    			addModel(string1, url1);
    			setModel(string1, url1);
    			String string2 = "Simple-1-q1";
    			String query1 = "@prefix : <http://www.example.com/example.owl#> .\n?person  :knows :WalterGropius; :gender ?gender; a :Person .\n" ;
    			addQuery(string1, string2, query1);
                queryModel(string1, string2);
                URL url2 = new URL("file:///D:/sw/sw-core/trunk/fodder-for-tests/inference/bwtree/simple-5.n3");
    			string1 = "Simple-5";
    			addModel(string1, url2);
    			setModel(string1, url2);
    			string2 = "Simple-5-q1";
    			query1 =  "@prefix log: <http://www.w3.org/2000/10/swap/log#> .\n@prefix bp: <http://www.beispiel.de/> .\n# bp:c bp:subc ?who .\n# bp:a bp:subc ?who.\nbp:a bp:path ?who.\n" ;
    			addQuery(string1, string2, query1);
                queryModel(string1, string2);

                System.out.println("Solutions for query Simple-1-q1:\n" + waitAndGetAllSolutions("Simple-1", "Simple-1-q1", 1000));
                System.out.println("Solutions for query Simple-5-q1:\n" + waitAndGetAllSolutions("Simple-5", "Simple-5-q1", 1000));
    		}
    		catch (Exception e)
    		{
    			e.printStackTrace();	
    		}    		
    }    

    public void testSolarisQuery( )
    {
        
        try 
        {
            URL url1 = new URL("file:///home/jdoe/simple-5.n3");
            // The source URL, the RIM address and the storage location come from the
            // rimclient.url, rimclient.address and rimclient.location system properties, with the
            // shown defaults when unset.
            URL url2 = new URL(System.getProperty("rimclient.url", "http://203.0.113.105"));
            pushModel("Simple-1", url2, System.getProperty("rimclient.address", "203.0.113.30:12345"),
                      System.getProperty("rimclient.location", "/home/jdoe/simple-1.n3"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }            
    }
    
	/**
	 * Starts a second RIM on port 12350 and registers, sets and queries both models at that
	 * address, so queries go there instead of to the default RIM.
	 */
	public void testRemoteQuery( )
	{
		try 
		{
			
			RIM rim = new RIM();
			new Thread(rim).start();
			RIM rim2 = new RIM();
            rim2.setPort(12350);
            new Thread(rim2).start();
            
			String string1;
			String string2;
			String query1;
			
            string1 = "127.0.0.1:12350";
			string2 = "Simple-1";
			addModel(string2, string1);
			
			URL url1 = new URL("file:///D:/sw/sw-core/trunk/fodder-for-tests/inference/bwtree/simple-1.n3");
				setRemoteModel(string2, url1, string1);


			URL url2 = new URL("file:///D:/sw/sw-core/trunk/fodder-for-tests/inference/bwtree/simple-5.n3");
				addModel("Simple-5", string1);
				setRemoteModel("Simple-5", url2, string1);
			
			string2 = "Simple-1-q1";
			query1 = "@prefix log: <http://www.w3.org/2000/10/swap/log#> .\n@prefix bp: <http://www.beispiel.de/> .\n?who bp:grossvater bp:paco .\n";
			addQuery("Simple-1", string2, query1);
			queryModelByAddress("Simple-1", string2, string1);
			
			// Replaces the Simple-5 ModelData registered earlier with a new one at the same
			// address; no queries had been added to it yet.
			addModel("Simple-5", string1);
			string2 = "Simple-5-q1";
				query1 = "@prefix log: <http://www.w3.org/2000/10/swap/log#> .\n@prefix bp: <http://www.beispiel.de/> .\n# bp:c bp:subc ?who .\n# bp:a bp:subc ?who.\nbp:a bp:path ?who.\n";
				addQuery("Simple-5", string2, query1);
				queryModelByAddress("Simple-5", string2, string1);
			System.out.println("Solutions for query Simple-1-q1:\n" + waitAndGetAllSolutions("Simple-1", "Simple-1-q1", 1000));
			System.out.println("Solutions for query Simple-5-q1:\n" + waitAndGetAllSolutions("Simple-5", "Simple-5-q1", 1000));
		}
		catch (Exception e)
		{
			e.printStackTrace();	
		}
	}
    
	/**
	 * Sets RQTest1 on the RIM at 12345 and RQTest2 on the one at 12350, but only RQTest1 is
	 * registered locally and queried.
	 */
	public void testRemoteBuiltin( )
	{
		try 
		{
			RIM rim = new RIM();
			new Thread(rim).start();
			RIM rim2 = new RIM(12350);
			new Thread(rim2).start();
			
			String string1;
			String string2;
			String query1;
			
				string1 = "127.0.0.1:12345";
				addModel("RQTest1", string1);
				
				URL url1 = new URL("file:///D:/sw/sw-core/trunk/fodder-for-tests/inference/bwtree/RQTest1.n3");
					setRemoteModel("RQTest1", url1, string1);

				string2 = "127.0.0.1:12350";
				URL url2 = new URL("file:///D:/sw/sw-core/trunk/fodder-for-tests/inference/bwtree/RQTest2.n3");
					setRemoteModel("RQTest2", url2, string2);
				
				query1 = "@prefix log: <http://www.w3.org/2000/10/swap/log#> .\n@prefix bp: <http://www.beispiel.de/> .\n?who bp:grossvater bp:paco .\n";
				addQuery("RQTest1", "RQTest1-q1", query1);
				queryModelByAddress("RQTest1", "RQTest1-q1", string1);
			
			System.out.println("Solutions: " + waitAndGetAllSolutions("RQTest1", "RQTest1-q1", 1000));
		}
		catch (Exception e)
		{
			e.printStackTrace();	
		}
	}

	/**
	 * Like testRemoteBuiltin, but RQTest1 lives on a RIM at port 12357 and RQTest2 on the default
	 * port.
	 */
	public void testDefinitiveServiceServlet( )
	{
		try 
		{
			String string1;
			String string2;
			String query1;
			
			string1 = "127.0.0.1:12357";
			string2 = "RQTest1";
			addModel(string2, string1);
			URL url1 = new URL("file:///d:/sw/sw-core/trunk/fodder-for-tests/inference/bwtree/RQTest1.n3");
			RIM rim = new RIM(12357);
			new Thread(rim).start();
			setRemoteModel("RQTest1", url1, string1);
		
			// Waits 500 ms after setting RQTest1 before starting the second RIM.
			Thread.currentThread().sleep(500);
		
			RIM rim2 = new RIM();
			new Thread(rim2).start();
			string1 = "127.0.0.1:12345";
			URL url2 = new URL("file:///d:/sw/sw-core/trunk/fodder-for-tests/inference/bwtree/RQTest2.n3");
			setRemoteModel("RQTest2", url2, string1);

		
			string1 = "127.0.0.1:12357";
		
			Thread.currentThread().sleep(500);

			query1 = "@prefix log: <http://www.w3.org/2000/10/swap/log#> .\n@prefix bp: <http://www.beispiel.de/> .\n?who bp:grossvater bp:paco .\n";
			addQuery("RQTest1", "RQTest1-q1", query1);
			queryModelByAddress("RQTest1", "RQTest1-q1", string1);
			
			System.out.println("Solutions test: " + waitAndGetAllSolutions("RQTest1", "RQTest1-q1", 1000));
		}
		catch (Exception e)
		{
			e.printStackTrace();		
		}
	}	
	
	
	/**
	 * Same sequence as testDefinitiveServiceServlet, with RQTest1 on the default port and RQTest2
	 * on a RIM at port 80.
	 */
	public void testDefinitiveService( )
	{
		try 
		{
			String string1;
			String string2;
			String query1;
		
				string1 = "127.0.0.1:12345";
				string2 = "RQTest1";
				addModel(string2, string1);
				URL url1 = new URL("file:///d:/sw/sw-core/trunk/fodder-for-tests/inference/bwtree/RQTest1.n3");
				
				RIM rim = new RIM();
				new Thread(rim).start();
				setRemoteModel("RQTest1", url1, string1);
	
			Thread.currentThread().sleep(500);
			
				// This RIM listens on port 80, the port queryModelByURIRef falls back to for RIM
				// URLs without a port.
				RIM rim2 = new RIM(80);
				new Thread(rim2).start();
				string1 = "127.0.0.1:80";
				URL url2 = new URL("file:///d:/sw/sw-core/trunk/fodder-for-tests/inference/bwtree/RQTest2.n3");
				setRemoteModel("RQTest2", url2, string1);
	
			
			string1 = "127.0.0.1:12345";
			
			Thread.currentThread().sleep(500);
	    
		
				query1 = "@prefix log: <http://www.w3.org/2000/10/swap/log#> .\n@prefix bp: <http://www.beispiel.de/> .\n?who bp:grossvater bp:paco .\n";
				addQuery("RQTest1", "RQTest1-q1", query1);
				queryModelByAddress("RQTest1", "RQTest1-q1", string1);
				
				System.out.println("Solutions test: " + waitAndGetAllSolutions("RQTest1", "RQTest1-q1", 1000));
		}
		catch (Exception e)
		{
			e.printStackTrace();		
		}
	}
	
    /**
     * Fetches pUrl through HTMLGrabber and prints the raw response; errors are only printed.
     */
    public void webTest(String pUrl)
    {
        try 
        {
            URL url1 = new URL(pUrl);
            HTMLGrabber grabber = new HTMLGrabber(url1);
            grabber.writeRequest();
            System.out.println(grabber.readResponse()); 
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


   /**
    * Lowers every root handler and the RIMClient, SuperScheduler, RIM and HTMLGrabber loggers to
    * FINEST so the FINE messages become visible, then runs testSolarisQuery.
    */
   public static void main(String[] args)
   {
        try 
        {
            Handler[] handlers = Logger.getLogger(
            "").getHandlers(); 
            for (Handler handler : handlers)
            {
                handler.setLevel(Level.FINEST); 
            }
            Logger logger1 = Logger.getLogger("RIMClient");
            logger1.setLevel(Level.FINEST);
        
            Logger logger2 = Logger.getLogger("SuperScheduler");
            logger2.setLevel(Level.FINEST);
        
            Logger logger3 = Logger.getLogger("RIM");
            logger3.setLevel(Level.FINEST);

            Logger logger6 = Logger.getLogger("HTMLGrabber");
            logger6.setLevel(Level.FINEST);
        
            RIMClient rc = new RIMClient();
            rc.testSolarisQuery();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
      }

}
