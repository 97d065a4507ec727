/*
 * Evaluates the string:scrape goal. The subject list gives a text and a regular expression, and
 * the expression must match the whole text. When it does, the object variable is bound to a plain
 * literal holding the expression's single capture group, and the binding is appended to the main
 * substitution list.
 */
package com.fenterix.sw.reasoner.builtins.string;

import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.Literal;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.reasoner.InferenceData;
import com.fenterix.sw.reasoner.Substitution;
import com.fenterix.sw.reasoner.builtins.BuiltinException;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String predicate
 * <p>
 * <a href="http://www.w3.org/2000/10/swap/string#scrape">
 * http://www.w3.org/2000/10/swap/string#scrape</a>
 * 
 * <pre>
 *   ( string regex ) <b>string:scrape</b> ?scraped
 * </pre>
 * 
 * <p>
 * <b>Description:</b>
 * <pre>
 * scrape([string, regex], scraped) binds scraped to the piece of string
 *     matched by the single group of regex, which must match the whole string.
 * 
 * Example:
 *   ("aaabb" "(a+)b+") scrape ?s    # ?s = "aaa" 
 * </pre>
 * 
 */
public class Scrape extends StringBuiltin {
	
	private final static String LN = "scrape";
	private final static URIRef BOUND_URI = new URIRef(NS, LN);
	
	/* (non-Javadoc)
	 * @see com.fenterix.sw.reasoner.builtins.Builtin#getBoundURI()
	 */
	@Override
	public URIRef getBoundURI() {
		return BOUND_URI;
	}

	/* (non-Javadoc)
	 * @see com.fenterix.sw.reasoner.builtins.Builtin#process(com.fenterix.sw.reasoner.InferenceData)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean process(InferenceData pInfData) throws BuiltinException {

		Triple builtin = pInfData.getCurrentGoal();
		Element subject = builtin.getSubject();
		Element object = builtin.getObject();
		
		if (!subject.isElementContainer())
			throw new BuiltinException("The subject of string:scrape should be a list: " + builtin);
		
		List<Element> l = subject.asElementContainer().getElements();

		// Exactly two entries: the text to scan first, then the pattern.
		if (l.size() != 2)
			throw new BuiltinException("The subject of string:scrape should be a list of size 2: " + builtin);
			
		if (!object.isVariable())
			throw new BuiltinException("The object of string:scrape should be a variable: " + builtin);
		
		String s1 = l.get(0).asLiteral().getValue();
		String s2 = l.get(1).asLiteral().getValue();
		
		Pattern p;
		Matcher m;
		// Compiling and matching share one try block. A malformed pattern becomes a
		// BuiltinException, while a valid pattern that does not match the whole text simply makes
		// the goal fail.
		try {
			p = Pattern.compile(s2); 
			m = p.matcher(s1);
			if (!m.matches())
				return false;
		} 
		catch (Exception e) {
			throw new BuiltinException("Probably invalid regexp in string:scrape: " + builtin);
		}
			
		// groupCount comes from the pattern, not the text, and is checked only after a full match.
		// A pattern with zero or two groups that fails to match therefore returns false instead of
		// throwing.
		if (m.groupCount() != 1)
			throw new BuiltinException("The group in the regex pattern of string:scrape \n" +
					"must contain one group and only one: " + builtin);

		// For ("aaabb" "(a+)b+"), group 1 is "aaa", because b+ must consume the trailing "bb".
		Substitution subst = new Substitution(object.asVariable(), new Literal(m.group(1)));
		List<Substitution> substl = pInfData.getMainSubstitutionList();
		substl.add(subst);
		return true;
		
	}
	
	
	/**
	 * Standalone demonstration of whole-string matching: matches() must run before group(), and
	 * the greedy (.*) must leave the dot, so "aa.bb" prints true and then "aa".
	 */
	public static void main(String[] args) {
		
        Pattern p = Pattern.compile("(.*)\\..*");
        Matcher m = p.matcher("aa.bb");
        System.out.println("Pattern matches: " + m.matches());
        System.out.println(m.group(1));
	}

}
