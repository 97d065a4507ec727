/*
 * Contract for managing a list of URI Mappers with a default one: registering and removing
 * mappers, and adding, looking up and removing mappings, or loading a URI into a mapped location.
 */
package com.fenterix.sw.reasoner.owl;

import java.net.URI;
import java.util.List;

public interface MapperAccess {
    
    public void setMapper(Mapper pMapper);

    public List<Mapper> getMappers();
    
    public void setMapping(URI pUri1, URI pUri2);
    
    public URI getMapping(URI pUri);
    
    public Mapper getDefaultMapper();
    
    public boolean removeMapping(URI pUri);
    
    public boolean removeMapper(Mapper pMapper);
    
    public void loadAndMap(URI pUri1, URI pUri2) throws OWLException;
    
    public boolean loadTestAndMap(URI pUri1, URI pUri2) throws OWLException;

}
