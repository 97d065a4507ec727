/*
 * Builds PQuery objects from perversa text. String, stream or reader input is fed to a new
 * scanner, which receives the factory's namespace manager, and then to a parser whose result
 * symbol carries the query. Any exception during parsing is rethrown wrapped in a Perversion.
 */
package com.fenterix.sw.perversa;

import java_cup.runtime.Symbol;
import com.fenterix.sw.parsers.MemBasedNSManager;
import com.fenterix.sw.parsers.NamespaceManager;
import com.fenterix.sw.parsers.PreferredPrefixPolicy;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

public class PQueryFactory {

	private NamespaceManager _nsmgr;

	public PQueryFactory() {
		// The default manager keeps namespaces in memory and uses the FIRST preferred-prefix
		// policy.
		_nsmgr = new MemBasedNSManager(PreferredPrefixPolicy.FIRST);
	}

	public PQueryFactory(final NamespaceManager pNSMgr) {
		_nsmgr = pNSMgr;
	}

	public NamespaceManager getNSMgr() {
		return _nsmgr;
	}

	public void setNSMgr(final NamespaceManager pNSMgr) {
		_nsmgr = pNSMgr;
	}

	public PQuery newPQuery(final String pStr) throws Perversion {
		// A null string is rejected with IllegalArgumentException before any parsing starts.
		checkNonNull(pStr);
		return newPQuery(new StringReader(pStr));
	}

	public PQuery newPQuery(final InputStream pPerversaExprSrc)
			throws Perversion {
		Symbol s;
		try {
			s = newPerversaParser(new PerversaScanner(pPerversaExprSrc))
					.parse();
		} catch (final Exception e) {
			throw new Perversion(e);
		}
		return (PQuery) s.value;
	}

	public PQuery newPQuery(final Reader pPerversaExprSrc) throws Perversion {
		Symbol s;
		try {
			s = newPerversaParser(new PerversaScanner(pPerversaExprSrc))
					.parse();
		} catch (final Exception e) {
			throw new Perversion(e);
		}
		return (PQuery) s.value;
	}

	private PerversaParser newPerversaParser(final PerversaScanner pPerversaScanner) {
		// The manager is read on each call, so a setNSMgr call affects every query parsed
		// afterwards.
		pPerversaScanner.setNSMgr(this.getNSMgr());
		return new PerversaParser(pPerversaScanner);
	}

	private static void checkNonNull(final Object pObject) {
		if (pObject == null) {
			throw new IllegalArgumentException("Null not allowed");
		}
	}
}
