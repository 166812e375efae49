/*
 * The single operation that every path type provides: its location as an XPath.
 */
package com.lorbenex.polars.ubs.path;

import com.lorbenex.polars.core.XPath;

public interface MPath {
    XPath toXPath();


}
