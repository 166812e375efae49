/*
 * A plain region path with a static factory. It equals only other UbsRegionPath instances that
 * have the same region path.
 */
package com.lorbenex.polars.ubs.path;

import com.lorbenex.polars.core.XPath;

public class UbsRegionPath extends RegionPath {
    public UbsRegionPath(XPath userPath, XPath regionPath) {
        super(userPath, regionPath);
    }

    public static UbsRegionPath create(XPath userPath, XPath regionPath) {
        return new UbsRegionPath(userPath, regionPath);
    }
}
