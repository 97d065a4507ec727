/*
 * Whether all, none or at least one of the given elements must appear in a container.
 */
package com.fenterix.sw.epatterns;

public enum ContainerByContentType {
	ALL, NONE, SOME;
}
