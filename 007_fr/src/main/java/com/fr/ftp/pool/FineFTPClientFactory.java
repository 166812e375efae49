/*
 * Pool factory that builds a connected FTP or SFTP client for each pooled object from one
 * FTPConfig. It checks clients with their validate method and disconnects them when the pool
 * discards them.
 */
package com.fr.ftp.pool;

import com.fr.ftp.client.FineFTP;
import com.fr.ftp.client.FineSFTPClient;
import com.fr.ftp.config.FTPConfig;
import com.fr.third.org.apache.commons.pool2.BasePooledObjectFactory;
import com.fr.third.org.apache.commons.pool2.PooledObject;
import com.fr.third.org.apache.commons.pool2.impl.DefaultPooledObject;

/**
 * 按仓库配置创建FTP或SFTP客户端
 */
public class FineFTPClientFactory extends BasePooledObjectFactory<FineFTP> {

    private static final String SFTP = "SFTP";

    private final FTPConfig config;

    public FineFTPClientFactory(FTPConfig config) {
        this.config = config;
    }

    @Override
    public FineFTP create() throws Exception {
        // SFTP is chosen only when the protocol equals "SFTP", ignoring case; any other value,
        // null included, gives plain FTP. Connecting here means the pool receives only clients
        // that connected.
        FineFTP client = SFTP.equalsIgnoreCase(config.getProtocol()) ? new FineSFTPClient(config) : new FineFTP(config);
        client.connect();
        return client;
    }

    @Override
    public PooledObject<FineFTP> wrap(FineFTP client) {
        return new DefaultPooledObject<>(client);
    }

    @Override
    public boolean validateObject(PooledObject<FineFTP> pooled) {
        return pooled.getObject().validate();
    }

    @Override
    public void destroyObject(PooledObject<FineFTP> pooled) throws Exception {
        pooled.getObject().disconnect();
    }
}
