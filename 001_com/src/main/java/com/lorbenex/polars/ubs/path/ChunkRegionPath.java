/*
 * A region path typed as a chunk path. It is produced by SimpleVCSPathSystem.getRegionPath.
 */
package com.lorbenex.polars.ubs.path;

import com.lorbenex.polars.core.XPath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChunkRegionPath extends RegionPath implements ChunkPath{
    private static final Logger LOGGER = LoggerFactory.getLogger(ChunkRegionPath.class);
    public ChunkRegionPath(XPath userPath, XPath regionPath) {
        super(userPath, regionPath);
    }
}
