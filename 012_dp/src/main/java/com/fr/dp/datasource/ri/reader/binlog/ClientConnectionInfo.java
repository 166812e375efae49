/*
 * Immutable holder of the host, port, user and password a binlog client connects with; the values
 * are stored as given, with no checks.
 */
package com.fr.dp.datasource.ri.reader.binlog;

/**
 * Where and as whom the binlog client connects to the MySQL server.
 */
public class ClientConnectionInfo {

    private final String host;

    private final int port;

    private final String user;

    private final String password;

    public ClientConnectionInfo(String host, int port, String user, String password) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        // The password is left out of the text; e.g. user "repl", host "db1" and port 3306 give
        // "repl@db1:3306".
        return user + "@" + host + ":" + port;
    }
}
