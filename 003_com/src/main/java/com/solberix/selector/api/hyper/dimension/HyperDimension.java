/*
 * Exposes a Dimension together with a String alias, as one kind of HyperHeader.
 */
package com.solberix.selector.api.hyper.dimension;

import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.HyperHeader;

public interface HyperDimension extends HyperHeader {

    Dimension getDimension();

    String getAlias();
}
