package com.fr.dp.integration.core.transport.channel.kafka;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.third.org.apache.commons.codec.digest.DigestUtils;

/**
 * Names the channel topic of a source table of a task. Table names may hold characters topics
 * cannot, so the table is represented by the digest of its full name.
 */
public class DefaultTopicNameProvider {

    public static final DefaultTopicNameProvider INSTANCE = new DefaultTopicNameProvider();

    private static final String PREFIX = "dp_pipeline_";

    private DefaultTopicNameProvider() {
    }

    public String getTopicName(String taskId, DBTable dbTable) {
        return PREFIX + taskId + "_" + DigestUtils.md5Hex(dbTable.getFullName());
    }
}
