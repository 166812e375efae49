/*
 * Keeps a preview result as a plain heap reference. invalid drops that reference as well as
 * clearing the flag. convertToFilePreviewResult rebuilds the same metadata and value as a
 * FilePreviewResult, which writes the value to disk.
 */
package com.fr.dp.devwork.work.preview.cache.result;

import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.log.DPLogger;

import java.util.List;

/**
 * @description: 内存的预览结果
 */
public class MemoryPreviewResult extends PreviewResult {

    private static final long serialVersionUID = -3730459515173944478L;
    private Object result;

    public MemoryPreviewResult(String nodeId, PreviewType type, List<String> previousIds, String config, int previewIndex, long size, Object result) {
        super(nodeId, type, previousIds, config, previewIndex, size, result);
        this.result = result;
    }

    @Override
    public Object getResult() {
        return result;
    }

    @Override
    public void invalid() {
        super.invalid();
        this.result = null;
    }

    /**转为文件存储的预览结果*/
    public FilePreviewResult convertToFilePreviewResult(){
        DPLogger.getLogger().debug("node {} type {} last active too long to persist to file",getNodeId(),getType());
        // Size is passed as 0, the same as for file results made by PreviewResult.of.
        return new FilePreviewResult(getNodeId(),getType(),getPreviousIds(),getConfig(),getPreviewIndex(),0,getResult());
    }
}
