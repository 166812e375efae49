/*
 * Maps a honeypot log row stored in table fine_intelli_log_honeypot to and from FocusPoint
 * records, and turns it into a row of display values. convert2LogHoneypotItem copies a point's id,
 * its time as epoch milliseconds and its text into the entity. convert2FocusPoint rebuilds a point
 * from those three values. asList and getColumnName list the same three columns in the same order,
 * and asDisplayList relies on that shared order to swap the raw start time for a formatted string.
 */
package com.solberix.honeypot.entity;

import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.Original;
import com.fr.locale.InterProvider;
import com.fr.locale.InterProviderFactory;
import com.fr.log.message.AbstractMessage;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;
import com.fr.third.org.apache.commons.lang3.time.DateFormatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@Entity
@Table(name = "fine_intelli_log_honeypot")
public class LogHoneypotItem extends AbstractMessage {
    @Column(name = "id")
    private String id;

    @Column(name = "startTime")
    private Long startTime;

    @Column(name = "errorCode")
    private String errorCode;

    /**
     * Formats times on a 24-hour clock to the second, for example 15:04:05 rather than 3:04 PM.
     */
    private static final String DATAFORMAT = "yyyy-MM-dd HH:mm:ss";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Headers must stay in the same order as asList (id, start time, error code), because
     * asDisplayList finds the time column by looking up its header in this list.
     */
    public static List<String> getColumnName() {
        InterProvider provider = InterProviderFactory.getProvider();
        return Arrays.asList(provider.getLocText("BI-Basic_Honeypot_Id"),
                             provider.getLocText("BI-Basic_Log_Start_Time"),
                             provider.getLocText("BI-Basic_Error_Code")
        );
    }

    public List<Object> asDisplayList() {
        String time = "";
        // A start time of 0 stays as the empty string instead of being formatted as the epoch.
        if (getStartTime() != 0) {
            Date ss = new Date(getStartTime());
            time = DateFormatUtils.format(ss,DATAFORMAT);
        }
        // asList returns an Arrays.asList view, which supports set but not add or remove, so the
        // element can be replaced in place.
        List<Object> ret = asList();
        InterProvider provider = InterProviderFactory.getProvider();
        // With the header order above the index is 1, so a row [id, 1000, code] becomes [id,
        // formatted time, code].
        int index = getColumnName().indexOf(provider.getLocText("BI-Basic_Log_Start_Time"));
        ret.set(index,time);
        return ret;
    }

    public static LogHoneypotItem convert2LogHoneypotItem(FocusPoint focusPoint) {
        LogHoneypotItem honeypotItem = new LogHoneypotItem();
        honeypotItem.setId(focusPoint.getId());
        // The point's Date is stored as epoch milliseconds, and its text becomes the error code.
        honeypotItem.setStartTime(focusPoint.getTime().getTime());
        honeypotItem.setErrorCode(focusPoint.getText());
        return honeypotItem;
    }

    /**
     * Returns one item per point, in input order; an empty input gives an empty list.
     */
    public static List<LogHoneypotItem> convert2LogHoneypotItems(List<FocusPoint> focusPoints) {
        List<LogHoneypotItem> honeypotItems = new ArrayList<>();
        for(FocusPoint focusPoint : focusPoints) {
            LogHoneypotItem honeypotItem = convert2LogHoneypotItem(focusPoint);
            honeypotItems.add(honeypotItem);
        }
        return honeypotItems;
    }

    public static FocusPoint convert2FocusPoint(LogHoneypotItem honeypotItem) {
        FocusPoint focusPoint = FocusPoint.create(honeypotItem.getId(),honeypotItem.getErrorCode(), Original.BI,null);
        // The time is rebuilt from the stored milliseconds, so a round trip through
        // convert2LogHoneypotItem keeps the id, the time and the text.
        focusPoint.setTime(new Date(honeypotItem.getStartTime()));
        // Every converted point gets the same fixed body string.
        focusPoint.setBody("BI-Log_Honeypot");
        return focusPoint;
    }

    /**
     * This order defines the column order that getColumnName and asDisplayList depend on.
     */
    public List<Object> asList() {
        return Arrays.asList(id, startTime, errorCode);
    }
}
