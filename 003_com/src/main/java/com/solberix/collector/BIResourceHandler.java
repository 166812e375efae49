/*
 * Maps a list of resources to a list of the same type.
 */
package com.solberix.collector;

import java.util.List;

public interface BIResourceHandler<T> {
    List<T> handle(List<T> resources);
}
