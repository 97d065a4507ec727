/*
 * Declares the public serializing entry point: a Model is written in a given Syntax to a stream,
 * writer or file, or returned as a String, with settings for pretty output, closing and flushing,
 * and a namespace manager.
 */
package com.fenterix.sw.serial;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.parsers.NamespaceManager;

import java.io.File;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Set;

public interface Serializer {

    public boolean isPretty();

    public void setPretty(final boolean pPretty);

    public void setNamespaceManager(final NamespaceManager pNSM);

    public NamespaceManager getNSM();

    public boolean closeWhenReady();

    public void setCloseWhenReady(final boolean pCloseWhenReady);

    public boolean flushWhenReady();

    public void setFlushWhenReady(final boolean pFlushWhenReady);

    /**
     * Callers can check a Syntax here before serializing, since the String variant declares
     * UnsupportedSyntaxException.
     */
    public boolean isSupported(final Syntax pSyntax);

    public Set<Syntax> getSupportedSyntaxes();

    void serialize(final Model pModel, final Syntax pSyntax, final OutputStream pStream) throws SerializationException;

    void serialize(final Model pModel, final Syntax pSyntax, final Writer pWriter) throws SerializationException;

    void serialize(final Model pModel, final Syntax pSyntax, final File pFile) throws SerializationException;

    String serialize(final Model pModel, final Syntax pSyntax) throws UnsupportedSyntaxException, SerializationException;

}
