package com.fenterix.sw.reasoner.owl;

import com.fenterix.sw.Model;
import com.fenterix.sw.Syntax;
import com.fenterix.sw.elements.OWL;
import com.fenterix.sw.elements.Triple;
import com.fenterix.sw.mimpl.MemMultiIndexModelBuilder;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.parsers.ParseException;
import com.fenterix.sw.reasoner.InfUtils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Mapper class for mapping URI's to URI's. URI's are used
 * to refer to loadable or not yet loadable (such as for
 * example relative ones) URI's.
 */
public class Mapper {
    
    // Mapping URIs to on-disk locations.
    private Map<URI, URI> _mapper;
    
    // N3 prefix header of a saved mapper file.
    static final String prefixes = "@prefix : <http://sw/utils#>.";
    
    /**
     * Add a mapping entry in the local mapper.
     * 
     * @param pURI1 URI to be mapped.
     * @param pURI2 Mapped URI.
     */
    public void addMapping(URI pURI1, URI pURI2) {
        // The map is created lazily, so every reader must allow for a null map.
        if (_mapper == null) {
            _mapper = new HashMap<URI, URI>(3);
        }
        _mapper.put(pURI1, pURI2);
    }
    
    /**
     * Load (but do not overwrite) the contents of the URI and save management
     * of the mapping in the internal mapper.
     * 
     * @param pURI1  URI to be mapped.
     * @param pURI2  Mapped URI.
     * @throws OWLException Invalid URI.
     * @return True if the file has been written, false otherwise.
     */
    public boolean loadTestAndMap(URI pURI1, URI pURI2)
    throws OWLException {
        // An existing file at the target is never overwritten; only the mapping entry is added.
        File file = new File(pURI2);
        if (!file.exists()) {
            loadAndMap(pURI1, pURI2);
            return(true);
        } else {
            if (_mapper == null) {
                _mapper = new HashMap<URI, URI>(3);
            }
            _mapper.put(pURI1, pURI2);            
            return(false);
        }
    }
    
    /**
     * Load the contents of the URI and save local copy in the internal mapper.
     * 
     * @param pURI1  URI to be mapped.
     * @param pURI2  Mapped URI.
     * @throws OWLException Invalid URI.
     */
    public void loadAndMap(URI pURI1, URI pURI2)
    throws OWLException {
        if (_mapper == null) {
            _mapper = new HashMap<URI, URI>(3);
        }
        String ontRead;
        try {
            // Throws when pURI1 has no URL form, for example a relative URI.
            URL url = pURI1.toURL();
            ontRead = InfUtils.readURL(url);
        } catch (Exception e) {
            throw new OWLException("The URI " + pURI1 + 
                    " cannot be loaded.\nException: " + e);
        }
        try {
            File file = new File(pURI2);
            InfUtils.writeAFile(file, ontRead);
        } catch (Exception e) {
            throw new OWLException("The URI " + pURI2 + 
                    "cannot be save locally.\nException: " + e);
        }
        // The entry is added only after the local copy was written, so a failed load leaves the
        // map unchanged.
        _mapper.put(pURI1, pURI2);
    }
    
    /**
     * Remove the mapping.
     * 
     * @param pURI URI to be unmapped
     * @return True if success, false if URI not in the mapper.
     */
    public boolean removeMapping(URI pURI) {
        if (_mapper == null)
            return(false);
        if (_mapper.containsKey(pURI)) {
            _mapper.remove(pURI);
            return(true);
        } else {
            return(false);
        }
    }
    
    /**
     * Check if a mapping exists.
     * 
     * @param pUri URI to look at in the mapper.
     * @return True if mapping to a cached file exists, false otherwise.
     */
    public boolean checkMapping(URI pUri) {
        return(_mapper != null && _mapper.containsKey(pUri));
    }
    
    /**
     * Get the uri mapped to a cached URI.
     * 
     * @param pUri URI to look at in the mapper.
     * @return The uri if the mapping exists or null otherwise.
     */
    public URI getMapping(URI pUri) {
        if (_mapper != null && _mapper.containsKey(pUri)) {
            return(_mapper.get(pUri));
        }
        return(null);
    }
    
    /**
     * Get the uri mapper.
     * 
     * @return the uri mappings.
     */
    public Map<URI, URI> getMapper() {
        return(_mapper);
    }
    
    /**
     * Set the map of the localizer.
     * 
     * @param pMapper Map of uri mappings.
     */
    public void setMapper(Map<URI, URI> pMapper) {
        _mapper = pMapper;
    }
    
    /**
     * Saves the uri mapper to a file.
     * 
     * @param pFile File where the mapper needs to be stored.
     * @throws IOException writting error. 
     */
    public void saveMapper(File pFile) throws IOException {
        StringBuilder sb = new StringBuilder(prefixes);
        // Throws NullPointerException when no mapping was ever added.
        for (URI uri : _mapper.keySet()) {
            sb.append("<");
            sb.append(uri);
            sb.append("> :mappedTo <");
            sb.append(_mapper.get(uri));
            sb.append(">.\n");
        }
        InfUtils.writeAFile(pFile, sb.toString());
    }
    
    /**
     * Restores the mapper from a file.
     * 
     * @param pFile File where the mapper is stored.
     * @throws IOException Reading error.
     * @throws ParseException Syntax wrong.
     * @throws OWLException Keyword or schema URI problem.
     */
    public void restoreMapper(File pFile) throws IOException, ParseException,
    OWLException {
        String s = InfUtils.readAFile(pFile);
        ModelBuilder mb = new MemMultiIndexModelBuilder();
        mb.setContainersAsTriples(false);
        // Expects the format written by saveMapper; the predicate of each triple is ignored, and
        // subject maps to object.
        Model m = mb.newModelFromString(Syntax.N3, s);
        if (_mapper == null) {
            _mapper = new HashMap<URI, URI>(3);
        }
        for (Triple t : m.getTriples()) {
            try {
                _mapper.put(
                        new URI(t.getSubject().asURIRef().getURI()),
                        new URI(t.getObject().asURIRef().getURI()));
            } catch (Exception e) {
                throw new OWLException("Invalid entry in mapper file: " + 
                        t + "\n");
            }
        }
    }
    
    /**
     * Restores the mapper from a file.
     * 
     * @param pFile File where the mapper is stored.
     * @throws IOException Reading error.
     * @throws ParseException Syntax wrong.
     * @throws OWLException Keyword or schema URI problem.
     */
    public static Mapper readMapper(File pFile) throws IOException, 
    ParseException, OWLException {
        String s = InfUtils.readAFile(pFile);
        ModelBuilder mb = new MemMultiIndexModelBuilder();
        mb.setContainersAsTriples(false);
        Model m = mb.newModelFromString(Syntax.N3, s);
        Mapper mapper = new Mapper();
        // Unlike restoreMapper, builds a new Mapper instead of merging entries into this one.
        for (Triple t : m.getTriples()) {
            try {
                mapper.addMapping(
                        new URI(t.getSubject().asURIRef().getURI()),
                        new URI(t.getObject().asURIRef().getURI()));
            } catch (Exception e) {
                throw new OWLException("Invalid entry in mapper file: " + 
                        t + "\n");
            }
        }
        return(mapper);
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Throws NullPointerException when no mapping was ever added.
        for (URI u: _mapper.keySet()) {
            sb.append("URI ");
            sb.append(u);
            sb.append(" maps to: ");
            sb.append(_mapper.get(u));
            sb.append("\n");            
        }
        return(sb.toString());
    }
    
    public static void main(String[] args) {
        System.out.println(" URI " + OWL.CARDINALITY.getURI());
    }
    
}
