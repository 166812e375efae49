/*
 * Holds the settings of an SFTP output action: server address, port, login, save path and a
 * private key. It runs once on the common result, not per user. createOutputActionEntity fills the
 * base fields through fillEntity and then copies all six settings into the SFTP row.
 */
package com.fr.schedule.base.bean.output;

import com.fr.schedule.base.entity.output.OutputSFtpEntity;
import com.fr.schedule.base.type.RunType;

/**
 * Uploads the result files to an SFTP server.
 */
public class OutputSFtp extends BaseOutputAction {

    private static final long serialVersionUID = 1L;

    private String serverAddress;

    /**
     * A string, as in OutputFtp; this class checks neither its form nor its range.
     */
    private String port;

    private String username;

    private String password;

    private String savePath;

    /**
     * Held beside the password as a plain string field; where OutputFtp has an encoding field,
     * this class has the key instead.
     */
    private String privateKey;

    public OutputSFtp() {
        setActionName("OutputSFtp");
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

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    @Override
    public RunType runType() {
        return RunType.SEND_SFTP;
    }

    @Override
    public boolean willExecuteByUser() {
        return false;
    }

    @Override
    public OutputSFtpEntity createOutputActionEntity() {
        OutputSFtpEntity entity = new OutputSFtpEntity();
        // Base fields first, so both rows share one id.
        fillEntity(entity);
        entity.setServerAddress(serverAddress);
        entity.setPort(port);
        entity.setUsername(username);
        entity.setPassword(password);
        entity.setSavePath(savePath);
        entity.setPrivateKey(privateKey);
        return entity;
    }
}
