/*
 * Maps bound URIs to Builtin instances under a name given at construction. Builtins enter through
 * registerBuiltin, either as an instance or as a class built with its no-argument constructor, and
 * are keyed by their own getBoundURI. A second builtin whose URI is already present is rejected.
 * Lookups and removals by URI throw BuiltinException when nothing is bound, so a caller that wants
 * a plain yes or no should use isRegistered first.
 */
package com.fenterix.sw.reasoner.builtins;

import com.fenterix.sw.elements.URIRef;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("unchecked")
public class BuiltinRegistry {

    private String _id;
    /**
     * The initial capacity only sets the starting size, and the map grows as builtins are added;
     * keys are whatever getBoundURI returned at registration time.
     */
    private Map<URIRef, Builtin> _mappings = new HashMap<URIRef, Builtin>(5);

    /**
     * A null id is rejected because the id appears in the lookup and deregistration error messages
     * and at the start of toString.
     */
    public BuiltinRegistry(String pId) {
        if(pId == null)
            throw new IllegalArgumentException("An identifier must be provided");

        _id = pId;
    }

    public String getId() {
        return _id;
    }

    /**
     * Never returns null: a URI with no entry raises BuiltinException naming this registry and the
     * URI.
     */
    public Builtin getBuiltinInstance(URIRef pBuiltinURI)
            throws BuiltinException {

        Builtin builtin = _mappings.get(pBuiltinURI);
        if(builtin == null) {
            Object[] args = { _id, pBuiltinURI };
            throw new BuiltinException(
                    String.format(
                            "Registry %1$s does not contain builtin %2$s", args
                    )
            );
        }

        return builtin;
    }

    /**
     * Builds a URIRef from namespace and name and delegates to the URI lookup, so the same
     * not-found rule applies.
     */
    public Builtin getBuiltinInstance(String pNS, String pName)
            throws BuiltinException {

        return getBuiltinInstance(new URIRef(pNS, pName));
    }

    /**
     * Returns the live entry-set iterator of the map, so calling its remove takes that entry out
     * of this registry.
     */
    public Iterator<Map.Entry<URIRef, Builtin>> iterator() {
        return _mappings.entrySet().iterator();
    }

    public boolean isEmpty() {
        return _mappings.isEmpty();
    }

    public boolean isRegistered(URIRef pBuiltinURI) {
        return _mappings.containsKey(pBuiltinURI);
    }

    /**
     * A builtin must return the same getBoundURI on each call, or the duplicate check and the
     * stored key can disagree. On a duplicate the existing entry stays in place.
     */
    public void registerBuiltin(Builtin pBuiltin)
            throws BuiltinException {

        if(pBuiltin == null)
            throw new IllegalArgumentException(
                    "Neither builtin URI nor builtin may be null"
            );

        if(_mappings.containsKey(pBuiltin.getBoundURI())) {

            Object[] args = {
                    pBuiltin.getBoundURI(),
                    _mappings.get(pBuiltin.getBoundURI()),
                    pBuiltin
            };

            throw new BuiltinException(
                    String.format(
                            "Existing registry entry %1$s <-> %2$s " +
                            "prevented builtin class %3$s from getting bound",
                            args
                    )
            );
        }
        _mappings.put(pBuiltin.getBoundURI(), pBuiltin);
    }

    @SuppressWarnings("unchecked")
	public void registerBuiltin(Class<? extends Builtin> pBuiltinClass)
            throws BuiltinException {

        if(pBuiltinClass == null)
            throw new IllegalArgumentException(
                    "Neither builtin URI nor builtin class may be null"
            );

        Builtin builtin = null;
        try {
            // Class.newInstance needs an accessible no-argument constructor. Any exception it
            // throws is reported as a BuiltinException whose message holds the class name and that
            // exception's text.
            builtin = pBuiltinClass.newInstance();
        } catch(Exception ex) {
            Object[] args = { pBuiltinClass.getName(), ex };
            throw new BuiltinException(
                    String.format(
                            "Builtin class %1$s could not be instantiated",
                            args
                    )
            );
        }

        registerBuiltin(builtin);
    }

    /**
     * Returns the removed builtin; a URI with no entry throws BuiltinException instead of
     * returning null.
     */
    public Builtin deregisterBuiltin(URIRef pBuiltinURI)
            throws BuiltinException {

        if(pBuiltinURI == null)
            throw new IllegalArgumentException(
                    "A registered builtin URI must be provided"
            );

        Builtin builtin = _mappings.remove(pBuiltinURI);
        if(builtin == null) {
            Object[] args = { pBuiltinURI, _id };
            throw new BuiltinException(
                    String.format(
                            "Attempt to deregister unregistered builtin %1$s " +
                            "from container %2$s", args
                    )
            );
        }

        return builtin;
    }

    /**
     * Lists each builtin's own toString, each followed by a space, in map order; for example, id R
     * with builtins a and b gives R[a b ] or R[b a ].
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(_id).append('[');
        for(Iterator i = iterator(); i.hasNext(); ) {
            Map.Entry<URIRef, Builtin> entry =
                    (Map.Entry<URIRef, Builtin>) i.next();
            sb.append(entry.getValue());
            sb.append(' ');
        }
        sb.append(']');

        return sb.toString();
    }
}
