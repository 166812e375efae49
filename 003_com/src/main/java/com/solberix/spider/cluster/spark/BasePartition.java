package com.solberix.spider.cluster.spark;

import org.apache.spark.Partition;

import java.util.List;

/**
 * A partition of an engine RDD, with the hosts its data is best read on.
 */
public abstract class BasePartition implements Partition {

    private static final long serialVersionUID = 1L;

    /**
     * Host names; an empty name means no preference.
     */
    public abstract List<String> getPreferredLocations();
}
