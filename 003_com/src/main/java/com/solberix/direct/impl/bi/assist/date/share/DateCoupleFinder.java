package com.solberix.direct.impl.bi.assist.date.share;

import com.solberix.constant.SummaryDateGroupType;
import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;
import com.solberix.utils.CompareUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pairs each node of a tree column with the node of the period it is compared with. A node is
 * known by the values on its path from the root. The previous period is the sibling with the next
 * smaller value. A compared period has the same path except for the date, moved back by the group
 * type (a year-like number is moved by one for a year comparison). A term end is the latest date
 * of the previous term among the nodes sharing the rest of the path. Couples are given by info
 * index, so they hold after a sort; -1 is no couple.
 */
public class DateCoupleFinder {

    public enum Kind {
        /**
         * The previous period.
         */
        PREVIOUS,
        /**
         * The period moved back by the date group type (a year without one).
         */
        SHIFT,
        /**
         * The last node of the previous term (year, month or week).
         */
        TERM_END
    }

    private final TreeArrayInfo info;
    private final Kind kind;
    private final SummaryDateGroupType dateGroupType;

    public DateCoupleFinder(TreeArrayInfo info, Kind kind, SummaryDateGroupType dateGroupType) {
        this.info = info;
        this.kind = kind;
        this.dateGroupType = dateGroupType;
    }

    /**
     * The couples of a column, shared through the manager with every finder of the same info, kind
     * and group type.
     */
    public int[] getCouples(DateCoupleShareManager shareManager, int col) {
        return shareManager.getCouples(Arrays.asList(info, kind, dateGroupType, col), () -> createCouples(col));
    }

    private List<Object> path(int col, int infoIndex) {
        Object[] values = new Object[col];
        int current = infoIndex;
        for (int c = col; c >= 1; c--) {
            values[c - 1] = info.getValue(info.getValueInfo(c, current), c);
            if (c > 1) {
                current = info.getFatherInfoIndex(c, current);
            }
        }
        return Arrays.asList(values);
    }

    private int[] createCouples(int col) {
        int size = info.getColumnDeep(col);
        List<List<Object>> paths = new ArrayList<>(size);
        Map<List<Object>, Integer> byPath = new HashMap<>();
        for (int i = 0; i < size; i++) {
            List<Object> path = path(col, i);
            paths.add(path);
            byPath.putIfAbsent(path, i);
        }
        if (kind == Kind.PREVIOUS) {
            return previousCouples(paths);
        }
        int[] couples = new int[size];
        for (int i = 0; i < size; i++) {
            couples[i] = findCouple(paths, byPath, i);
        }
        return couples;
    }

    /**
     * Each node's couple is the sibling (same path but the last value) with the next smaller last
     * value; siblings are sorted once per parent path.
     */
    private int[] previousCouples(List<List<Object>> paths) {
        int[] couples = new int[paths.size()];
        Arrays.fill(couples, -1);
        Map<List<Object>, List<Integer>> siblings = new HashMap<>();
        for (int i = 0; i < paths.size(); i++) {
            List<Object> path = paths.get(i);
            if (path.isEmpty() || path.get(path.size() - 1) == null) {
                continue;
            }
            siblings.computeIfAbsent(path.subList(0, path.size() - 1), k -> new ArrayList<>()).add(i);
        }
        for (List<Integer> group : siblings.values()) {
            group.sort((a, b) -> CompareUtils.compare(last(paths.get(a)), last(paths.get(b))));
            for (int k = 1; k < group.size(); k++) {
                int previous = k - 1;
                // Equal values share the couple of the first of them.
                while (previous >= 0 && CompareUtils.compare(last(paths.get(group.get(previous))), last(paths.get(group.get(k)))) == 0) {
                    previous--;
                }
                couples[group.get(k)] = previous < 0 ? -1 : group.get(previous);
            }
        }
        return couples;
    }

    private static Object last(List<Object> path) {
        return path.get(path.size() - 1);
    }

    private int findCouple(List<List<Object>> paths, Map<List<Object>, Integer> byPath, int infoIndex) {
        List<Object> path = paths.get(infoIndex);
        int dateIndex = lastDateIndex(path);
        if (dateIndex >= 0 && kind == Kind.SHIFT) {
            List<Object> shifted = new ArrayList<>(path);
            shifted.set(dateIndex, toSameType(path.get(dateIndex), shift(toDate(path.get(dateIndex)))));
            Integer couple = byPath.get(shifted);
            return couple == null ? -1 : couple;
        }
        if (dateIndex >= 0 && kind == Kind.TERM_END) {
            return termEnd(paths, path, dateIndex);
        }
        if (kind == Kind.SHIFT && (dateGroupType == null || dateGroupType == SummaryDateGroupType.YEAR)) {
            int yearIndex = yearIndex(path);
            if (yearIndex >= 0) {
                List<Object> shifted = new ArrayList<>(path);
                Object year = path.get(yearIndex);
                shifted.set(yearIndex, year instanceof Long ? (Object) (((Long) year) - 1) : (Object) (((Number) year).intValue() - 1));
                Integer couple = byPath.get(shifted);
                return couple == null ? -1 : couple;
            }
            return -1;
        }
        return -1;
    }

    /**
     * The node with the latest date of the previous term among the nodes that share the rest of the
     * path.
     */
    private int termEnd(List<List<Object>> paths, List<Object> path, int dateIndex) {
        Calendar start = termStart(toDate(path.get(dateIndex)));
        Calendar previousStart = (Calendar) start.clone();
        previousStart.add(termField(), -1);
        int best = -1;
        Date bestDate = null;
        for (int i = 0; i < paths.size(); i++) {
            List<Object> other = paths.get(i);
            if (!sameExcept(other, path, dateIndex)) {
                continue;
            }
            Date date = toDate(other.get(dateIndex));
            if (date == null || date.before(previousStart.getTime()) || !date.before(start.getTime())) {
                continue;
            }
            if (bestDate == null || date.after(bestDate)) {
                bestDate = date;
                best = i;
            }
        }
        return best;
    }

    private static boolean sameExcept(List<Object> a, List<Object> b, int index) {
        for (int i = 0; i < a.size(); i++) {
            if (i != index && !CompareUtils.isEqual(a.get(i), b.get(i))) {
                return false;
            }
        }
        return true;
    }

    private int termField() {
        if (dateGroupType == SummaryDateGroupType.MONTH) {
            return Calendar.MONTH;
        }
        if (dateGroupType == SummaryDateGroupType.WEEK_COUNT) {
            return Calendar.WEEK_OF_YEAR;
        }
        return Calendar.YEAR;
    }

    private Calendar termStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (dateGroupType == SummaryDateGroupType.MONTH) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        } else if (dateGroupType == SummaryDateGroupType.WEEK_COUNT) {
            calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        } else {
            calendar.set(Calendar.DAY_OF_YEAR, 1);
        }
        return calendar;
    }

    /**
     * The date of the compared period: a year before, or one quarter, month, week or day before
     * for those group types.
     */
    private Date shift(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if (dateGroupType == SummaryDateGroupType.QUARTER) {
            calendar.add(Calendar.MONTH, -3);
        } else if (dateGroupType == SummaryDateGroupType.MONTH) {
            calendar.add(Calendar.MONTH, -1);
        } else if (dateGroupType == SummaryDateGroupType.WEEK_COUNT) {
            calendar.add(Calendar.DAY_OF_MONTH, -7);
        } else if (dateGroupType == SummaryDateGroupType.WEEKDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        } else {
            calendar.add(Calendar.YEAR, -1);
        }
        return calendar.getTime();
    }

    private static int lastDateIndex(List<Object> path) {
        for (int i = path.size() - 1; i >= 0; i--) {
            if (toDate(path.get(i)) != null) {
                return i;
            }
        }
        return -1;
    }

    private static int yearIndex(List<Object> path) {
        for (int i = 0; i < path.size(); i++) {
            Object value = path.get(i);
            if ((value instanceof Integer || value instanceof Long)
                    && ((Number) value).longValue() >= 1000 && ((Number) value).longValue() <= 9999) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Dates, and longs large enough to be epoch milliseconds.
     */
    private static Date toDate(Object value) {
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Long && Math.abs((Long) value) > 100000000000L) {
            return new Date((Long) value);
        }
        return null;
    }

    private static Object toSameType(Object origin, Date date) {
        if (origin instanceof java.sql.Timestamp) {
            return new java.sql.Timestamp(date.getTime());
        }
        if (origin instanceof java.sql.Date) {
            return new java.sql.Date(date.getTime());
        }
        if (origin instanceof Long) {
            return date.getTime();
        }
        return date;
    }
}
