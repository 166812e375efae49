package com.fr.dp.integration.configuration.writer;

import com.fr.dp.util.Configuration;

/**
 * 与Hive相关的业务构件
 *
 */
public class HiveSeriesWriterBuilder extends DBWriterBuilder {

    /**
     * 分区的Field为 yyyyMMdd的方式给出，如 "{curDate}"
     * 前端的逻辑要根据分区的方式给出分区的值
     *
     * @param configuration 每组分区字段的信息
     * @return HiveSeriesWriterBuilder
     */
    public HiveSeriesWriterBuilder wPartitionedFields(Configuration configuration) {
        // newWriter and the inherited setters return DBWriterBuilder, so this cannot follow them
        // in one chain. Call it on a HiveSeriesWriterBuilder reference. The Configuration is
        // nested as it is.
        this.writer.set("parameter.partitionedFields",configuration);
        return this;
    }

    /**
     * 分区的类型，覆盖还是增量方式写入到hive
     *
     * @param partitionedType 目前只有两种 overwrite 和 append， 分别代表覆盖的方式和增量的方式
     * @return HiveSeriesWriterBuilder
     */
    public HiveSeriesWriterBuilder wPartitionedType(String partitionedType) {
        this.writer.set("parameter.partitionedType", partitionedType);
        return this;
    }

}
