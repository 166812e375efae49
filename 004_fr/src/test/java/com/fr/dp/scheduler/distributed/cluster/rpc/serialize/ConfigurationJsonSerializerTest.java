package com.fr.dp.scheduler.distributed.cluster.rpc.serialize;

import com.fr.comm.common.http.utils.JSONSerializeUtils;
import com.fr.dp.scheduler.distributed.cluster.rpc.ClusterRpcClient;
import com.fr.dp.util.Configuration;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

/**
 * A Configuration inside a worker RPC message crosses the typed RPC mapper as its JSON text and
 * comes back as a Configuration.
 */
class ConfigurationJsonSerializerTest {

    @Test
    void configurationInsideARpcValueRoundTrips() throws Exception {
        Class.forName(ClusterRpcClient.class.getName());
        Map<String, Object> value = new HashMap<>();
        value.put("conf", Configuration.from("{\"workVersion\":\"published\"}"));

        Map<?, ?> back = (Map<?, ?>) JSONSerializeUtils.deserialize(JSONSerializeUtils.serialize(value), Object.class);

        Configuration conf = assertInstanceOf(Configuration.class, back.get("conf"));
        assertEquals("published", conf.get("workVersion"));
    }
}
