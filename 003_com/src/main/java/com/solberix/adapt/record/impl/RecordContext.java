/*
 * Reads the recording switches from system config on every call, and carries a failed flag that
 * changes the record file name. recordData and exportSuite are both false when description
 * recording is off. getRecordOperate passes this context to the registered factory.
 */
package com.solberix.adapt.record.impl;

import com.solberix.adapt.exception.FinePolarsRuntimeException;
import com.solberix.adapt.record.api.RecordOperate;
import com.solberix.adapt.utils.Constants;
import com.solberix.config.SystemConfigManager;
import com.solberix.spider.common.SpiderPathUtils;

import java.io.File;
import java.io.IOException;

public class RecordContext {
    private boolean failed = false;

    public RecordContext() {
    }

    public RecordContext(boolean failed) {
        this.failed = failed;
    }

    public boolean recordOpen() {
        return SystemConfigManager.getSystemConfig().isPolarsTaskDescribeRecord();
    }

    /**
     * Test data is recorded only when description recording is on and RECORD_TEST_DATA_OPEN is
     * true.
     */
    public boolean recordData() {
        if (recordOpen()) {
            return Constants.BI_RECORD.RECORD_TEST_DATA_OPEN;
        } else {
            return false;
        }
    }

    public boolean exportSuite() {
        if (recordOpen()) {
            return SystemConfigManager.getSystemConfig().isPolarsTaskDataRecord();
        } else {
            return false;
        }
    }

    /**
     * Resolves the configured test folder to its canonical path and creates a record subfolder
     * under it if missing. A folder that cannot be resolved raises FinePolarsRuntimeException.
     */
    public String recordPath() {
        String recordTestFolder;
        try {
            recordTestFolder = SpiderPathUtils.ensuredFile(Constants.BI_RECORD.RECORD_TEST_FOLDER).getCanonicalPath();
        } catch (IOException e) {
            throw new FinePolarsRuntimeException("record home " + Constants.BI_RECORD.RECORD_TEST_FOLDER + " is Invalid");
        }

        File file = new File(recordTestFolder + File.separator + "record");
        if (!file.exists()) {
            file.mkdirs();
        }

        return file.toPath().toAbsolutePath().toString();
    }

    public RecordOperate getRecordOperate(DescType descType) {
        return PolarsRecordOperateManager.create(descType, this);
    }

    public boolean isFailed() {
        return failed;
    }
}
