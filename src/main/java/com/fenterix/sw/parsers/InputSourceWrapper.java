/*
 * Holds one parse source, either a byte stream or a character reader, so one parameter can carry
 * both kinds and callers can later ask which kind it holds.
 */
package com.fenterix.sw.parsers;

import java.io.InputStream;
import java.io.Reader;

public class InputSourceWrapper {

    public enum ISType { INPUT_STREAM, READER }

    private InputStream _is;
    private Reader _reader;

    public InputSourceWrapper(InputStream pIS) {
        if (pIS == null)
            throw new IllegalArgumentException("Invalid input stream: null");
        _is = pIS;
    }

    public InputSourceWrapper(Reader pR) {
        if (pR == null)
            throw new IllegalArgumentException("Invalid reader: null");
        _reader = pR;
    }

    public InputStream getInputStream() {
        return _is;
    }

    public Reader getReader() {
        return _reader;
    }

    public ISType getType() {
        // Each constructor rejects null and sets only its own field, so a null stream means the
        // reader constructor was used.
        return (_is == null) ? ISType.READER : ISType.INPUT_STREAM;
    }
}
