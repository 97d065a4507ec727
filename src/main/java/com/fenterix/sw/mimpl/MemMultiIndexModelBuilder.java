package com.fenterix.sw.mimpl;

import com.fenterix.sw.Model;
import com.fenterix.sw.parsers.ModelBuilder;
import com.fenterix.sw.parsers.NamespaceManager;

/**
 * This model builder returns {@link MemMultiIndexModel} instances.
 */
public class MemMultiIndexModelBuilder extends ModelBuilder {

  public MemMultiIndexModelBuilder() {
    super();
  }

  public MemMultiIndexModelBuilder(NamespaceManager pNSM) {
    super(pNSM);
  }

  /**
   * If containers as triples the returned model is not extended.
   * @return a multiIndexModel extended or not.
   */
  public Model newModel() {
    // When containers are stored as triples the model is plain; otherwise asExtended is applied so
    // containers are kept as elements.
    return containersAsTriples()?newEmptyModel():newEmptyExtendedModel();
  }


  protected Model newEmptyModel() {
    return new MemMultiIndexModel();
  }

  protected Model newEmptyExtendedModel() {
    MemMultiIndexModel m = new MemMultiIndexModel();
    m.asExtended();
    return m;
  }
}
