/*
 * Keeps one shared MongoClient per connection string in a static concurrent map. getOrCreate
 * builds a client only when the string is first seen, and computeIfAbsent makes that atomic per
 * key. destroy closes every cached client, logging any failure, then empties the map so later
 * calls create new clients.
 */
package com.lorbenex.polars.lake.iceberg.catalog.mongo;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MongoClientFactory {
    private static final Logger LOGGER = LoggerFactory.getLogger(MongoClientFactory.class);

    private static final ConcurrentHashMap<String, MongoClient> map = new ConcurrentHashMap<>();

    public static MongoClient getOrCreate(String connectionString) {
        return map.computeIfAbsent(connectionString, MongoClients::create);
    }

    public static void destroy() {
        map.forEach((k, v) -> {
            try {
                v.close();
            } catch (Throwable t) {
                LOGGER.warn("Failed to close mongo client", t);
            }
        });
        map.clear();
    }
}
