/*
 * Pairs a storage XPath with an id, where only the XPath decides equality and the string form.
 */
package com.lorbenex.polars.ubs.path;

import com.lorbenex.polars.core.XPath;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogicalPath implements MPath {
    private static final Logger LOGGER = LoggerFactory.getLogger(LogicalPath.class);

    /**
     * The stored path, returned unchanged by toXPath.
     */
    protected final XPath logicalPath;
    /**
     * The id is kept for subclasses and plays no part in equals, hashCode or toString.
     */
    protected final String id;

    public LogicalPath(XPath logicalPath, String id) {
        this.logicalPath = logicalPath;
        this.id = id;
    }

    @Override
    public String toString() {
        return this.logicalPath.toString();
    }

    @Override
    public XPath toXPath() {
        return this.logicalPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class must match, so a UbsLogicalPath never equals a ChunkLogicalPath with the
        // same path.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LogicalPath that = (LogicalPath) o;
        // Two instances with equal paths but different ids are equal.
        return Objects.equals(this.logicalPath, that.logicalPath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.logicalPath);
    }
}
