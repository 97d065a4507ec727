/*
 * Maps each supported Syntax (Turtle, N3, N-Triples and RDF/XML) to the SerializerBase class that
 * writes it, and each newSerializerBase call creates a new instance through its no-argument
 * constructor, so per-run state such as described or explored elements starts empty every time.
 */
package com.fenterix.sw.serial.dimpl;

import com.fenterix.sw.Syntax;
import com.fenterix.sw.parsers.NamespaceManager;
import com.fenterix.sw.serial.AbstractSerializer;
import com.fenterix.sw.serial.NTriplesSerializerBase;
import com.fenterix.sw.serial.SerializerBase;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class DefaultSerializer extends AbstractSerializer {

    private Map<Syntax, Class<? extends SerializerBase>> _mappings;

    public DefaultSerializer(final NamespaceManager pNSM) {
        super(pNSM);
        _mappings = new EnumMap<Syntax, Class<? extends SerializerBase>>(Syntax.class);
        _mappings.put(Syntax.TURTLE, TTLSerializerBase.class);
        _mappings.put(Syntax.N3, N3SerializerBase.class);
        _mappings.put(Syntax.N_TRIPLES, NTriplesSerializerBase.class);
        _mappings.put(Syntax.RDF_XML, RXMLSerializerBase.class);
    }

    public DefaultSerializer() {
        this(null);
    }

    @Override
    protected SerializerBase newSerializerBase(Syntax pSyntax) {
        // An unsupported syntax gives IllegalArgumentException; a failure to instantiate a mapped
        // class gives IllegalStateException carrying the cause.
        if(isSupported(pSyntax)) {
            try {
                return _mappings.get(pSyntax).newInstance();
            }
            catch(Exception ex) {
                throw new IllegalStateException("It was impossible to instantiate a serializer base for the otherwise allegedly suported syntax " + pSyntax, ex);
            }
        }
        throw new IllegalArgumentException("Unsupported syntax: " + pSyntax);
    }

    @Override
    public Set<Syntax> getSupportedSyntaxes() {
        // Returns a copy so callers cannot change the mappings; copyOf is given a non-empty key
        // set, which it requires unless the argument is itself an EnumSet.
        return EnumSet.copyOf(_mappings.keySet());
    }

    @Override
    public boolean isSupported(final Syntax pSyntax) {
        return _mappings.containsKey(pSyntax);
    }

}
