/*
 * Runs a line-based TCP command server that registers N3 models and queries for a scheduler and
 * returns their results to the requesting client. run accepts connections and starts one
 * HandleMessage thread per socket. That thread reads text up to an "end" line, prepends prefix
 * declarations and parses it as N3. It then dispatches each triple by its predicate, filling the
 * request stacks and the name maps that checkModelStack, checkQueryStack, getModelURL,
 * getQueryModel and getQuery read back. Replies go out on the same socket as N3 statements, each
 * followed by an "end" line. For a query, the thread then stays connected and relays what
 * recieveSolutions queues under the query name through putMessage, until an end-of-query message
 * arrives.
 */
package com.fenterix.sw.reasoner.rim;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.reasoner.InfUtils;
import com.fenterix.sw.reasoner.Solution;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Realization of RIM.
 */
public class RIM implements Runnable, Originator {

	 /** The Constant LOGGER. */
 private static Logger LOGGER = Logger.getLogger("RIM");
 
	/**
	 * Default port.
	 */
	public static final int PORT = 12345;

	/**
	 * Port to listen to.
	 */
	protected int _port = PORT;

	/**
	 * The server socket of the RIM
	 */
	protected ServerSocket _serverSocket;

	/**
	 * The stack of model request
	 */
	protected Stack<String> _modelRequestStack;

	/**
	 * Created on the first full-model save; maps the generated query key to the file path its
	 * result must be written to, and recieveSolutions removes each entry when it consumes it.
	 */
	private Map<String,String> _locations;

	/**
	 * The stack of query request
	 */
	protected Stack<String> _queryRequestStack;

	/**
	 * Map between model name and url of the model to be loaded.
	 */
	protected Map<String, URL> _modelMap;

	/**
	 * Shared scheduler this instance registers itself with during init.
	 */
	private SuperScheduler _superScheduler;

	/**
	 * Sequence number.
	 */
	protected int _sequenceNumber = 0;

	/**
	 * QueryName to ModelName
	 */
	protected Map<String, String> _modelQueryMap;

	/**
	 * QueryName to Query
	 */
	protected Map<String, String> _queryMap;

	/**
	 * Outbound messages per query name: putMessage appends under the RIM lock and the connection
	 * thread for that query drains them under the same lock.
	 */
	private Map<String, List<String>> _messagesToSend;

	/**
	 * The {@link ModelBuilder} used to parse N3.
	 */
	protected ModelBuilder _mb = new MemMultiIndexModelBuilder();

	 /** This node operates until set to exit. */
    boolean _done;
    
	/**
	 * Create a RIM on the default port.
	 */
	public RIM() {
		// Builds the collections and registers with the scheduler; the port stays at the default
		// PORT.
		init();
	}

	/**
	 * Create a RIM on the given port.
	 * 
	 * @param pPort
	 *            The port to which client listen to.
	 */
	public RIM(int pPort) {
		_port = pPort;
		// The port is set before init, but it is only read when run opens the server socket.
		init();
	}

	/**
	 * Called once from each constructor; every stack and map must exist before run accepts a
	 * connection, because handlers write to them without null checks.
	 */
	protected void init() {
		
		// Set before any message is parsed; the command handlers expect the list objects of
		// commands as element containers.
		_mb.setContainersAsTriples(false);
		_modelRequestStack = new Stack<String>();
		_queryRequestStack = new Stack<String>();
		_modelMap = new HashMap<String, URL>(3);
		_modelQueryMap =  new HashMap<String, String>(3);
		_queryMap =  new HashMap<String, String>(3);
		_messagesToSend =  new HashMap<String, List<String>>(3);
		// One scheduler instance is fetched and this RIM is registered with it, so each
		// constructed RIM is registered exactly once.
		_superScheduler =  SuperScheduler.getSuperScheduler();
		_superScheduler.registerRim(this);
		
	}

	/**
	 * Check if a model is already present
	 * 
	 * @param pModelName
	 *            The name of the model.
	 * @return the {@link URL} of the model, or null if it is not present.
	 */
	protected URL checkModelPresence(String pModelName) {
		// Same lookup as getModelURL; null for an unknown name or before the map exists.
		if (_modelMap == null)
			return null;
		return _modelMap.get(pModelName);
	}

	/**
	 * Sets the port.
	 * 
	 * @param pPort
	 *            the new port
	 */
	public void setPort(int pPort) {
		_port = pPort;
	}

	/**
	 * Gets the port.
	 * 
	 * @return the port
	 */
	public int getPort() {
		return _port;
	}

	/**
	 * Pop the Stack if there is an element ready to be addressed
	 * 
	 * @return the model name.
	 */
	protected String checkModelStack() {
		// The stack is LIFO, so the most recently pushed model name is handed out first; returns
		// null when nothing is waiting, and the name is removed as it is returned.
		if (!(_modelRequestStack == null || _modelRequestStack.isEmpty())) {
			return _modelRequestStack.pop();
		}
		return null;
	}

	/**
	 * Pop the Stack if there is an element ready to be addressed
	 * 
	 * @return the queryName.
	 */
	protected String checkQueryStack() {
		// Pops query names in reverse arrival order; callers resolve the popped name with
		// getQueryModel and getQuery.
		if (!(_queryRequestStack == null || _queryRequestStack.isEmpty())) {
			return _queryRequestStack.pop();
		}
		return null;
	}

	/**
	 * Gets the {@link URL} of the model.
	 * 
	 * @param pModelName
	 *            the model name
	 * @return the {@link URL} of the model.
	 */
	protected URL getModelURL(String pModelName) {
		// Null both for an empty map and for an unknown name, so callers cannot tell the two
		// apart.
		if (_modelMap == null || _modelMap.isEmpty()) {
			return null;
		}
		return _modelMap.get(pModelName);
	}

	/**
	 * Gets the model name for that queryName.
	 * 
	 * @param pQueryName
	 *            the queryName
	 * @return the model name for that query
	 */
	protected String getQueryModel(String pQueryName) {
		if (_modelQueryMap == null || _modelQueryMap.isEmpty()) {
			return null;
		}
		return _modelQueryMap.get(pQueryName);
	}

	/**
	 * Gets the query associated to the query name QueryName.
	 * 
	 * @param pQueryName
	 *            the queryName
	 * @return the query
	 */
	protected String getQuery(String pQueryName) {
		if (_queryMap == null || _queryMap.isEmpty()) {
			return null;
		}
		return _queryMap.get(pQueryName);
	}

	/**
	 * Runs the RIM: listen to the port and handle each connection in its own thread.
	 */
	@Override
	public void run() {
		// Reset before listening so a RIM that was stopped can be run again.
		_done=false;
		try {
			_serverSocket = new ServerSocket(_port);
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine("\nRIM ### Port = " + _port + "\n");
			}
			// Blocks in accept; each client gets its own thread, so a long-lived query connection
			// does not hold up other clients.
			while (!_done) {
				Socket socketIn = _serverSocket.accept();
				new Thread(new HandleMessage(socketIn)).start();
			}
		} catch (Exception e) {
			// RIM_STOP sets _done and closes the server socket, which makes the blocked accept
			// throw; that exception is then a normal shutdown and is swallowed.
			if (_done) {
				return;
			}
			e.printStackTrace();
			throw new IllegalStateException(e);
		} 
	}
	
	
	/**
	 * Handles one client connection: parses its request, dispatches every triple, writes the
	 * queued replies, and for queries keeps streaming results.
	 */
	private class HandleMessage implements Runnable {
		private Socket _socket = null;
		private String _message;
		private List<String> _toSend;
		
		protected HandleMessage(Socket pSocket) {
			_socket = pSocket;
			// Replies produced while dispatching; they are written in insertion order once all
			// triples are handled.
			_toSend =  new ArrayList<String>(3);
		}

		@Override
		public void run() {
			// Becomes "yes" once any handled triple is a model command, save or stop; while it
			// stays "no", the connection waits for query results after the replies.
			String endOfMessage = "no";
			// The last model and query names seen are kept across triples; the ack and the result
			// relay use these values.
			String modelName = "" ;
			String queryName = "";
			BufferedReader in = null;
			try {
				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER.fine("\nRIM ### Connection accepted.\n");
				}
				
				in = new BufferedReader(new InputStreamReader(_socket.getInputStream()));
				
			    // Reads the request text, without its "end" terminator, before anything is parsed.
			    StringBuffer mesIn = getMessage(in);
			    // The prefixes let clients use these short names without declaring them in each
			    // request.
			    _message = "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#>."+ "\n"
					+ "@prefix math: <http://www.w3.org/2000/10/swap/math#>." + "\n"
					+ "@prefix log: <http://www.w3.org/2000/10/swap/log#>." + "\n"
					+ "@prefix list: <http://www.w3.org/2000/10/swap/list#>." + "\n"
					+ "@prefix string: <http://www.w3.org/2000/10/swap/string#>." + "\n"
					+ "@prefix time: <http://www.w3.org/2000/10/swap/time#>." + "\n"
					+ "@prefix crypto: <http://www.w3.org/2000/10/swap/crypto#>." + "\n"
	
					+ "@prefix swutils: <http://sw/utils#>." + "\n"
					+ "@prefix swlog: <http://sw/log#>." + "\n"
					+ "@prefix swowl: <http://sw/owl#>." + "\n"
					+ "@prefix swos: <http://sw/os#>." + "\n"
					+ "@prefix swlist: <http://sw/list#>." + "\n"
					+ "@prefix xtime: <http://sw/xtime#>." + "\n"
					+ "@prefix swtime: <http://sw/time#>." + "\n"
					+ "@prefix swstring: <http://sw/string#>." + "\n"
					+ "@prefix swcrypto: <http://sw/crypto#>." + "\n"
					+mesIn;

			    if (LOGGER.isLoggable(Level.FINE)) {
			    	LOGGER.fine("\nRIM ###  incoming message recieved: " + _message + "\n");
			    }
			    System.out.println("message recieved: "+_message);
			    // A parse failure jumps to the outer catch, so no triple is handled and only an
			    // error reply is sent.
			    Model m = _mb.newModelFromString(Syntax.N3, _message );
			
			    for (Triple t:m.getTriples()) {
			    	if (!t.getSubject().isLiteral()) {
			    		_toSend.add(getErrorMessage("RIM ### wrong syntax for message, subject must be a Literal:\n" + t+"\n"));
			    	}
			    	RIMCommand command = RIMCommand.lookup(t.getPredicate().asURIRef());			
	
			    	if( !t.getPredicate().isURIRef() )  {
			    		_toSend.add(getErrorMessage("RIM ### wrong syntax for message,predicate must be a URIRef:\n" + t+"\n"));
			    	}
			    	try {
			    		// A predicate with no matching command is treated as RIM_ERROR and reaches
			    		// default, which echoes the whole message back as an error.
			    		switch( command == null ? RIMCommand.RIM_ERROR : command ) {
			    		case RIM_SAVE_FULL_MODEL: 
			    		{
			    			if (LOGGER.isLoggable(Level.FINE)) {
			    				LOGGER.fine("\nRIM ###  RIM_SET_MODEL: " + t+"\n");
			    			}
			    			if (!(t.getSubject().isLiteral())) {
			    				_toSend.add(getErrorMessage("RIM ### wrong syntax for message, subject must be a Literal:\n" + t+"\n"));
			    			}
			    			if (!(t.getObject().isElementContainer())) {
			    				_toSend.add(getErrorMessage("RIM ### wrong syntax for message, object must be a List:\n" + t+"\n"));
			    			}
			    			if (!(t.getObject().asElementContainer().size() == 2)) {
			    				_toSend.add(getErrorMessage("RIM ### wrong syntax for message, object must be a List of size 2:\n" + t+"\n"));
			    			}
				    		if (!(t.getObject().asElementContainer().getElements().get(0).isLiteral())) {
				    			_toSend.add(getErrorMessage("RIM ### wrong syntax for message, the first element of the object list must be a Literal:\n" + t+"\n"));
				    		}
				    		if (!(t.getObject().asElementContainer().getElements().get(1).isLiteral())) {
				    			_toSend.add(getErrorMessage("RIM ### wrong syntax for message, the second element of the object list must be a Literal:\n" + t+"\n"));
				    		}
			    			// The object list is (file base name, directory); the result file is
			    			// the base name plus ".n3" inside that directory.
			    			String fullName = t.getObject().asElementContainer().getElements().get(0).asLiteral().getValue();
			    			String location =  t.getObject().asElementContainer().getElements().get(1).asLiteral().getValue();
			    			// Example: ("kb" "/tmp") gives /tmp/kb.n3, while ("kb" "userDir") puts
			    			// kb.n3 in the process working directory.
			    			if (location.equals("userDir"))
			    				location =System.getProperty("user.dir")+"/"+fullName+".n3";
			    			else
			    				location = location+"/"+fullName+".n3";
			    			modelName = t.getSubject().asLiteral().getValue();
			    			if (LOGGER.isLoggable(Level.FINE)) {
			    				LOGGER.fine("\nRIM ###  Rim full model asked for model: " + modelName + " full name: " + location +"\n");
			    			}
			    			if (_locations == null) {
			    				_locations = new HashMap<String, String>(2);
			    			}
			    			// The generated key is stored in _locations; recieveSolutions uses it
			    			// there to write a file instead of queueing result messages.
			    			String qName = modelName + ":" + InfUtils.getUniqueString();
			    			_locations.put(qName, location);
			    			_modelQueryMap.put(qName, modelName);
			    			// This pattern matches every triple, so the solutions make up the full
			    			// model content.
			    			_queryMap.put(qName, "?s ?p ?o.");
			    			_queryRequestStack.push(qName);
			    			// The client is not kept waiting: the result goes to the file, and no
			    			// end-of-query message is queued for this key.
			    			endOfMessage = "yes";
			    			break;
			    		}
			    		case RIM_PUSH_MODEL: 
			    		{
			    			if (LOGGER.isLoggable(Level.FINE)) {
			    				LOGGER.fine("\nRIM ###  RIM_SET_MODEL: " + t+"\n");
			    			}
			    			if (!(t.getSubject().isLiteral())) {
			    				_toSend.add(getErrorMessage("RIM ### wrong syntax for message, subject must be a Literal:\n" + t+"\n"));
			    			}
			    			if (!(t.getObject().isElementContainer())) {
			    				_toSend.add(getErrorMessage("RIM ### wrong syntax for message, object must be a List:\n" + t+"\n"));
			    			}
			    			if (!(t.getObject().asElementContainer().size() == 2)) {
			    				_toSend.add(getErrorMessage("RIM ### wrong syntax for message, object must be a List of size 2:\n" + t+"\n"));
			    			}
				    		if (!(t.getObject().asElementContainer().getElements().get(0).isLiteral())) {
				    			_toSend.add(getErrorMessage("RIM ### wrong syntax for message, the first element of the object list must be a Literal:\n" + t+"\n"));
				    		}
				    		if (!(t.getObject().asElementContainer().getElements().get(1).isLiteral())) {
				    			_toSend.add(getErrorMessage("RIM ### wrong syntax for message, the second element of the object list must be a Literal:\n" + t+"\n"));
				    		}
			    			// Unlike a full save, element 0 is the location and element 1 is the
			    			// N3 text of the model itself.
			    			String location =  t.getObject().asElementContainer().getElements().get(0).asLiteral().getValue();
			    			modelName = t.getSubject().asLiteral().getValue();
			    			String s =  t.getObject().asElementContainer().getElements().get(1).asLiteral().getValue();
			    			System.out.println("File read: "+s);
			    			File f;
			    			// With "userDir" the file is named after the model in the working
			    			// directory; otherwise the location is used as the complete file path.
			    			if (location.equals("userDir")) {
			    				f = new File(System.getProperty("user.dir")+"/"+modelName+".n3");
			    			} else {
			    				f = new File(location);
			    			}
			    			InfUtils.writeAFile(f, s);
			    			// The model URL is registered before the name is pushed, so whoever
			    			// pops the name can resolve it with getModelURL.
			    			_modelMap.put(t.getSubject().asLiteral().getValue(), f.toURI().toURL());
			    			if (LOGGER.isLoggable(Level.FINE)) {
			    				LOGGER.fine("\nRIM ###  Rim add now to ModelRequestStack. Model = " + modelName + " file = " + f +"\n");
			    			}
			    			_modelRequestStack.push(modelName);
			    			endOfMessage = "yes";
			    			break;
			    		}
			    		case RIM_SET_MODEL: 
			    			if (LOGGER.isLoggable(Level.FINE)) {
			    				LOGGER.fine("\nRIM ###  RIM_SET_MODEL: " + t +"\n");
			    			}
			    			if (!(t.getSubject().isLiteral())) {
			    				_toSend.add(getErrorMessage("RIM ### wrong syntax for message, subject must be a Literal:\n" + t+"\n"));
			    			}
			    			if (!(t.getObject().isLiteral())) {
			    				_toSend.add(getErrorMessage("RIM ### wrong syntax for message, object must be a Literal:\n" + t+"\n"));
			    			}
			    			URL url =  null;
			    			// A malformed URL throws before anything is stored; the inner catch
			    			// prints it and the ack still goes out with the earlier modelName.
			    			url =  new URL(t.getObject().asLiteral().getValue());
			    			_modelMap.put(t.getSubject().asLiteral().getValue(), url);
			    			modelName = t.getSubject().asLiteral().getValue();
			    			if (LOGGER.isLoggable(Level.FINE)) {
			    				LOGGER.fine("\nRIM ###  Rim add now to ModelRequestStack. Model = " + modelName + " url = " + url +"\n");
			    			}
			    			// Pushed after the map entry exists, as for RIM_PUSH_MODEL.
			    			_modelRequestStack.push(modelName);
			    			endOfMessage = "yes";
			    			break;

			    		case RIM_QUERYBY_URIREF: 
			    		{
			    			if (LOGGER.isLoggable(Level.FINE)) {
			    				LOGGER.fine("\nRIM ###  RIM_QUERYBY_URIREF: " + t +"\n");
			    			}
			    			
			    			if (!(t.getSubject().isLiteral())) {
			    				_toSend.add(getErrorMessage("RIM ### wrong syntax for message, subject must be a Literal:\n" + t+"\n"));
			    			}
			    			if (!(t.getObject().isElementContainer())) {
			    				_toSend.add(getErrorMessage("RIM ### wrong syntax for message,object must be a list:\n" + t+"\n"));
			    			}
			    			if (!(t.getObject().asElementContainer().size() == 2)) {
			    				_toSend.add(getErrorMessage("RIM ### wrong syntax for message,object must be a list of size 2:\n" + t+"\n"));
			    			}
				    		// Object list is (query name, query text); an element that is not a
				    		// literal throws, which the inner catch reports only on the console.
				    		Element elem = t.getObject().asElementContainer().getElements().get(0);
			    			queryName = elem.asLiteral().getValue();
				    		elem = t.getObject().asElementContainer().getElements().get(1);
			    			String query = elem.asLiteral().getValue();
			    			modelName = t.getSubject().asLiteral().getValue();
			    			_modelQueryMap.put(queryName, modelName);
			    			_queryMap.put(queryName, query);
			    			// endOfMessage is left unchanged, so unless another triple sets it,
			    			// the connection will wait for this query's results.
			    			_queryRequestStack.push(queryName);
				    		break;
			    		}
			    		case RIM_QUERY: 
			    		{
			    			if (LOGGER.isLoggable(Level.FINE)) {
			    				LOGGER.fine("\nRIM ###  RIM_QUERY: " + t +"\n");
			    			}
			    			
			    			if (!(t.getSubject().isLiteral())) {
			    				_toSend.add(getErrorMessage("RIM ### wrong syntax for message, subject must be a Literal:\n" + t+"\n"));
			    			}
			    			if (!(t.getObject().isElementContainer())) {
			    				_toSend.add(getErrorMessage("RIM ### wrong syntax for message,object must be a list:\n" + t+"\n"));
			    			}
			    			if (!(t.getObject().asElementContainer().size() == 2)) {
			    				_toSend.add(getErrorMessage("RIM ### wrong syntax for message,object must be a list of size 2:\n" + t+"\n"));
			    			}
				    		// Same layout and handling as RIM_QUERYBY_URIREF: (query name, query
				    		// text) against the model named by the subject.
				    		Element elem = t.getObject().asElementContainer().getElements().get(0);
				    		queryName = elem.asLiteral().getValue();
				    		elem = t.getObject().asElementContainer().getElements().get(1);
			    			String query = elem.asLiteral().getValue();
			    			modelName = t.getSubject().asLiteral().getValue();
			    			_modelQueryMap.put(queryName, modelName);
			    			_queryMap.put(queryName, query);
			    			// The query name becomes the key under which recieveSolutions queues
			    			// results for this connection.
			    			_queryRequestStack.push(queryName);
				    		break;
			    		}
			    		case RIM_STOP: 
			    			if (LOGGER.isLoggable(Level.FINE)) {
			    				LOGGER.fine("\nRIM ###  RIM_STOP: " + t +"\n");
			    			}
			    			// The flag is set before closing so run treats the exception from
			    			// accept as a shutdown.
			    			_done=true;
			    			_serverSocket.close();
			    			endOfMessage = "yes";
			    			break;

			    		// Also reached for unknown predicates, through the RIM_ERROR substitution
			    		// in the switch.
			    		default: 
			    			if (LOGGER.isLoggable(Level.FINE)) {
			    				LOGGER.fine("\nRIM ###  Wrong message recieved:\n" + _message +"\n");
			    			}
			    			_toSend.add(getErrorMessage("\nRIM ###  Wrong message recieved:\n" + _message +"\n"));
			    			break;
			    		}
			    	}
			    	catch (Exception e) {
			    		e.printStackTrace();
			    	}
			    	// One ack per triple, even after errors; e.g. model "m1" after a model command
			    	// gives "m1" RIMAck "yes", after a query "m1" RIMAck "no".
			    	String str = "\"" + modelName + "\" <http://sw/log#RIMAck> \"" + endOfMessage + "\".";
			    	if (LOGGER.isLoggable(Level.FINE)) {
			    		LOGGER.fine("\nRIM ###  Ack sent to: " + t.getSubject().asLiteral().getValue() +"\n");
			    	}
			    	_toSend.add(str);
			    }
			}
			catch (Exception e) {
				// Covers failures outside the per-triple catch, such as parsing; the reply phase
				// below still runs.
				_toSend.add(getErrorMessage("\nRIM ### failure in handling message:\n" + _message +"\nException: " +e+"\n"));
			}
			try {
				// Auto-flush is on, so each println reaches the client right away.
				PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(_socket.getOutputStream())), true);
				while (!_toSend.isEmpty()) {
					String str =_toSend.remove(0);
					out.println(str);
				}
				// This "end" marks the close of the immediate replies; the client reads up to it,
				// just as getMessage does on the server side.
				out.println("end");
				out.flush();
				// For a query: forward the messages queued under the query name until EndOfQuery
				if (endOfMessage.equals("no")) {
					out.flush();
					boolean ok = false;
					// Polls the queue for the last query name seen; the list may not exist yet,
					// since putMessage creates it on the first result.
					while (!ok) {
						// If there are some forwarded messages to send
						if (_messagesToSend != null && !_messagesToSend.isEmpty() && _messagesToSend.get(queryName) != null) {		
							List<String> list =  _messagesToSend.get(queryName);
							while (!list.isEmpty()) {
								String s = null;
								// Same lock as the synchronized putMessage, so removing an item
								// never interleaves with an append to the list.
								synchronized(RIM.this) {
									s = list.remove(0);
								}
								if (LOGGER.isLoggable(Level.FINE)) {
									LOGGER.fine("\nRIM ###  Sent message to: " + _socket.getInetAddress() + ":" + _socket.getPort() + 	"\n"+ s + "\n");
								}
								out.println(s);
								out.println("end");
								// The end-of-query statement queued by recieveSolutions holds this
								// text; the loop ends after the inner loop drains whatever is
								// still queued.
								if (s.contains("EndOfQuery")) {
									ok =  true;
								}
							}
						} 
						Thread.currentThread();
						// A 10 ms pause between polls keeps the waiting thread from spinning.
						Thread.sleep(10);
					}
					out.flush();
				}				
				out.close();
				in.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Collects lines until one equals "end"; each kept line gets a newline, and the terminator
		 * is not included.
		 */
		private StringBuffer getMessage(BufferedReader in) throws IOException {
			String str = in.readLine();
		    StringBuffer mesIn = new  StringBuffer();
		    while (!str.equals("end")) {
		    	mesIn.append(str);
		    	mesIn.append("\n");
		    	str = in.readLine();
		    }
			return mesIn;
		}
	}
    
    
    /**
     * Synchronized on the RIM instance, the lock the relay loop takes when removing; the list is
     * created on the first message for a query name.
     */
    protected  synchronized void putMessage(String pQueryName, String pMessage) {
	   if (!(_messagesToSend.containsKey(pQueryName))) {
		   List<String> list =  new ArrayList<String>(2);
		   list.add(pMessage);
		   _messagesToSend.put(pQueryName, list);
	   } else {
		   _messagesToSend.get(pQueryName).add(pMessage);
	   }
   }

	
	/**
	 * Backslashes are escaped before quotes so the quote escapes are not doubled; e.g. a"b becomes
	 * [ <error command> "a\"b"]. as an N3 statement.
	 */
	private String getErrorMessage(String pMessage) {
		return "[ "+ RIMCommand.RIM_ERROR.getCommand()+" \""+pMessage.replace("\\", "\\\\").replace("\"", "\\\"")+"\"].";
	}
	
	/**
	 * Queues an error under a query name so the connection waiting on that query relays it.
	 */
	protected void putErrorMessageS(String pQueryName, String pError) {
    	putMessage(pQueryName, getErrorMessage(pError));
	}
	
	/**
     * Check if the element is a valid address
     * @param elem the element to check
     * @return true if the element is a literal holding a valid address
     */
    public static boolean isAddress(Element elem) {
    	// Non-literals are rejected; a literal's value goes to the string check.
    	if (!elem.isLiteral()) {
    		return false;
    	}
    	String s = elem.asLiteral().getValue();
    	return isAddress(s);
    }
     
   /**
     * Check if the String is a valid address
     * @param pS the string to check
     * @return true if the string is a valid address
     */
    
    public static boolean isAddress(String pS) {
    	// Only the first colon splits host and port; e.g. "a:b:1" gives port "b:1", which fails
    	// the digit check.
    	int colonIndex = pS.indexOf(":");
    	String host;
        Pattern      ipPattern, portPattern, wordPattern;
        Matcher      ipMatcher, portMatcher, wordMatcher;
        ipPattern =
            Pattern.compile(
            "[1-2]?[0-9]{1,2}\\.[1-2]?[0-9]{1,2}\\.[1-2]?[0-9]{1,2}\\.[1-2]?[0-9]{1,2}");
        // Matches any run of digits, including none, so "host:" passes the port check.
        portPattern = Pattern.compile("[0-9]?[0-9]*");
        // Hostnames made of letters, digits, dots and hyphens.
        wordPattern =   Pattern.compile("[a-zA-Z0-9.-]*");
        if (colonIndex >=0) {
        	host = pS.substring(0,colonIndex);
        	String port = pS.substring(colonIndex+1);
        	portMatcher = portPattern.matcher(port);
        	if (!portMatcher.matches()) {
        		return false;
        	}
        } else {
        	host = pS;
        }
    	// A host that fails the numeric pattern can still pass the word pattern; e.g.
    	// "localhost:12345" gives host "localhost" and port "12345" and returns true.
    	ipMatcher = ipPattern.matcher(host);
    	if (! ipMatcher.matches()) {
    		wordMatcher = wordPattern.matcher(host);
    		if (!wordMatcher.matches()) {
    			return false;
    		}
    	}
    	return true;
    }
    
    /**
	 * Surcharge of {@link Originator} method recieveSolutions. This method is called when a {@link Solution} of {@link SuperScheduler} with the same
	 * queryName is available
	 * @param pModelName name of the Destination Model.
	 * 
	 * @param pQueryName
	 *            query name.
	 * @param pSolutions
	 *            the solutions found for the query.
	 */
    @Override
	public void recieveSolutions(Set<Solution> pSolutions,String  pModelName, String pQueryName)  {
   
		
		// Two paths: a query key found in _locations is a full-model save whose triples are
		// written to a file, while any other query has each solution queued as a message and then
		// an end marker.
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("\nRIM ###  recieved solutions ModelName : "+pModelName + " QueryName : "+pQueryName+"\n"+ pSolutions+"\n");
		}
		Set<Triple> sols = null;
		boolean full = false;
		String location = "";
		// Removing the entry means a later call with the same key is treated as an ordinary query.
		if (_locations != null && _locations.containsKey(pQueryName)) {
			location = _locations.remove(pQueryName);
			full = true;
			sols = new HashSet<Triple>(5);
		}
		String s1;
		for (Solution sol:pSolutions) {
			if (full) {
				// The triples of all solutions are merged into one set, so duplicates across
				// solutions are written once.
				sols.addAll(sol.getSolutionTriples());
			} else {
				// Each solution becomes one statement: the model name, the RIMSolution predicate,
				// and a list of the query name and a formula of the solution triples.
				s1 = InfUtils.tripleListToN3(sol.getSolutionTriples(), "", false);
				String s2 = "\"" + pModelName + "\" <http://sw/log#RIMSolution> (\"" + pQueryName + "\" {" + s1 + "} ).";
				putMessage(pQueryName,s2);
			}
		}
		// The file is written only after every solution is gathered; a write failure is queued as
		// an error under the query key.
		if (full) {
			File f;
			f = new File(location);
			try {
				InfUtils.writeAFile(f, InfUtils.tripleSetToN3(sols, "", false));
			} catch (Exception e) {
				putMessage(pQueryName,getErrorMessage("\nRIM ### failure in writing full model:\n" + pModelName +"\nException: " +e+"\n"));
			}
		} else { 
			// The end-of-query statement stops the relay loop of the connection waiting on this
			// query name.
			String s2 = "\"" + pModelName + "\" <http://sw/log#RIMEndOfQuery> \"" + pQueryName + "\" .";
			putMessage(pQueryName,s2);
		}
	}
	
    /**
     * Start a RIM on the default port.
     * @param args unused
     */
    public static void main(String[] args) {
		// Starts a RIM on the default port in its own thread; that thread keeps running until a
		// RIM_STOP command arrives.
		try {
			RIM rim  = new RIM();
			Thread thr =  new Thread(rim);
			thr.start();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	
}
