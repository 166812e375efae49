/*
 * Registers the Connection serializer or deserializer with the shared JSON serialization
 * utilities, each in its own module.
 */
package com.fr.service.discovery.serialize;

import com.fr.comm.common.http.utils.JSONSerializeUtils;
import com.fr.data.impl.Connection;
import com.fr.third.fasterxml.jackson.databind.module.SimpleModule;

public class SerializeHelper {

    public static void registerConnDeserialize() {
        SimpleModule simpleModule = new SimpleModule();
        simpleModule.addDeserializer(Connection.class, new ConnectionJsonDeserializer());
        JSONSerializeUtils.registerSerializerModule(simpleModule);
    }

    /**
     * ServiceDiscoveryActivator calls this on its nacos path; the deserializer is registered
     * through the method above instead.
     */
    public static void registerConnSerialize() {
        SimpleModule simpleModule = new SimpleModule();
        simpleModule.addSerializer(Connection.class, new ConnectionJsonSerializer());
        JSONSerializeUtils.registerSerializerModule(simpleModule);
    }
}
