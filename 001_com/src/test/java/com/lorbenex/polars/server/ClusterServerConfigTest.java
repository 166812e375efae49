package com.lorbenex.polars.server;

import com.lorbenex.polars.conf.Keys;

import org.junit.jupiter.api.Test;

import java.util.Properties;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The role host is read back as the address it was set to.
 */
class ClusterServerConfigTest {

    @Test
    void roleIpIsTheDottedHostAddress() {
        Properties properties = new Properties();
        properties.put(Keys.CLUSTER_ROLE_NET_HOST.getName(), "127.0.0.1");

        assertEquals("127.0.0.1", ClusterServerConfig.create(properties).getRoleIp());
    }
}
