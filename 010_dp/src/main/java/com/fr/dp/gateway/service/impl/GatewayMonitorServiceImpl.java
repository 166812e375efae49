/*
 * Buffers gateway monitor records in a bounded in-memory queue, and a background thread flushes
 * them in batches to the metric registry. Summary and search queries go straight to the monitor
 * repository instead. The queue and the scheduler are static, so every instance shares one buffer
 * and one flushing thread.
 */
package com.fr.dp.gateway.service.impl;

import com.fr.dp.gateway.service.GatewayMonitorService;
import com.fr.dp.gateway.service.dto.GatewayMonitorSearchDTO;
import com.fr.dp.gateway.service.dto.GatewayMonitorSummaryQueryDTO;
import com.fr.dp.gateway.service.repository.GatewayMonitorRepository;
import com.fr.dp.gateway.service.repository.entity.DataServiceMonitorInfo;
import com.fr.dp.log.DPLogger;
import com.fr.intelli.record.MetricRegistry;
import com.fr.stable.query.data.DataList;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@Service
public class GatewayMonitorServiceImpl implements GatewayMonitorService {

    @Autowired
    private GatewayMonitorRepository monitorRepository;

    public static final String API_DOMAIN = "API";
    public static final String APP_DOMAIN = "APP";
    /**
     * Capacity is 10000. Once it is full, submit returns false and the record is dropped, so the
     * request thread never blocks.
     */
    private static final BlockingQueue<DataServiceMonitorInfo> queue = new ArrayBlockingQueue<>(10000);
    private static final ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);

    static {
        // A single thread flushes the queue once per second, starting immediately. If the submit
        // call throws, that batch is discarded and later runs keep flushing.
        scheduledExecutorService.scheduleAtFixedRate(() -> {
            // The list is sized from the queue size at this moment. If more records arrive before
            // drainTo runs, the list simply grows.
            List<Object> monitorInfoList = new ArrayList<>(queue.size());
            // An empty queue skips the submit call, so the metric registry is only called with a
            // non-empty batch.
            if (queue.drainTo(monitorInfoList) > 0) {
                try {
                    MetricRegistry.getMetric().submit(monitorInfoList);
                } catch (Exception e) {
                    DPLogger.getLogger().error("Submit data service monitor records error", e);
                }
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    @Override
    public boolean submit(DataServiceMonitorInfo monitorInfo) {
        // offer never blocks. When all 10000 slots are taken it returns false, and that return
        // value is the only sign to the caller that the record was lost.
        return queue.offer(monitorInfo);
    }

    @Override
    public Map<String, Long> summary(GatewayMonitorSummaryQueryDTO summaryQueryDTO) {
        // Delegates unchanged. The map keys are set by the repository.
        return monitorRepository.getMonitorSummary(summaryQueryDTO);
    }

    @Override
    public DataList<DataServiceMonitorInfo> search(GatewayMonitorSearchDTO searchDTO) throws Exception {
        return monitorRepository.getMonitorList(searchDTO);
    }
}
