/*
 * Stores the connection settings of an SFTP output action (server, port, user, password, save
 * path, private key and a secure-password column) in a table keyed by the id of its base action
 * row. createBean fills an OutputSFtp bean from the server, port, user, password, save path and
 * private key. Explicit polymorphism keeps these rows out of base-class queries.
 */
package com.fr.schedule.base.entity.output;

import com.fr.schedule.base.bean.output.OutputSFtp;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;
import com.fr.third.org.hibernate.annotations.Polymorphism;
import com.fr.third.org.hibernate.annotations.PolymorphismType;

/**
 * The stored settings of OutputSFtp; same id as its base action row.
 */
@Entity
@Table(name = "fine_output_sftp")
@Polymorphism(type = PolymorphismType.EXPLICIT)
public class OutputSFtpEntity extends BaseOutputActionEntity {

    private static final long serialVersionUID = 1L;

    @Column(name = "serverAddress")
    private String serverAddress;

    /**
     * The port is text, so no number parsing or range check happens here.
     */
    @Column(name = "port")
    private String port;

    @Column(name = "username")
    private String username;

    @Column(name = "password")
    private String password;

    @Column(name = "savePath", length = 1000)
    private String savePath;

    /**
     * The private key is held as text of up to 65536 characters, far wider than the password
     * column.
     */
    @Column(name = "privateKey", length = 65536)
    private String privateKey;

    @Column(name = "securePassword", length = 1000)
    private String securePassword;

    public OutputSFtpEntity() {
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

    public String getSecurePassword() {
        return securePassword;
    }

    public void setSecurePassword(String securePassword) {
        this.securePassword = securePassword;
    }

    /**
     * fillBean sets the id, output id, result URL and a non-null action name first. An empty
     * instance yields a bean whose connection fields are null, and the base class returns it with
     * the base fields filled when the action name matches.
     */
    @Override
    public OutputSFtp createBean() {
        OutputSFtp bean = new OutputSFtp();
        fillBean(bean);
        bean.setServerAddress(serverAddress);
        bean.setPort(port);
        bean.setUsername(username);
        bean.setPassword(password);
        bean.setSavePath(savePath);
        bean.setPrivateKey(privateKey);
        return bean;
    }
}
