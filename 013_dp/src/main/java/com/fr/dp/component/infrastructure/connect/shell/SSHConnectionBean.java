package com.fr.dp.component.infrastructure.connect.shell;

/**
 * Stored and exchanged form of an SSH connection; the password is masked when sent to the page.
 */
public class SSHConnectionBean {

    private String hostname;

    private int port;

    private String username;

    private String password;

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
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
}
