/*
 * A JPA entity for one scheduling calendar, stored in table fine_dp_plan_calendar with an index on
 * the name column. Each row holds a name, a file name, a start and end time as longs, a timezone
 * id, the calendar content as a large string in dates, and a Quartz calendar name. The public
 * constants are the database column names. The full constructor sets every column, including the
 * id inherited from BaseEntity.
 */
package com.fr.dp.plan.domain.dataobject;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;

@Entity
@Table(name = "fine_dp_plan_calendar", indexes = @Index(name = "calendar_id_index", columnList = "name"))
public class PlanCalendarPersistEntity extends BaseEntity {
    /**
     * These constants are column names, not property names. They differ for some fields: start is
     * stored in startTime, end in endTime, timezoneId in timezone_id, dates in dates and
     * quartzCalendarName in quartz_calendar_name.
     */
    public static final String NAME = "name";
    public static final String FILENAME = "filename";
    public static final String START = "startTime";
    public static final String END = "endTime";
    public static final String TIMEZONE_ID = "timezone_id";
    public static final String CALENDAR_DATES = "dates";
    public static final String QUARTZ_CALENDAR_NAME = "quartz_calendar_name";

    @Column(name = NAME)
    private String name;
    @Column(name = FILENAME)
    private String filename;
    /**
     * The start and end columns are primitive longs, so a row that never sets them stores 0, not
     * null.
     */
    @Column(name = START)
    private long start;
    @Column(name = END)
    private long end;
    @Column(name = TIMEZONE_ID)
    private String timezoneId;
    /**
     * The length of 16777216 lets dates hold very large calendar content, far beyond the default
     * column size.
     */
    @Column(name = CALENDAR_DATES, length = 16777216)
    private String dates;
    @Column(name = QUARTZ_CALENDAR_NAME)
    private String quartzCalendarName;

    /**
     * The no-argument constructor is required by JPA to build instances when loading rows.
     */
    public PlanCalendarPersistEntity() {
    }

    /**
     * @param id                 主键id
     * @param name               日历名
     * @param fileName           文件名
     * @param start              起始时间
     * @param end                结束时间
     * @param timezoneID         时区
     * @param dates              日历内容
     * @param quartzCalendarName quartz日历名
     */
    public PlanCalendarPersistEntity(String id,
                                     String name,
                                     String fileName,
                                     long start,
                                     long end,
                                     String timezoneID,
                                     String dates,
                                     String quartzCalendarName) {
        // The id lives in BaseEntity, so it is set through the inherited setter, not a field here.
        this.setId(id);
        this.name = name;
        this.filename = fileName;
        this.start = start;
        this.end = end;
        this.timezoneId = timezoneID;
        this.dates = dates;
        this.quartzCalendarName = quartzCalendarName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public String getQuartzCalendarName() {
        return quartzCalendarName;
    }

    public void setQuartzCalendarName(String quartzCalendarName) {
        this.quartzCalendarName = quartzCalendarName;
    }

}
