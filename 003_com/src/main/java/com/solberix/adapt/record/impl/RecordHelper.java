/*
 * Recording helpers: one trims names to derive record file paths, and the other is a guarded entry
 * point that builds a context and runs the matching operator.
 */
package com.solberix.adapt.record.impl;

import com.solberix.adapt.record.api.RecordOperate;
import com.solberix.config.SystemConfigManager;
import com.fr.log.FineLoggerFactory;

import java.io.File;

public class RecordHelper {
    public static String updateTaskSuffix = ".updateTask";
    public static String updateFailedTaskSuffix = "-failed.updateTask";
    /**
     * For an existing file, returns its normalized path cut at the last dot; for example,
     * /r/a.suite gives /r/a. For anything else, including a missing path, it returns only the bare
     * name, with no folder.
     */
    public static String fileNameWithoutSuffix(File file) {
        if (file.isFile()) {
            String fileName = file.toPath().normalize().toString();
            int suffixIndex = fileName.lastIndexOf(".");
            return suffixIndex < 0 ? fileName : fileName.substring(0, suffixIndex);
        } else {
            return file.getName(); //目录就不需要带后缀了
        }
    }

    /**
     * Runs when config enables recording or when failed is set. Any throwable is logged as a
     * warning and swallowed.
     */
    public static <T, M, K> void doRecord(DescType descType, T baseCriteria, M relationNode, K result, boolean failed) {
        try {
            if (SystemConfigManager.getSystemConfig().isPolarsTaskDescribeRecord() || failed) {
                RecordContext recordContext = new RecordContext();
                RecordOperate recordOperate = recordContext.getRecordOperate(descType);
                recordOperate.record(baseCriteria, relationNode, result);
            }
        } catch (Throwable ignore) {
            FineLoggerFactory.getLogger().warn("record failed ", ignore.getMessage());
        }
    }
}
