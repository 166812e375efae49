/*
 * Gathers metric name strings for BI monitoring: module names at the top, then one nested
 * interface per area holding that area's metric names. Every field of an interface is implicitly
 * public, static and final, so each value is a compile-time constant read straight off the type,
 * such as ResourceConstants.Cache.SPIDER_PAGE_CACHE_HIT_RATIO. All values are strings except four
 * int codes in Spark.
 */
package com.solberix.collector.constants;

public interface ResourceConstants {
    /**
     * Eight module names, each of the form BI_..._module; the nested Spark and Cache groups have
     * no matching module name here.
     */
    String UPDATE = "BI_update_module";

    String QUERY = "BI_query_module";

    String CONFIG = "BI_config_module";

    String DATA_PREPARE = "BI_data_prepare_module";

    String DASHBOARD = "BI_dashboard_module";

    String ENGINE = "BI_engine_module";

    String CLUSTER = "BI_cluster_module";

    String POLARS = "BI_polars_module";


    /**
     * Selector metrics come in three kinds, base, etl and relation, each with a max, running and
     * waiting-node count; the DAG values cover totals and running work.
     */
    interface Update {
        //BI增量任务
        String BASE_SELECTOR_MAX = "base_selector_max_count";
        String ETL_SELECTOR_MAX = "etl_selector_max_count";
        String RELATION_SELECTOR_MAX = "relation_selector_max_count";
        String BASE_SELECTOR_RUNNING = "base_selector_running_count";
        String ETL_SELECTOR_RUNNING = "etl_selector_running_count";
        String RELATION_SELECTOR_RUNNING = "relation_selector_running_count";
        String DAG_TOTAL_COUNT = "dag_total_count";
        String RUNNING_DAG_COUNT = "running_dag_count";
        String RUNNING_DAG_SCHEDULE_COUNT = "running_dag_schedule_count";
        /**
         * These three values start with an underscore, unlike the rest of this group, so they read
         * as suffixes rather than whole names.
         */
        String DAG_TOTAL_NODE_SIZE = "_dag_total_node_size";
        String DAG_TOTAL_RUNNING_NODE_SIZE = "_dag_running_node_size";
        String DAG_FINISH_NODE_SIZE = "_dag_finish_node_size";
        String BASE_SELECTOR_WAITING_NODE_COUNT = "base_selector_waiting_node_count";
        String ETL_SELECTOR_WAITING_NODE_COUNT = "etl_selector_waiting_node_count";
        String RELATION_SELECTOR_WAITING_NODE_COUNT = "relation_selector_waiting_node_count";

    }

    interface Query {
    }

    interface Config {
        // 缓存查询命中次数，包括了二级缓存
        String CACHE_STATS_HIT_COUNT = "config_cache_stats_hit";
        // 多级缓存中二级缓存的查询未命中次数，理论上应该是一级缓存的查询未命中次数
        // 查询未命中意味着需要从持久化数据库中获取数据，而持久化数据库对磁盘的消耗较大。
        // 当二级缓存的查询未命中次数过多虽然不会导致缓存系统的查询性能问题，但也会导致持久化软件的磁盘IO负担变大。
        String CACHE_STATS_MISS_COUNT = "config_cache_stats_miss";

        // 缓存数量超过缓存系统的最大数量后，基于缓存系统的缓存逐步淘汰策略将无用的数据删除的累积值
        // 当缓存数量超过缓存系统的最大数量后，每当添加新的缓存时，对应的缓存系统的淘汰数量就会增加1
        // 当缓存系统淘汰数据时，意味着有一些数据的产生时间，总缓存数量超过了缓存系统的最大缓存数量，同时最需要的缓存数据可能被淘汰了。
        // 如果有过多的缓存数据发生了淘汰，意味着有可能需要扩大缓存系统的最大缓存数量。
        String CACHE_STATS_EVICTION_COUNT = "config_cache_stats_eviction";
    }

    /**
     * Two families: direct executor counts for new and running work, and spider compute pools,
     * each pool with max, running and queue names plus a LONG variant whose value inserts _long.
     */
    interface Engine {
        String DIRECT_NOT_LIMIT_TIMEOUT_NEW = "direct_not_limit_timeout_new";
        String DIRECT_NOT_LIMIT_TIMEOUT_RUNNING = "direct_not_limit_timeout_running";
        String DIRECT_TIER_EXECUTOR_NEW = "direct_tier_executor_new";
        String DIRECT_TIER_EXECUTOR_RUNNING = "direct_tier_executor_running";

        String SPIDER_LOCAL_COMPUTE_MAX = "spider_local_compute_max";
        String SPIDER_LOCAL_COMPUTE_RUNNING = "spider_local_compute_running";
        String SPIDER_LOCAL_COMPUTE_QUEUE = "spider_local_compute_queue";

        String SPIDER_LOCAL_COMPUTE_LONG_MAX = "spider_local_compute_long_max";
        String SPIDER_LOCAL_COMPUTE_LONG_RUNNING = "spider_local_compute_long_running";
        String SPIDER_LOCAL_COMPUTE_LONG_QUEUE = "spider_local_compute_long_queue";

        String SPIDER_GROUP_SUMMARY_MAX = "spider_group_summary_max";
        String SPIDER_GROUP_SUMMARY_RUNNING = "spider_group_summary_running";
        String SPIDER_GROUP_SUMMARY_QUEUE = "spider_group_summary_queue";

        String SPIDER_GROUP_SUMMARY_LONG_MAX = "spider_group_summary_long_max";
        String SPIDER_GROUP_SUMMARY_LONG_RUNNING = "spider_group_summary_long_running";
        String SPIDER_GROUP_SUMMARY_LONG_QUEUE = "spider_group_summary_long_queue";

        String SPIDER_PAGE_SUMMARY_MAX = "spider_page_summary_max";
        String SPIDER_PAGE_SUMMARY_RUNNING = "spider_page_summary_running";
        String SPIDER_PAGE_SUMMARY_QUEUE = "spider_page_summary_queue";

        String SPIDER_PAGE_SUMMARY_LONG_MAX = "spider_page_summary_long_max";
        String SPIDER_PAGE_SUMMARY_LONG_RUNNING = "spider_page_summary_long_running";
        String SPIDER_PAGE_SUMMARY_LONG_QUEUE = "spider_page_summary_long_queue";

    }

    interface DataPrepare {
        // 存放的血缘状态分析完成的leafId的数量
        String ANALYSIS_VALID_STATUS_SIZE = "analysis_valid_status_size";
        // 已完成计算的leafId的数量
        String CONSANGUINITY_LEVEL_SIZE = "consanguinity_level_size";
    }

    interface DashBoard {
        String DETAIL_EXCEL_EXPORT_THREAD_POOL_MAX = "detail_excel_export_thread_pool_max";
        String DETAIL_EXCEL_EXPORT_THREAD_POOL_ACTIVE = "detail_excel_export_thread_pool_active";
    }

    interface Spark {
        String MAX_HEAP_MEMORY = "spark_max_heap_memory";
        String HEAP_EXECUTION_MEMORY_USED = "spark_heap_execution_memory_used";
        String HEAP_STORAGE_MEMORY_USED = "spark_heap_storage_memory_used";
        String CORES = "spark_cores";
        String ACTIVE_TASK = "spark_active_task";
        String FAILED_TASK = "spark_failed_task";
        String COMPLETE_TASKS = "spark_complete_tasks";
        String TOTAL_TASKS = "spark_total_tasks";
        String SHUFFLE_READ = "spark_shuffle_read";
        String SHUFFLE_WRITE = "spark_shuffle_write";
        String TOTAL_GC_TIME = "spark_total_gc_time";
        /**
         * POOL_ ends with an underscore and the five values after it begin with one, so these are
         * name pieces rather than full metric names; DEFAULT and REAL_TIME are plain words without
         * the spark_ prefix.
         */
        String POOL_ = "spark_pool_";
        String _WEIGHT = "_weight";
        String _ACTIVE_STAGES = "_active_stages";
        String _RUNNING_TASKS = "_running_tasks";
        String _SCHEDULING_MODE = "_scheduling_mode";

        String _CORES = "_cores";
        String DEFAULT = "default";
        String REAL_TIME = "RealTime";

        /**
         * Int codes rather than strings: NONE is 0 and FIFO, FAIR and CAPACITY take 1 to 3, so
         * each code is distinct.
         */
        int FIFO = 1;
        int FAIR = 2;
        int CAPACITY = 3;
        int NONE = 0;
    }

    /**
     * Four caches, direct disk, direct memory, spider global and spider page, each with a max
     * size, used size and hit ratio name.
     */
    interface Cache {
        String DIRECT_DISK_CACHE_MAX_SIZE = "direct_disk_cache_max_size";
        String DIRECT_DISK_CACHE_USE_SIZE = "direct_disk_cache_use_size";
        String DIRECT_DISK_CACHE_HIT_RATIO = "direct_disk_cache_hit_ratio";
        String DIRECT_MEM_CACHE_MAX_SIZE = "direct_mem_cache_max_size";
        String DIRECT_MEM_CACHE_USE_SIZE = "direct_mem_cache_use_size";
        String DIRECT_MEM_CACHE_HIT_RATIO = "direct_mem_cache_hit_ratio";
        String SPIDER_GLOBAL_CACHE_MAX_SIZE = "spider_global_cache_max_size";
        String SPIDER_GLOBAL_CACHE_USE_SIZE = "spider_global_cache_use_size";
        String SPIDER_GLOBAL_CACHE_HIT_RATIO = "spider_global_cache_hit_ratio";
        String SPIDER_PAGE_CACHE_MAX_SIZE = "spider_page_cache_max_size";
        String SPIDER_PAGE_CACHE_USE_SIZE = "spider_page_cache_use_size";
        String SPIDER_PAGE_CACHE_HIT_RATIO = "spider_page_cache_hit_ratio";
    }
    /**
     * Holds one name; its value, unlike the Cluster memory names, has no _mb suffix.
     */
    interface Polars{
        String POLARS_OFF_HEAP_MEMORY = "polars_off_heap_memory";
    }

    interface Cluster {
        // 大文件的同步任务数量
        String CLUSTER_DOWNLOAD_LARGE_FILE_TASK_COUNT = "cluster_download_large_file_task_count";
        // 小文件的同步任务数量
        String CLUSTER_DOWNLOAD_SMALL_FILE_TASK_COUNT = "cluster_download_small_file_task_count";
        // 下载的文件速率mb
        String CLUSTER_DOWNLOAD_SPEED_MB = "cluster_download_speed_mb";
        // 文件内存同步时，内存充裕等待，线程等待时间
        String CLUSTER_SYNC_FILE_FLUSH_WAIT_TIME = "cluster_sync_file_flush_wait_time";
        // 文件内存同步速度 mb
        String CLUSTER_SYNC_FILE_SPEED_MB = "cluster_sync_file_speed_mb";
        // 堆外内存
        String CLUSTER_DIRECT_BYTE_BUFFER_MB = "cluster_direct_byte_buffer_mb";
        // 分配的直接内存mb
        String CLUSTER_NETTY_DIRECT_BUFFER_MB = "cluster_netty_direct_buffer_mb";
        // 分配的堆内存mb
        String CLUSTER_NETTY_HEAD_BUFFER_MB = "cluster_netty_heap_buffer_mb";

        /**
         * Five queue size names; unlike the names above they have no cluster_ prefix, and each
         * ends in _tx_queue_size.
         */
        String CANCEL_TASK_TX_QUEUE_SIZE = "cancel_task_tx_queue_size";
        String CUTINLINE_TASK_TX_QUEUE_SIZE = "cutinline_task_tx_queue_size";
        String INSTANCE_TRIGGER_TX_QUEUE_SIZE = "instance_trigger_tx_queue_size";
        String NODE_CALLBACK_TX_QUEUE_SIZE = "node_callback_tx_queue_size";
        String SUBMIT_TASK_TX_QUEUE_SIZE = "submit_task_tx_queue_size";
    }
}
