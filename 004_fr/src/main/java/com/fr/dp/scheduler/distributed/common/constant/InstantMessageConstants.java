/*
 * Holds the single topic name used to publish instant messages.
 */
package com.fr.dp.scheduler.distributed.common.constant;

public interface InstantMessageConstants {
    String TOPIC_NAME = "SCHD_INSTANT_MSG_PUBLISH";
}
