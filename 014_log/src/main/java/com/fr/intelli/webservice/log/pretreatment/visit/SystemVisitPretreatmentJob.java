/*
 * Computes per-day or per-month visit statistics. Window reads the time bounds and product from
 * the caller's condition. getResult loads every record of the record class in that window once,
 * then steps through calendar periods from the start, counting records, distinct templates and
 * distinct users in each. Subclasses only supply the key, product, granularity and the two
 * extractors. The record query is rebuilt on the time column alone, so other restrictions in the
 * caller's condition do not filter records.
 */
package com.fr.intelli.webservice.log.pretreatment.visit;

import com.fr.intelli.pretreatment.LogSearchPretreatmentJob;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.message.AbstractMessage;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.query.restriction.RestrictionType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

/**
 * 按日或按月统计访问记录: 每个周期的访问次数、被访问的模板数和访问的用户数。
 * 查询条件须含 {@link QueryHelper#TIME} 列的起止毫秒值, 产品类型与本统计不同时结果为空
 *
 * @param <T> 访问记录类型
 */
public abstract class SystemVisitPretreatmentJob<T extends AbstractMessage> implements LogSearchPretreatmentJob<VisitResult> {

    private final String key;
    private final String product;
    private final boolean monthly;
    private final Class<T> recordClass;
    private final Function<T, String> template;
    private final Function<T, String> user;

    protected SystemVisitPretreatmentJob(String key, String product, boolean monthly, Class<T> recordClass,
                                         Function<T, String> template, Function<T, String> user) {
        this.key = key;
        this.product = product;
        this.monthly = monthly;
        this.recordClass = recordClass;
        this.template = template;
        this.user = user;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public DataList<VisitResult> getResult(QueryCondition condition) throws Exception {
        Window window = new Window();
        if (condition != null && condition.getRestriction() != null) {
            window.read(condition.getRestriction());
        }
        List<VisitResult> results = new ArrayList<VisitResult>();
        // A missing bound, reversed bounds or a different product gives an empty list with total
        // 0, and a condition without a product restriction matches every job.
        if (window.start == null || window.end == null || window.start > window.end
                || (window.product != null && !window.product.equals(product))) {
            return new DataList<VisitResult>().list(results).totalCount(0);
        }
        // Records are fetched once for the whole window and then filtered per period in memory, so
        // the work is periods times records.
        QueryCondition recordCondition = QueryFactory.create().addRestriction(RestrictionFactory.and(
                RestrictionFactory.gte("time", new Date(window.start)), RestrictionFactory.lte("time", new Date(window.end))));
        DataList<T> records = MetricRegistry.getMetric().find(recordClass, recordCondition);
        // A null result or list counts as no records, which yields periods with zero counts.
        List<T> list = records == null || records.getList() == null ? new ArrayList<T>() : records.getList();
        // Aligns to local midnight, and to the 1st when monthly, so each row's time is a calendar
        // boundary even when start falls mid-day.
        long periodStart = periodStart(window.start);
        while (periodStart <= window.end) {
            long next = nextPeriod(periodStart);
            // For example, daily with start Jan 3 10:00 and end Jan 5 08:00 gives three rows
            // stamped Jan 3, 4 and 5 at midnight. The first row counts from 10:00 and the last up
            // to 08:00.
            long from = Math.max(periodStart, window.start);
            long to = Math.min(next - 1, window.end);
            int total = 0;
            Set<String> templates = new HashSet<String>();
            Set<String> users = new HashSet<String>();
            for (T record : list) {
                Date time = record.getTime();
                // Both bounds are inclusive, and taking next - 1 as to puts a record exactly at
                // the next boundary only in the following period.
                if (time == null || time.getTime() < from || time.getTime() > to) {
                    continue;
                }
                total++;
                addIfPresent(templates, template.apply(record));
                addIfPresent(users, user.apply(record));
            }
            // A period without records still adds a row of zeros, so there is one row for each
            // period in the window.
            results.add(new VisitResult(periodStart, total, templates.size(), users.size()));
            periodStart = next;
        }
        return new DataList<VisitResult>().list(results).totalCount(results.size());
    }

    private static void addIfPresent(Set<String> set, String value) {
        if (value != null) {
            set.add(value);
        }
    }

    /**
     * Uses the default time zone, so period boundaries follow the server's local calendar.
     */
    private long periodStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        if (monthly) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private long nextPeriod(long periodStart) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(periodStart);
        // Calendar.add handles month lengths and daylight saving, so a day is not taken as a fixed
        // 86,400,000 ms.
        calendar.add(monthly ? Calendar.MONTH : Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * 从查询条件中读出的时间范围和产品类型
     */
    private static class Window {
        /**
         * Each field stays null until a matching restriction is read.
         */
        private Long start;
        private Long end;
        private String product;

        void read(Restriction restriction) {
            // Child restrictions are flattened recursively whatever their kind, so bounds under an
            // OR are read as though they were required.
            if (restriction.hasChildRestrictions()) {
                for (Restriction child : restriction.getChildRestrictions()) {
                    read(child);
                }
                return;
            }
            String column = restriction.getColumnName();
            Object value = restriction.getColumnValue();
            RestrictionType type = restriction.getType();
            if (QueryHelper.TIME.equals(column) && value != null) {
                // Time values may be Dates or Numbers in milliseconds.
                long millis = value instanceof Date ? ((Date) value).getTime() : ((Number) value).longValue();
                if (type == RestrictionType.GTE || type == RestrictionType.GT) {
                    // Several lower bounds reduce to the latest and several upper bounds to the
                    // earliest, and GT and LT are read as inclusive, like GTE and LTE.
                    start = start == null ? millis : Math.max(start, millis);
                } else if (type == RestrictionType.LTE || type == RestrictionType.LT) {
                    end = end == null ? millis : Math.min(end, millis);
                }
            } else if (QueryHelper.PRODUCT.equals(column) && type == RestrictionType.EQ && value != null) {
                // When several product equalities appear, the last one read wins.
                product = value.toString();
            }
        }
    }
}
