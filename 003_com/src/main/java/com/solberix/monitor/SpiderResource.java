/*
 * Builds a snapshot of eighteen thread-pool gauges for resource collection. collect reads three
 * figures (maximum pool size, active count and work-queue size) through ThreadPoolStatusMonitor
 * for the short-cost and long-cost pools of three services: SpiderExecService, SummaryService and
 * PageComputeService. Each figure becomes a BIResourceBean with its own metric name and the shared
 * label BI_engine_module, and all eighteen are returned together in one list. Nothing is cached,
 * so every call looks up the pools again and reads fresh values.
 */
package com.solberix.monitor;

import com.solberix.base.concurrent.ThreadPoolStatusMonitor;
import com.solberix.booster.map.PageComputeService;
import com.solberix.collector.BIResource;
import com.solberix.collector.bean.BIResourceBean;
import com.solberix.spider.algorithm.SpiderExecService;
import com.solberix.spider.algorithm.function.summary.SummaryService;
import com.solberix.spider.api.Cost;
import com.solberix.utils.CollectionUtils;

import java.util.List;

/**
 * As a BIResource its only job is collect, and it keeps no fields, so an instance holds no state
 * between calls.
 */
public class SpiderResource implements BIResource {
    @Override
    public List<BIResourceBean> collect() {
        // Every bean follows the same pattern: metric name, group label, then a value read at this
        // moment. The reads happen one after another, so the max, running and queue figures of one
        // pool are not taken atomically and may reflect slightly different instants.
        BIResourceBean spider_local_compute_max = new BIResourceBean("spider_local_compute_max", "BI_engine_module",
                ThreadPoolStatusMonitor.getMaximumPoolSize(SpiderExecService.INSTANCE.getService(Cost.SHORT)));
        BIResourceBean spider_local_compute_running = new BIResourceBean("spider_local_compute_running", "BI_engine_module",
                ThreadPoolStatusMonitor.getActiveCount(SpiderExecService.INSTANCE.getService(Cost.SHORT)));
        BIResourceBean spider_local_compute_queue = new BIResourceBean("spider_local_compute_queue", "BI_engine_module",
                ThreadPoolStatusMonitor.getWorkQueueSize(SpiderExecService.INSTANCE.getService(Cost.SHORT)));
        // The long-cost pool of the same service is looked up separately with Cost.LONG, so short
        // and long work are reported as distinct pools.
        BIResourceBean spider_local_compute_long_max = new BIResourceBean("spider_local_compute_long_max", "BI_engine_module",
                ThreadPoolStatusMonitor.getMaximumPoolSize(SpiderExecService.INSTANCE.getService(Cost.LONG)));
        BIResourceBean spider_local_compute_long_running = new BIResourceBean("spider_local_compute_long_running", "BI_engine_module",
                ThreadPoolStatusMonitor.getActiveCount(SpiderExecService.INSTANCE.getService(Cost.LONG)));
        BIResourceBean spider_local_compute_long_queue = new BIResourceBean("spider_local_compute_long_queue", "BI_engine_module",
                ThreadPoolStatusMonitor.getWorkQueueSize(SpiderExecService.INSTANCE.getService(Cost.LONG)));
        // The same six readings are taken for SummaryService, again split into Cost.SHORT and
        // Cost.LONG.
        BIResourceBean spider_group_summary_max = new BIResourceBean("spider_group_summary_max", "BI_engine_module",
                ThreadPoolStatusMonitor.getMaximumPoolSize(SummaryService.INSTANCE.getService(Cost.SHORT)));
        BIResourceBean spider_group_summary_running = new BIResourceBean("spider_group_summary_running", "BI_engine_module",
                ThreadPoolStatusMonitor.getActiveCount(SummaryService.INSTANCE.getService(Cost.SHORT)));
        BIResourceBean spider_group_summary_queue = new BIResourceBean("spider_group_summary_queue", "BI_engine_module",
                ThreadPoolStatusMonitor.getWorkQueueSize(SummaryService.INSTANCE.getService(Cost.SHORT)));
        BIResourceBean spider_group_summary_long_max = new BIResourceBean("spider_group_summary_long_max", "BI_engine_module",
                ThreadPoolStatusMonitor.getMaximumPoolSize(SummaryService.INSTANCE.getService(Cost.LONG)));
        BIResourceBean spider_group_summary_long_running = new BIResourceBean("spider_group_summary_long_running", "BI_engine_module",
                ThreadPoolStatusMonitor.getActiveCount(SummaryService.INSTANCE.getService(Cost.LONG)));
        BIResourceBean spider_group_summary_long_queue = new BIResourceBean("spider_group_summary_long_queue", "BI_engine_module",
                ThreadPoolStatusMonitor.getWorkQueueSize(SummaryService.INSTANCE.getService(Cost.LONG)));
        // PageComputeService exposes its pools through getSummaryService rather than getService,
        // and the Cost argument still picks the short or long pool.
        BIResourceBean spider_page_summary_max = new BIResourceBean("spider_page_summary_max", "BI_engine_module",
                ThreadPoolStatusMonitor.getMaximumPoolSize(PageComputeService.INSTANCE.getSummaryService(Cost.SHORT)));
        BIResourceBean spider_page_summary_running = new BIResourceBean("spider_page_summary_running", "BI_engine_module",
                ThreadPoolStatusMonitor.getActiveCount(PageComputeService.INSTANCE.getSummaryService(Cost.SHORT)));
        BIResourceBean spider_page_summary_queue = new BIResourceBean("spider_page_summary_queue", "BI_engine_module",
                ThreadPoolStatusMonitor.getWorkQueueSize(PageComputeService.INSTANCE.getSummaryService(Cost.SHORT)));
        BIResourceBean spider_page_summary_long_max = new BIResourceBean("spider_page_summary_long_max", "BI_engine_module",
                ThreadPoolStatusMonitor.getMaximumPoolSize(PageComputeService.INSTANCE.getSummaryService(Cost.LONG)));
        BIResourceBean spider_page_summary_long_running = new BIResourceBean("spider_page_summary_long_running", "BI_engine_module",
                ThreadPoolStatusMonitor.getActiveCount(PageComputeService.INSTANCE.getSummaryService(Cost.LONG)));
        BIResourceBean spider_page_summary_long_queue = new BIResourceBean("spider_page_summary_long_queue", "BI_engine_module",
                ThreadPoolStatusMonitor.getWorkQueueSize(PageComputeService.INSTANCE.getSummaryService(Cost.LONG)));
        // The list order is fixed: service by service, short before long, and max, running, queue
        // within each pool. A new metric must be both built above and passed here, or it is
        // computed and then dropped.
        return CollectionUtils.list(spider_local_compute_max,
                spider_local_compute_running,
                spider_local_compute_queue,
                spider_local_compute_long_max,
                spider_local_compute_long_running,
                spider_local_compute_long_queue,
                spider_group_summary_max,
                spider_group_summary_running,
                spider_group_summary_queue,
                spider_group_summary_long_max,
                spider_group_summary_long_running,
                spider_group_summary_long_queue,
                spider_page_summary_max,
                spider_page_summary_running,
                spider_page_summary_queue,
                spider_page_summary_long_max,
                spider_page_summary_long_running,
                spider_page_summary_long_queue);
    }
}
