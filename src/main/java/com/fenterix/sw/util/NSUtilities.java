/*
 * Creates and recognises generated prefixes of the form "GP_" plus a number, and splits a URI into
 * a namespace and a local name.
 */
package com.fenterix.sw.util;

import com.fenterix.sw.sesame.util.uri.URI;

import java.util.regex.Pattern;

public class NSUtilities {
	
	private static final String GP="GP_";
	/**
	 * find() matches anywhere in the string, so "xGP_12y" also counts as generated.
	 */
	private static final Pattern P= Pattern.compile(new StringBuilder(GP).append("[0-9]+").toString());
	
	private NSUtilities(){}
	
	public static String generatePrefix(int i) {
		return new StringBuilder(GP).append(i).toString();
	}

	public static boolean isGenerated(String pPrefix) {
		return P.matcher(pPrefix).find();
	}

	public static NSAndLocalName split(String pURI) {
		return new NSAndLocalName(pURI);
	}
	
	public static NSAndLocalName split(URI pURI) {
		return new NSAndLocalName(pURI);
	}
	
	public static class NSAndLocalName {
		
		String ns;
		String localName;
		
		public NSAndLocalName(String pString) {
			this(new URI(pString));
		}
		
		/**
		 * A URI without a scheme is rejected before any split is attempted.
		 */
		public NSAndLocalName(URI pURI) {
			String aux = pURI.toString();
			if(pURI.getScheme()==null){
				throw new IllegalArgumentException(String.format("URI %1$s displays no scheme", pURI));
			}
			localName = pURI.getFragment();
			if(localName==null) {
				// Without a fragment, the split falls after the last '#', ':' or '/': "ex:a/b"
				// gives namespace "ex:a/" and local name "b".
				int separatorIndex = getSeparatorIndex(aux);
				if(separatorIndex>0) {
					separatorIndex++;
					ns = aux.substring(0, separatorIndex);
					localName = aux.substring(separatorIndex);
				}
				else {
					// The separator is not found or sits at index 0, so the whole text becomes the
					// namespace and the local name is empty.
					localName = "";
					ns=aux;
				}
			}
			else {
				// With a fragment, the namespace is the text before its last occurrence, so
				// "ex:a#b" gives "ex:a#".
				ns = aux.substring(0, aux.lastIndexOf(localName));
			}
		}

		public String getNS() {
			return ns;
		}
		
		public String getLocalName() {
			return localName;
		}
	}
	
	/**
	 * Scans from the end and returns -1 when none of the three separators occurs.
	 */
	private static int getSeparatorIndex(String pIdentifier) {
		char c;
		int i=pIdentifier.length()-1;
		for(;i>=0;i--) {
			c=pIdentifier.charAt(i);
			if(c=='#' || c==':' || c=='/') {
				break;
			}
		}
		return i;
	}

}
