package com.fenterix.sw.serial;

import com.fenterix.sw.elements.URIRef;

import java.io.IOException;

/**
 * Base class for RXML serializers, which write XML and declare namespace prefixes as general entities.
 *
 */
public abstract class AbstractRXMLSerializerBase
                                          extends AbstractSerializerBase
{
    /**
     * When set, the next pretty closing tag goes on the same line as its content; the flag clears
     * after that one use.
     */
    protected boolean _ignoreNewLine = false;

    /**
     * The indentation level for pretty printing.
     */
    private int _indentationLevel = -1;

    /**
     * false since XML must explicitly declare prefixes instead of pretending they are predefined.
     */
    protected boolean isMTStrValidAsPrefix()
    {
        return false;
    }

    /**
     * Declare a namespace prefix as an XML entity.
     * @param pNS    the namespace
     * @param pPrefix the prefix
     * @throws IOException if an exception occurs with the writer.
     */
    protected void prefixMapping(String pNS, String pPrefix)
    throws IOException
    {
        if (isPretty())
        {
            indent();
        }
        // Written as <!ENTITY prefix "namespace">, so later text can say &prefix; in place of the
        // namespace.
        declareEntity(pPrefix, pNS);
        if (isPretty())
        {
            newLine();
        }
    }

    /**
     * Builds an entity reference from the namespace prefix; a URIRef with no local name is written
     * as its full URI instead.
     */
    protected String asEntityRef(URIRef pURIRef)
    throws SerializationException
    {
        String ns = pURIRef.getNS();
        if (ns == null || ns.length() == 0)
            throw new SerializationException("URI reference " + pURIRef + " not expressable as entity reference");

        String localName = pURIRef.getLocalName();
        if (localName == null || localName.length() == 0)
            return pURIRef.getURI();
        else
            return "&" + getPrefixFor(ns) + ";" + localName;
    }

    /**
     * The value is written unescaped, so callers must pass text that is already valid inside
     * double quotes.
     */
    protected void writeAttr(String pAttr, String pValue)
    throws IOException
    {
        getWriter().write(' ');
        getWriter().write(pAttr);
        getWriter().write('=');
        getWriter().write('\"');
        getWriter().write(pValue);
        getWriter().write('\"');
    }

     /**
     * Writes the start of the opening tag of an element.
     * @param pTag the element
     * @throws IOException if an exception occurs with the underlying writer
     */
    protected void openElement(URIRef pTag)
    throws IOException, SerializationException
    {
        // Pretty output starts each element on a new line one level deeper; closeOpeningElement or
        // closeElement must bring the level back down.
        if (isPretty())
        {
            newLine();
            incrementIndentationLevel();
            indent();
        }
        getWriter().write('<');
        getWriter().write(asQName(pTag));
    }

    protected void closeOpeningElement(boolean pSingleTag)
    throws IOException
    {
        // A self-closing tag has no closing element, so the level is lowered here.
        if (pSingleTag)
        {
            getWriter().write(' '); getWriter().write('/');
            decrementIndentationLevel();
        }
        getWriter().write('>');
    }

    protected void closeElement(URIRef pTag)
    throws IOException, SerializationException
    {
        if (isPretty())
        {
            if (!_ignoreNewLine)
            {
                newLine();
                indent();
            }
            else
            {
                _ignoreNewLine = false;
            }
            // The level goes down only after indenting, so the closing tag lines up with its
            // opening tag.
            decrementIndentationLevel();
        }
        getWriter().write("</");
        getWriter().write(asQName(pTag));
        getWriter().write('>');
    }

    /**
     * Increments the indentation level on the output stream.
     */
    private void incrementIndentationLevel()
    {
        _indentationLevel++;
    }

    /**
     * Decrements the indentation level on the output stream.
     */
    private void decrementIndentationLevel()
    {
        _indentationLevel--;
    }

    /**
     * Write as many spaces as required by the indentation level.
     *
     * @throws IOException in unexpected conditions on the stream
     */
    private void indent()
    throws IOException
    {
        // One space for each level; a negative level writes none.
        for (int i = 0; i < _indentationLevel; ++i)
        {
            getWriter().write(' ');
        }
    }

    /**
     * Adds a newline to the output stream.
     *
     * @throws IOException in unexpected conditions on the stream
     */
    protected void newLine()
    throws IOException
    {
        getWriter().write('\n');
    }

    /**
     * Declares a general entity of given name with given value.
     *
     * @param pEntityName
     * @param pEntityValue
     * @throws IOException in unexpected conditions on the stream
     */
    private void declareEntity(String pEntityName,
                               String pEntityValue)
    throws IOException
    {
        getWriter().write("<!ENTITY ");
        getWriter().write(pEntityName);
        getWriter().write(" \"");
        getWriter().write(pEntityValue);
        getWriter().write("\">");
    }
}
