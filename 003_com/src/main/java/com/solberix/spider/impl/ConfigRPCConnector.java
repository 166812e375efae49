/*
 * Sends a setting change to the remote engine through the inherited blocking config stub and
 * returns the server's boolean reply.
 */
package com.solberix.spider.impl;

import com.solberix.spider.api.ConfigConnector;
import com.solberix.spider.rpc.generated.BoolInfo;
import com.solberix.spider.rpc.generated.ConfigProto;
import com.solberix.spider.rpc.generated.ConfigServiceGrpc;
import com.fr.log.FineLoggerFactory;

public class ConfigRPCConnector extends AbstractBlockRPCConnector<ConfigServiceGrpc.ConfigServiceBlockingStub> implements ConfigConnector {

    public ConfigRPCConnector(ConfigServiceGrpc.ConfigServiceBlockingStub blockingStub) {
        super(blockingStub);
    }

    @Override
    public boolean modifyProperty(String key, String value) {
        try {
            // Protobuf setters reject null, so a null key or value lands in the catch and yields
            // false.
            ConfigProto.PropertyStruct propertyStruct = ConfigProto.PropertyStruct.newBuilder()
                    .setKey(key)
                    .setValue(value).build();
            BoolInfo boolInfo = blockingStub.modifyProperty(propertyStruct);
            // Logged whether or not the server applied the change.
            FineLoggerFactory.getLogger().info("modify spider property, key: {}, value: {}", key, value);
            return boolInfo.getData();
        } catch (Exception e) {
            // Transport and status errors are logged and reported as false, so callers cannot tell
            // them from an unchanged value.
            FineLoggerFactory.getLogger().error("exception happens while modify spider property", e);
            return false;
        }
    }
}
