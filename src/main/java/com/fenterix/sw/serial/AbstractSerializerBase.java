/*
 * Holds the model, writer, pretty flag and namespace manager that AbstractSerializer injects, and
 * supplies shared helpers for concrete serializers. setPrefixMappings builds the
 * namespace-to-prefix map: first the model's own namespaces, then URI references nested inside
 * triple sets and element containers found at any triple position. getPrefixFor and asQName read
 * that map, so setPrefixMappings must run before them. getLabelFor gives each blank node a stable
 * label that no other node uses. Subclasses decide whether an empty prefix is allowed and how a
 * prefix declaration is written.
 */
package com.fenterix.sw.serial;

import com.fenterix.sw.Model;
import com.fenterix.sw.elements.BlankNode;
import com.fenterix.sw.elements.Element;
import com.fenterix.sw.elements.ElementContainer;
import com.fenterix.sw.elements.MutablePattern;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.elements.TriplePos;
import com.fenterix.sw.elements.TripleSet;
import com.fenterix.sw.elements.URIRef;
import com.fenterix.sw.epatterns.ContainerPattern;
import com.fenterix.sw.epatterns.TripleSetPattern;
import com.fenterix.sw.parsers.NamespaceManager;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base serializer class to facilitate defining the most important methods.
 * 
 */
public abstract class AbstractSerializerBase
                                    implements SerializerBase
{
    private Model _model;
    private Writer _writer;
    private boolean _pretty = false;
    private NamespaceManager _nsm;
    /**
     * Values stay distinct, since every new label is checked against the values already assigned.
     */
    protected Map<BlankNode, String> _bnLabels = new HashMap<BlankNode, String>(5);
    /**
     * Only ever increases, so generated labels are numbered upward across one serialization.
     */
    private int _bnGenCnt = 0;
    protected Map<String, String> _prefixMappings;
    protected List<Element> _ns;

    public void setModel(Model pModel)
    {
        _model = pModel;
    }

    public void setWriter(Writer pWriter)
    {
        _writer = pWriter;
    }

    public void setPretty(boolean pPretty)
    {
        _pretty = pPretty;
    }

    public void setNSM(NamespaceManager pNSM)
    {
        _nsm = pNSM;
    }

    protected Model getModel()
    {
        return _model;
    }

    protected Writer getWriter()
    {
        return _writer;
    }

    protected boolean isPretty()
    {
        return _pretty;
    }

    protected NamespaceManager getNSM()
    {
        return _nsm;
    }

    /**
     * The same node always gets the same label within one base. A node's own label is kept unless
     * another node already holds it; otherwise "bn" plus the next counter value is tried until
     * unused. Example: node A labelled "bn1" keeps it, then an unlabelled node B tries "bn1",
     * finds it taken, and gets "bn2".
     */
    protected String getLabelFor(BlankNode pBlankNode)
    {
        String label = _bnLabels.get(pBlankNode);

        if (label == null)
        {
            if (pBlankNode.hasLabel() && !_bnLabels.containsValue(pBlankNode.getLabel()))
            {
                label = pBlankNode.getLabel();
            }
            else
            {
                do
                {
                    label = "bn" + (++_bnGenCnt);
                }
                while (_bnLabels.containsValue(label));
            }
            _bnLabels.put(pBlankNode, label);
        }
        return label;
    }

    protected Map<String, String> getPrefixMappings()
    {
        return _prefixMappings;
    }

    protected String getPrefixFor(String pNamespace)
            throws SerializationException
    {
        // A namespace seen by neither the model's namespace set nor the nested walk has no entry,
        // so the lookup fails here instead of writing a bare namespace.
        String prefix = _prefixMappings.get(pNamespace);
        if (prefix == null)
        {
            throw new SerializationException("No prefix has been mapped/generated for ns " + pNamespace);
        }
        return prefix;
    }

    protected String asQName(Element pElement) throws SerializationException
    {
        switch (pElement.getElementType())
        {
            case URI_REF:
                URIRef uriR = pElement.asURIRef();
                String ns = uriR.getNS();
                if (ns == null || ns.length() == 0)
                {
                    throw new SerializationException("URI reference " + uriR + " not expressable as qname");
                }
                String localName = uriR.getLocalName();
                if (localName == null || localName.length() == 0)
                {
                    throw new SerializationException("URI reference " + uriR + " not expressable as qname");
                }
                return getPrefixFor(ns) + ":" + localName;

            case BLANK_NODE:
                return "_:" + getLabelFor(pElement.asBlankNode());

            default:
                throw new SerializationException("Not expressable as a qualified name: " + pElement);
        }
    }

    /**
     * Concrete serializers call this before writing, since either field may still be null if the
     * setters were skipped.
     */
    protected void checkModelAndWriter() throws SerializationException
    {
        if (getWriter() == null)
        {
            throw new SerializationException("Writer has not been set");
        }
        if (getModel() == null)
        {
            throw new SerializationException("Model has not been set");
        }
    }

    protected void setPrefixMappings()
    {
        // One generator is shared across the whole walk, so generated prefixes never repeat within
        // this map.
        Set<String> involvedNSs = getModel().getNSs();
        _prefixMappings = new HashMap<String, String>(involvedNSs.size());
        NSPrefixGenerator prefixGen = new NSPrefixGenerator();
        for (String ns : involvedNSs)
        {
            _prefixMappings.put(ns, getPrefix(ns, prefixGen));
        }
        // For every triple position, the elements that find returns with the triple-set pattern
        // and with the container pattern are searched for nested URI references.
        for (TriplePos pos : TriplePos.values())
        {
            for (Element e : _model.find(pos, MutablePattern.newX(pos, TripleSetPattern.INSTANCE)))
            {
                setPrefixMappings(e.asTripleSet(), prefixGen);
            }
            for (Element e : _model.find(pos, MutablePattern.newX(pos, ContainerPattern.INSTANCE)))
            {
                setPrefixMappings(e.asElementContainer(), prefixGen);
            }
        }
        // Done last, so the RDF namespace always maps to "rdf", replacing any prefix chosen for it
        // earlier.
        _prefixMappings.put("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "rdf");
    }

    private void setPrefixMappings(ElementContainer pEc, NSPrefixGenerator pPrefixGen)
    {
        for (Element ce : pEc.getActualElements())
        {
            fetchInnerElementNs(ce, pPrefixGen);
        }
    }

    /**
     * URI references are mapped and nested triple sets and containers are descended recursively;
     * other elements contribute no namespace.
     */
    private void fetchInnerElementNs(Element ce, NSPrefixGenerator pPrefixGen)
    {
        if (ce.isURIRef())
        {
            setPrefixMappings(ce.asURIRef(), pPrefixGen);
        }
        else if (ce.isTripleSet())
        {
            setPrefixMappings(ce.asTripleSet(), pPrefixGen);
        }
        else if (ce.isElementContainer())
        {
            setPrefixMappings(ce.asElementContainer(), pPrefixGen);
        }
    }

    private void setPrefixMappings(TripleSet pTs,
                                   NSPrefixGenerator pPrefixGen)
    {
        for (Triple t : pTs.getTriples())
        {
            for (TriplePos post : TriplePos.values())
            {
                fetchInnerElementNs(t.getElementAt(post), pPrefixGen);
            }
        }
    }

    private void setPrefixMappings(URIRef pURIRef, NSPrefixGenerator pPrefixGen)
    {
        _prefixMappings.put(pURIRef.getNS(), getPrefix(pURIRef.getNS(), pPrefixGen));
    }

    /**
     * The namespace manager's preferred prefix wins unless it is null, already used by another
     * entry, or empty when the subclass forbids empty prefixes. In those cases the generator is
     * asked repeatedly until it returns a prefix not yet in the map.
     */
    protected String getPrefix(String ns, NSPrefixGenerator pGen)
    {
        String prefix = null;

        // Ask namespace manager for a prefix.

        if (getNSM() != null)
        {
            prefix = getNSM().getPreferredPrefix(ns);
        }

        // No usable prefix? Generate one.

        if (prefix == null
            || _prefixMappings.containsValue(prefix)
            || (prefix.length() == 0 && !isMTStrValidAsPrefix()))
        {
            do
            {
                prefix = pGen.newNSPrefix();
            }
            while (_prefixMappings.containsValue(prefix));
        }
        return prefix;
    }

    /**
     * Tells getPrefix whether an empty string may stand as a prefix; the RXML base answers false.
     */
    protected abstract boolean isMTStrValidAsPrefix();

    /**
     * Writes one namespace declaration in the subclass's output format, such as an entity
     * declaration for RXML.
     */
    protected abstract void prefixMapping(String pNS, String pPrefix)
            throws IOException;
}
