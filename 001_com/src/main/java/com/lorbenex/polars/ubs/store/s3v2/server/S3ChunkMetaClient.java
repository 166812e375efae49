package com.lorbenex.polars.ubs.store.s3v2.server;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.spi.sun.SunExport;
import com.lorbenex.polars.spi.sun.SunImport;
import com.lorbenex.polars.ubs.proto.S3ChunkMeta;

import java.util.Optional;
import java.util.Set;

public interface S3ChunkMetaClient extends SunImport, SunExport {

    /**
     * return existing chunk meta, or create and save an empty one while one not exist
     * @param xPath cell xpath
     * @return the chunk meta of the xpath
     */
    S3ChunkMeta ensureChunkMeta(XPath xPath);

    /**
     * Empty when nothing is stored for the xpath.
     */
    Optional<S3ChunkMeta> getChunkMetas(XPath xPath, long...chunkIds);

    /**
     * save chunkMetas
     * @param xPath xpath
     * @param meta chunk meta
     * @return if save success return true
     */
    boolean saveChunkMeta(XPath xPath, S3ChunkMeta meta);

    /**
     * Removes the xpath's meta and the objects it refers to.
     */
    void delete(XPath xPath);

    /**
     * Marks the given chunks deleted. Ids absent from the meta are ignored.
     */
    void deleteChunks(XPath path, Set<Long> ids);

}
