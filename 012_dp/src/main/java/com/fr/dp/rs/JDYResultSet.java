/*
 * Reads the records of one Jiandaoyun form through a JdyRequest.Handler and serves them 100 to a
 * page as Record rows. The constructor sets up the handler from the conf map and loads the column
 * metadata, noting where _id sits. next() fetches a fresh page each time curs+1 reaches a multiple
 * of 100. It turns each entry into a Record in metaColumns order, and after a full page it passes
 * the last row's _id to the handler as the start of the next request. getRow() reads the current
 * page at curs mod 100, and timestamp values are moved from UTC to the configured time zone.
 */
package com.fr.dp.rs;

import com.fr.dp.datasource.ds.handler.NRdbmsRecordHandler;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DefaultRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.file.AbstractResultSet;
import com.fr.dp.http.conf.SSLConf;
import com.fr.dp.jdy.JdyColumnBean;
import com.fr.dp.jdy.JdyRequest;
import com.fr.dp.jdy.JdyWidget;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.TimeUtil;

import java.io.IOException;
import java.sql.Types;
import java.time.format.DateTimeFormatter;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * 简道云结果集，使用游标方式解决get的分页问题
 *
 */
public class JDYResultSet extends AbstractResultSet<Column, Record> {

    /**
     * Matches UTC timestamps such as 2020-01-02T03:04:05.678Z, where the T and Z are literal
     * characters.
     */
    private static final DateTimeFormatter JDY_TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private final NRdbmsRecordHandler recordHandler;
    private final JdyRequest.Handler handler;
    private final List<DialectMetaColumn> metaColumns;
    /**
     * Holds at most one page. The cursor reaches a row only through curs % 100, so a page is read
     * only until the cursor crosses the next multiple of 100.
     */
    private List<Record> currentPage;
    /**
     * Stays null when conf has no timeZone key, and is passed on as the target offset for every
     * timestamp conversion.
     */
    private String timeZone;
    /**
     * _id 在列中的顺序
     */
    private int idIndex;


    public JDYResultSet(NRdbmsRecordHandler recordHandler, Map<String, Object> conf) {
        this.recordHandler = recordHandler;
        this.handler = JdyRequest.Handler.newInstance()
                .setApiKey((String) conf.get("apiKey"))
                .setAppId((String) conf.get("appId"))
                .setEntryId((String) conf.get("entryId"))
                .setFilter((Configuration) conf.get("filter"))
                .setBaseUrl((String) conf.get("baseUrl"));
        // Retry is set only when the key is present, so otherwise the handler keeps its own
        // setting; a non-Integer value fails the cast here.
        if (conf.containsKey("retry")) {
            this.handler.setRetry((Integer) conf.get("retry"));
        }
        if (conf.containsKey("timeZone")) {
            timeZone = (String) conf.get("timeZone");
        }
        this.handler.setSSLConf((SSLConf) conf.get("sslConf"));
        // Must run in the constructor, because it also sets idIndex, which next() needs before it
        // can request any page after the first.
        metaColumns = getColumnMetaData(this.handler);
    }

    @Override
    public boolean next() {
        // 每次curs+1%100==0就把下一页的数据拿出来存好，每页记录数定为100
        if ((curs + 1) % 100 == 0) {
            String data = this.handler.getEntryData();
            // Entries are taken from the data array of the response JSON.
            List<Configuration> configurations = Configuration.from(data).getListConfiguration(".data");
            currentPage = configurations.stream().map(config -> {
                List<Object> originData = new LinkedList<>();
                // Values are added in metaColumns order, and wrapperRecord relies on that order to
                // line each value up with its column.
                metaColumns.forEach(column -> {
                    Object object = config.get(column.getName());
                    originData.add(dataHandler(object, column.getColumnType(), timeZone));
                });
                Record record = new DefaultRecord();
                recordHandler.wrapperRecord(record, originData, metaColumns);
                return record;
            }).collect(Collectors.toList());
            // 满一页时记录最后一条的_id，作为下一页请求的起点
            if (currentPage.size() == 100) {
                this.handler.setDataId(currentPage.get(99).getColumn(idIndex).asString());
            }
        }
        // Example: with a 37-row page loaded at curs 99, the cursor moves through 100..136. At
        // curs 136, (137)%100 is 37, which is not less than 37, so next() returns false and curs
        // stays put. An empty page returns false at once.
        boolean hasNext = (curs + 1) % 100 < currentPage.size();
        if (hasNext) {
            curs++;
        }
        return hasNext;
    }


    @Override
    public List<DialectMetaColumn> getMetaColumns() {
        return metaColumns;
    }

    @Override
    public Record getRow() {
        // Valid only after next() has returned true; curs % 100 maps the cursor onto the index
        // within the page.
        return currentPage.get(curs % 100);
    }

    public int columnSize() {
        return metaColumns.size();
    }

    @Override
    public void close() throws IOException {
        // do nothing
    }

    /**
     * Only TIMESTAMP columns are converted, and every other value and null pass through as they
     * are.
     */
    private Object dataHandler(Object object, int type, String offsetId) {
        if (object == null) {
            return null;
        }
        if (type == Types.TIMESTAMP) {
            try {
                //将UTC时间转换到目标时区
                return TimeUtil.getDateOfOffset((String) object, JDY_TIME_FORMAT, "+00:00", offsetId);
            } catch (Exception e) {
                // When parsing or conversion fails, the raw string is kept and a warning is
                // logged, so one bad value does not end the read.
                DPLogger.getLogger().warn(e.getMessage(), e);
                return object;
            }
        }
        return object;
    }

    /**
     * 获取元数据，包含简道云默认的元数据
     *
     * @param handler jdy请求的控制句柄
     * @return 列元数据
     */
    private List<DialectMetaColumn> getColumnMetaData(JdyRequest.Handler handler) {
        List<JdyColumnBean> columnBeans = handler.getColumnDataWithDefaultColumn();
        // AtomicInteger gives the lambda a counter it can change while the variable itself stays
        // effectively final.
        AtomicInteger index = new AtomicInteger(0);
        return columnBeans.stream().map(e -> {
            JdyWidget widget = JdyWidget.nameOf(e.getType());
            // If no column is named _id, idIndex keeps its previous value (0 for a new object).
            if (e.getName().equals("_id")) {
                idIndex = index.get();
            }
            index.incrementAndGet();
            // The JDBC type, length, scale and type name all come from the widget type that
            // Jiandaoyun reports, and the label becomes the display name.
            return DialectMetaColumn.of(e.getName(), widget.getJdbcType().getVendorTypeNumber(), widget.getJdbcType().getName(), e.getLabel(), widget.getLength(), widget.getScale(), widget.getTypeName());
        }).collect(Collectors.toList());
    }
}
