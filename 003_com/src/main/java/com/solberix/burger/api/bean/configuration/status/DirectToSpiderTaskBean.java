/*
 * Marks a transfer task by the time it was built. The only state is a millisecond timestamp taken
 * from System.currentTimeMillis() at construction. Equality and hashing rest on that timestamp
 * alone, so two tasks built in the same millisecond compare equal.
 */
package com.solberix.burger.api.bean.configuration.status;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

/**
 * 直通车传输任务
 */
public class DirectToSpiderTaskBean implements Bean {
    private long timeStamp = System.currentTimeMillis();

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DirectToSpiderTaskBean
                && AssistUtils.equals(timeStamp, ((DirectToSpiderTaskBean) obj).timeStamp);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(timeStamp);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public DirectToSpiderTaskBean clone() {
        DirectToSpiderTaskBean result = new DirectToSpiderTaskBean();
        // The new instance first takes its own construction time; overwriting it with the
        // original's timestamp makes the clone equal the original.
        result.setTimeStamp(timeStamp);
        return result;
    }
}
