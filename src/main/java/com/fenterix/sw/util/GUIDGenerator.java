/*
 * Implements IDGenerator by joining the namespace, a 'g', one GUID created with the generator and
 * a counter that each newAbout call raises. For example, namespace "ns:" and GUID text "abc" give
 * "ns:gabc1", then "ns:gabc2".
 */
package com.fenterix.sw.util;

import com.fenterix.sw.elements.URIRef;

public class GUIDGenerator implements IDGenerator {
	
	/**
	 * Adds the digit count of Long.MAX_VALUE, which is 19, to a fixed 43.
	 */
	private static final int LN_MAX_LENGTH=43+Long.toString(Long.MAX_VALUE).length();

	private long _cnt=0;
	private GUID _guid = new GUID();
	private String _ns;
	
	public GUIDGenerator(String ns) {
		_ns=ns;
		_cnt=0;
	}
	
	public String getNs() {
		return _ns;
	}
	
	public int getLocalNameMaxLength(){
		return LN_MAX_LENGTH;
	}

	public String newAbout()  {
		try {
			_cnt++;
		}
		catch(Throwable tr) {
			_cnt=0;
			_guid = new GUID();
		}
		return new StringBuilder(_ns).append('g').append(_guid.toString()).append(_cnt).toString();
	}

	public URIRef newURIRef()  {
		return new URIRef(newAbout());
	}

}
