/*
 * Adds, pages and deletes task execution records through the record controller of the schedule
 * context, using one lazily created shared instance. getRecords builds a paged query sorted on
 * runTime, adds a task-name filter when a name is given, and returns the page together with the
 * total match count; removeRecords deletes every record with the given task name.
 */
package com.fr.schedule.feature.service.v10;

import com.fr.schedule.base.entity.ScheduleRecordEntity;
import com.fr.schedule.feature.ScheduleContext;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The execution records of tasks, newest first.
 */
public class ScheduleRecordService {

    /**
     * Volatile, so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ScheduleRecordService instance = null;

    public static ScheduleRecordService getInstance() {
        if (instance == null) {
            synchronized (ScheduleRecordService.class) {
                if (instance == null) {
                    instance = new ScheduleRecordService();
                }
            }
        }
        return instance;
    }

    private ScheduleRecordService() {
    }

    public void addRecord(ScheduleRecordEntity record) throws Exception {
        ScheduleContext.getInstance().getScheduleRecordController().add(record);
    }

    /**
     * @return Map{items: the records of the page, total: how many records match}; pages start at 1
     */
    public Map<String, Object> getRecords(String taskName, int page, int pageStep) throws Exception {
        // A page below 1 counts as 1; for example, page 3 with pageStep 20 skips 40 records and
        // takes 20, and the long cast stops the skip product from overflowing int.
        QueryCondition condition = QueryFactory.create()
                .skip((long) (Math.max(page, 1) - 1) * pageStep)
                .count(pageStep)
                .addSort("runTime", true);
        // A null or empty task name adds no filter, so records of all tasks are paged together.
        if (StringUtils.isNotEmpty(taskName)) {
            condition.addRestriction(RestrictionFactory.eq("taskName", taskName));
        }
        DataList<ScheduleRecordEntity> list = ScheduleContext.getInstance().getScheduleRecordController().findWithTotalCount(condition);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("items", list.getList());
        map.put("total", list.getTotalCount());
        return map;
    }

    /**
     * Deletes the records of a task.
     */
    public void removeRecords(String taskName) throws Exception {
        ScheduleContext.getInstance().getScheduleRecordController().remove(
                QueryFactory.create().addRestriction(RestrictionFactory.eq("taskName", taskName)));
    }
}
