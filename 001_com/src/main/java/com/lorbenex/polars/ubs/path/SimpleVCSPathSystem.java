/*
 * Lays out one VCS subtree from its root: user paths are placed under "items", and marked-deleted
 * items are recorded at "md_items.meta". The trash can path inherited from the interface is also
 * derived from this root.
 */
package com.lorbenex.polars.ubs.path;

import com.lorbenex.polars.core.XPath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleVCSPathSystem implements VCSPathSystem {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleVCSPathSystem.class);
    private final XPath root;
    private final XPath region;
    private final XPath markedDeletedItems;

    private SimpleVCSPathSystem(XPath root) {
        this.root = root;
        // The region becomes root resolved with "items", and user paths are placed beneath it.
        this.region = this.root.resolve("items");
        this.markedDeletedItems = this.root.resolve("md_items.meta");
    }

    public static SimpleVCSPathSystem create(XPath root){
        return new SimpleVCSPathSystem(root);
    }

    @Override
    public XPath getRoot() {
        return root;
    }

    @Override
    public XPath getRegion() {
        return region;
    }

    @Override
    public XPath getMarkedDeletedItemsPath() {
        return markedDeletedItems;
    }

    @Override
    public ChunkRegionPath getRegionPath(XPath userPath) {
        // For user path "x/y", the region path is root resolved with "items/x/y", and the original
        // user path is kept alongside it.
        return new ChunkRegionPath(userPath,  this.region.resolve(userPath));
    }

    @Override
    public ChunkLogicalPath getLogicalPath(String pathUuid) {
        // The uuid is wrapped as a path by itself and is not resolved under the root. It also
        // serves as the id.
        return new ChunkLogicalPath(XPath.get(pathUuid), pathUuid);
    }
}
