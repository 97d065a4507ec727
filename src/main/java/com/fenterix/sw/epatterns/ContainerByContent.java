/*
 * Matches element containers by their content, and optionally by container type. After the
 * inherited container check and the optional type check, an ordered ALL match over a List compares
 * the whole sequence through DeafECI equivalence; every other combination treats the container's
 * actual elements as an unordered set tested by ALL, NONE or SOME. The element collection is held
 * by reference, not copied, so later changes by the caller alter the pattern.
 */
package com.fenterix.sw.epatterns;

import com.fenterix.sw.elements.ContainerType;
import com.fenterix.sw.elements.DeafECI;
import com.fenterix.sw.elements.Element;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ContainerByContent extends ContainerPattern {
    private boolean _orderMatters = true;
    private ContainerByContentType _cbcType = ContainerByContentType.ALL;
    private ContainerType _ctype;

    /**
     * Empty by default, so a null argument leaves an empty collection.
     */
    private Collection<Element> _elements = Collections.emptyList();

    public ContainerByContent(ContainerType pCType, Collection<Element> pElements, ContainerByContentType pMatchingType, boolean pOrderMatters) {
        if(pElements != null) {
            _elements = pElements;
        }
        // A null container type means any container type is accepted.
        _ctype = pCType;

        _cbcType = pMatchingType;
        _orderMatters = pOrderMatters;
    }

    public ContainerByContent(List<Element> pElements) {
        this(null, pElements, ContainerByContentType.ALL, true);
    }

    public ContainerByContent(ContainerType pCtype, List<Element> pElements) {
        this(pCtype, pElements, ContainerByContentType.ALL, true);
    }

    @Override
    public boolean matches(Element pElement) {
        boolean result = super.matches(pElement);
        if(result && _ctype != null) {
            result = _ctype == pElement.asElementContainer().getContainerType();
        }

        if(result) {
            // Only a List carries an order, so the sequence comparison is limited to lists; the
            // default empty list also takes this path.
            if(_orderMatters && _cbcType == ContainerByContentType.ALL && _elements instanceof List) {
                DeafECI eci = new DeafECI(null, (List<Element>) _elements);
                result = eci.isEquivalentTo(pElement.asElementContainer());
            }
            else {
                Collection<Element> actualElements = pElement.asElementContainer().getActualElements();
                switch(_cbcType) {
                    // Counts membership only: elements (a, b) match a container holding (b, a, c)
                    // here.
                    case ALL:
                        result = actualElements.containsAll(_elements);
                        break;

                    // With no pattern elements, NONE always matches and SOME never does.
                    case NONE:
                        result = Collections.disjoint(_elements, actualElements);
                        break;

                    case SOME:
                        result = ! Collections.disjoint(_elements, actualElements);
                        break;

                }
            }
        }


        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ContainerByContent that = (ContainerByContent) o;

        if (_orderMatters != that._orderMatters) return false;
        if (_cbcType != that._cbcType) return false;
        if (_ctype != that._ctype) return false;
        if (!_elements.equals(that._elements)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (_orderMatters ? 1 : 0);
        result = 31 * result + _cbcType.hashCode();
        result = 31 * result + (_ctype != null ? _ctype.hashCode() : 0);
        result = 31 * result + _elements.hashCode();
        return result;
    }
}
