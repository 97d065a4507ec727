/*
 * A URI reference that keeps its full URI string along with a namespace and local name. The two
 * parts come from NSUtilities.split, or are given directly and joined. Equality, hashing and
 * ordering all use the full URI, so how it was split never matters.
 */
package com.fenterix.sw.elements;

import com.fenterix.sw.sesame.util.uri.URI;
import com.fenterix.sw.util.NSUtilities;

public class URIRef
extends BasicElement {

  // CONSTANTS
  private static final long serialVersionUID = 1L;


  // INSTANCE VARIABLES
  private String _ns;
  private String _localName;
  private String _uri;


  // CONSTRUCTOR

  public URIRef(final String pURI) {
    fetchNSLocalName(new URI(pURI));
    _uri = pURI;
  }

  public URIRef(final java.net.URI pURI) {
    this(pURI.toString());
  }

  public URIRef(final URI pURI) {
    fetchNSLocalName(pURI);
    _uri = pURI.toString();
  }

  public URIRef(final String pNS, final String pLocalName) {
      if ("".equals(pNS) || pNS == null) {
        throw new IllegalArgumentException("Invalid namespace: '" + pNS + "'");
      }
      if (pLocalName == null) {
        throw new IllegalArgumentException("Null local name not allowed");
      }
      this._ns = pNS;
      this._localName = pLocalName;
      this._uri = _ns + _localName;
    }


  // ACCESSOR METHODS

  public String getLocalName() {
    return _localName;
  }

  public String getNS() {
    return _ns;
  }

  public String getURI() {
    return _uri;
  }


  // OBJECT METHODS

  public ElementType getElementType() {
    return ElementType.URI_REF;
  }

  public boolean isURIRef() {
    return true;
  }

  public URIRef asURIRef() {
    return this;
  }

  public int compareTo(final Element pAnotherElement) {
    if (pAnotherElement == null) {
      throw new IllegalArgumentException("Cannot compare to null");
    }
    int result = 1;
    // Quick and dirty; not 'spec':
    if (pAnotherElement.isURIRef()) {
      result = this.toString().compareTo(pAnotherElement.toString());
    }
    return result;
  }

  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append('<');
    sb.append(_uri);
    sb.append('>');
    return sb.toString();
  }


  // OTHER METHODS
  @Override
  public int hashCode() {
    return _uri.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The exact class check means an instance of a subclass never equals a plain URIRef, even with
    // the same URI.
    if (o == null || getClass() != o.getClass()) return false;
    URIRef uriRef = (URIRef) o;
    if (!_uri.equals(uriRef._uri)) return false;
    return true;
  }


  // PRIVATE METHODS
  private void fetchNSLocalName(final URI pURI) {
    if (pURI == null) {
      throw new IllegalArgumentException("Null not allowed");
    }
    // Throws for null before splitting; both fields are set from the one result.
    NSUtilities.NSAndLocalName nsal = NSUtilities.split(pURI);
    _ns = nsal.getNS();
    _localName = nsal.getLocalName();
  }

}
