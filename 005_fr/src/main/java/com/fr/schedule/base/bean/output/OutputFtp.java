/*
 * Holds the settings of an FTP output action: server address, port, login, save path and encoding.
 * It runs once on the common result, not per user. createOutputActionEntity fills the base fields
 * through fillEntity and then copies all six settings into the FTP row.
 */
package com.fr.schedule.base.bean.output;

import com.fr.schedule.base.entity.output.OutputFtpEntity;
import com.fr.schedule.base.type.RunType;

/**
 * Uploads the result files to an FTP server.
 */
public class OutputFtp extends BaseOutputAction {

    private static final long serialVersionUID = 1L;

    private String serverAddress;

    /**
     * Kept as a string; this class checks neither its form nor its range.
     */
    private String port;

    private String username;

    private String password;

    private String savePath;

    /**
     * Encoding name stored as given; null when never set.
     */
    private String encoding;

    public OutputFtp() {
        setActionName("OutputFtp");
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    @Override
    public RunType runType() {
        return RunType.SEND_FTP;
    }

    @Override
    public boolean willExecuteByUser() {
        // False: the files are uploaded once per run rather than once per user.
        return false;
    }

    @Override
    public OutputFtpEntity createOutputActionEntity() {
        OutputFtpEntity entity = new OutputFtpEntity();
        // Base fields go in first, so the FTP row carries the same id and action name as the base
        // row.
        fillEntity(entity);
        entity.setServerAddress(serverAddress);
        entity.setPort(port);
        entity.setUsername(username);
        entity.setPassword(password);
        entity.setSavePath(savePath);
        entity.setEncoding(encoding);
        return entity;
    }
}
