/*
 * No-op log callbacks for preview builds. Starting, succeeding or failing a preview writes no
 * monitor entries, exec records or notices, so a preview leaves no run history.
 */
package com.fr.dp.devwork.work.builder.log;

import com.fr.dp.devwork.preview.PreviewEntityRequest;
import com.fr.dp.devwork.work.builder.ExecutorBuilder;
import com.fr.dp.validaty.ValidityResult;

/**
 * Description:
 * <p>
 * 预览的时候，不执行记录log的操作
 */
public class PreviewBuildLogActions implements ExecutorBuilder.LogAction<PreviewEntityRequest, ValidityResult> {

    @Override
    public void logStart(PreviewEntityRequest previewEntityRequest) {
        return;
    }

    @Override
    public void logSuccess(PreviewEntityRequest previewEntityRequest, ValidityResult v) {
        return;
    }

    @Override
    public void logFailed(PreviewEntityRequest previewEntityRequest, ValidityResult v) {
        return;
    }
}
