/*
 * Opens an SFTP session and channel in the constructor, then serves reads, writes, existence
 * checks, modification times and directory listings over that one channel until close disconnects
 * both. Each constructor takes host, port, user and an optional encrypted password, decrypts the
 * password and connects with a 30-second timeout. On any failure it disconnects whatever was
 * already opened and rethrows as a connection error. Listings skip the . and .. entries and turn
 * each remaining entry into a FileBean holding its name, parent path, directory flag and
 * modification time in milliseconds; the recursive variant walks subdirectories depth first.
 */
package com.fr.dp.datasource.accessor;

import com.fr.dp.connect.ftp.FTPConnection;
import com.fr.dp.datasource.annotation.FileAccessor;
import com.fr.dp.datasource.exception.ConnectionErrorCode;
import com.fr.dp.datasource.exception.NRdmsErrorCode;
import com.fr.dp.datasource.file.accessor.FileConnectionAccessor;
import com.fr.dp.datasource.rs.file.FileBean;
import com.fr.dp.exception.FileInputErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.EncryptUtil;
import com.fr.ssh.jsch.ChannelSftp;
import com.fr.ssh.jsch.JSch;
import com.fr.ssh.jsch.Session;
import com.fr.ssh.jsch.SftpATTRS;
import com.fr.ssh.jsch.SftpException;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * SFTP访问器
 */
@FileAccessor("sftp")
public class SFTPFileAccessor implements FileConnectionAccessor {

    /**
     * Used for both the session timeout and the channel connect timeout, converted to 30000 ms.
     */
    private static final int TIME_OUT_SECOND = 30;

    /**
     * Both are assigned once in a constructor and shared by every operation; no method reconnects
     * them after close.
     */
    private final Session session;
    private final ChannelSftp channelSftp;

    /**
     * Reads username, host, port and password from the configuration; port must be an Integer for
     * the cast, and a null value makes toString throw, which the catch turns into a connection
     * error.
     */
    public SFTPFileAccessor(Configuration conf) {
        JSch jsch = new JSch();
        try {
            session = jsch.getSession(conf.get("username").toString(), conf.get("host").toString(), (Integer) conf.get("port"));
            session.setConfig("StrictHostKeyChecking", "no");
            // An empty password skips setPassword, so the session is opened without one.
            if (StringUtils.isNotEmpty(conf.get("password").toString())) {
                session.setPassword(EncryptUtil.decrypt(conf.get("password").toString(), "symmetric"));
            }
            session.setTimeout((int) TimeUnit.SECONDS.toMillis(TIME_OUT_SECOND));
            session.connect();
            // The channel is opened only after the session is connected; this constructor fixes
            // the file name encoding to UTF-8, unlike the FTPConnection one.
            channelSftp = (ChannelSftp) session.openChannel("sftp");
            channelSftp.connect((int) TimeUnit.SECONDS.toMillis(TIME_OUT_SECOND));
            channelSftp.setFilenameEncoding("UTF-8");
        } catch (Exception e) {
            // close checks each field for null, because the failure may happen before session or
            // channelSftp is assigned.
            close();
            throw FineDPException.asException(ConnectionErrorCode.SFTP_CONNECTION_ERROR, e);
        }
    }

    /**
     * Same connect sequence as the configuration constructor, but takes its values from an
     * FTPConnection and applies that connection's encoding.
     */
    public SFTPFileAccessor(FTPConnection connection) {
        JSch jsch = new JSch();
        try {
            session = jsch.getSession(connection.getUsername(), connection.getHostname(), connection.getPort());
            session.setConfig("StrictHostKeyChecking", "no");
            if (StringUtils.isNotEmpty(connection.getPassword())) {
                session.setPassword(EncryptUtil.decrypt(connection.getPassword(), "symmetric"));
            }
            session.setTimeout((int) TimeUnit.SECONDS.toMillis(TIME_OUT_SECOND));
            session.connect();
            channelSftp = (ChannelSftp) session.openChannel("sftp");
            channelSftp.connect((int) TimeUnit.SECONDS.toMillis(TIME_OUT_SECOND));
            setEncoding(channelSftp, connection.getEncoding());
        } catch (Exception e) {
            close();
            throw FineDPException.asException(ConnectionErrorCode.SFTP_CONNECTION_ERROR, e);
        }
    }

    /*
      设置SFTP连接的编码格式
     */
    private void setEncoding(ChannelSftp channelSftp, String encoding) throws Exception {
        // 默认UTF8
        if ("UTF-8".equalsIgnoreCase(encoding) || StringUtils.isEmpty(encoding)) {
            channelSftp.setFilenameEncoding("UTF-8");
            return;
        }
        // Any other encoding is written straight into the private fEncoding and fEncoding_is_utf8
        // fields of ChannelSftp by reflection, so this depends on those field names; a missing
        // field throws, and the constructor reports that as a connection error.
        Class<ChannelSftp> clazz = ChannelSftp.class;
        Field fEncoding = clazz.getDeclaredField("fEncoding");
        Field fEncoding_is_utf8 = clazz.getDeclaredField("fEncoding_is_utf8");
        fEncoding.setAccessible(true);
        fEncoding.set(channelSftp, encoding);
        fEncoding_is_utf8.setAccessible(true);
        fEncoding_is_utf8.set(channelSftp, false);
    }

    /**
     * Returns the stream from channelSftp.get for the path; SftpException propagates unwrapped.
     */
    public InputStream read(String filepath) throws Exception {
        return channelSftp.get(filepath);
    }

    @Override
    @NotNull
    public OutputStream create(@NotNull String filePath) throws IOException {
        // Refuses any existing path, so create does not replace a file even though storeFile then
        // opens it in OVERWRITE mode.
        if (fileExists(filePath)) {
            throw FineDPException.asException(NRdmsErrorCode.FILE_ALREADY_EXISTS);
        }
        return storeFile(filePath, false);
    }

    public OutputStream storeFile(String filepath, boolean append) {
        // APPEND adds to an existing remote file and OVERWRITE replaces it; an SftpException is
        // wrapped as a folder-path error.
        int mode = append ? ChannelSftp.APPEND : ChannelSftp.OVERWRITE;
        try {
            return channelSftp.put(filepath, mode);
        } catch (SftpException e) {
            throw FineDPException.asException(FileInputErrorCode.SFTP_FOLDER_PATH_ERROR, e);
        }
    }

    public boolean fileExists(String filepath) {
        boolean fileExists = false;
        try {
            // lstat stats a link itself rather than its target; any SftpException, not only a
            // missing file, yields false.
            channelSftp.lstat(filepath);
            fileExists = true;
        } catch (SftpException ignored) {
            // ignore
        }
        return fileExists;
    }


    public long getLastModifiedTime(String path) throws Exception {
        // Checks first so a missing path gives FILE_NOT_EXIST, then stats the path again to read
        // its time.
        if (!fileExists(path)) {
            throw FineDPException.asException(FileInputErrorCode.FILE_NOT_EXIST);
        }
        return getLastModifiedTimestamp(channelSftp.lstat(path));
    }

    public void close() {
        // Disconnects the channel before the session; each step is guarded, so close can run twice
        // or on a partly built object.
        if (Objects.nonNull(channelSftp) && channelSftp.isConnected()) {
            channelSftp.disconnect();
        }
        if (Objects.nonNull(session) && session.isConnected()) {
            session.disconnect();
        }
    }

    public List<FileBean> getFiles(String path) {
        List<FileBean> results = new ArrayList<>();
        try {
            // An empty path lists the root, but each FileBean still records the path exactly as
            // passed.
            Vector<ChannelSftp.LsEntry> files = channelSftp.ls(StringUtils.isEmpty(path) ? "/" : path);
            for (ChannelSftp.LsEntry file : files) {
                String filename = file.getFilename();
                if (filename.equals(".") || filename.equals("..")) {
                    continue;
                }
                results.add(new FileBean(filename, path, file.getAttrs().isDir(), getLastModifiedTimestamp((file.getAttrs()))));
            }
            return results;
        } catch (SftpException e) {
            throw FineDPException.asException(FileInputErrorCode.GET_FILE_ERROR, e);
        }
    }

    public List<FileBean> getAllFilesRecursively(String path) {
        List<FileBean> result = new ArrayList<>();
        addFiles(path, result);
        return result;

    }

    /**
     * Depth first: a directory's own entry is added before its contents, and its children record
     * the joined path as their parent; e.g. walking /a with subdirectory b adds b with parent /a,
     * then b's entries with the joined a/b path.
     */
    private void addFiles(String path, List<FileBean> result) {
        for (ChannelSftp.LsEntry file : getLsEntry(path)) {
            String subPath = StableUtils.pathJoin(new String[]{path, file.getFilename()});
            // Skipping these is required, or the walk would recurse into the same or the parent
            // directory without end.
            if (file.getFilename().equals(".") || file.getFilename().equals("..")) {
                continue;
            }
            result.add(new FileBean(file.getFilename(), path, file.getAttrs().isDir(), getLastModifiedTimestamp((file.getAttrs()))));
            if (file.getAttrs().isDir()) {
                addFiles(subPath, result);
            }
        }
    }

    private long getLastModifiedTimestamp(SftpATTRS attrs) {
        // getMTime is in seconds; the long multiplier avoids int overflow, e.g. 2000000 s becomes
        // 2000000000 ms.
        return attrs.getMTime() * 1000L;
    }

    private Vector<ChannelSftp.LsEntry> getLsEntry(String path) {
        try {
            return channelSftp.ls(StringUtils.isEmpty(path) ? "/" : path);
        } catch (SftpException e) {
            // The wrapped error message names the path that could not be listed.
            throw FineDPException.asException(FileInputErrorCode.GET_FILE_ERROR, String.format("file: %s not find", path), e);
        }
    }
}
