/*
 * Describes the paths of one VCS subtree: its root, the items region, the marked-deleted record,
 * the trash can, and how user paths and uuids map to chunk paths.
 */
package com.lorbenex.polars.ubs.path;

import com.lorbenex.polars.core.XPath;

public interface VCSPathSystem {
    String LITTER_BIN_PATH = "__litter_bin";

    XPath getRoot();

    XPath getRegion();

    XPath getMarkedDeletedItemsPath();

    /**
     * Derived from getRoot as root resolved with "__inner_meta_key/__litter_bin".
     */
    default XPath getVFSTrashCan() {
        return getRoot().resolve("__inner_meta_key").resolve(LITTER_BIN_PATH);
    }

    ChunkRegionPath getRegionPath(XPath userPath);

    ChunkLogicalPath getLogicalPath(String pathUuid);
}
