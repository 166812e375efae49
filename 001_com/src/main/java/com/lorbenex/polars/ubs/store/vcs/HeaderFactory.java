/*
 * Creates, opens and checks slice headers and virtual file headers by path; a new slice header
 * also takes a chunk id and a slice chunk count.
 */
package com.lorbenex.polars.ubs.store.vcs;

import com.lorbenex.polars.core.XPath;

public interface HeaderFactory {

    SliceHeader createSliceHeader(XPath path, long chunkId,int sliceChunks);

    SliceHeader openSliceHeader(XPath path);

    boolean existSliceHeader(XPath path);

    VirtualFileHeader createFileHeader(XPath path);

    VirtualFileHeader openFileHeader(XPath parent);

}
