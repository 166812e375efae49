/*
 * Reads, writes and lists files on an FTP server through one FTPClient opened in the constructor.
 * Both constructors connect, log in with the decrypted password, switch to binary transfer and set
 * active or passive mode. They then check the last reply code, and on any failure they disconnect
 * and throw a FineDPException. Streams returned by read, create and storeFile are wrapped together
 * with the client, and listings map FTPFile entries to FileBean objects. close logs out and
 * disconnects.
 */
package com.fr.dp.datasource.accessor;

import com.fr.dp.connect.ftp.FTPConnection;
import com.fr.dp.datasource.annotation.FileAccessor;
import com.fr.dp.datasource.connection.ModeType;
import com.fr.dp.datasource.connection.input.FTPInputStream;
import com.fr.dp.datasource.connection.output.FTPOutputStream;
import com.fr.dp.datasource.exception.ConnectionErrorCode;
import com.fr.dp.datasource.exception.NRdmsErrorCode;
import com.fr.dp.datasource.file.accessor.FileConnectionAccessor;
import com.fr.dp.datasource.rs.file.FileBean;
import com.fr.dp.exception.FileInputErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.EncryptUtil;
import com.fr.dp.util.StringUtils;
import com.fr.ftp.MalformedServerReplyException;
import com.fr.ftp.client.FTPClient;
import com.fr.ftp.client.FTPCmd;
import com.fr.ftp.client.FTPFile;
import com.fr.ftp.client.FTPReply;
import com.fr.stable.StableUtils;
import com.fr.third.org.apache.commons.io.FilenameUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

@FileAccessor("ftp")
public class FTPFileAccessor implements FileConnectionAccessor {

    /**
     * The one connection every method uses; it stays open until close.
     */
    private final FTPClient client;

    /**
     * Builds the connection from the configuration entries host, port, username, password and
     * mode. The port must be stored as an Integer and mode must name a ModeType constant;
     * otherwise a RuntimeException is rethrown after disconnecting.
     */
    public FTPFileAccessor(Configuration conf) {
        client = new FTPClient();
        try {
            client.setControlEncoding("UTF-8");
            client.connect(conf.get("host").toString(), (Integer) conf.get("port"));
            client.login(conf.get("username").toString(),
                    EncryptUtil.decrypt(conf.get("password").toString(),"symmetric"));
            client.setFileType(FTPClient.BINARY_FILE_TYPE);
            this.setMode(ModeType.valueOf(conf.get("mode").toString()));
        } catch (MalformedServerReplyException e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            disconnectQuietly();
            throw FineDPException.asException(ConnectionErrorCode.FTP_CONNECTION_ERROR);
        } catch (IOException e) {
            disconnectQuietly();
            throw FineDPException.asException(ConnectionErrorCode.FTP_CONNECTION_ERROR, e);
        } catch (RuntimeException e) {
            disconnectQuietly();
            throw e;
        }
        // A rejected login is detected through the last reply code: anything other than a positive
        // completion (2xx) disconnects and throws with the user name and the code.
        int replyCode = client.getReplyCode();
        if (!FTPReply.isPositiveCompletion(replyCode)) {
            try {
                client.disconnect();
            } catch (IOException e) {
            }
            throw FineDPException.asException(ConnectionErrorCode.FTP_CONNECTION_ERROR,
                    String.format("Login failed for user [%s], reply code is: [%s]",
                            conf.get("username").toString(), replyCode));
        }
    }

    /**
     * Same sequence, driven by an FTPConnection; the control encoding falls back to UTF-8 when the
     * connection's encoding is empty.
     */
    public FTPFileAccessor(FTPConnection connection) {
        client = new FTPClient();
        try {
            client.setControlEncoding(StringUtils.isEmpty(connection.getEncoding()) ? "UTF-8" : connection.getEncoding());
            client.connect(connection.getHostname(), connection.getPort());
            client.login(connection.getUsername(), EncryptUtil.decrypt(connection.getPassword(), "symmetric"));
            client.setFileType(FTPClient.BINARY_FILE_TYPE);
            this.setMode(ModeType.valueOf(connection.getMode()));
        } catch (MalformedServerReplyException e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            disconnectQuietly();
            throw FineDPException.asException(ConnectionErrorCode.FTP_CONNECTION_ERROR);
        } catch (IOException e) {
            disconnectQuietly();
            throw FineDPException.asException(ConnectionErrorCode.FTP_CONNECTION_ERROR, e);
        } catch (RuntimeException e) {
            disconnectQuietly();
            throw e;
        }
        int replyCode = client.getReplyCode();
        if (!FTPReply.isPositiveCompletion(replyCode)) {
            try {
                client.disconnect();
            } catch (IOException e) {
            }
            throw FineDPException.asException(ConnectionErrorCode.FTP_CONNECTION_ERROR,
                    String.format("Login failed for user [%s], reply code is: [%s]", connection.getUsername(), replyCode));
        }

    }

    /**
     * Returns null instead of throwing when the client opens no stream or the server answers 550;
     * otherwise the stream comes back wrapped together with the client.
     */
    public InputStream read(String filepath) throws Exception {
        client.setFileType(FTPClient.BINARY_FILE_TYPE);
        InputStream inputStream = client.retrieveFileStream(filepath);
        return inputStream == null || client.getReplyCode() == 550 ? null : new FTPInputStream(inputStream, client);
    }

    @Override
    @NotNull
    public OutputStream create(@NotNull String filePath) throws IOException {
        // Refuses to overwrite: an existing path raises FILE_ALREADY_EXISTS before any upload
        // starts.
        if (fileExists(filePath)) {
            throw FineDPException.asException(NRdmsErrorCode.FILE_ALREADY_EXISTS, filePath);
        }
        return storeFile(filePath, false);
    }

    /**
     * Appends when append is true and otherwise replaces; a null stream from the client is
     * reported as a folder permission error for filepath.
     */
    public OutputStream storeFile(String filepath, boolean append) throws IOException {
        OutputStream outputStream = append ? client.appendFileStream(filepath) : client.storeFileStream(filepath);
        if (outputStream == null) {
            throw FineDPException.asException(FileInputErrorCode.FTP_FOLDER_PERMISSION_DENIED, filepath);
        }
        return new FTPOutputStream(outputStream, client);
    }

    /**
     * A path counts as present when listing it returns at least one entry.
     */
    public boolean fileExists(String filepath) throws IOException {
        return client.listFiles(filepath).length > 0;
    }

    private void disconnectQuietly() {
        try {
            client.disconnect();
        } catch (IOException ignored) {
        }
    }

    /**
     * Modes other than ACTIVE and PASSIVE leave the client's current data-connection mode
     * unchanged.
     */
    private void setMode(ModeType mode) {
        switch (mode) {
            case ACTIVE:
                client.enterLocalActiveMode();
                break;
            case PASSIVE:
                client.enterLocalPassiveMode();
                break;
            default:
                break;
        }
    }

    /**
     * Lists one level. FilenameUtils.getName strips any directory part the server includes, and
     * each bean's full path is the bare name when path is empty, or else path joined with that
     * name.
     */
    public List<FileBean> getFiles(String path) {
        FTPFile[] ftpFiles = listFiles(path);
        return Arrays.stream(ftpFiles)
                .map(file -> {
                    String filename = FilenameUtils.getName(file.getName());
                    return new FileBean(filename,
                            StringUtils.isEmpty(path) ? filename : StableUtils.pathJoin(new String[]{path, filename}),
                            path, file.isDirectory(), file.getTimestamp().getTimeInMillis());
                }).collect(Collectors.toList());
    }

    public List<FileBean> getAllFilesRecursively(String path) {
        List<FileBean> allFiles = new ArrayList<>();
        addFiles(path, allFiles);
        return allFiles;
    }

    /**
     * Depth-first: each entry is added before its subdirectory is walked, so a directory always
     * comes before its contents in result.
     */
    private void addFiles(String path, List<FileBean> result) {
        for (FTPFile file : listFiles(path)) {
            String filename = FilenameUtils.getName(file.getName());
            String filepath = StableUtils.pathJoin(new String[]{path, filename});
            result.add(new FileBean(filename, path, file.isDirectory(), file.getTimestamp().getTimeInMillis()));
            if (file.isDirectory()) {
                addFiles(filepath, result);
            }
        }
    }

    /**
     * Turns an IOException from listing into an unchecked GET_FILE_ERROR, so the stream-based and
     * recursive callers need no throws clause.
     */
    public FTPFile[] listFiles(String path) {
        try {
            return client.listFiles(path);
        } catch (IOException e) {
            throw FineDPException.asException(FileInputErrorCode.GET_FILE_ERROR, e);
        }
    }

    public long getLastModifiedTime(String path) throws Exception {
        if (!this.fileExists(path)) {
            throw FineDPException.asException(FileInputErrorCode.FILE_NOT_EXIST);
        }
        // The timestamp is read with MLST only when the server's HELP text mentions that command;
        // otherwise the method returns -1.
        String supportedCmds = client.listHelp();
        if (supportedCmds.contains(FTPCmd.MLST.name())) {
            FTPFile ftpFile = client.mlistFile(path);
            return ftpFile.getTimestamp().getTimeInMillis();
        }
        return -1;
    }

    /**
     * Behaves the same as read but declares only IOException.
     */
    public InputStream getFileInputStream(String filePath) throws IOException {
        client.setFileType(FTPClient.BINARY_FILE_TYPE);
        InputStream inputStream = client.retrieveFileStream(filePath);
        return inputStream == null || client.getReplyCode() == 550 ? null : new FTPInputStream(inputStream, client);
    }

    /**
     * Does nothing if the connection is already dropped; logout is sent first, while the control
     * channel is still open.
     */
    public void close() throws IOException {
        if (client != null && client.isConnected()) {
            client.logout();
            client.disconnect();
        }
    }
}
