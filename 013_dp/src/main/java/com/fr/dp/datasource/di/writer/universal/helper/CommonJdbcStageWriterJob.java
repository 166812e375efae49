/*
 * Staging variant of the stage writer job: it splits the work as the base job does, then points
 * every slice at the table named by stagingName, so the tasks write into the staging table rather
 * than the target table.
 */
package com.fr.dp.datasource.di.writer.universal.helper;

import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.util.Configuration;

import java.util.List;

/**
 * 使用临时表的批量同步作业
 *
 * 这个类与基类的唯一区别在于是否往临表表写入记录
 */
public abstract class CommonJdbcStageWriterJob extends CommonStageWriterJob {

    protected CommonJdbcStageWriterJob(RdbmsDatasource datasource) {
        super(datasource);
    }

    @Override
    public List<Configuration> split(int mandatoryNumber) {
        String stagingTable = originalConfig.getString("stagingName");
        List<Configuration> sliceConfigs = super.split(mandatoryNumber);
        for (Configuration slice : sliceConfigs) {
            // 写任务应该往临时表写入
            slice.set("table", stagingTable);
        }
        return sliceConfigs;
    }
}
