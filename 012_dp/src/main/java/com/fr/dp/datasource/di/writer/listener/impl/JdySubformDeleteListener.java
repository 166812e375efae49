/*
 * Deletes entries grouped by data id. addRecord(List) tests the first record against the acceptor,
 * groups the records by their data-id column, and sends one delete request per distinct id. The
 * body carries only that id and the start-trigger flag, so subform rows are not sent. Counts are
 * added after each successful request. accept needs a subform widget, start-trigger on and a
 * "removed" mark.
 */
package com.fr.dp.datasource.di.writer.listener.impl;

import com.fr.dp.datasource.di.writer.listener.helper.JdyWriteListenerHelper;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.jdy.JdyRequest;
import com.fr.dp.util.ListUtil;
import com.fr.dp.util.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 简道云从表删除相关Listener.
 *
 */
public class JdySubformDeleteListener extends AbstractJdyListener {

  private final Function<Record, Boolean> acceptor;

  public JdySubformDeleteListener(JdyWriteListenerHelper helper, Function<Record, Boolean> acceptor) {
    super(helper);
    this.acceptor = acceptor;
  }

  @Override
  public void addRecord(Record record) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void addRecord(List<Record> records) {
    if (ListUtil.isEmpty(records) || !acceptor.apply(records.get(0))) {
      return;
    }
    // The data-id column is found through the column-name-to-index map. Example: ids a, a, b give
    // two groups and two requests; the order of groups need not follow input order.
    Map<String, List<Record>> groupById = records.stream()
            .collect(Collectors.groupingBy(e -> e.getColumnByIndex(helper.getColumnNameIndexMap()
                    .get(helper.getDataIdColumn())).asString()));
    for (Map.Entry<String, List<Record>> recordEntry : groupById.entrySet()) {
      doDelete(recordEntry.getValue());
    }
  }

  @Override
  public void beforePost() {

  }

  @Override
  public boolean accept(Map<String, String> markValueMap, boolean isMarkWrite, String subformWidget) {
    String deleteMark = markValueMap.get("removed");
    return StringUtils.isNotEmpty(subformWidget) && helper.isStartTrigger() && deleteMark != null;
  }

  private void doDelete(List<Record> records) {
    try {
      // Every record in a group shares this id by construction, so the first record is enough.
      String id = records.get(0).getColumnByIndex(helper.getColumnNameIndexMap().get(helper.getDataIdColumn())).asString();
      JdyRequest.deleteEntryData(getBaseUrl(), getApiKey(), createBodyObject(id), getRetry(), getSSLConf());
      // One count per request, which is one per distinct id, while bytes cover every row in the
      // group.
      collect("deleteSucceedRecords", 1L);
      collect("deleteSucceedBytes", records.stream().mapToLong(Record::getByteSize).sum());
    } catch (Exception e) {
      throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
    }
  }

  private Map<String, Object> createBodyObject(String id) {
    Map<String, Object> body = getBodyMap();
    body.put("is_start_trigger", helper.isStartTrigger());
    body.put("data_id", id);
    return body;
  }
}
