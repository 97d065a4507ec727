package com.fenterix.sw.reasoner.owl;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Does not declare that it implements MapperAccess, although it has the same methods.
 */
public class MapperAccessImpl{
    
    protected List<Mapper> _mappers;
    protected Mapper _defaultMapper;
    
    /**
     * Adds the mapper only if it is not already in the list; it does not become the default
     * mapper.
     */
    public void setMapper(Mapper pMapper) {
        if ( _mappers == null) {
            _mappers = new ArrayList<Mapper>(3);
        }
        if (!_mappers.contains(pMapper))
            _mappers.add(pMapper);
    }
    
    public Mapper getDefaultMapper() {
        return(_defaultMapper);
    }
    
    /*
     *  Return list of mappers.
     * 
     * @return List of mappers
     */
    public List<Mapper> getMappers() {
        return(_mappers);
    }
    
    /**
     * Set a mapping entry in the default local mapper or create
     * a default mapper.
     * 
     * @param pURI1 URI to be mapped.
     * @param pURI2 Mapped URI.
     */
    public void setMapping(URI pURI1, URI pURI2) {
        // The default mapper is created on first use and added to the end of the list, so mappers
        // set earlier are looked up first.
        if (_defaultMapper == null) {
            _defaultMapper = new Mapper();
            if (_mappers == null) {
                _mappers = new ArrayList<Mapper>(3);
            }            
            _mappers.add(_defaultMapper);
        }
        _defaultMapper.addMapping(pURI1, pURI2);
    }
    
    /**
     * Load (but do not overwrite) the contents of the URI and save management
     * of the mapping in the default mapper.
     * 
     * @param pURI1 URI to be mapped.
     * @param pURI2 Mapped URI.
     * @throws OWLException Invalid URI.
     * @return True if the file has been written, false otherwise.
     */
    public boolean loadTestAndMap(URI pURI1, URI pURI2) throws OWLException {
        if (_defaultMapper == null) {
            _defaultMapper = new Mapper();
            if (_mappers == null) {
                _mappers = new ArrayList<Mapper>(3);
            }            
            _mappers.add(_defaultMapper);
        }
        return(_defaultMapper.loadTestAndMap(pURI1, pURI2));
    }
    
    /**
     * Load the contents of the URI and save local copy in the default mapper.
     * 
     * @param pURI1 URI to be mapped.
     * @param pURI2 Mapped URI.
     * @throws OWLException Invalid URI.
     */
    public void loadAndMap(URI pURI1, URI pURI2) throws OWLException {
        if (_defaultMapper == null) {
            _defaultMapper = new Mapper();
            if (_mappers == null) {
                _mappers = new ArrayList<Mapper>(3);
            }            
            _mappers.add(_defaultMapper);
        }
        _defaultMapper.loadAndMap(pURI1, pURI2);
    }
    
    /**
     * Get the on-disk location for the URI.
     * 
     * @param pURI URI to look at in the mapper.
     * @return The on-disk location, or null.
     */
    public URI getMapping(URI pURI) {
        if (_mappers == null)
            return(null);
        // The first mapper that matches wins, so list order decides which entry applies when
        // several mappers map the same URI.
        for (Mapper p : _mappers) {
            if (p.checkMapping(pURI))
                return(p.getMapping(pURI));
        }
        return(null);
    }
    
    /**
     * Remove the entry for the URI in any of the mappers. If it is
     * in several mappers it is removed from all of them.
     * 
     * @param pURI Mapping URI.
     * @return true if at least one removal occurred, false otherwise. 
     */
    public boolean removeMapping(URI pURI) {
        boolean found = false;
        if (_mappers == null)
            return(found);
        for (Mapper p : _mappers) {
            // Runs until the entry is gone; removeMapping deletes the key, so this loop runs once
            // for each mapper that holds it.
            while (p.checkMapping(pURI)) {
                found = true;
                p.removeMapping(pURI);
            }
        }
        return(found);
    }
    
    /**
     * Remove the mapper from the list of mappers.
     * 
     * @param pMapper Mapper to be removed.
     * @return true if it happened, false otherwise. 
     */
    public boolean removeMapper(Mapper pMapper) {
        // When the default mapper is removed it is dropped, so the next setMapping call creates
        // a new one that lookups search.
        if (_mappers != null && _mappers.contains(pMapper)) {
            _mappers.remove(pMapper);
            if (!_mappers.contains(_defaultMapper))
                _defaultMapper = null;
            return(true);
        }
        return(false);
    }
    
}
