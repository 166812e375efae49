package com.fr.dp.datasource.loader;

import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.integration.core.record.RecordReceiver;
import com.fr.dp.util.Configuration;

/**
 * 负责写数据到外部数据源
 */
public interface DPDataLoader {

    /**
     * 数据装载前的初始化操作. 这个方法在startLoad之前调用
     * @param config 配置内容
     * @param taskPluginCollector 数据收集器
     * @param fileWriter 文件写入器
     */
    void prepare(Configuration config, TaskPluginCollector taskPluginCollector, DPFileWriter fileWriter);

    /**
     * 将数据装载
     *
     * @param recordReceiver 装载的数据
     */
    void startLoad(RecordReceiver<Record> recordReceiver);

}
