/*
 * Declares a listener that collects records one at a time or as a list, is called before data is
 * posted, and decides whether a row's change is accepted.
 */
package com.fr.dp.datasource.di.writer.listener;

import com.fr.dp.datasource.record.Record;

import java.util.List;
import java.util.Map;

public interface JdyWriteListener {
    /**
     * add record to storage
     */
    void addRecord(Record record);

    void addRecord(List<Record> recordList);

    /**
     * 提交数据
     */
    void beforePost();

    /**
     * 判断数据变更状态为接收
     */
    boolean accept(Map<String, String> dataMap, boolean isBizKey, String mark);
}
