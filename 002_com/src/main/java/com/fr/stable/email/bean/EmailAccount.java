package com.fr.stable.email.bean;

import java.io.Serializable;

/**
 * Account emails are sent with: SMTP server and login.
 */
public class EmailAccount implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String user;

    private String password;

    private String mailHost;

    private String port;

    private String encryption;

    private String fromEmailAddress;

    private String mimeMultipartSubtype = "related";

    /**
     * Id of the account.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * User name to log in with.
     */
    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * SMTP host.
     */
    public String getMailHost() {
        return mailHost;
    }

    public void setMailHost(String mailHost) {
        this.mailHost = mailHost;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    /**
     * Connection security, e.g. "SSL" or "TLS"; empty for none.
     */
    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    /**
     * Address the emails are sent from.
     */
    public String getFromEmailAddress() {
        return fromEmailAddress;
    }

    public void setFromEmailAddress(String fromEmailAddress) {
        this.fromEmailAddress = fromEmailAddress;
    }

    /**
     * Subtype of the message's multipart, e.g. "related" or "mixed".
     */
    public String getMimeMultipartSubtype() {
        return mimeMultipartSubtype;
    }

    public void setMimeMultipartSubtype(String mimeMultipartSubtype) {
        this.mimeMultipartSubtype = mimeMultipartSubtype;
    }
}
