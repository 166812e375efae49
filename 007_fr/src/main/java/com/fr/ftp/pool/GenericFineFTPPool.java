/*
 * Commons-pool object pool of FineFTP clients, built from a client factory and a pool
 * configuration, with no behaviour added.
 */
package com.fr.ftp.pool;

import com.fr.ftp.client.FineFTP;
import com.fr.third.org.apache.commons.pool2.impl.GenericObjectPool;
import com.fr.third.org.apache.commons.pool2.impl.GenericObjectPoolConfig;

/**
 * FTP客户端池
 */
public class GenericFineFTPPool extends GenericObjectPool<FineFTP> {

    public GenericFineFTPPool(FineFTPClientFactory factory, GenericObjectPoolConfig config) {
        super(factory, config);
    }
}
