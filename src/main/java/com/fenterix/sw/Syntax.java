package com.fenterix.sw;

import java.nio.charset.Charset;

public enum Syntax {

	/**
	 * RDF/XML syntax
	 */
	RDF_XML("UTF-8", "xml", "rdf"),
	
	/**
	 * N3 syntax
	 */
	N3("UTF-8", "n3"),
	
	/**
	 * N-triples syntax
	 */
	N_TRIPLES("US-ASCII", "nt", "ntriples"),
	
	/**
	 * Turtle syntax
	 */
	TURTLE("UTF-8", "ttl", "turtle");
	
	//----------------------------------------------
	// Fields
	//----------------------------------------------
	
	/** Character set for the syntax, being a recognized name of the character set */
	private Charset _charset;
	
	/** Common file extensions for the syntax (all lower case) */
	private String[] _commonFileExtensions;
	
	//----------------------------------------------
	// Methods
	//----------------------------------------------
	
	/**
	 * Basic constructor
	 * 
	 * @param charsetName recognized {@link Charset} name
	 * @param commonFileExtensions common file extensions as constructor
	 */
	Syntax(final String charsetName, final String... commonFileExtensions) {
		// Charset.forName throws on an unknown or unsupported name, which would fail
		// initialisation of the whole enum. UTF-8 and US-ASCII are standard charsets on every Java
		// platform.
		_charset = Charset.forName(charsetName);
		// The varargs array is kept as given. The field comment expects lower case, though
		// matching ignores case anyway.
		_commonFileExtensions = commonFileExtensions;
	}
	
	/**
	 * Returns the standard {@link Charset} for the syntax
	 * 
	 * @return the standard {@link Charset} for the syntax
	 */
	public Charset getCharset() {
		return _charset;
	}
	
	/**
	 * Returns the most common file extensions for this syntax
	 * 
	 * @return the most common file extensions for this syntax
	 */
	public String[] getCommonFileExtensions() {
		return _commonFileExtensions;
	}
	
	/**
	 * Returns <code>true</code> if {@code fileExtension} is a common file extension
	 * used represent an archive containing one or more RDF files; <code>false</code>
	 * otherwise.<br><br>
	 * This method is <b>case-insensitive</b>.
	 * 
	 * @param fileExtension the file extension to evaluate; {@code null} yields <code>false</code>
	 * @return <code>true</code> if {@code fileExtension} is a common file extension
	 * used represent an archive containing one or more RDF files; <code>false</code>
	 * otherwise
	 */
	public static boolean isCommonFileExtension(String fileExtension) {
		// null never matches, since equalsIgnoreCase(null) is false, so this returns false and
		// does not throw.
		return innerExtensionSearch(fileExtension) != null;
	}
	
	/**
	 * Returns the {@link Syntax} that {@code fileExtension} represents, using a common
	 * file extension for archives; if no syntax is found that matches the given 
	 * {@code fileExtension} then {@link IllegalArgumentException} is thrown.<br><br>
	 * This method is <b>case-insensitive</b>.
	 * 
	 * @param fileExtension the file extension to evaluate; expected to be a non-
	 * 		null character sequence
	 * @return the {@link Syntax} that {@code fileExtension} represents
	 * @throws IllegalArgumentException if {@code fileExtension} is {@code null} or
	 * 		does not match any common file extension for the {@link Syntax}es
	 * @see Syntax#isCommonFileExtension(String)
	 */
	public static Syntax byCommonFileExtension(String fileExtension) {
		// Rejected up front so that a null argument gets its own message. The search alone would
		// return null and report it as an unrecognised extension.
		if (fileExtension == null) {
			throw new IllegalArgumentException("Invalid argument: null");
		}
		
		
		Syntax s = innerExtensionSearch(fileExtension);
		if (s == null) {
			// %1$s inserts the extension exactly as passed, not lower-cased.
			throw new IllegalArgumentException(String.format(
						"The provided extension %1$s is not recognized as a common RDF file extension", fileExtension));
		}
		
		return s;
	}
	
	/** Does the actual search using {@link Enum#values()}; if nothing is found then <code>null</code> is
	 * returned
	 * 
	 * @param fileExtension the file extension to be compared
	 * @return the {@link Syntax} whose common file extension has 
	 * a match for {@code fileExtension} or <code>null</code> if nothing is found
	 */
	private static Syntax innerExtensionSearch(final String fileExtension) {
		// Searches in declaration order and returns the first hit, so an extension listed under
		// two syntaxes resolves to the earlier one. For example, "TTL" matches "ttl" and yields
		// TURTLE.
		for (Syntax s : Syntax.values()) {
			for (String extension : s._commonFileExtensions) {
				if (extension.equalsIgnoreCase(fileExtension)) {
					return s;
				}
			}
		}
		
		return null;
	}

}
