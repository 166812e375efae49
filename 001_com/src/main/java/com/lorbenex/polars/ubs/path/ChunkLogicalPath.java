/*
 * A logical path used for chunks. It keeps LogicalPath's rule that equality depends on the path
 * alone.
 */
package com.lorbenex.polars.ubs.path;

import com.lorbenex.polars.core.XPath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChunkLogicalPath extends LogicalPath implements ChunkPath {
    private static final Logger LOGGER = LoggerFactory.getLogger(ChunkLogicalPath.class);

    public ChunkLogicalPath(XPath logicalPath, String id) {
        super(logicalPath, id);
    }

    /**
     * Uses the literal "NO_ID" as the id. Equality ignores the id, so the result equals any
     * ChunkLogicalPath with the same path.
     */
    public static ChunkLogicalPath wrapNoId(XPath path) {
        return new ChunkLogicalPath(path, "NO_ID");
    }
}
