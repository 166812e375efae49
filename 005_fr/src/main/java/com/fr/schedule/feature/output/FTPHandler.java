/*
 * open sets the encoding, timeout and port, connects, checks the greeting reply, logs in, and then
 * switches to passive mode with binary transfers. It is used by both testFtp and doAction. Each of
 * them then walks the save path, and only doAction creates missing folders. doAction stores each
 * listed file under its plain file name. Both log out after success, and the finally block
 * disconnects whether or not a step failed.
 */
package com.fr.schedule.feature.output;

import com.fr.ftp.client.FTP;
import com.fr.ftp.client.FTPClient;
import com.fr.ftp.client.FTPReply;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.base.bean.output.OutputFtp;
import com.fr.stable.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Uploads result files to an FTP server (passive mode, binary type) into the save path, creating
 * missing folders.
 */
public class FTPHandler extends OutputActionHandler<OutputFtp> {

    private static final int DEFAULT_PORT = 21;

    /**
     * Connect timeout in milliseconds.
     */
    private static final int TIMEOUT = 30000;

    /**
     * Connects and logs in (and changes to the save path when one is set), then leaves.
     *
     * @throws IOException when the server cannot be reached or refuses the login
     */
    public void testFtp(OutputFtp ftp) throws Exception {
        FTPClient client = open(ftp);
        try {
            if (StringUtils.isNotEmpty(ftp.getSavePath())) {
                changeDirectory(client, ftp.getSavePath(), false);
            }
            client.logout();
        } finally {
            client.disconnect();
        }
    }

    @Override
    public void doAction(OutputFtp action, ScheduleTask task, List<String> files) throws Exception {
        FTPClient client = open(action);
        try {
            if (StringUtils.isNotEmpty(action.getSavePath())) {
                changeDirectory(client, action.getSavePath(), true);
            }
            for (String file : listFiles(files)) {
                try (InputStream in = ResourceIOUtils.read(file)) {
                    // storeFile returning false stops the upload, and files after this one are not
                    // sent.
                    if (!client.storeFile(ResourceIOUtils.getName(file), in)) {
                        throw new IOException("FTP server replied: " + client.getReplyString());
                    }
                }
            }
            client.logout();
        } finally {
            client.disconnect();
        }
    }

    private static FTPClient open(OutputFtp ftp) throws IOException {
        FTPClient client = new FTPClient();
        if (StringUtils.isNotBlank(ftp.getEncoding())) {
            client.setControlEncoding(ftp.getEncoding());
        }
        client.setConnectTimeout(TIMEOUT);
        // A blank port gives 21, and " 2121 " gives 2121. A non-numeric port throws
        // NumberFormatException before any connection is made.
        int port = StringUtils.isBlank(ftp.getPort()) ? DEFAULT_PORT : Integer.parseInt(ftp.getPort().trim());
        client.connect(ftp.getServerAddress(), port);
        try {
            if (!FTPReply.isPositiveCompletion(client.getReplyCode())
                    || !client.login(ftp.getUsername() == null ? "anonymous" : ftp.getUsername(), ftp.getPassword() == null ? "" : ftp.getPassword())) {
                throw new IOException("FTP server replied: " + client.getReplyString());
            }
            client.enterLocalPassiveMode();
            client.setFileType(FTP.BINARY_FILE_TYPE);
            return client;
        } catch (IOException e) {
            // On a refused greeting or login, the open connection is closed before rethrowing, so
            // callers only ever receive a logged-in client.
            client.disconnect();
            throw e;
        }
    }

    /**
     * Changes into the path one folder at a time; with create, a missing folder is made.
     */
    private static void changeDirectory(FTPClient client, String path, boolean create) throws IOException {
        // An absolute path starts from the server root, while a relative one starts from the login
        // directory.
        if (path.startsWith("/") && !client.changeWorkingDirectory("/")) {
            throw new IOException("FTP server replied: " + client.getReplyString());
        }
        // Both '/' and '\' separate folders, and empty parts are skipped. For example, "a//b\c"
        // visits a, b, c.
        for (String part : path.split("[/\\\\]")) {
            if (part.isEmpty()) {
                continue;
            }
            if (!client.changeWorkingDirectory(part)) {
                // Without create, a missing folder fails at once. With create, the folder must be
                // made and then entered, or the reply text is thrown.
                if (!create || !client.makeDirectory(part) || !client.changeWorkingDirectory(part)) {
                    throw new IOException("FTP server replied: " + client.getReplyString());
                }
            }
        }
    }
}
