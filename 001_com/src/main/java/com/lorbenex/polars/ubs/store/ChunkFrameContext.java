/*
 * Shares batch loaders among the callers of one frame-reading request, keyed by loader name. One
 * map holds frame-reader loaders and the other holds slice-file-open loaders.
 */
package com.lorbenex.polars.ubs.store;

import com.lorbenex.polars.tools.BatchLoader;
import com.lorbenex.polars.ubs.store.nas.SliceFile;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class ChunkFrameContext {
    /**
     * computeIfAbsent on a ConcurrentHashMap runs the supplier at most once per name, so
     * concurrent callers asking for the same name get the same loader.
     */
    Map<String, BatchLoader<ChunkFrameReader>> chunkFrameReaderBatchLoaderMap = new ConcurrentHashMap<>();

    Map<String, BatchLoader<Optional<SliceFile>>> sliceFileReaderBatchLoaderMap = new ConcurrentHashMap<>();


    public BatchLoader<ChunkFrameReader> getOrCreateChunkFrameReaderBatchLoader(String loaderName, Function<String, BatchLoader<ChunkFrameReader>> supplier) {
        return chunkFrameReaderBatchLoaderMap.computeIfAbsent(loaderName, supplier);
    }

    /**
     * Calls finishSubmit on every loader registered at the time of the call; loaders added later
     * are not finished by it.
     */
    public void submitAllChunkFrameReaderBatchLoader(){
        chunkFrameReaderBatchLoaderMap.values().forEach(BatchLoader::finishSubmit);
    }

    public BatchLoader<Optional<SliceFile>> getOrCreateSliceFileOpen4ReaderBatchLoader(String loaderName, Function<String, BatchLoader<Optional<SliceFile>>> supplier) {
        return sliceFileReaderBatchLoaderMap.computeIfAbsent(loaderName, supplier);
    }

    /**
     * Does the same for the slice-file loaders, independently of the frame-reader map.
     */
    public void submitAllSliceFileBatchLoader(){
        sliceFileReaderBatchLoaderMap.values().forEach(BatchLoader::finishSubmit);
    }

}
