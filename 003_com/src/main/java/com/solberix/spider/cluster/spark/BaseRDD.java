package com.solberix.spider.cluster.spark;

import org.apache.spark.Partition;
import org.apache.spark.rdd.RDD;

import java.util.ArrayList;
import java.util.List;

import scala.collection.JavaConverters;
import scala.collection.Seq;
import scala.collection.immutable.Nil$;
import scala.reflect.ClassTag$;

/**
 * An RDD of the engine's own data on the engine's Spark context, without parent RDDs. Subclasses
 * give the partitions and compute their rows.
 */
public abstract class BaseRDD<T> extends RDD<T> {

    private static final long serialVersionUID = 1L;

    @SuppressWarnings("unchecked")
    protected BaseRDD(Class<T> elementClass) {
        super(ContextManager.INSTANCE.getSc().sc(), (Seq) Nil$.MODULE$, ClassTag$.MODULE$.apply(elementClass));
    }

    @Override
    public abstract BasePartition[] getPartitions();

    /**
     * The hosts the partition names, empty names left out.
     */
    @Override
    public Seq<String> getPreferredLocations(Partition split) {
        List<String> hosts = new ArrayList<>();
        if (split instanceof BasePartition) {
            for (String host : ((BasePartition) split).getPreferredLocations()) {
                if (host != null && !host.isEmpty()) {
                    hosts.add(host);
                }
            }
        }
        return JavaConverters.asScalaBufferConverter(hosts).asScala().toSeq();
    }
}
