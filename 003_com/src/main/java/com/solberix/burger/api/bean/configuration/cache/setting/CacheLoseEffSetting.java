/*
 * Holds a liveTime and a list of UpdateTime entries as a Bean. equals and hashCode use both
 * fields. clone copies liveTime by value and passes the list through BeanCloneUtils.clone.
 */
package com.solberix.burger.api.bean.configuration.cache.setting;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class CacheLoseEffSetting implements Bean{
    /**
     * A new instance starts at 600, and setLiveTime stores any long with no range check.
     */
    private long liveTime = 600;
    /**
     * Starts as an empty mutable list rather than null. getTimeList returns this same list, so
     * edits made by a caller change this bean; setTimeList replaces the reference outright and can
     * set null.
     */
    private List<UpdateTime> timeList = new ArrayList<com.solberix.burger.api.bean.configuration.cache.setting.UpdateTime>();

    public void setLiveTime(long liveTime) {
        this.liveTime = liveTime;
    }

    public long getLiveTime() {
        return liveTime;
    }

    public void setTimeList(List<UpdateTime> timeList) {
        this.timeList = timeList;
    }

    public List<UpdateTime> getTimeList() {
        return timeList;
    }
    public boolean equals(Object obj) {
        // Equal only when liveTime and timeList both match.
        return obj instanceof CacheLoseEffSetting && AssistUtils.equals(liveTime, ((CacheLoseEffSetting) obj).liveTime) && AssistUtils.equals(timeList, ((CacheLoseEffSetting) obj).timeList);
    }

    public int hashCode() {
        return AssistUtils.hashCode(liveTime, timeList);
    }

    @Override
    public Bean clone() {
        CacheLoseEffSetting cacheLoseEffSetting = new CacheLoseEffSetting();
        cacheLoseEffSetting.setLiveTime(liveTime);
        // The list is passed through BeanCloneUtils.clone rather than assigned by reference.
        cacheLoseEffSetting.setTimeList(BeanCloneUtils.clone(timeList));

        return cacheLoseEffSetting;
    }

    public String toString() {
        return AssistUtils.toString(this);
    }
}
