/*
 * Element holding a lexical value, optionally qualified by a language tag or a datatype, as chosen
 * by LiteralType. The public constructors pick the type, and the protected one stores the fields.
 * The hash is derived from the toString rendering, which covers value, tag and datatype. equals
 * compares the type first, then the tag or datatype, then the value.
 */
package com.fenterix.sw.elements;

import java.io.Serializable;

/** A value which is represented (or appears) "as itself" in a rendered statement. */
public class Literal extends BasicElement implements Serializable {
  private static final long serialVersionUID = 1L;
  private String            _value;
  private String            _lang;
  private URIRef            _datatype;
  private int               _hashCode;
  private LiteralType       _literalType;

  public Literal(String pValue) {
    this(pValue, "", null, LiteralType.PLAIN);
  }

  public Literal(String pValue, String pLang) {
    this(pValue, pLang, null, LiteralType.LANG);
  }

  public Literal(String pValue, URIRef pDatatype) {
    this(pValue, "", pDatatype, LiteralType.DATATYPE);
  }

  /**
   * A LANG literal with a null tag becomes PLAIN with an empty tag; for every other type pLang is
   * stored as given. A null value is rejected before any field is set.
   */
  protected Literal(String pValue, String pLang, URIRef pDatatype, LiteralType pLiteralType) {
    // Conflicting/dubious lexical forms not checked.
    if (pValue == null) {
      throw new IllegalArgumentException("Null value not allowed");
    }
    _value = pValue; // Not checked
    _datatype = pDatatype;

    if ((pLiteralType == LiteralType.LANG) && (pLang == null)) {
      _literalType = LiteralType.PLAIN;
      _lang = "";
    } else {
      _lang = pLang;
      _literalType = pLiteralType;
    }

    // Runs last, because toString reads every field set above.
    computeHashCode();
  }

  public URIRef getDatatype() {
    return _datatype;
  }

  public String getLang() {
    return _lang;
  }

  public LiteralType getLiteralType() {
    return _literalType;
  }

  public String getValue() {
    return _value;
  }

  public boolean isPlain() {
    return _literalType == LiteralType.PLAIN;
  }

  public boolean hasLang() {
    return _literalType == LiteralType.LANG;
  }

  public boolean hasDatatype() {
    return _literalType == LiteralType.DATATYPE;
  }

  @Override
  public boolean isLiteral() {
    return true;
  }

  @Override
  public Literal asLiteral() {
    return this;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if ((obj == null) || (getClass() != obj.getClass())) {
      return false;
    }

    Literal l = (Literal) obj;
    // Values are compared only when the types match and, for DATATYPE or LANG, the datatype or tag
    // also matches. The cheap hash check on the two values runs before strCmp.
    if (this._literalType == l._literalType) {
      boolean checkValues = false;
      switch (_literalType) {
        case DATATYPE:
          if (_datatype.equals(l._datatype)) {
            checkValues = true;
          }
          break;
        case LANG:
          if (_lang.equals(l._lang)) {
            checkValues = true;
          }
          break;
        case PLAIN:
          checkValues = true;
          break;
        default:
          break;
      }
      if (checkValues) {
        return (_value.hashCode() == l._value.hashCode()) && strCmp(_value, l._value);
      }
    }
    return false;
  }

  @Override
  public String toString() {
    // Sizes the builder up front: two quotes plus the value, plus either the tag with its '@' or
    // the datatype URI with four characters. For example, value abc with tag en gives 2+3+1+2=8
    // for "abc"@en.
    int size = 2 + _value.length();
    switch (getLiteralType()) {
      case DATATYPE: size += 4 + _datatype.getURI().length(); break; // 4 => "^^<" + ">"
      case LANG: size += 1 + _lang.length(); break; // 1 => "@"
      default: break;
    }
    StringBuilder sb = new StringBuilder(size);
    sb.append('"');
    sb.append(_value);
    sb.append('"');
    switch (getLiteralType()) {
      case DATATYPE:
        sb
          .append('^')
          .append('^');
        sb.append(_datatype); break;
      case LANG:
        sb.append('@');
        sb.append(_lang); break;
      default: break;
    }

    return sb.toString();
  }

  @Override
  public int hashCode() {
    return this._hashCode;
  }

  @Override
  public ElementType getElementType() {
    return ElementType.LITERAL;
  }

  @Override
  public int compareTo(Element pAnotherElement) {
    if (pAnotherElement == null) {
      throw new IllegalArgumentException("Cannot compare to null");
    }

    int result = -1;
    if (pAnotherElement.isLiteral()) {
      result = _value.compareTo(pAnotherElement.asLiteral()._value);
    }
    return result;
  }

  private void computeHashCode() {
    this._hashCode = this.toString().hashCode();
  }

}
