/*
 * Updates main-form entries and their subforms, one request per data id. addRecord(List) tests the
 * first record against the acceptor and groups the records by their data-id column. For each group
 * it sends the id, the start-trigger flag, the main fields of the group's first record and a
 * subform value list built from every row in the group. Success counts are added per request.
 * accept needs a subform widget and a "changed" mark. Unlike the create and delete listeners, it
 * does not check the start-trigger setting.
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
import java.util.stream.Collectors;

/**
 * 简道云从表更新相关Listener.
 *
 */
public class JdySubformUpdateListener extends AbstractJdyListener {

  private final Function<Record, Boolean> acceptor;

  public JdySubformUpdateListener(JdyWriteListenerHelper helper, Function<Record, Boolean> acceptor) {
    super(helper);
    this.acceptor = acceptor;
  }

  @Override
  public void addRecord(Record record) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void addRecord(List<Record> records) {
    // An empty list returns before get(0); only the first record is tested against the acceptor.
    if (ListUtil.isEmpty(records) || !acceptor.apply(records.get(0))) {
      return;
    }
    // Example: rows with ids x, y, x form two groups, {x: 2 rows} and {y: 1 row}, and so two
    // update requests.
    Map<String, List<Record>> groupById = records.stream()
            .collect(Collectors.groupingBy(e -> e.getColumnByIndex(helper.getColumnNameIndexMap()
                    .get(helper.getDataIdColumn())).asString()));
    for (Map.Entry<String, List<Record>> recordEntry : groupById.entrySet()) {
      doUpdate(recordEntry.getValue());
    }
  }

  @Override
  public void beforePost() {

  }

  @Override
  public boolean accept(Map<String, String> markValueMap, boolean isMarkWrite, String subformWidget) {
    String updateMark = markValueMap.get("changed");
    // Start-trigger is not part of this test; it is only copied into the request body.
    return StringUtils.isNotEmpty(subformWidget) && updateMark != null;
  }

  private void doUpdate(List<Record> records) {
    try {
      JdyRequest.updateEntryData(getBaseUrl(), getApiKey(), createBodyObject(records), getRetry(), getSSLConf());
      // Adds 1 per request, so a group of 3 rows counts as one record but all 3 rows' bytes.
      collect("updateSucceedRecords", 1L);
      collect("updateSucceedBytes", records.stream().mapToLong(Record::getByteSize).sum());
    } catch (Exception e) {
      throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
    }
  }

  private Map<String, Object> createBodyObject(List<Record> records) {
    Map<String, Object> body = getBodyMap();
    body.put("is_start_trigger", helper.isStartTrigger());
    // All records in the group share this id, so reading it from the first record is enough.
    body.put("data_id", records.get(0).getColumnByIndex(helper.getColumnNameIndexMap().get(helper.getDataIdColumn())).asString());
    // Main-form fields come from the first record only; later records supply only subform columns.
    Map<String, Object> data = createBodyObject(records.get(0), helper.getWidgetColumns());
    List<Object> subformValues = new ArrayList<>();
    Map<String, Object> subformBody = MapUtil.newMap("value", subformValues);
    // The list is attached before the loop fills it; the body sees the added rows because it holds
    // this same list.
    data.put(helper.getSubformWidget(), subformBody);
    for (Record record : records) {
      // Rows keep their input order within a group, so the subform list follows the order the
      // records arrived in.
      subformValues.add(createBodyObject(record, helper.getSubformColumns()));
    }
    body.put("data", data);
    return body;
  }
}
