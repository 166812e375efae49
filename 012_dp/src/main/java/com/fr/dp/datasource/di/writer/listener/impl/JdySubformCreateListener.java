/*
 * Sends one create request per batch, adding a main-form entry together with its subform rows.
 * addRecord(List) tests only the first record against the acceptor. It then builds a body whose
 * data holds that record's widget columns plus a subform value list with one entry per record,
 * posts it, and adds success counts. The single-record addRecord throws, so callers must pass
 * lists. accept selects this listener only when a subform widget is set, start-trigger is on and
 * an "added" mark is present.
 */
package com.fr.dp.datasource.di.writer.listener.impl;

import com.fr.dp.datasource.di.writer.listener.helper.JdyWriteListenerHelper;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.jdy.JdyRequest;
import com.fr.dp.util.ListUtil;
import com.fr.dp.util.MapUtil;
import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * 简道云从表新增相关Listener.
 *
 */
public class JdySubformCreateListener extends AbstractJdyListener {

  /**
   * Applied only to the first record of a batch; a false result drops the whole batch.
   */
  private final Function<Record, Boolean> acceptor;

  public JdySubformCreateListener(JdyWriteListenerHelper helper, Function<Record, Boolean> acceptor) {
    super(helper);
    this.acceptor = acceptor;
  }

  @Override
  public void addRecord(Record record) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void addRecord(List<Record> records) {
    // The emptiness check comes first so records.get(0) is never reached on an empty list; the
    // other records follow the first one's outcome.
    if (ListUtil.isEmpty(records) || !acceptor.apply(records.get(0))) {
      return;
    }
    doCreate(records);
  }

  @Override
  public void beforePost() {

  }

  @Override
  public boolean accept(Map<String, String> markValueMap, boolean isMarkWrite, String subformWidget) {
    String insertMark = markValueMap.get("added");
    return StringUtils.isNotEmpty(subformWidget) && helper.isStartTrigger() && insertMark != null;
  }

  private void doCreate(List<Record> records) {
    try {
      JdyRequest.createEntryData(getBaseUrl(), getApiKey(), createBodyObject(records), getRetry());
      // Counts one per request, not per row: a batch of 3 rows adds 1 here but the bytes of all 3
      // on the next line.
      collect("insertSucceedRecords", 1L);
      collect("insertSucceedBytes", records.stream().mapToLong(Record::getByteSize).sum());
    } catch (Exception e) {
      // Any failure, including one while building the body, is rethrown as a write-data error and
      // ends the batch.
      throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
    }
  }

  private Map<String, Object> createBodyObject(List<Record> records) {
    Map<String, Object> body = getBodyMap();
    body.put("is_start_trigger", helper.isStartTrigger());
    body.put("is_start_workflow", helper.isStartWorkflow());
    // Main-form fields come from the first record only; the other records contribute only their
    // subform columns.
    Map<String, Object> recordBody = createBodyObject(records.get(0), helper.getWidgetColumns());
    List<Object> subformValues = new ArrayList<>();
    Map<String, Object> subformBody = MapUtil.newMap("value", subformValues);
    // The list is attached before it is filled; rows added in the loop below still appear because
    // the body holds this same list object.
    recordBody.put(helper.getSubformWidget(), subformBody);
    for (Record r : records) {
      subformValues.add(createBodyObject(r, helper.getSubformColumns()));
    }
    body.put("data", recordBody);
    return body;
  }
}
