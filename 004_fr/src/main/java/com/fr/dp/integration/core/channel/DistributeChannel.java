/*
 * Fan-out channel that holds no records itself: each receiving step gets its own
 * DistributeMemoryChannel paired with that step's RecordDistribute, and pushes are copied or
 * filtered into every receiver. Pulling is unsupported here; readers pull from the receiver
 * channels instead. Receivers that report WriterFinishException are dropped, and once none remain
 * the push fails with that exception.
 */
package com.fr.dp.integration.core.channel;

import com.fr.dp.datasource.condition.distribute.RecordDistribute;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.MemoryStore;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 分发channel
 */
public class DistributeChannel extends DefaultChannel implements MemoryStore {
    private Map<String, RecordDistribute> distributeExecutorMap;
    private final List<Pair<DefaultChannel, RecordDistribute>> distributeChannelList;


    public DistributeChannel(Configuration configuration) {
        super(configuration);
        this.distributeChannelList = new ArrayList<>();
    }

    public void setDistributeExecutorMap(Map<String, RecordDistribute> distributeExecutorMap) {
        this.distributeExecutorMap = distributeExecutorMap;
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public DefaultChannel createReceiverChannel(String stepId) {
        DefaultChannel defaultChannel = new DistributeMemoryChannel(getConfiguration(), currentCommunication, countDownLatch);
        // setDistributeExecutorMap must run first, and the map needs an entry for stepId, because
        // doPushAll calls distributeData on the paired value. The receiver shares this channel's
        // latch, so initLock should run before receivers are created.
        distributeChannelList.add(Pair.of(defaultChannel, distributeExecutorMap.get(stepId)));
        return defaultChannel;
    }

    @Override
    protected void doPush(Record r) {
        long startTime = System.nanoTime();
        for (Pair<DefaultChannel, RecordDistribute> pair : distributeChannelList) {
            // Every receiver gets the same record with no distribute step, which is how
            // pushTerminate reaches all receivers.
            pair.getLeft().doPush(r);
        }
        waitWriterTime += System.nanoTime() - startTime;
    }

    @Override
    protected void doPushAll(Collection<Record> rs) {
        long startTime = System.nanoTime();
        Iterator<Pair<DefaultChannel, RecordDistribute>> iterator = distributeChannelList.iterator();
        while (iterator.hasNext()) {
            Pair<DefaultChannel, RecordDistribute> pair = iterator.next();
            List<Record> records = new ArrayList<>();
            RecordDistribute recordDistribute = pair.getRight();
            for (Record record : rs) {
                // A null result drops the record for this receiver only; for example, if one of
                // three records maps to null, two are pushed here while other receivers may get
                // all three.
                Record distributeRecord = recordDistribute.distributeData(record);
                if (distributeRecord != null) {
                    records.add(distributeRecord);
                }
            }
            try {
                pair.getLeft().pushAll(records);
            } catch (WriterFinishException writerFinishException) {
                //将该writer移除
                iterator.remove();
                DPLogger.getLogger().info("One channel has finished!");
            }
        }
        // This also holds when no receiver channel was ever created, so pushing a batch then
        // throws at once.
        if (distributeChannelList.isEmpty()) {
            DPLogger.getLogger().info("Send to writer error, because all writers have finished!");
            //抛出异常使得readerTask停止错误的等待
            throw new WriterFinishException();
        }
        waitWriterTime += System.nanoTime() - startTime;
    }

    @Override
    protected Record doPull() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void doPullAll(Collection<Record> rs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
    }

    @Override
    public long getMemory() {
        // The cast holds because createReceiverChannel only adds DistributeMemoryChannel
        // instances, which extend MemoryChannel.
        return distributeChannelList.stream().mapToLong(pair -> ((MemoryChannel) pair.getLeft()).getMemory()).sum();
    }
}
