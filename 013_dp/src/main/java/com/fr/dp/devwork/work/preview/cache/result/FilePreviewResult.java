/*
 * Caches a preview result on disk as JSON instead of in memory. The constructor builds a file name
 * from the node id and preview type and writes the result at once under the preview cache folder.
 * getResult re-reads and parses that file on each call, using the result class recorded by the
 * base class, and invalid deletes the file. Writes go to a ".tmp" sibling first; only after that
 * write succeeds is the old file removed and the temporary one renamed into place.
 */
package com.fr.dp.devwork.work.preview.cache.result;

import com.fr.dp.devwork.work.preview.cache.PreviewCacheManager;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.JsonUtil;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.StableUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;

/**
 * @description: 文件存储的预览结果
 */
public class FilePreviewResult extends PreviewResult {
    private static final long serialVersionUID = 7410570953950654706L;


    private final String filename;

    public FilePreviewResult(String nodeId, PreviewType type, List<String> previousIds, String config, int previewIndex, long size, Object result) {
        super(nodeId, type, previousIds, config, previewIndex, size, result);
        // The name is nodeId_TYPE, so a later result for the same node and type replaces this
        // file.
        this.filename = generateNameKey(nodeId, type.name());

        try {
            // A write failure is only logged and the object is still built; getResult then reads
            // whatever is at the path, or returns null if reading fails.
            writeObject(StableUtils.pathJoin(PreviewCacheManager.PREVIEW_CACHE_FOLDER, filename), result);
        } catch (Exception e) {
            DPLogger.getLogger().error("put cache to file store failed", e);
        }
    }

    @Override
    public Object getResult() {
        try {
            // Nothing is held in memory, so each call pays for a file read and a JSON parse.
            return readObject(StableUtils.pathJoin(PreviewCacheManager.PREVIEW_CACHE_FOLDER, filename), this.getResultClass());
        } catch (Exception e) {
            DPLogger.getLogger().error("get file store cache failed, return null");
            // The engine treats a null result as a cache miss and recomputes the preview.
            return null;
        }
    }

    @Override
    public void invalid() {
        super.invalid();
        // The flag is cleared first, then the backing file is removed.
        ResourceIOUtils.delete(StableUtils.pathJoin(PreviewCacheManager.PREVIEW_CACHE_FOLDER, filename));
    }

    public void writeObject(String path, Object result) {
        String tmpPath = path + ".tmp";

        // 先写tmp文件，写成功再替换正式文件
        if (ResourceIOUtils.tryWrite(tmpPath, getInputStreamFromString(JsonUtil.toJsonString(result)))) {
            // The old file is removed first so the rename has a free target.
            if (ResourceIOUtils.exist(path)) {
                ResourceIOUtils.delete(path);
            }
            if (ResourceIOUtils.exist(tmpPath)) {
                ResourceIOUtils.renameTo(tmpPath, path);
            }
        }
    }

    public Object readObject(String path, Class<?> clazz) {
        return JsonUtil.readFromInputStream(ResourceIOUtils.read(path), clazz);
    }

    private InputStream getInputStreamFromString(String text) {
        // 10000 * 10000 = 100,000,000 characters, which still fits in an int.
        int chunkSize = 10000 * 10000; // 每块 1 亿个字符

        // At most 3 bytes per char means one chunk encodes to about 300 MB at most, below the int
        // size limit of a Java array.
        if (text.length() < chunkSize) {
            // 小字符串直接使用字节数组输入流
            return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
        } else {

            Vector<InputStream> streams = new Vector<>();
            int start = 0;
            while (start < text.length()) {
                int end = Math.min(start + chunkSize, text.length()); // 计算分块的结束位置
                // Ending a chunk on a high surrogate would split a surrogate pair, and encoding a
                // lone half gives a replacement byte. Stepping back one char keeps the pair
                // together in the next chunk.
                if (end < text.length() && Character.isHighSurrogate(text.charAt(end - 1))) {
                    end--;
                }
                // For 250,000,000 chars with no pair on a boundary, the chunks are [0,1e8),
                // [1e8,2e8) and [2e8,2.5e8).
                String chunk = text.substring(start, end);            // 提取字符串分块
                streams.add(new ByteArrayInputStream(chunk.getBytes(StandardCharsets.UTF_8))); // 将分块转换为字节输入流
                start = end;                                          // 更新下一个分块的起始位置
            }

            // 将多个字节数组输入流合并为一个 SequenceInputStream
            return new SequenceInputStream(streams.elements());
        }
    }
}
