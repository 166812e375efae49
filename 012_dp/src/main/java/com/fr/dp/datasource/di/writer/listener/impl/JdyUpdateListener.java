/*
 * Updates one main-form entry per record, with no subform. addRecord(Record) skips records the
 * acceptor rejects; for the rest it builds a body with the data id, the start-trigger flag and the
 * record's widget columns, sends it, and adds counts. The list form throws, so callers must pass
 * records one at a time. accept picks this listener when the subform widget is empty and a
 * "changed" mark is present.
 */
package com.fr.dp.datasource.di.writer.listener.impl;

import com.fr.dp.datasource.di.writer.listener.helper.JdyWriteListenerHelper;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.jdy.JdyRequest;
import com.fr.dp.util.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * 针对简道云更新行为的Listener.
 *
 */
public class JdyUpdateListener extends AbstractJdyListener {

  private final Function<Record, Boolean> acceptor;

  public JdyUpdateListener(JdyWriteListenerHelper helper, Function<Record, Boolean> acceptor) {
    super(helper);
    this.acceptor = acceptor;
  }

  @Override
  public void addRecord(Record record) {
    // Rejected records are skipped without any count or error.
    if (!acceptor.apply(record)) {
      return;
    }
    doUpdate(record);
  }

  @Override
  public void addRecord(List<Record> records) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void beforePost() {

  }

  @Override
  public boolean accept(Map<String, String> markValueMap, boolean isMarkWrite, String subformWidget) {
    String updateMark = markValueMap.get("changed");
    // Requires an empty subform widget, the reverse of the subform listeners' test.
    return StringUtils.isEmpty(subformWidget) && updateMark != null;
  }

  private void doUpdate(Record record) {
    try {
      JdyRequest.updateEntryData(getBaseUrl(), getApiKey(), createBodyObject(record), getRetry(), getSSLConf());
      // Adds one record per successful request, together with that record's byte size.
      collect("updateSucceedRecords", 1L);
      collect("updateSucceedBytes", record.getByteSize());
    } catch (Exception e) {
      // Any failure is rethrown as a write-data error and stops processing.
      throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
    }
  }

  protected Map<String, Object> createBodyObject(Record record) {
    Map<String, Object> body = getBodyMap();
    body.put("is_start_trigger", helper.isStartTrigger());
    // The id value is located by looking up the data-id column's index in the column-name-to-index
    // map.
    body.put("data_id", record.getColumnByIndex(helper.getColumnNameIndexMap().get(helper.getDataIdColumn())).asString());
    body.put("data", createBodyObject(record, helper.getWidgetColumns()));
    return body;
  }
}
