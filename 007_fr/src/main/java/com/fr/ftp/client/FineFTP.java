/*
 * Wraps an FTP connection for the resource repository, set up from an FTPConfig. connect applies
 * timeouts and encoding, logs in, then sets binary type and the transfer mode; the other methods
 * map file operations onto FTP commands. Downloads are buffered fully in memory. Failed uploads,
 * appends and renames throw with the server reply, while the other changes report success as a
 * boolean. Entry and size lookups try MLST first and fall back to LIST. A subclass replaces each
 * operation for SFTP under the same contract and shares join.
 */
package com.fr.ftp.client;

import com.fr.ftp.config.FTPConfig;
import com.fr.ftp.entry.FineFTPFile;
import com.fr.io.repository.FineFileEntry;
import com.fr.stable.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

/**
 * 资源仓库使用的FTP客户端：路径都是服务器上的绝对路径或相对当前目录的路径
 */
public class FineFTP {

    /**
     * Reply prefix of a successful MDTM, stripped when the reply text still carries it.
     */
    private static final String MDTM_FORMAT_PREFIX = "213 ";

    protected final FTPConfig config;
    private final FTPClient client;

    public FineFTP(FTPConfig config) {
        this.config = config;
        this.client = new FTPClient();
    }

    /**
     * Connects and logs in with the configured account.
     */
    public void connect() throws Exception {
        // Connect and data timeouts and the control encoding are applied before the socket opens;
        // the socket timeout is set only after connect.
        client.setConnectTimeout(config.getConnectTimeout());
        client.setDataTimeout(config.getDataTimeout());
        if (StringUtils.isNotEmpty(config.getCharset())) {
            client.setControlEncoding(config.getCharset());
        }
        client.connect(config.getHost(), config.getPort());
        client.setSoTimeout(config.getSoTimeout());
        // A negative greeting closes the socket before throwing, so a refused client is not left
        // connected.
        if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
            client.disconnect();
            throw new SocketException("FTP server refused connection: " + client.getReplyString());
        }
        // The reply is captured before disconnecting, so the exception carries the server's answer
        // to the login.
        if (!login()) {
            String reply = client.getReplyString();
            client.disconnect();
            throw new IOException("FTP login failed: " + reply);
        }
        // Binary type makes file bytes pass unchanged; passive or active mode comes from the
        // configuration.
        client.setFileType(FTPClient.BINARY_FILE_TYPE);
        client.setBufferSize(config.getBufferSize());
        if (config.isPassive()) {
            client.enterLocalPassiveMode();
        } else {
            client.enterLocalActiveMode();
        }
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    /**
     * Whether the connection still answers.
     */
    public boolean validate() {
        try {
            // Sends NOOP so that an open socket the server no longer serves is caught; any
            // IOException counts as a dead connection.
            return client.isConnected() && client.sendNoOp();
        } catch (IOException e) {
            return false;
        }
    }

    public void disconnect() throws Exception {
        if (client.isConnected()) {
            try {
                // The finally block closes the socket even when the LOGOUT command fails.
                client.logout();
            } finally {
                client.disconnect();
            }
        }
    }

    public boolean login() throws Exception {
        return client.login(config.getUsername(), config.getPassword());
    }

    /**
     * The whole file, read into memory so the connection is free again afterwards.
     */
    public InputStream get(String path) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Returns null when the server refuses the transfer; the whole file is held in memory, so
        // memory use grows with file size.
        if (!client.retrieveFile(path, out)) {
            return null;
        }
        return new ByteArrayInputStream(out.toByteArray());
    }

    public void put(InputStream in, String path) throws Exception {
        if (!client.storeFile(path, in)) {
            throw new IOException("Cannot store " + path + ": " + client.getReplyString());
        }
    }

    public void appendFile(String path, InputStream in) throws Exception {
        if (!client.appendFile(path, in)) {
            throw new IOException("Cannot append to " + path + ": " + client.getReplyString());
        }
    }

    /**
     * Names of the entries in the directory, without "." and "..".
     */
    public String[] ls(String path) throws Exception {
        List<String> names = new ArrayList<>();
        // "." and ".." are dropped so callers see only real children.
        for (FTPFile file : client.listFiles(path)) {
            String name = file.getName();
            if (!".".equals(name) && !"..".equals(name)) {
                names.add(name);
            }
        }
        return names.toArray(new String[0]);
    }

    /**
     * Same filtering as ls, but each entry gets its full path from join, so listing "/a" yields
     * entries such as "/a/b".
     */
    public FineFileEntry[] lsEntries(String path) throws Exception {
        List<FineFileEntry> entries = new ArrayList<>();
        for (FTPFile file : client.listFiles(path)) {
            String name = file.getName();
            if (!".".equals(name) && !"..".equals(name)) {
                entries.add(new FineFTPFile(join(path, name), file));
            }
        }
        return entries.toArray(new FineFileEntry[0]);
    }

    /**
     * The entry at the path, or null when there is none.
     */
    public FineFileEntry getEntry(String path) throws Exception {
        // Makes three attempts. First MLST. Then LIST, accepted only when it yields a single
        // non-directory entry, as a file path does. Then a change of directory, which marks the
        // path as a directory.
        FTPFile file = client.mlistFile(path);
        if (file != null) {
            return new FineFTPFile(path, file);
        }
        FTPFile[] files = client.listFiles(path);
        if (files.length == 1 && !files[0].isDirectory()) {
            return new FineFTPFile(path, files[0]);
        }
        String pwd = client.printWorkingDirectory();
        // The previous working directory is restored so later relative paths resolve as before;
        // the entry built here carries only the directory type and the path as its name.
        if (client.changeWorkingDirectory(path)) {
            client.changeWorkingDirectory(pwd);
            FTPFile dir = new FTPFile();
            dir.setType(FTPFile.DIRECTORY_TYPE);
            dir.setName(path);
            return new FineFTPFile(path, dir);
        }
        return null;
    }

    public void rename(String from, String to) throws Exception {
        if (!client.rename(from, to)) {
            throw new IOException("Cannot rename " + from + " to " + to + ": " + client.getReplyString());
        }
    }

    public boolean mkdir(String path) throws Exception {
        return client.makeDirectory(path);
    }

    public String pwd() throws Exception {
        return client.printWorkingDirectory();
    }

    public boolean cd(String path) throws Exception {
        return client.changeWorkingDirectory(path);
    }

    public boolean rmdir(String path) throws Exception {
        return client.removeDirectory(path);
    }

    public boolean rm(String path) throws Exception {
        return client.deleteFile(path);
    }

    /**
     * Modification time in milliseconds, from the MDTM command.
     */
    public long mdtm(String path) throws Exception {
        String reply = client.getModificationTime(path);
        if (reply == null) {
            return 0L;
        }
        // The first 14 characters are read as yyyyMMddHHmmss in GMT, so a reply of "213 " plus 14
        // digits and a fraction keeps only whole seconds; a null or shorter reply gives 0.
        String timestamp = reply.startsWith(MDTM_FORMAT_PREFIX) ? reply.substring(MDTM_FORMAT_PREFIX.length()) : reply;
        timestamp = timestamp.trim();
        if (timestamp.length() < 14) {
            return 0L;
        }
        // A new SimpleDateFormat is made per call, since that class is not thread-safe.
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        return format.parse(timestamp.substring(0, 14)).getTime();
    }

    public long size(String path) throws Exception {
        // Size comes from MLST, else from a LIST with exactly one entry, else 0, so a missing path
        // and an empty file both give 0.
        FTPFile file = client.mlistFile(path);
        if (file != null) {
            return file.getSize();
        }
        FTPFile[] files = client.listFiles(path);
        return files.length == 1 ? files[0].getSize() : 0L;
    }

    protected static String join(String dir, String name) {
        // Adds a slash only when dir lacks one: "/a" or "/a/" with "b" both give "/a/b"; an empty
        // or null dir returns the name alone.
        if (StringUtils.isEmpty(dir)) {
            return name;
        }
        return dir.endsWith("/") ? dir + name : dir + "/" + name;
    }
}
