/*
 * Casts to typeDecl's type unchecked; a mismatch fails only later, where the result is used.
 */
package com.fenterix.jgrapht.util;

public class TypeUtil<T>
{
    public static <T> T uncheckedCast(Object object, TypeUtil<T> typeDecl)
    {
        @SuppressWarnings("unchecked")
        T t = (T) object;
        return t;
    }
}
