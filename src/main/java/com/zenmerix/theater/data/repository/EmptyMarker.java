/*
 * Declares an empty final class with no fields or methods.
 */
package com.zenmerix.theater.data.repository;

public final class EmptyMarker {
}
