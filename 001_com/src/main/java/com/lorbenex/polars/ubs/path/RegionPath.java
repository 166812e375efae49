/*
 * Pairs a user path with the region path where it is stored. Identity, hashing, the string form
 * and toXPath all come from the region path alone.
 */
package com.lorbenex.polars.ubs.path;

import com.lorbenex.polars.core.XPath;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegionPath implements ChunkPath {
    private static final Logger LOGGER = LoggerFactory.getLogger(RegionPath.class);
    /**
     * Kept for callers through getUserPath, and ignored by equals and hashCode.
     */
    private final XPath userPath;
    private final XPath regionPath;

    public RegionPath(XPath userPath, XPath regionPath) {
        this.userPath = userPath;
        this.regionPath = regionPath;
    }

    public XPath getUserPath() {
        return userPath;
    }

    public XPath getRegionPath() {
        return regionPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class must match, so a ChunkRegionPath and a UbsRegionPath with the same
        // region path are never equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RegionPath that = (RegionPath) o;
        // Two instances with the same region path but different user paths are equal.
        return Objects.equals(this.regionPath, that.regionPath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.regionPath);
    }

    @Override
    public String toString() {
        return this.regionPath.toString();
    }

    @Override
    public XPath toXPath() {
        return this.regionPath;
    }
}
