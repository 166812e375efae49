/*
 * Maps the repository operations onto an FTP server by passing each one to an FTPUtils helper with
 * a client borrowed from a pool. Each repository instance builds its own pool from the FTPConfig
 * it is given and from the pool settings as read at construction. Each operation borrows before
 * its try block and returns the client in finally, so the client goes back even when the call
 * fails. shutDown closes the pool, after which borrows fail. getEntry, listEntry and read wrap
 * failures in ResourceIOException, except ConnectionException, while most other operations let
 * exceptions through unchanged.
 */
package com.fr.ftp.repository;

import com.fr.decision.webservice.utils.StringFormatUtils;
import com.fr.ftp.FTPUtils;
import com.fr.ftp.client.FineFTP;
import com.fr.ftp.client.FineSFTPClient;
import com.fr.ftp.config.FTPConfig;
import com.fr.ftp.pool.FineFTPClientFactory;
import com.fr.ftp.pool.FineFTPPoolConfig;
import com.fr.ftp.pool.GenericFineFTPPool;
import com.fr.io.base.exception.ConnectionException;
import com.fr.io.repository.FineFileEntry;
import com.fr.io.repository.base.BaseResourceRepository;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.Filter;
import com.fr.third.org.apache.commons.pool2.ObjectPool;
import com.fr.workspace.resource.ResourceIOException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.NoSuchElementException;

/**
 * Resource repository backed by an FTP server. Each operation borrows a client
 * from the pool in {@link FTPResourceRepository#acquireClient} and returns it afterwards.
 */
public class FTPResourceRepository extends BaseResourceRepository {
    private static final String SEPARATOR = "/";
    /**
     * Owned by this instance: it is created in the constructor and closed only by shutDown.
     */
    private final ObjectPool<FineFTP> CLIENT_POOL;
    private final FTPConfig CONFIG;

    public FTPResourceRepository(String env, String entryName, FTPConfig ftpConfig) {
        super(env, entryName);
        FineFTPClientFactory clientFactory = new FineFTPClientFactory(ftpConfig);
        // The pool settings are read once here, so later changes to them reach only repositories
        // built afterwards.
        this.CLIENT_POOL = new GenericFineFTPPool(clientFactory, FineFTPPoolConfig.getPoolConfig());
        this.CONFIG = ftpConfig;
    }

    @Override
    public String getSeparator() {
        return SEPARATOR;
    }

    @Override
    public String getIdentity() {
        return "FTP";
    }

    /**
     * Borrow failures become distinct errors: a closed pool gives IllegalStateException, and an
     * exhausted pool or a new client failing validation gives NoSuchElementException. Any other
     * failure, such as the factory failing to create a client, is logged and rethrown as
     * ConnectionException. The two specific catches must stay ahead of the catch of Exception.
     */
    private FineFTP acquireClient() {
        try {
            return CLIENT_POOL.borrowObject();
        } catch (IllegalStateException e) {
            throw new RuntimeException("[Resource] ClientPool is closed!");
        } catch (NoSuchElementException e) {
            throw new RuntimeException("[Resource] No FineFTP available, clientPool is exhausted!");
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e, e.getMessage());
            throw new ConnectionException(StringFormatUtils.format("[Resource] An error occurred: {}, no FineFTP available, Please check configuration or network state!", e.getMessage()));
        }
    }

    /**
     * This runs in each caller's finally block, so anything thrown here would replace the
     * operation's own result or exception; only ConnectionException is let through, and other
     * failures are logged and dropped.
     */
    private void returnClient(FineFTP ftp) {
        try {
            CLIENT_POOL.returnObject(ftp);
        } catch (ConnectionException ex) {
            throw ex;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        }
    }

    @Override
    public FineFileEntry getEntry(String path) {
        // Borrowing sits outside the try, so a failed borrow never reaches the finally block and
        // never hands back a client it does not have.
        FineFTP ftp = acquireClient();
        try {
            return FTPUtils.getEntry(ftp, path);
        } catch (ConnectionException ex) {
            throw ex;
        } catch (Exception e) {
            throw new ResourceIOException(e);
        } finally {
            returnClient(ftp);
        }
    }

    @Override
    public FineFileEntry[] listEntry(String path) {
        FineFTP ftp = acquireClient();
        try {
            return FTPUtils.lsEntries(ftp, path);
        } catch (ConnectionException ex) {
            throw ex;
        } catch (Exception e) {
            throw new ResourceIOException(e);
        } finally {
            returnClient(ftp);
        }
    }

    @Override
    public InputStream read(String path) throws ResourceIOException {
        FineFTP ftp = acquireClient();
        try {
            return FTPUtils.read(ftp, path);
        } catch (ConnectionException ex) {
            throw ex;
        } catch (Exception e) {
            throw new ResourceIOException(e);
        } finally {
            returnClient(ftp);
        }
    }

    @Override
    public String[] list(String path, Filter<String> filter) {
        FineFTP ftp = acquireClient();
        try {
            // With no catch here, exceptions from FTPUtils propagate as thrown, after the client
            // has been returned.
            return FTPUtils.list(ftp, path, filter);
        } finally {
            returnClient(ftp);
        }
    }

    @Override
    public boolean delete(String path) {
        FineFTP client = acquireClient();
        try {
            return FTPUtils.delete(client, path);
        } finally {
            returnClient(client);
        }
    }

    @Override
    public boolean createFile(String path) throws ResourceIOException {
        FineFTP client = acquireClient();
        try {
            return FTPUtils.create(client, path);
        } finally {
            returnClient(client);
        }
    }

    @Override
    public void write(String path, InputStream content) throws ResourceIOException {
        FineFTP client = acquireClient();
        try {
            FTPUtils.write(client, path, content);
        } finally {
            returnClient(client);
        }
    }

    @Override
    public URL getResource(String path) {
        try {
            return new URL(CONFIG.getProtocol(), CONFIG.getHost(), CONFIG.getPort(), path);
        } catch (MalformedURLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

    @Override
    public void write(String path, byte[] bytes) throws ResourceIOException {
        // Wraps the bytes and goes through the stream overload, so the client is borrowed there,
        // once.
        write(path, new ByteArrayInputStream(bytes));
    }

    @Override
    public boolean exist(String path) {
        FineFTP client = acquireClient();
        try {
            return FTPUtils.exist(client, path);
        } finally {
            returnClient(client);
        }
    }

    @Override
    public boolean createDirectory(String path) {
        FineFTP client = acquireClient();
        try {
            return FTPUtils.createDirectory(client, path);
        } finally {
            returnClient(client);
        }
    }

    @Override
    public boolean isDirectory(String path) {
        FineFTP client = acquireClient();
        try {
            return FTPUtils.isDirectory(client, path);
        } finally {
            returnClient(client);
        }
    }

    @Override
    public boolean rename(String rawPath, String targetPath) throws ResourceIOException {
        FineFTP client = acquireClient();
        try {
            return FTPUtils.rename(client, rawPath, targetPath);
        } finally {
            returnClient(client);
        }
    }

    @Override
    public void appendWrite(String path, InputStream content) throws ResourceIOException {
        FineFTP client = acquireClient();
        try {
            FTPUtils.appendWrite(client, path, content);
        } finally {
            returnClient(client);
        }
    }

    @Override
    public void appendWrite(String path, byte[] content) throws ResourceIOException {
        FineFTP client = acquireClient();
        try {
            // Borrows its own client and wraps the bytes, rather than calling the stream overload.
            FTPUtils.appendWrite(client, path, new ByteArrayInputStream(content));
        } finally {
            returnClient(client);
        }
    }

    @Override
    public long lastModified(String path) {
        FineFTP client = acquireClient();
        try {
            return FTPUtils.getModificationTime(client, path);
        } finally {
            returnClient(client);
        }
    }

    @Override
    public long length(String path) {
        FineFTP client = acquireClient();
        try {
            return FTPUtils.getLength(client, path);
        } finally {
            returnClient(client);
        }
    }

    @Override
    public boolean copyFile(String rawPath, String targetPath) throws ResourceIOException {
        return copyWithReadWrite(rawPath, targetPath);
    }

    @Override
    public void shutDown() {
        try {
            // clear destroys the idle clients before close; a failure in either is logged and not
            // passed on to the caller.
            CLIENT_POOL.clear();
            CLIENT_POOL.close();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        }
    }

    /**
     * @return true for an SFTP client, otherwise whether the FTP login succeeds
     */
    @Override
    public boolean authentication() {
        FineFTP client = acquireClient();
        try {
            // An SFTP client counts as authenticated once it has been borrowed, with no login
            // call; any other client is checked with FTPUtils.login.
            if (client instanceof FineSFTPClient) {
                return true;
            }
            return FTPUtils.login(client);
        } finally {
            returnClient(client);
        }
    }
}
