/*
 * Gives access to the FinePubSubHub used for cluster messaging.
 */
package com.fr.collections.api;

import com.fr.collections.cluster.pubsub.hub.FinePubSubHub;

/**
 * 共享集合客户端的内部能力
 */
public interface InnerCollectionClient {

    FinePubSubHub getPubSubHub();
}
