/*
 * Serializable, immutable contract for BI headers, exposing only a name.
 */
package com.solberix.api.bicriteria;

import com.solberix.api.criterion.Immutable;

import java.io.Serializable;

public interface BIHeader extends Serializable, Immutable {

    String getName();
}
