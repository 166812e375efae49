package com.fr.dp.datasource.rs;

import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;

/**
 * 预览结果集
 */
public interface PreviewResultSet extends DPResultSet<Column, Record> {
}
