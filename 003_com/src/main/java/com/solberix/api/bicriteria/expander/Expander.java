/*
 * Serializable expansion state, queried by key for child expansion and by integer index.
 */
package com.solberix.api.bicriteria.expander;

import java.io.Serializable;

public interface Expander extends Serializable {

    boolean isChildExpand(Object nextKey);

    Expander getChildExpander(Object nextKey);

    boolean isExpand(int index);
}
