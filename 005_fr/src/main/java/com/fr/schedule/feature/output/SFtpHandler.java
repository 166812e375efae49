/*
 * open builds a JSch session with an optional private key, a port and a password, then connects
 * it. testSFtp and doAction open an sftp channel on that session. doAction walks the save path,
 * creating missing folders, and puts each listed file under its plain name in the folder it
 * reaches. The finally blocks disconnect the channel before the session, even when a step fails.
 */
package com.fr.schedule.feature.output;

import com.fr.io.utils.ResourceIOUtils;
import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.base.bean.output.OutputSFtp;
import com.fr.ssh.jsch.ChannelSftp;
import com.fr.ssh.jsch.JSch;
import com.fr.ssh.jsch.Session;
import com.fr.ssh.jsch.SftpException;
import com.fr.stable.StringUtils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Uploads result files to an SFTP server into the save path, creating missing folders. A private
 * key, when given, is used besides the password.
 */
public class SFtpHandler extends OutputActionHandler<OutputSFtp> {

    private static final int DEFAULT_PORT = 22;

    /**
     * Timeout in milliseconds for both the session and the channel connects.
     */
    private static final int TIMEOUT = 30000;

    /**
     * Connects, logs in and opens the SFTP channel (and changes to the save path when one is set),
     * then leaves.
     */
    public void testSFtp(OutputSFtp sFtp) throws Exception {
        Session session = open(sFtp);
        try {
            ChannelSftp channel = (ChannelSftp) session.openChannel("sftp");
            channel.connect(TIMEOUT);
            try {
                if (StringUtils.isNotEmpty(sFtp.getSavePath())) {
                    // The test enters the whole path in one cd and creates nothing, so a missing
                    // folder fails the test.
                    channel.cd(sFtp.getSavePath());
                }
            } finally {
                channel.disconnect();
            }
        } finally {
            session.disconnect();
        }
    }

    @Override
    public void doAction(OutputSFtp action, ScheduleTask task, List<String> files) throws Exception {
        Session session = open(action);
        try {
            ChannelSftp channel = (ChannelSftp) session.openChannel("sftp");
            channel.connect(TIMEOUT);
            try {
                if (StringUtils.isNotEmpty(action.getSavePath())) {
                    changeDirectory(channel, action.getSavePath());
                }
                for (String file : listFiles(files)) {
                    try (InputStream in = ResourceIOUtils.read(file)) {
                        // Each file is put relative to the current folder, which is the save path
                        // after changeDirectory.
                        channel.put(in, ResourceIOUtils.getName(file));
                    }
                }
            } finally {
                channel.disconnect();
            }
        } finally {
            session.disconnect();
        }
    }

    private static Session open(OutputSFtp sFtp) throws Exception {
        JSch jsch = new JSch();
        if (StringUtils.isNotEmpty(sFtp.getPrivateKey())) {
            // The key text is passed as UTF-8 bytes under the username as identity name, with no
            // public key and no passphrase.
            jsch.addIdentity(sFtp.getUsername(), sFtp.getPrivateKey().getBytes(StandardCharsets.UTF_8), null, null);
        }
        // A blank port gives 22, and " 2222 " gives 2222.
        int port = StringUtils.isBlank(sFtp.getPort()) ? DEFAULT_PORT : Integer.parseInt(sFtp.getPort().trim());
        Session session = jsch.getSession(sFtp.getUsername(), sFtp.getServerAddress(), port);
        // The password is set only when non-empty, which allows a login by key alone.
        if (StringUtils.isNotEmpty(sFtp.getPassword())) {
            session.setPassword(sFtp.getPassword());
        }
        session.setConfig("StrictHostKeyChecking", "no");
        session.connect(TIMEOUT);
        return session;
    }

    private static void changeDirectory(ChannelSftp channel, String path) throws SftpException {
        // An absolute path starts at the server root, while a relative one starts from the login
        // folder.
        if (path.startsWith("/")) {
            channel.cd("/");
        }
        for (String part : path.split("[/\\\\]")) {
            if (part.isEmpty()) {
                continue;
            }
            // Any failure to enter a part is treated as a missing folder: the folder is made and
            // then entered. If mkdir or the second cd fails, that exception propagates.
            try {
                channel.cd(part);
            } catch (SftpException e) {
                channel.mkdir(part);
                channel.cd(part);
            }
        }
    }
}
