package com.fenterix.sw.reasoner;

import com.fenterix.sw.Model;
import com.fenterix.sw.RuleSource;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.AnonElementContainer;
import com.fenterix.sw.elements.AnonVariable;
import com.fenterix.sw.elements.BasicTriple;
import com.fenterix.sw.elements.BlankNode;
import com.fenterix.sw.elements.ContainerType;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementContainer;
import com.fenterix.sw.elements.MutablePattern;
import com.fenterix.sw.elements.OWL;
import com.fenterix.sw.elements.RDF;
import com.fenterix.sw.elements.Rule;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TriplePattern;
import com.fenterix.sw.elements.TriplePos;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.elements.Variable;
import com.fenterix.sw.epatterns.ContainerPattern;
import com.fenterix.sw.epatterns.TripleSetPattern;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.reasoner.fwd.ForwardReasoner;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class contains a collection of static methods for manipulation purposes 
 * within the inference engine. Among others, they serve to read/write from/to 
 * files or read from the network, other conversions and compare or 
 * test certain properties of objects like triples, triplesets and elements. 
 */
public class InfUtils {
	
	/** Assuming the argument string to represent an internet address, the 
	 * function checks if it is an ip address optionally with a 
	 * port number appended or a non-numerical host name.
	 * 
	 * @param pS Address string
	 * @return True if the argument is recognized to be an internet address.
	 */
	public static boolean isAddress(String pS){
		int i = pS.indexOf(":");
		// Each octet is one to three digits with an optional leading 1 or 2, so values such as 299
		// also match; no range check is done.
		Pattern p1 = Pattern.compile("[1-2]?[0-9]{1,2}\\.[1-2]?[0-9]{1,2}\\." +
				"[1-2]?[0-9]{1,2}\\.[1-2]?[0-9]{1,2}");
		// This pattern also matches the empty string, so an address that ends in a bare colon is
		// accepted.
		Pattern p2 = Pattern.compile("[0-9]?[0-9]*");
		// A host name of letters, digits, dots and hyphens is accepted, and an empty host also
		// matches.
		Pattern p3 = Pattern.compile("[a-zA-Z0-9.-]*");
		String host;
		if (i>=0){
			host = pS.substring(0, i);
			String port = pS.substring(i+1);
			Matcher m2 = p2.matcher(port);
			if(!m2.matches())
				return false;
		}else{
			host = pS;
		}
		Matcher m1 = p1.matcher(host);
		if(!m1.matches()){
			Matcher m3 = p3.matcher(host);
			if(!m3.matches())
				return false;
		}
		return true;
	}
	
	/**
	 * Translates a string into its HTML representation by replacing the 
	 * respective characters with HTML codes.
	 * 
	 * @param s A string, represented by a String object 
	 * @return The string with HTML codes for special characters
	 */
	public static String encodeHTML(String s){
	    StringBuilder out = new StringBuilder();
	    for(int i=0; i<s.length(); i++){
	        char c = s.charAt(i);
	        // Characters above 127, double quotes and angle brackets become decimal entities, for
	        // example '<' becomes "&#60;". decodeHTML reads these back by dropping the '#'.
	        if(c > 127 || c=='"' || c=='<' || c=='>'){
	           out.append("&#"+(int)c+";");
	        }else if(c == '&'){
	            // The ampersand uses the named entity so that decodeHTML can tell it apart from a
	            // numeric entity.
	            out.append("&amp;");
	        }else{
	          out.append(c);
	        }
	    }
	    return out.toString();
	}
	
	/**
	 * Translates a string with HTML codes for special characters into its 
	 * string representation by replacing the HTML codes with the respective 
	 * characters.
	 * 
	 * @param s A string, represented by a String object 
	 * @return The string with the special characters restored
	 */
	public static String decodeHTML(String s){
	    StringBuilder out = new StringBuilder();
	    int i=0;
	    char c;
	    while (i<s.length()){
	        c = s.charAt(i);
	        if(c == '&'){
	            // Every '&' must have a later ';'. Without one, indexOf returns -1 and substring
	            // throws.
	            int index = s.indexOf(";", i);
	            String group = s.substring(i+1, index);
	            if (group.equals("amp"))
	            	out.append("&");
	            else if (group.equals("quot"))
	            	out.append("\"");
	            else if (group.equals("lt"))
	            	out.append("<");
	            else if (group.equals("gt"))
	            	out.append(">");
	            else{
	            	// Any group that is not one of the four names must be "#" plus a decimal
	            	// number, for example "#60" gives '<'. Anything else throws
	            	// NumberFormatException.
	            	c = (char) new Integer(group.substring(1)).intValue();
	            	out.append(c);
	            }
	            // Go past the ';' so the entity text is not copied to the output.
	            i = index + 1;
	        }else{
	        	out.append(c);
	        	i++;
	        }
	    }
	    return out.toString();
	}
	
	/**
	 * Takes a String containing new line characters and returns the String 
	 * with the new line characters eliminated. 
	 * @param pIn A string
	 * @return The input String with all new line characters eliminated
	 */
	public static String eliminateCRs(String pIn){
		// Only '\n' is removed; a '\r' from CRLF input stays in the string.
		int i = pIn.indexOf("\n");
		while (i > -1){
			pIn = pIn.substring(0,i)+pIn.substring(i+1);
			i = pIn.indexOf("\n");
		}
		return pIn;
	}
	
	/**
	 * Takes a String containing new line characters and returns the String 
	 * with the new line characters substituted by a C-style encoded newline. 
	 * @param pIn A string
	 * @return The input String with all new line characters substituted
	 */
	public static String enforceCRs(String pIn){
		int i = pIn.indexOf("\n");
		while (i > -1){
			// The replacement is the two characters backslash and 'n'. It holds no real newline,
			// so the loop ends.
			pIn = pIn.substring(0,i)+"\\n"+pIn.substring(i+1);
			i = pIn.indexOf("\n");
		}
		return pIn;
	}
	
	/**
	 * Reads a file into a String. The string is a concatenation of all lines 
	 * in the file with added newline characters.
	 * 
	 * @param pFile A file object
	 * @return The content of the file  
	 * @throws IOException If an I/O error occurs
	 */
	public static String readAFile(File pFile) throws IOException{
		// Lines are joined with '\n' whatever the file used, and a trailing '\n' is added even
		// when the file had none.
		StringBuffer sb = new StringBuffer();
		String line;
		// FileReader uses the platform default charset.
		FileReader input = new FileReader(pFile);
		BufferedReader bufRead = new BufferedReader(input);
		line = bufRead.readLine();
		while (line != null) {
			sb.append(line);
			sb.append("\n");
			line = bufRead.readLine();
		}
		// The reader is only closed on the normal path; an IOException while reading leaves it
		// open.
		bufRead.close();
		return sb.toString();

	}
	
	/**
	 * Writes a string into a file. If a file of the same name as the given 
	 * file exists the content is overwritten.
	 * 
	 * @param pFile A file object to write to
	 * @param s The string to write
	 * @throws IOException If an I/O error occurs
	 */
	public static void writeAFile(File pFile, String s) throws IOException{
		// FileWriter truncates an existing file and writes in the platform default charset.
		BufferedWriter out = new BufferedWriter(new FileWriter(pFile));
		out.write(s);
		out.close();
	}

	/**
	 * Checks for two identical rules (antecedent and consequents) in a given 
	 * list of rule and returns a list where for each two identical rules one 
	 * was eliminated.
	 * 
	 * @param pRules A list of rules 
	 * @return A list of rules with double rules eliminated 
	 */
	public static List<Rule> eliminateDoubleRules(List<Rule> pRules){
		// The argument list is changed in place and also returned, so it must be mutable. Of each
		// group of equal rules, the first one stays.
		if (pRules == null)
			return null;
		if (pRules.size() < 2)
			return pRules;
		for (int i = 0; i < pRules.size()-1; i++){
			int j = i+1;
			while (j < pRules.size()){
				if (compareRules(pRules.get(i), pRules.get(j))){
					// j is not increased after a removal, because the next element has shifted
					// into index j.
					pRules.remove(j);
					continue;
				}
				j++;
			}
		}
		return pRules;
	}

	/**
	 * Checks for two identical triples in a given 
	 * list of triples and returns a list where for each two identical triples 
	 * one was eliminated.
	 * 
	 * @param pTriples A list of triples
	 * @return A list of triples with double triples eliminated 
	 */
	public static List<Triple> eliminateDoubleTriples(List<Triple> pTriples){
		if (pTriples == null)
			return null;
		if (pTriples.size() < 2)
			return pTriples;
		// Same in-place removal as for rules, but equality is compareTriples, which looks inside
		// containers and triple sets.
		for (int i = 0; i < pTriples.size()-1; i++){
			int j = i+1;
			while (j < pTriples.size()){
				if (compareTriples(pTriples.get(i), pTriples.get(j))){
					pTriples.remove(j);
					continue;
				}
				j++;
			}
		}
		return pTriples;
	}

	/**
	 * Checks for two identical triples in a given 
	 * set of triples and returns a set where for each two identical triples 
	 * one was eliminated.
	 * 
	 * @param pTriples A set of triples
	 * @return A set of triples with double triples eliminated 
	 */
	public static Set<Triple> eliminateDoubleTriples(Set<Triple> pTriples){
		// Duplicates are found with compareTriples rather than equals, so the set is copied to a
		// list, reduced, and rebuilt as a new HashSet.
		List<Triple> list = new ArrayList<Triple>(pTriples.size());
		list.addAll(pTriples);
		list = eliminateDoubleTriples(list);
		return new HashSet<Triple>(list);
	}

	/**
	 * Checks for equivalent triplesets in a list of triplesets and returns a 
	 * list of triplesets from which the equivalent triplesets have been 
	 * removed. 
	 * @param pTriplesets List of triplesets to check for equivalent triplesets.
	 * @return A List of triplesets with equivalent triplesets removed.
	 */
	public static List<List<Triple>> eliminateDoubleTriplesets(List<List<Triple>> pTriplesets){
		if (pTriplesets == null)
			return null;
		if (pTriplesets.size() < 2)
			return pTriplesets;
		// A new list is returned and the argument list stays the same. However, each inner list is
		// reduced in place by the call inside the loop.
		List<List<Triple>> pSetsOut = new ArrayList<List<Triple>>(pTriplesets.size());
		for (int i = 0; i < pTriplesets.size()-1; i++){
			boolean found = false;
			for (int j = i+1; j < pTriplesets.size(); j++){
				// A tripleset is kept only if no later one is equivalent, so of each equal group
				// the last occurrence survives.
				if (compareTriplesets(eliminateDoubleTriples(pTriplesets.get(i)), eliminateDoubleTriples(pTriplesets.get(j)))){
					found = true;
				}
			}
			if(!found)
				pSetsOut.add(pTriplesets.get(i));
		}
		// The last tripleset has no later one to compare with and is always kept.
		pSetsOut.add(pTriplesets.get(pTriplesets.size()-1));
		return pSetsOut;
	}
	
	/**
	 * Compares two lists of triplesets of equal size and returns if for every 
	 * tripleset in the first list an identical tripleset exists in the other.
	 * 
	 * @param pList1 A list of triplesets
	 * @param pList2 A list of triplesets
	 * @return True if for each tripleset in the first list an identical 
	 * 		 tripleset exists in the other list
	 */
	public static boolean compareTripleSetLists(List<TripleSet> pList1, List<TripleSet> pList2){
		// Only sizes are checked against each other. Several sets in pList1 may match the same set
		// in pList2.
		if (pList1 == null || pList2 == null)
			return false;
		if (pList1.size() != pList2.size())
			return false;
		boolean ok = false;
		Iterator<TripleSet> it1 = pList1.iterator();
		while(it1.hasNext()){
			ok = false;
			Iterator<TripleSet> it2 = pList2.iterator();
			TripleSet ts1 = it1.next();
			while(it2.hasNext()){
				TripleSet ts2 = it2.next();
				// Triplesets match by compareTriplesets, which checks their contents but ignores
				// order.
				if (compareTriplesets(ts1.getTriples(), ts2.getTriples())){
					ok = true;
					break;
				}
			}
			if(!ok)
				return ok;
		}
		return ok;
	}
	
	/**
	 * Compares two collections of triples of equal size and returns if for 
	 * every triple in the first collection an identical triple exists in the 
	 * other.
	 * 
	 * @param pTriples1 A collection of triples
	 * @param pTriples2 A collection of triples
	 * @return True if for each triple in the first collection an identical 
	 * triple exists in the other collection
	 */
	public static boolean compareTriplesets(Collection<Triple> pTriples1, Collection<Triple> pTriples2){
		// With two empty collections the loop never runs and the result stays false.
		boolean ok = false;
		Iterator<Triple> it1, it2;
		Triple t1, t2;
		// Matching goes one way only and may reuse a triple from pTriples2. Equal sizes stop most,
		// but not all, false matches when duplicates are present.
		if (pTriples1.size() != pTriples2.size())
			return false;
		it1 = pTriples1.iterator();
		while (it1.hasNext()){
			ok = false;
			it2 = pTriples2.iterator();
			t1 = it1.next();
			while (it2.hasNext()){
				t2 = it2.next();
				if (compareTriples(t1, t2)){
					ok = true;
					break;
				}
			}
			if (!ok)
				return ok;
		}
		return ok;
	}

	/**
	 * Checks whether two rules are identical or not
	 * @param pRule1 A rule
	 * @param pRule2 Another rule
	 * @return True if pRule1 and pRule2 are equivalent.
	 */
	public static boolean compareRules(Rule pRule1, Rule pRule2){
		List<Triple> ants1 = pRule1.getAntecedent().getTriples();
		List<Triple> ants2 = pRule2.getAntecedent().getTriples();
		List<Triple> cons1 = pRule1.getConsequent().getTriples();
		List<Triple> cons2 = pRule2.getConsequent().getTriples();
		// Rules match positionally: triple i of one rule is compared only with triple i of the
		// other, so reordered antecedents count as different.
		if ((ants1.size() != ants2.size()) || (cons1.size() != cons2.size())){
			return false;
		}else{
			for (int i = 0; i< ants1.size(); i++){
				Triple t1 = ants1.get(i);
				Triple t2 = ants2.get(i);
				for (TriplePos pos: TriplePos.values()){
					Element e1 = t1.getElementAt(pos);
					Element e2 = t2.getElementAt(pos);
					// testEquality does not look inside containers or triple sets; those compare
					// by equals here, unlike compareTriples.
					if (!testEquality(e1, e2))
						return false;
				}
			}
			for (int i = 0; i< cons1.size(); i++){
				Triple t1 = cons1.get(i);
				Triple t2 = cons2.get(i);
				for (TriplePos pos: TriplePos.values()){
					Element e1 = t1.getElementAt(pos);
					Element e2 = t2.getElementAt(pos);
					if (!testEquality(e1, e2))
						return false;
				}
			}
		}
		return true;
	}

	/**
	 * Checks whether two triples are identical or not
	 * @param pTriple1 A triple
	 * @param pTriple2 Another triple
	 * @return True if pTriple1 and pTriple2 are equivalent.
	 */
	public static boolean compareTriples(Triple pTriple1, Triple pTriple2){
		for (TriplePos pos: TriplePos.values()){
			Element e1 = pTriple1.getElementAt(pos);
			Element e2 = pTriple2.getElementAt(pos);
			// A container or triple set is compared structurally only when both sides have that
			// type; mixed kinds fall through to testEquality.
			if (e1.isElementContainer() && e2.isElementContainer()){
				if (!isEquivalentContainer(e1.asElementContainer(), e2.asElementContainer()))
					return false;
			}else if (e1.isTripleSet() && e2.isTripleSet()){
				if (!compareTriplesets(e1.asTripleSet().getTriples(), e2.asTripleSet().getTriples()))
					return false;
			}else if(!testEquality(e1, e2))
				return false;
		}
		return true;
	}

	/**
	 * Tests if {@code pTriple} is in a list of triples.
	 * @param pTriple A triple
	 * @param pTriples A collection of triples
	 * @return True if and only if {@code pTriple} is in {@code pTriples}
	 */
	public static boolean isInList(Triple pTriple, List<Triple> pTriples){
		for (Triple t1: pTriples){
			if (compareTriples(pTriple, t1))
				return true;
		}
		return false;
	}

	/**
	 * Checks whether two elements are identical variables of a given rule level. Both 
	 * elements are considered to be identical if and only if both are variables with the 
	 * same name and the first one is from the given rule level. Other elements are never 
	 * considered identical.
	 * @param pElem1 An element
	 * @param pElem2 Another element
	 * @param pRuleLevel The rule level
	 * @return True if pElem1 and pElem2 are equivalent.
	 */
	public static boolean testEquality2(Element pElem1, Element pElem2, int pRuleLevel){
		// Only the first variable's level is checked against pRuleLevel; the second variable's
		// level is ignored.
		if (pElem1.isVariable() && pElem2.isVariable()){
			Variable v1 = pElem1.asVariable();
			Variable v2 = pElem2.asVariable();
			if (v1.toString().equals(v2.toString()) && 
					v1.getLevel() == pRuleLevel)
				return true;
			else 
				return false;
		}else{
			return false;
		}
	}

	
	/**
	 * Tells whether two variables have the same name.
	 * @param pVar1 A variable 
	 * @param pVar2 Another variable
	 * @return True if and only if both variables have the same name.
	 */
	public static boolean hasEqualName(Variable pVar1,Variable pVar2){
		return pVar1.toString().equals(pVar2.toString());
	}

	/**
	 * Checks whether two elements are identical or not. If both elements are 
	 * variables both are considered to be identical if and only if they are 
	 * from the same rule level and have the same name. Other elements are 
	 * tested by equality.
	 * @param pElem1 An element
	 * @param pElem2 Another element
	 * @return True if pElem1 and pElem2 are equivalent.
	 */
	public static boolean testEquality(Element pElem1, Element pElem2){
		if (pElem1.isVariable() && pElem2.isVariable()){
			Variable v1 = pElem1.asVariable();
			Variable v2 = pElem2.asVariable();
			// Variables are equal only when both the level and the name match, so ?x at level 0
			// and ?x at level 1 differ.
			return (v1.getLevel() == v2.getLevel()
					&& v1.toString().equals(v2.toString())); 
		}else{
			return pElem1.equals(pElem2);
		}
	}

	/**
	 * Returns true if and only if all elements of a triple and contained elements are not variables.
	 * @param pTriple A triple
	 */
	public static boolean testGrounded(Triple pTriple){
		boolean grounded = true;
		Element elem;
		for (TriplePos pos: TriplePos.values()){
			elem = pTriple.getElementAt(pos);
			// hasVariables descends into containers and triple sets, so a triple whose object is
			// {?a :p :q} is not grounded.
			if (hasVariables(elem)){
				grounded = false;
				break;
			}
		}
		return grounded;
	}

	/**
	 * Removes unnecessary substitutions from result sets (the substitution list contains
	 * for each variable in the query variables and their substitutes).
	 * @param pResults A result set (list of list of substitutions).
	 * @param pQuery A query (list of triples).
	 * @return A list of substitutions eliminated from unnecessary substitutions.
	 */
	public static List<SubstitutionList> cleanSubstitutions(List<SubstitutionList> pResults, Collection<Triple> pQuery){
		List<SubstitutionList> resultsOut = new ArrayList<SubstitutionList>(5);
		List<Variable> queryVariables = new ArrayList<Variable>(3);
		// A query variable that occurs several times is added several times, and its substitutions
		// are copied once for each occurrence.
		for (Triple triple: pQuery){
			for (TriplePos pos: TriplePos.values()){
				Element elem = triple.getElementAt(pos);
				queryVariables.addAll(getVariables(elem));
			}
		}
		for (SubstitutionList csub: pResults){
			SubstitutionList substList = new SubstitutionList(3);
			// Only substitutions that reach a query variable are kept. Substitutions for helper
			// variables appear only when a bound value contains them.
			for (Variable var: queryVariables)
				substList.addAll(getVariableSubstitutions(var, csub));
			resultsOut.add(substList);
		}
		return resultsOut;
	}

	/**
	 * Returns a sublist of substitutions for a variable (including the substitution for preceding variables).  
	 * The substitution for the Variable in a substitution list is the last element of the list.
	 * @param pVar A variable
	 * @param pSubstl A Substitution list
	 * @return The rest of the substitution list from an element representing the variable var
	 */
	public static SubstitutionList getVariableSubstitutions(Variable pVar, SubstitutionList pSubstl){
		SubstitutionList substList = new SubstitutionList(3);
		Element elem1 = pVar;
		for (Substitution sub: pSubstl){
			// A substitution applies when both name and level match its variable. elem1 then
			// follows chains such as ?a→?b→:c until a non-variable is reached.
			if (hasEqualName(sub.getReplacedElement(), elem1.asVariable())
					&& sub.getReplacedElement().getLevel() == elem1.asVariable().getLevel()){
				elem1 = sub.getSubstitute();
				if (!elem1.isVariable()){
					// The result binds pVar directly to the final value, for example ?a→:c, and
					// skips the variables in between.
					substList.add(new Substitution(pVar, elem1));
					// The value may itself contain variables, for example the list (?d :e), so
					// their bindings are added by recursion.
					for (Variable v: getVariables(elem1))
						substList.addAll(getVariableSubstitutions(v, pSubstl));
					// Only the first non-variable binding along the chain is used.
					break;
				}
			}
		}
		return substList;
	}
	
	/**
	 * Collects the variables of an element, descending into triple sets and element containers.
	 * @param pElem An element
	 * @return The variables found in pElem
	 */
	public static List<Variable> getVariables(Element pElem){
		List<Variable> lv = new ArrayList<Variable>(2);
		// Variables are gathered in visit order, and duplicates are kept.
		if (pElem.isVariable()){
			lv.add(pElem.asVariable());
		}else if (pElem.isTripleSet()){
			for (Triple t :pElem.asTripleSet().getTriples()){
				for (TriplePos pos : TriplePos.values()){
					Element elem1 = t.getElementAt(pos);
					if (elem1.isVariable()){
						lv.add(elem1.asVariable());
					}else{	
						lv.addAll(getVariables(elem1));
					}
				}
			}
		}else if (pElem.isElementContainer()){
			for (Element elem2: pElem.asElementContainer().getElements()){
				if (elem2.isVariable())
					lv.add(elem2.asVariable());
				else 
					lv.addAll(getVariables(elem2));
			}
		}
		return lv;
	}

	/**
	 * Tests if a variable occurs in an element or not.
	 * @param pVar A variable
	 * @param pElem An element
	 * @return True if and only if pVar occurs in pElem.
	 */
	public static boolean occursCheck(Variable pVar, Element pElem){
		// When pElem is itself a variable, the result is false, even when it is pVar; only nested
		// occurrences count.
		if (pElem.isVariable())
			return false;
		if (pElem.isTripleSet()){
			for (Triple t :pElem.asTripleSet().getTriples()){
				for (TriplePos pos : TriplePos.values()){
					Element elem1 = t.getElementAt(pos);
					boolean occurs;
					if (elem1.isVariable())
						occurs = pVar.toString().equals(elem1.toString());
					else	
						occurs = occursCheck(pVar, elem1);
					if (occurs)
						return true;
				}
			}
			return false;
		}
		if (pElem.isElementContainer()){
			for (Element elem2: pElem.asElementContainer().getElements()){
				boolean occurs;
				if (elem2.isVariable())
					occurs = pVar.toString().equals(elem2.toString());
				else 
					occurs = occursCheck(pVar, elem2);
				if (occurs)
					return true;
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Tests whether a string is contained in an element or not.
	 * @param pS A string
	 * @param pElement An element
	 * @return True if and only if pS is contained in pElement.
	 */
	public static boolean elementContainsString(String pS, Element pElement){
		return pElement.toString().contains(pS);
	}


	/**
	 * Tells from a goal pattern whether this pattern is more general then a goal pattern or not.
	 * A pattern p1 is more general then another p2 iff all elements of a position x matching the
	 * element of the same type in p1 match the respective element in p2.<br>
	 * Examples:<br>
	 * p1 = (:a b ?c), p2 = (:a b :e) -> true.<br>
	 * p1 = (:a b c), p2 = (:a b c) -> true<br>
	 * p1 = (?a b c), p2 = (:a ?b c) -> false.<br>
	 * @param pTriple A triple
	 * @param pGoal Another triple
	 * @return True if and only if pTriple is more general then pGoal.
	 */
	public static boolean isMoreGeneralGoal(Triple pTriple, Triple pGoal){
		if (pTriple == null)
			throw new IllegalArgumentException("Cannot tell from a null triple");
		if (pGoal == null)
			throw new IllegalArgumentException("Cannot tell from a null triple");
		for (TriplePos pos: TriplePos.values()){
			Element here = pTriple.getElementAt(pos);
			Element there = pGoal.getElementAt(pos);
			// A variable in pTriple matches anything. A constant must equal the goal's element,
			// and a variable in the goal matches only a variable in pTriple.
			if (!isEqualElement(here, there) && !here.isVariable())
				return false;
		}
		return true;
	}

	/**
	 * Tells from a goal pattern whether this pattern equals a goal pattern.
	 * A pattern p1 equals another p2 iff for all positions x where both triples
	 * contain an element, both elements are equal.
	 * Examples:<br>
	 * p1 = (:a b ?c), p2 = (:a b :e) -> false.<br>
	 * p1 = (:a b c), p2 = (:a b c) -> true<br>
	 * p1 = (?a b c), p2 = (?b ?c d) -> true.<br>
	 * @param pTriple A triple
	 * @param pGoal Another triple
	 * @return True if both patterns are equal
	 */
	public static boolean isEqualGoal(Triple pTriple, Triple pGoal){
		if (pTriple == null)
			throw new IllegalArgumentException("Cannot tell from a null triple");
		if (pGoal == null)
			throw new IllegalArgumentException("Cannot tell from a null triple");
		for (TriplePos pos: TriplePos.values()){
			Element here = pTriple.getElementAt(pos);
			Element there = pGoal.getElementAt(pos);
			// Positions where both sides hold variables are skipped; isEqualElement would also
			// accept them.
			if (!(here.isVariable() && there.isVariable())){
				if (!isEqualElement(here, there))
					return false;
			}
		}
		return true;
	}

	/**
	 * Tells from two elements whether they are equal or not. Two variables match if they are both variables (variables on this position 
	 * do only match with variables) or two triple sets/element containers match if they are equivalent. Any non-variable
	 * other element is equal if and only by equality (@see Element.equals).
	 * @param pElem1 An element
	 * @param pElem2 Another element
	 * @return True if both elements are equivalent
	 */
	public static boolean isEqualElement(Element pElem1, Element pElem2){
		// Any two variables are equal here, whatever their names or levels.
		if (pElem1.isVariable() && pElem2.isVariable())
			return true;
		if (pElem1.isElementContainer() && pElem2.isElementContainer())
			return pElem1.asElementContainer().isEquivalentTo(pElem2.asElementContainer());
		if (pElem1.isTripleSet() && pElem2.isTripleSet())
			return pElem1.asTripleSet().isEquivalentTo(pElem2.asTripleSet());
		if (pElem1.equals(pElem2))
			return true;
		return false;
	}

	/**
	 * Transform a triple into a valid n3 string. 
	 * @param pTriple A triple
	 * @param pPrefix A string prefix 
	 * @param pNolevel If true then no rule level is printed for variables
	 * @return String representation of the triple
	 */
	public static String tripleToN3(Triple pTriple, String pPrefix, boolean pNolevel){
		StringBuilder s =new StringBuilder();
		s.append(" ");
		// A Rule is written as "{ antecedent } => { consequent }." and its own subject, predicate
		// and object positions are not printed.
		if (pTriple instanceof Rule){
			s.append("{");
			for (Triple c: ((Rule)pTriple).getAntecedent().getTriples()){
				s.append(tripleToN3(c, pPrefix, pNolevel));
				s.append(" ");
			}
			s.append(" } => {");
			for (Triple c: ((Rule)pTriple).getConsequent().getTriples()){
				s.append(tripleToN3(c, pPrefix, pNolevel));
				s.append(" ");
			}
			s.append("}. ");
			return s.toString();
		}
		for (TriplePos pos: TriplePos.values()){
			Element elem = pTriple.getElementAt(pos);
			s.append(elementToN3(elem, pPrefix, pNolevel));	
		}
		// The result starts with a space and ends with "." and has no newline.
		s.append(".");
		return s.toString();
	}

	/**
	 * Generates a string from an element in the form <prefix><Element> with added spaces.
	 * @param pElem An element
	 * @param pPrefix A string to be pre-pended to every variable
	 * @param pNolevel If true then no rule level is printed for variables
	 * @return A string with the n3 representation of the element pElem followed by a space. 
	 */
	public static String elementToN3(Element pElem, String pPrefix, boolean pNolevel){
		StringBuilder s = new StringBuilder();
		String s1;
		if (pElem.isVariable()){
			Variable v = pElem.asVariable(); 
			if (v.isURIRef()){
				// Variables print as "?" plus name, with "-" plus level unless pNolevel is set,
				// for example "?x-0". pPrefix goes before the "?".
				if (pNolevel)
					s1 = "?" +v.asURIRef().getURI(); 
				else
					s1 = "?" +v.asURIRef().getURI()+"-"+v.getLevel();
			}else{
				BlankNode bn = v.asBlankNode();
				if (bn.hasLabel()){
					if (pNolevel)
						s1 = "?" + bn.getLabel();
					else 
						s1 = "?"+ bn.getLabel()+"-"+v.getLevel();
				}else{
					if (pNolevel)
						s1 = "?" + bn.toString();
					else 
						s1 = "?" + bn.toString()+"-"+v.getLevel();
				}
			}
			s.append(pPrefix);
			s.append(s1); 
			// Every element string ends with a space, and callers count on this as the separator.
			s.append(" ");	
		}else if (pElem.isElementContainer()){
			s.append("(");	
			for (Element el: pElem.asElementContainer().getElements()){
				s.append(elementToN3(el, pPrefix, pNolevel));	
				s.append(" ");
			}
			// ") " goes in before the last space. For the single element a, "(a  " becomes "(a )
			// ".
			s.insert(Math.max(1, s.length()-1), ") ");
		}else if (pElem.isTripleSet()){
			s.append("{");
			for (Triple t: pElem.asTripleSet().getTriples()){
				s.append(tripleToN3(t, pPrefix, pNolevel));
			}
			s.append("}");
		}else{
			// Blank node labels such as "_:b1" are written as "log:Vb1".
			if (pElem.toString().startsWith("_:")){
				s.append("log:V");
				s.append(pElem.toString().substring(2));
			}else if (pElem.isLiteral()){
				// A literal's value is escaped; its closing quote and language or datatype follow as
				// toString() writes them.
				String v = pElem.asLiteral().getValue();
				s.append('"').append(v.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r"));
				s.append(pElem.toString().substring(v.length() + 1));
			}else{
				s.append(pElem.toString());
			}
			s.append(" ");
		}
		return s.toString();
	}

	/**
	 * Transform a list of triples into a string with one line for each triple containing the triple 
	 * as a valid n3 string. 
	 * @param pTriples A list of triples
	 * @param pPrefix A string prefix 
	 * @param pNolevel If true then no rule level is printed for variables
	 * @return String representation of the triple list.
	 */
	public static String tripleListToN3(List<Triple> pTriples, String pPrefix, boolean pNolevel){
		// A null list prints as the empty string; the rule and set versions do not check for null.
		if (pTriples == null)
			return "";
		StringBuilder s = new StringBuilder();
		for (Triple t: pTriples){
			s.append(tripleToN3(t, pPrefix, pNolevel));
			s.append("\n");
		}
		return s.toString();
	}

	/**
	 * Transform a list of rules into a string with one line for each rule containing the rule 
	 * as a valid n3 string. 
	 * @param pTriples A list of rules
	 * @param pPrefix A string prefix 
	 * @param pNolevel If true then no rule level is printed for variables
	 * @return String representation of the rules.
	 */
	public static String ruleListToN3(List<Rule> pTriples, String pPrefix, boolean pNolevel){
		StringBuilder s = new StringBuilder();
		for (Rule r: pTriples){
			s.append(tripleToN3(r, pPrefix, pNolevel));
			s.append("\n");
		}
		return s.toString();
	}

	/**
	 * Transform a triple set of into a string with one line for each triple containing the triple 
	 * as a valid n3 string. 
	 * @param pTriples A triple set
	 * @param pPrefix A string prefix 
	 * @param pNolevel If true then no rule level is printed for variables
	 * @return String representation of the triple set.
	 */
	public static String tripleSetToN3(TripleSet pTriples, String pPrefix, boolean pNolevel){
		StringBuilder s = new StringBuilder();
		s.append("{");
		for (Triple t: pTriples.getTriples()){
			s.append(tripleToN3(t, pPrefix, pNolevel));
			s.append("\n");
		}
		s.append("}");
		return s.toString();
	}

	/**
	 * Transform a triple set of into a string with one line for each triple containing the triple 
	 * as a valid n3 string. 
	 * @param pTriples A triple set
	 * @param pPrefix A string prefix 
	 * @param pNolevel If true then no rule level is printed for variables
	 * @return String representation of the triple set.
	 */
	public static String tripleSetToN3(Set<Triple> pTriples, String pPrefix, boolean pNolevel){
		StringBuilder s = new StringBuilder();
		s.append("{");
		for (Triple t: pTriples){
			s.append(tripleToN3(t, pPrefix, pNolevel));
			s.append("\n");
		}
		s.append("}");
		return s.toString();
	}

	/**
	 * Tells whether every triple of the query has variables as subject and object.
	 * @param pQuery A query
	 * @return True if all subjects and objects in pQuery are variables
	 */
	public static boolean testGeneric(Collection<Triple> pQuery){
		boolean result = true;
		for(Triple t: pQuery){
			// An empty query gives true. The predicate is not checked.
			if (!(t.getSubject().isVariable() && t.getObject().isVariable())){
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Tells whether subject, predicate and object of a triple are all variables.
	 * @param pTriple A triple
	 * @return True if all three positions hold variables
	 */
	public static boolean testGeneral(Triple pTriple){
		return (pTriple.getSubject().isVariable() && pTriple.getPredicate().isVariable() && pTriple.getObject().isVariable());
	}

	/**
	 * Read a file from the web into a string.
	 * @param pUrl A URL
	 * @return A string containing the content of a file at the argument URL.
	 * @throws IOException
	 */
	public static String readURL(URL pUrl) throws IOException {
		// The stream is decoded in the platform default charset, and line endings are normalized
		// to '\n'.
		BufferedReader in = new BufferedReader(new InputStreamReader(pUrl.openStream()));
		String inputLine;
		StringBuffer sb = new StringBuffer();
		while ((inputLine = in.readLine()) != null){
			sb.append(inputLine);
			sb.append("\n");
		}
		in.close();
		return sb.toString();
	}

	/**
	 * Copies a byte array into a zero padded array whose length is the next multiple 
	 * of len above the length of the input.
	 * @param in The input bytes
	 * @param len The block length
	 * @return The padded bytes
	 */
	public static byte[] fillBufUp(byte[] in, int len){
		int inLength = in.length;
		// This is integer division, so Math.round changes nothing, and one full block is always
		// added. 10 bytes with len 8 give 2 blocks (16 bytes); 16 bytes with len 8 give 3 blocks
		// (24). len 0 throws ArithmeticException.
		int blocks = Math.round(inLength/len)+1;
		byte[] out = new byte[blocks*len];
		// New Java arrays are already zero, so the padding is zero bytes.
		System.arraycopy(in, 0, out, 0, inLength);
		for (int i = inLength; i < blocks*len; i++)
			out[i] = 0;
		return out;
	}

	/**
	 * Converts a string into an input stream.
	 * @param pString A string
	 * @throws UnsupportedEncodingException
	 * @return An InputStream read from pString.
	 */
	public static InputStream parseStringToIS (String pString) throws UnsupportedEncodingException{
		if (pString == null)
			return null;
		// Leading and trailing whitespace is dropped before encoding as UTF-8.
		pString = pString.trim();
		InputStream in = new ByteArrayInputStream(pString.getBytes("UTF-8"));
		return in;
	}

	/**
	 * Replaces/reorders an element in a container at a given position
	 * @param pContainer An element container
	 * @param pPosition The position where the new element should be at the end
	 * @param pElem A new element
	 * @return The argument element container where the new element is moved to the new position
	 */
	public static ElementContainer replaceInContainer(ElementContainer pContainer, int pPosition, Element pElem){
		// After the removal the container is one element shorter. A position now at or past the
		// end appends; any other position inserts at the same index.
		pContainer.remove(pPosition);
		// pContainer is changed in place and is also the return value.
		if (pPosition >= pContainer.size())
			pContainer.add(pElem);
		else
			pContainer.add(pPosition, pElem);
		return pContainer;
	}

	/**
	 * Tests whether a triple has a container or a triple set as element
	 * @param pTriple A triple
	 * @return True if this triple has a container or a triple set as element
	 */
	public static boolean hasAList(Triple pTriple){
		for (TriplePos pos: TriplePos.values()){
			if(pTriple.getElementAt(pos).isElementContainer())
				return true;
			if (pTriple.getElementAt(pos).isTripleSet())
				return true;
		}
		return false;
	}

	/**
	 * Tests whether the triple contains a statement declaring 
	 * the respective subject to be a list.
	 * @param pTriple A triple
	 * @return True if this triple contains a statement declaring 
	 * the respective subject to be a list.
	 */
	public static boolean testListDeclaration(Triple pTriple){
		return pTriple.getPredicate().equals(RDF.TYPE) && pTriple.getObject().equals(RDF.LIST);
	}

	/**
	 * Returns a triple pattern representing a triple 
	 * @param pTriple A triple
	 * @return A triple pattern representing the triple
	 */
	public static TriplePattern getPattern(Triple pTriple){
		MutablePattern tpattern = new MutablePattern();
		for(TriplePos pos: TriplePos.values()){
			Element elem = pTriple.getElementAt(pos);
			if (elem.isElementContainer())
				tpattern.setCombination(pos, ContainerPattern.INSTANCE);
			else if (elem.isTripleSet())
				tpattern.setCombination(pos, TripleSetPattern.INSTANCE);
			else if (!elem.isVariable())
				tpattern.setCombination(pos, pTriple.getElementAt(pos));
		}
		return tpattern;
	}

	/**
	 * Checks if an element or any of its subelements contains a variable.
	 * @param pElem An element 
	 * @return True if pElem or any of its subelements contains a variable.
	 * False otherwise.
	 */
	public static boolean hasVariables(Element pElem){
		boolean result = false;
		// Types other than variable, container and triple set never hold variables.
		switch(pElem.getArtifactType()){
		case VARIABLE:
			result = true;
			break;
		case ELEMENT_CONTAINER:
			for (Element ctnItem : pElem.asElementContainer().getElements()){
				if (ctnItem.isVariable() || hasVariables(ctnItem)){
					result = true;
					break;
				}
			}
			break;
		case TRIPLE_SET:
			TripleSet ts = pElem.asTripleSet();
			// The loop stops once result is set. The inner break only leaves the loop over
			// positions.
			for (int i = 0; i < ts.size() && !result; i++){
				Triple t = ts.get(i);
				for (TriplePos pos: TriplePos.values()) {
					Element tsTripleElem = t.getElementAt(pos);
					if (tsTripleElem.isVariable() || hasVariables(tsTripleElem)){
						result = true;
						break;
					}
				}
			}
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Adds any variable contained in pElem to the set of variables.
	 * @param pVars A set of variables
	 * @param pElem An element
	 */
	public static void getVariablesInElement(Set<Variable> pVars, Element pElem){
		switch(pElem.getArtifactType()){
		case ELEMENT_CONTAINER:
			getVariablesInElementContainer(pVars, pElem.asElementContainer());
			break;
		case TRIPLE_SET:
			getVariablesInTripleset(pVars, pElem.asTripleSet());
			break;
		case VARIABLE:
			pVars.add(pElem.asVariable());
			break;
		default:
			break;
		}
	}

	/**
	 * Adds any variable contained in pTripleset to the set of variables.
	 * @param pVars A set of variables
	 * @param pTripleset A TripleSet
	 */
	public static void getVariablesInTripleset(Set<Variable> pVars, TripleSet pTripleset){
		for (Triple t: pTripleset.getTriples())
			getVariablesInTriple(pVars, t);
	}

	/**
	 * Adds any variable contained in pTripleset to the set of variables.
	 * @param pVars A set of variables
	 * @param pTripleset A triple list
	 */
	public static void getVariablesInTripleset(Set<Variable> pVars, List<Triple> pTripleset){
		for (Triple t: pTripleset)
			getVariablesInTriple(pVars, t);
	}

	/**
	 * Adds any variable contained in pElem to the set of variables.
	 * @param pVars A set of variables
	 * @param pElem An element container
	 */
	public static void getVariablesInElementContainer(Set<Variable> pVars, ElementContainer pElem){
		// The variables are added to pVars, which is shared with the caller. Nested containers and
		// triple sets are searched by recursion.
		for (Element item: pElem.asElementContainer().getElements()){
			if(item.isVariable())
				pVars.add(item.asVariable());
			else
				getVariablesInElement(pVars, item);
		}
	}

	/**
	 * Adds any variable contained in pTriple to the set of variables.
	 * @param pVars A set of variables
	 * @param pTriple A triple
	 */
	public static void getVariablesInTriple(Set<Variable> pVars, Triple pTriple){
		for (TriplePos pos: TriplePos.values()){
			Element elem = pTriple.getElementAt(pos);
			getVariablesInElement(pVars, elem);
		}
	}

	/**
	 * Adds any variable contained in pRule to the set of variables.
	 * @param pVars A set of variables
	 * @param pRule A rule
	 */
	public static void getVariablesInRule(Set<Variable> pVars, Rule pRule){
		// Antecedent and consequent variables go into the same set, so a variable in both counts
		// once.
		TripleSet ants = pRule.getAntecedent();
		TripleSet cons = pRule.getConsequent();
		for (Triple t: ants.getTriples())
			getVariablesInTriple(pVars, t);
		for (Triple t: cons.getTriples())
			getVariablesInTriple(pVars, t);
	}

	/**
	 * Replaces all occurrences of pElem1 in pElem by pElem2. 
	 * @param pElem An element container
	 * @param pElem1 An element
	 * @param pElem2 An element
	 * @return pElem with any occurrence of pElem1 replaced by pElem2
	 */
	public static ElementContainer replaceInElementContainer(ElementContainer pElem, Element pElem1, Element pElem2){
		List<Element> newList = new ArrayList<Element>(pElem.asElementContainer().getElements().size());
		for (Element item: pElem.asElementContainer().getElements()){
			// Only direct items are compared by equals. Nested containers are copied unchanged,
			// and the result is always a new LIST container, whatever the input type was.
			if (item.equals(pElem1))
				newList.add(pElem2);
			else 
				newList.add(item);
		}
		return new AnonElementContainer(newList, ContainerType.LIST);
	}

	/**
	 * Replaces all occurrences of pElem1 in pTriple by pElem2. 
	 * @param pTriple A triple 
	 * @param pElem1 An element
	 * @param pElem2 An element
	 * @return pTriple with any occurrence of pElem1 replaced by pElem2
	 */
	public static Triple replaceInTriple(Triple pTriple, Element pElem1, Element pElem2){
		MutablePattern pattern = new MutablePattern();
		for (TriplePos pos: TriplePos.values())
			pattern.setCombination(pos, replaceInElement(pTriple.getElementAt(pos), pElem1, pElem2));
		return pattern.freeze();
	}

	/**
	 * Replaces all occurrences of pElem1 in pRule by pElem2. 
	 * @param pRule A rule
	 * @param pElem1 An element
	 * @param pElem2 An element
	 * @return pRule with any occurrence of pElem1 replaced by pElem2
	 */
	public static Rule replaceInRule(Rule pRule, Element pElem1, Element pElem2){
		TripleSet ants = pRule.getAntecedent();
		TripleSet cons = pRule.getConsequent();
		List<Triple> antsn = new ArrayList<Triple>(ants.size());
		List<Triple> consn = new ArrayList<Triple>(cons.size());
		for (Triple t: ants.getTriples())
			antsn.add(replaceInTriple(t, pElem1, pElem2));
		for (Triple t: cons.getTriples())
			consn.add(replaceInTriple(t, pElem1, pElem2));
		// The rule is rebuilt from new triple sets, so the argument rule is not changed.
		return new Rule(new TripleSet(antsn),new TripleSet(consn));
	}

	/**
	 * Replaces all occurrences of pElem1 in pElem by pElem2. Variables are never replaced.
	 * @param pElem An element
	 * @param pElem1 An element
	 * @param pElem2 An element
	 * @return pElem with any occurrence of pElem1 replaced by pElem2
	 */
	public static Element replaceInElement(Element pElem, Element pElem1, Element pElem2){
		switch(pElem.getArtifactType()){
		case ELEMENT_CONTAINER:
			return replaceInElementContainer(pElem.asElementContainer(), pElem1, pElem2);
		case TRIPLE_SET:
			return replaceInTripleSet(pElem.asTripleSet(), pElem1, pElem2);
		case VARIABLE:
			// Variables are kept as they are, even when pElem1 is a variable.
			return pElem;
		default:
			if (pElem.equals(pElem1))
				return pElem2;
			else 
				return pElem;
		}
	}

	/**
	 * Replaces all occurrences of pElem1 in the triples of pTripleSet by pElem2.
	 * @param pTripleSet A triple set
	 * @param pElem1 An element
	 * @param pElem2 An element
	 * @return A new triple set with the replacements applied
	 */
	public static TripleSet replaceInTripleSet(TripleSet pTripleSet, Element pElem1, Element pElem2){
		List<Triple> set = new ArrayList<Triple>(pTripleSet.size());
		for (Triple t: pTripleSet.getTriples())
			set.add(replaceInTriple(t, pElem1, pElem2));
		return new TripleSet(set);
	}

	/**
	 * Replaces all occurrences of pElem1 in the triples of pSet by pElem2.
	 * @param pSet A set of triples
	 * @param pElem1 An element
	 * @param pElem2 An element
	 * @return A new set with the replacements applied
	 */
	public static Set<Triple> replaceInSet(Set<Triple> pSet, Element pElem1, Element pElem2){
		// Replacement can make two triples equal; the HashSet then keeps only one, so the result
		// can be smaller than pSet.
		Set<Triple> set = new HashSet<Triple>(pSet.size());
		for (Triple t: pSet)
			set.add(replaceInTriple(t, pElem1, pElem2));
		return set;
	}

	/**
	 * Recursively replaces any variable occurring in pSet by a resource. The 
	 * resulting URIs are named "http://test#$TTTi" with an incremental i
	 * @param pSet A triple list
	 * @return A list of triples where all variables are replaced by constants
	 */
	public static List<Triple> variablesToResources(List<Triple> pSet){
		Set<Variable> vars = new HashSet<Variable>(5);
		getVariablesInTripleset(vars, pSet);
		SubstitutionList substl = new SubstitutionList(5);
		// Numbers follow HashSet iteration order, so which variable gets which number is not fixed
		// between runs.
		Iterator<Variable> it = vars.iterator();
		int i = 0;
		while(it.hasNext()){
			Variable v = it.next();
			substl.add(new Substitution(v, new URIRef("http://test#$TTT"+i)));
			i++;
		}
		return substl.applyToTripleset(pSet);
	}

	/**
	 * Transforms a rule triple into a rule triple with anonymous variables instead of non-variable resources and 
	 * literals
	 * @param pTriple A triple
	 * @return pTriple eliminated from any non-variable resource and literal
	 */
	public static Triple transformTriple(Triple pTriple){
		MutablePattern pattern = new MutablePattern();
		for (TriplePos pos: TriplePos.values()){
			Element elem = pTriple.getElementAt(pos);
			// Variable positions are left unset in the pattern. Every other position, including
			// containers and triple sets, gets a new AnonVariable.
			if (elem.isVariable())
				;
			else 
				pattern.setCombination(pos, new AnonVariable());
		}
		return pattern.freeze(); 
	}

	/**
	 * Transforms a rulelist into a parsable string where one line contains one rule string.
	 * @param pRules A rule list
	 * @return A string with each rule in pRules on a single line 
	 */
	public static String printRules(List<Rule> pRules){
		// The output starts with a newline. Variables print without levels, so rules whose
		// variables differ only in level look the same.
		StringBuilder sb = new StringBuilder("\n");
		for(Rule r: pRules){
			sb.append(tripleToN3(r, "", true));
			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * Transforms a rule set into a parsable string where one line contains one rule string.
	 * @param pRules A rule set
	 * @return A string with each rule in pRules on a single line 
	 */
	public static String printRules(Set<Rule> pRules){
		StringBuilder sb = new StringBuilder("\n");
		for(Rule r: pRules){
			sb.append(tripleToN3(r, "", true));
			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * Tells from two patterns whether they are equivalent or not. Two patterns are
	 * equivalent iff the elements at every position are equivalent (@see isEquivalentElement).
	 * @param pTriple1 A triple
	 * @param pTriple2 Another triple
	 * @return True if and only if pTriple1 is equivalent to pTriple2.
	 */
	public static boolean isEquivalentGoal(Triple pTriple1, Triple pTriple2){
		if (pTriple1 == null || pTriple2 == null)
			throw new IllegalArgumentException("Cannot tell from a null triple: "+pTriple1 +", "+pTriple2);
		// Stays false only if a position differs; every triple has all three positions, so the
		// loop always sets it.
		boolean equivalent = false;
		for (TriplePos pos: TriplePos.values()){
			Element here = pTriple1.getElementAt(pos);
			Element there = pTriple2.getElementAt(pos);
			equivalent = isEquivalentElement(here, there);
			if (!equivalent)
				break;
		}
		return equivalent;
	}

	/**
	 * Tells from two elements whether they are similar or not. Two variables match if they are 
	 * both variables (variables on this position 
	 * do only match with variables) or two triple sets/element containers match if they are equivalent. 
	 * Any non-variable
	 * other element is equivalent if and only by equality (@see Element.equals).
	 * @param pHere An element
	 * @param pThere Another element
	 * @return True if both elements are equivalent
	 */
	public static boolean isEquivalentElement(Element pHere, Element pThere){
		// Equal elements and any two variables are equivalent. The structural check runs only when
		// both are containers or both are triple sets.
		boolean equivalent = pHere.equals(pThere) || (pHere.isVariable() && pThere.isVariable());
		if (!equivalent){
			if (pHere.isElementContainer() && pThere.isElementContainer())
				equivalent = isEquivalentContainer(pHere.asElementContainer(), pThere.asElementContainer());
			else if (pHere.isTripleSet() && pThere.isTripleSet()){
				equivalent = isEquivalentTripleSet(pHere.asTripleSet(), pThere.asTripleSet());
			}
		}
		return equivalent;
	}

	/**
	 * Tells whether two element containers contain equivalent elements in the same 
	 * order. A container is in this case a list.
	 * @param pEc1 A ElementContainer
	 * @param pEc2 A ElementContainer 
	 * @return True if both containers contain equivalent elements in the same order.
	 */
	public static boolean isEquivalentContainer(ElementContainer pEc1, ElementContainer pEc2){
		// Element order matters: (a b) and (b a) are not equivalent.
		if (pEc1.getElements().size()!=pEc2.getElements().size())
			return false;
		Iterator<Element> thisI = pEc1.getElements().iterator();
		Iterator<Element> thatI = pEc2.getElements().iterator();
		while (thisI.hasNext()){
			if (!isEquivalentElement(thisI.next(), thatI.next()))
				return false;
		}
		return true;

	}

	/**
	 * Tells whether two triple sets contain similar triples or not.
	 * @param pSet1 A TripleSet
	 * @param pSet2 A TripleSet 
	 * @return True if both triple sets contain similar triples.
	 */
	public static boolean isEquivalentTripleSet(TripleSet pSet1, TripleSet pSet2){
		// Triples are compared pairwise in iteration order, so the same triples in another order
		// are not equivalent.
		if (pSet1.size()!=pSet2.size())
			return false;
		Iterator<Triple> thisI = pSet1.getTriples().iterator();
		Iterator<Triple> thatI = pSet2.getTriples().iterator();
		while (thisI.hasNext()){
			if (!isEquivalentGoal(thisI.next(), thatI.next()))
				return false;
		}
		return true;

	}

	/**
	 * Replace the variables in a set of rules by new variables enumerating them.
	 * @param pRuleSet A rule list
	 * @return The list pRuleSet with variables replaced.
	 */
	public static List<Rule> renameVariablesInRuleList(List<Rule> pRuleSet){
		// Numbers stay unique across rules: if the first rule has 2 variables they get !1 and !2,
		// and the next rule starts at 3.
		int counter = 1;
		List<Rule> rulesOut = new ArrayList<Rule>(pRuleSet.size());
		for (Rule r: pRuleSet){
			Set<Variable> variables = new HashSet<Variable>(3);
			getVariablesInRule(variables, r);
			rulesOut.add(getSubstitutedRule(r, variables, counter));
			// Counting by set size means a variable used in both antecedent and consequent takes
			// one number.
			counter += variables.size();
		}
		return rulesOut;
	}

	/**
	 * Replace the variables in a set of rules by new variables enumerating them.
	 * @param pRuleSet A rule set
	 * @return The list pRuleSet with variables replaced.
	 */
	public static List<Rule> renameVariablesInRuleSet(Set<Rule> pRuleSet){
		// The rule order, and so the numbering, follows the set's iteration order.
		List<Rule> rules = new ArrayList<Rule>(pRuleSet.size());
		rules.addAll(pRuleSet);
		return renameVariablesInRuleList(rules);
	}


	/**
	 * Returns a substituted rule where all variables in a rule are replaced by new 
	 * anonymous variables enumerating them
	 * @param pRule A rule
	 * @param pVariables The variables in a rule
	 * @param pCounter An integer starting the enumeration. Every constructed variable gets an additional enumeration
	 * @return The rule with all variables replaced
	 */
	public static Rule getSubstitutedRule(Rule pRule, Set<Variable> pVariables, int pCounter){
		SubstitutionList substl = new SubstitutionList(pVariables.size());
		Iterator<Variable> it = pVariables.iterator();
		int i = pCounter;
		while (it.hasNext()){
			Variable v = it.next();
			// The new name is the variable's N3 form with its level and trailing space, plus "!"
			// and the number, for example "?x-0 !5".
			substl.add(new Substitution(v, new AnonVariable(elementToN3(v, "", false)+"!"+i)));
			i++;
		}
		return substl.applyToRule(pRule);
	}

	/**
	 * Takes the list of substitutions for an inference process and adds every element
	 * which is sameAs in one of the substitutions (under taking transitivity).
	 * @param pSubstList A list of substitutions
	 * @param pSameAsIndex A map containing known sameAs statements
	 * @return The substitution lists with the sameAs elements substituted
	 */
	public static List<SubstitutionList> addSameAs(List<SubstitutionList> pSubstList, Map<Element, Element> pSameAsIndex){
		// Each map entry value→key becomes a triple "value owl:sameAs key". The query asks, for
		// every value, what it is sameAs.
		ModelBuilder mb = new MemMultiIndexModelBuilder();
		mb.setContainersAsTriples(false);
		Model m;
		List<Triple> trList = new ArrayList<Triple>(pSameAsIndex.size());
		List<Triple> query = new ArrayList<Triple>(pSameAsIndex.size());
		for (Element elem: pSameAsIndex.keySet()){
			trList.add(new BasicTriple(pSameAsIndex.get(elem), OWL.SAME_AS, elem));
			query.add(new BasicTriple(pSameAsIndex.get(elem), OWL.SAME_AS, new AnonVariable()));
		}
		Set<Model> sol;
		try{
			// These four rules copy every statement across owl:sameAs in both directions, as
			// subject and as object. The forward reasoner applies them until no new triple
			// appears.
			m = mb.newModelFromString(Syntax.N3, 
					"{ ?x1 owl:sameAs ?x2. ?x1 ?p ?x3 } => { ?x2 ?p ?x3}.\n" +
					" { ?x1 owl:sameAs ?x2. ?x2 ?p ?x3 } => { ?x1 ?p ?x3}.\n" +
					" { ?x1 owl:sameAs ?x2. ?x3 ?p ?x1 } => { ?x3 ?p ?x2}.\n" +
					" { ?x1 owl:sameAs ?x2. ?x3 ?p ?x2 } => { ?x3 ?p ?x1}.\n ");
			m.add(trList);
			ForwardReasoner fwr = new ForwardReasoner(m, false);
			fwr.process();
			Model q = mb.newModel();
			q.add(query);
			sol = fwr.applySolutions(q);
		}catch (Exception e){
			// Any failure in parsing or reasoning is reported as this one exception, without its
			// cause.
			throw new IllegalStateException("Error in function InfUtils:addSameAs\n");
		}
		// Every input list is combined with every solution model, so the output has inputs ×
		// solutions entries. With no solutions it is empty.
		List<SubstitutionList> lout = new ArrayList<SubstitutionList>(sol.size());
		for (SubstitutionList sul: pSubstList){
			for (Model mo: sol){
				// Each combination works on its own copy, so the input lists stay the same.
				SubstitutionList sl = new SubstitutionList(sul);
				for (Triple t: mo.getTriples()){
					// Each solution triple replaces substitutes equal to its subject with its
					// object.
					sl = replaceInSubstitutionList(sl, t.getSubject(), t.getObject());
				}
				lout.add(sl);
			}
		}
		return lout;
	}

	/**
	 * Replaces every substitute equal to pElem1 by pElem2 in a substitution list
	 * @param pList A substitution list
	 * @param pElem1 The substitute to replace
	 * @param pElem2 The new substitute
	 * @return The modified argument list
	 */
	public static SubstitutionList replaceInSubstitutionList(SubstitutionList pList, Element pElem1, Element pElem2){
		for (int i = 0; i < pList.size(); i++){
			// Only substitute values are compared and replaced. Replaced variables stay as they
			// are, and pList is changed in place.
			if(pList.get(i).getSubstitute().equals(pElem1)){
				pList.set(i, new Substitution(pList.get(i).getReplacedElement() , pElem2));
			}
		}
		return pList;
	}
	
	/**
	 * Builds a new model containing the triples and rules of a model and the rules of a rule source.
	 * @param pModel A model
	 * @param pRuleSource A rule source
	 * @return The merged model
	 */
	public static Model mergeRuleSource(Model pModel, RuleSource pRuleSource){
		ModelBuilder mb = new MemMultiIndexModelBuilder();
		mb.setContainersAsTriples(false);
		// The HashSet drops duplicates by equals and loses order. Rules are added as triples, next
		// to the model's facts.
		Set<Triple> trs = new HashSet<Triple>(pModel.getTriples().size());
		trs.addAll(pModel.getTriples());
		trs.addAll(pModel.getRules());
		trs.addAll(pRuleSource.getRules());
		Model m = mb.newModel();
		m.add(trs);
		return m;
	}
	
	/**
	 * Returns the current time in milliseconds as a string.
	 * @return The current time in milliseconds
	 */
	public static String getUniqueString(){
		// The time zone does not affect the millisecond value. Two calls in the same millisecond
		// return the same string.
		TimeZone tz = TimeZone.getTimeZone ( "" );
		Calendar cal = new GregorianCalendar ( tz );
		return "" + cal.getTimeInMillis();
	}
	
	public static void main(String[] args) {		
		System.out.println(decodeHTML("&quot;RQTest2&quot; &lt;http://sw/log#RIMQueryByURIRef&gt; "+
				"(&quot;RQTest1:1237238825775&quot; "+
				"&quot; ?x-0 &lt;http://www.beispiel.de/vater&gt; ?y-0 .\n&quot;)."));
	}

}
