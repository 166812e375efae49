/*
 * Receiver queue that DistributeChannel creates for one step: it behaves as a MemoryChannel but
 * reports to the distributor's communication and shares its latch, and its pushAll skips push
 * statistics because the distributor has already counted the batch.
 */
package com.fr.dp.integration.core.channel;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.lang3.Validate;

import java.util.Collection;
import java.util.concurrent.CountDownLatch;

public class DistributeMemoryChannel extends MemoryChannel {

    /**
     * 构造方法 供DistributeChannel中channel构造使用，不可通过配置文件创建，而统一使用分发节点创建
     * DistributeChannel不直接作为数据队列使用，中转仅为了模拟一对多的主机传递节点EOF消息
     *
     * @param configuration 配置
     */
    public DistributeMemoryChannel(final Configuration configuration, Communication communication, CountDownLatch countDownLatch) {
        super(configuration);
        this.currentCommunication = communication;
        // Sharing the latch means a countDown from the distributor or any receiver releases the
        // waiters on all of them.
        this.countDownLatch = countDownLatch;
    }

    @Override
    public void pushAll(final Collection<Record> records) {
        // 不统计之前已经统计过的同步行数
        Validate.notNull(records);
        Validate.noNullElements(records);
        doPushAll(records);
    }
}
