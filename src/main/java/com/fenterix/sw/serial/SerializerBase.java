/*
 * Per-syntax worker: the writer, model, namespace manager and pretty flag are set before serialize
 * is called.
 */
package com.fenterix.sw.serial;

import com.fenterix.sw.Model;
import com.fenterix.sw.parsers.NamespaceManager;

import java.io.Writer;

public interface SerializerBase {

    void setWriter(final Writer pWriter);

    void setModel(final Model pModel);

    void setNSM(final NamespaceManager pNSM);

    void setPretty(final boolean pPretty);

    void serialize() throws SerializationException;

}
