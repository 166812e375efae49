/*
 * Gives the same repository client contract over SFTP: connect opens an SSH session and an sftp
 * channel, and each operation calls the channel instead of FTP commands. The session and channel
 * fields are set only by connect, so every operation except the state checks and disconnect needs
 * a prior successful connect. For mkdir, cd, rmdir and rm, an SftpException becomes false,
 * matching the base class; other operations let it through. Server times arrive in seconds and are
 * turned into milliseconds.
 */
package com.fr.ftp.client;

import com.fr.ftp.config.FTPConfig;
import com.fr.io.repository.FineFileEntry;
import com.fr.ssh.jsch.ChannelSftp;
import com.fr.ssh.jsch.JSch;
import com.fr.ssh.jsch.Session;
import com.fr.ssh.jsch.SftpATTRS;
import com.fr.ssh.jsch.SftpException;
import com.fr.stable.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 经SFTP访问资源仓库；密码或私钥（带口令）登录
 */
public class FineSFTPClient extends FineFTP {

    private Session session;
    private ChannelSftp channel;

    public FineSFTPClient(FTPConfig config) {
        super(config);
    }

    @Override
    public void connect() throws Exception {
        JSch jsch = new JSch();
        // A private key is added when one is configured, together with its passphrase if one is
        // set; the password is set separately, so either or both can be used to log in.
        if (StringUtils.isNotEmpty(config.getPrivateKey())) {
            if (StringUtils.isNotEmpty(config.getPassPhrase())) {
                jsch.addIdentity(config.getPrivateKey(), config.getPassPhrase());
            } else {
                jsch.addIdentity(config.getPrivateKey());
            }
        }
        session = jsch.getSession(config.getUsername(), config.getHost(), config.getPort());
        if (StringUtils.isNotEmpty(config.getPassword())) {
            session.setPassword(config.getPassword());
        }
        session.setConfig("StrictHostKeyChecking", "no");
        session.setTimeout(config.getSoTimeout());
        // The session connect can throw before any channel exists; if opening or connecting the
        // channel fails, the session is closed before rethrowing, so no SSH session is left open.
        session.connect(config.getConnectTimeout());
        try {
            channel = (ChannelSftp) session.openChannel("sftp");
            channel.connect(config.getConnectTimeout());
        } catch (Exception e) {
            session.disconnect();
            throw e;
        }
    }

    @Override
    public boolean isConnected() {
        // False before connect, while channel is still null.
        return channel != null && channel.isConnected();
    }

    @Override
    public boolean validate() {
        // Passes only when both the channel and the session report connected.
        return isConnected() && session.isConnected();
    }

    @Override
    public void disconnect() {
        if (channel != null) {
            channel.disconnect();
        }
        if (session != null) {
            session.disconnect();
        }
    }

    @Override
    public boolean login() {
        // Authentication already happens during connect, so login only reports whether the channel
        // is up.
        return isConnected();
    }

    @Override
    public InputStream get(String path) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Unlike the FTP version this never returns null; a failed transfer surfaces as an
        // exception from the channel.
        channel.get(path, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void put(InputStream in, String path) throws Exception {
        // OVERWRITE replaces any existing file at the path.
        channel.put(in, path, ChannelSftp.OVERWRITE);
    }

    @Override
    public void appendFile(String path, InputStream in) throws Exception {
        // APPEND adds the stream to the end of the existing file.
        channel.put(in, path, ChannelSftp.APPEND);
    }

    @Override
    public String[] ls(String path) throws Exception {
        List<String> names = new ArrayList<>();
        for (ChannelSftp.LsEntry entry : entries(path)) {
            names.add(entry.getFilename());
        }
        return names.toArray(new String[0]);
    }

    @Override
    public FineFileEntry[] lsEntries(String path) throws Exception {
        List<FineFileEntry> result = new ArrayList<>();
        for (ChannelSftp.LsEntry entry : entries(path)) {
            result.add(toEntry(join(path, entry.getFilename()), entry.getAttrs()));
        }
        return result.toArray(new FineFileEntry[0]);
    }

    @SuppressWarnings("unchecked")
    private List<ChannelSftp.LsEntry> entries(String path) throws SftpException {
        List<ChannelSftp.LsEntry> result = new ArrayList<>();
        // The channel returns a raw Vector, hence the unchecked cast; "." and ".." are dropped as
        // in the FTP listing.
        Vector<ChannelSftp.LsEntry> list = channel.ls(path);
        for (ChannelSftp.LsEntry entry : list) {
            String name = entry.getFilename();
            if (!".".equals(name) && !"..".equals(name)) {
                result.add(entry);
            }
        }
        return result;
    }

    @Override
    public FineFileEntry getEntry(String path) throws Exception {
        try {
            return toEntry(path, channel.stat(path));
        } catch (SftpException e) {
            // Only a missing file maps to null; other SFTP errors, such as permission failures,
            // propagate.
            if (e.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
                return null;
            }
            throw e;
        }
    }

    private static FineFileEntry toEntry(String path, SftpATTRS attrs) {
        FineFileEntry entry = new FineFileEntry(path);
        entry.setDirectory(attrs.isDir());
        entry.setSize(attrs.getSize());
        // SFTP modification times are in seconds; multiplying by 1000L widens to long first, so
        // 1,700 s becomes 1,700,000 ms with no int overflow.
        entry.setTimestamp(attrs.getMTime() * 1000L);
        return entry;
    }

    @Override
    public void rename(String from, String to) throws Exception {
        channel.rename(from, to);
    }

    @Override
    public boolean mkdir(String path) {
        // Any SftpException, such as one for a directory that already exists, yields false to
        // match the base method's boolean result.
        try {
            channel.mkdir(path);
            return true;
        } catch (SftpException e) {
            return false;
        }
    }

    @Override
    public String pwd() throws Exception {
        return channel.pwd();
    }

    @Override
    public boolean cd(String path) {
        try {
            channel.cd(path);
            return true;
        } catch (SftpException e) {
            return false;
        }
    }

    @Override
    public boolean rmdir(String path) {
        try {
            channel.rmdir(path);
            return true;
        } catch (SftpException e) {
            return false;
        }
    }

    @Override
    public boolean rm(String path) {
        try {
            channel.rm(path);
            return true;
        } catch (SftpException e) {
            return false;
        }
    }

    @Override
    public long mdtm(String path) throws Exception {
        // Unlike the FTP version, a missing path throws here instead of returning 0.
        return channel.stat(path).getMTime() * 1000L;
    }

    @Override
    public long size(String path) throws Exception {
        return channel.stat(path).getSize();
    }
}
