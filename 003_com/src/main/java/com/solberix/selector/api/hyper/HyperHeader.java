/*
 * Marker type that is serializable and Immutable, with no methods of its own.
 */
package com.solberix.selector.api.hyper;

import com.solberix.api.criterion.Immutable;

import java.io.Serializable;

public interface HyperHeader extends Serializable, Immutable {
}
