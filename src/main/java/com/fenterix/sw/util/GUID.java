/*
 * Builds a string identifier from the local host address with its dots removed, followed by the
 * text of a java.rmi.server.UID. Equality and hashing use only that string, so a GUID rebuilt from
 * its saved string equals the one that produced it.
 */
package com.fenterix.sw.util;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.server.UID;

public class GUID implements Serializable {

	private static String _localIPAddress;

	static {
		try {
			_localIPAddress = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			// If the host name cannot be resolved, the word "localhost" takes the place of the
			// address.
			_localIPAddress = "localhost";
		}
	}

	private String _guid;

	public GUID() {
		UID uid = new UID();
		StringBuffer buf = new StringBuffer();
		buf.append(_localIPAddress.replace(".", ""));
		String uidstr = uid.toString();
		for (int i = 0; i < uidstr.length(); i++) {
			// Only letters, digits and other identifier-legal characters of the UID text are kept,
			// so separators such as ':' are dropped.
			if (Character.isJavaIdentifierPart(uidstr.charAt(i))) {
				buf.append(uidstr.charAt(i));
			}
		}
		_guid = buf.toString();
	}

	public GUID(String pGuidString) {
		_guid = pGuidString;
	}

	public String toString() {
		return _guid;
	}

	public boolean equals(Object obj) {
		if (obj instanceof GUID) {
			return _guid.equals(((GUID)obj)._guid);
		}
		else {
			return false;
		}
	}

	public int hashCode() {
		return _guid.hashCode();
	}

}
