/*
 * Carries out the public serialize variants for a stream, a caller's Writer, a String and a File.
 * Each variant funnels into innerSerialization, which rejects a model that is not RDF compliant
 * unless the syntax is N3, then checks the syntax and builds a fresh SerializerBase from the
 * subclass. That base gets the writer, model, pretty flag and namespace manager before its
 * serialize runs. Afterwards the variant flushes and closes the writer according to its own rules.
 * The closeWhenReady and flushWhenReady flags steer only the stream and caller-Writer variants.
 * The String and File variants always flush and close.
 */
package com.fenterix.sw.serial;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.parsers.NamespaceManager;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Base class to facilitate defining the most important serialization methods.
 * 
 */
public abstract class AbstractSerializer
                             implements Serializer
{
    /**
     * May stay null; it is handed as-is to every serializer base, whose prefix lookup then falls
     * back to generated prefixes.
     */
    private NamespaceManager _nsm;
    
    /**
     * Consulted only by the variant that writes to a caller-supplied Writer; every other variant
     * flushes unconditionally.
     */
    private boolean _flushWhenReady = true;
    
    /**
     * Off by default, so a caller's stream or Writer stays open for further output after
     * serialization.
     */
    private boolean _closeWhenReady = false;
    
    /**
     * Whether the produced output should be indented.
     * Defaults to false.
     */
    private boolean _pretty = false;
    
    /**
     * Default constructor.
     */
    protected AbstractSerializer() {}
    
    protected AbstractSerializer(NamespaceManager pNSM)
    {
        setNamespaceManager(pNSM);
    }
    
    public boolean isPretty()
    {
        return _pretty;
    }
    
    public void setPretty(boolean pPretty)
    {
        _pretty = pPretty;
    }
    
    // Doc'ed in interface
    public void setNamespaceManager(NamespaceManager pNSM)
    {
        _nsm = pNSM;
    }
    
    public NamespaceManager getNSM()
    {
        return _nsm;
    }
    
    public boolean closeWhenReady()
    {
        return _closeWhenReady;
    }
    
    public void setCloseWhenReady(boolean pCloseWhenReady)
    {
        _closeWhenReady = pCloseWhenReady;
    }
    
    public boolean flushWhenReady()
    {
        return _flushWhenReady;
    }
    
    public void setFlushWhenReady(boolean pFlushWhenReady)
    {
        _flushWhenReady = pFlushWhenReady;
    }

    /**
     * Should create a new instance ready for serialization.
     *
     * @param pSyntax the syntax corresponding to the serializer base to create
     * @return the new serializer base
     */
    protected abstract SerializerBase newSerializerBase(Syntax pSyntax);
    
    public void serialize(Model pModel,
                          Syntax pSyntax, 
                          OutputStream pStream)
    throws SerializationException
    {
        // The stream is wrapped in a BufferedWriter using the syntax's charset. Closing that
        // writer also closes the caller's stream, which happens only when closeWhenReady is set.
        Writer w = stream2writer(pStream, pSyntax);
        try
        {
            innerSerialization(pSyntax, w, pModel);
            // The internal buffered writer is not reachable by the caller, so it is always flushed.
            flush(true, w);
        }
        finally
        {
            // Runs on success and failure alike, but only closes when the flag allows it.
            close(closeWhenReady(), w);
        }
    }

    public void serialize(Model pModel, 
                          Syntax pSyntax, 
                          Writer pWriter)
    throws SerializationException
    {
        try
        {
            innerSerialization(pSyntax, pWriter, pModel);
            flush(flushWhenReady(), pWriter);
        }
        finally
        {
            close(closeWhenReady(), pWriter);
        }
    }

    public String serialize(Model pModel,
                            Syntax pSyntax)
    throws SerializationException
    {
        // Each call gets its own in-memory writer, so the result holds only this model's output.
        StringWriter sw = new StringWriter();
        String asStr;
        
        try
        {
            innerSerialization(pSyntax, sw, pModel);
            flush(true, sw);
            asStr = sw.getBuffer().toString();
        }
        finally
        {
            close(true, sw);
        }
        return asStr;
    }
    
    public void serialize(Model pModel, Syntax pSyntax, File pFile)
    throws SerializationException
    {
        // Stays null when opening the file fails, so the finally block has no writer to close.
        Writer writer = null;
        try
        {
            writer = stream2writer(new FileOutputStream(pFile), pSyntax);
            innerSerialization(pSyntax, writer, pModel);
            flush(true, writer);
        }
        catch (IOException e)
        {
            // Only the FileOutputStream creation throws a plain IOException here; failures while
            // writing already arrive as SerializationException.
            throw new SerializationException(e);
        }
        finally
        {
            if (writer != null)
            {
                close(true, writer);
            }
        }
    }

    /**
     * The check uses the syntaxes the concrete serializer reports. It runs after the
     * RDF-compliance test in innerSerialization, so a non-compliant model fails with that message
     * first.
     */
    protected void checkTargetSyntax(Syntax pSyntax) throws UnsupportedSyntaxException
    {
        if (!getSupportedSyntaxes().contains(pSyntax))
        {
            throw new UnsupportedSyntaxException("Unsupported syntax: " + pSyntax);
        }        
    }
    
    private BufferedWriter stream2writer(OutputStream pStream, 
                                         Syntax pSyntax)
    {
        return new BufferedWriter(new OutputStreamWriter(pStream, 
                                                         pSyntax.getCharset()));
    }
    
    /**
     * A flush failure is rethrown as SerializationException, so callers handle a single exception
     * type.
     */
    private void flush(boolean pFlushWhenReady, 
                       Flushable pStream)
    throws SerializationException
    {
        if (pFlushWhenReady)
        {
            try
            {
                pStream.flush();
            }
            catch (IOException ioex)
            {
                throw new SerializationException(ioex);
            }
        }
    }
    
    private void close(boolean pCloseWhenReady,
                       Closeable pStream)
    throws SerializationException
    {
        if (pCloseWhenReady)
        {
            try
            {
                pStream.close();
            }
            catch (IOException ioex)
            {
                throw new SerializationException(ioex);
            }
        }
    }

    private void innerSerialization(Syntax pSyntax, Writer pWriter, Model pModel)
    throws SerializationException
    {
        // A model that is not RDF compliant can only be written as N3; any other syntax is refused
        // before the subclass is asked for a base.
        if (!pModel.isRDFCompliant() 
            && pSyntax != Syntax.N3)
        {
            throw new UnsupportedSyntaxException("The provided model is not RDF compliant and thus cannot " +
                                                 "be serialized using " + pSyntax);
        }
        checkTargetSyntax(pSyntax);
        // A new base is created per call, so per-run state such as blank-node labels and prefix
        // mappings never carries over between serializations.
        SerializerBase s = newSerializerBase(pSyntax);
        s.setWriter(pWriter);
        s.setModel(pModel);
        s.setPretty(isPretty());
        s.setNSM(getNSM());
        s.serialize();
    }
}
