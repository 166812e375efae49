package com.fr.dp.datasource.connection;

/**
 * A local file connection as the connection pages send and show it.
 */
public class LocalFileConnectionBean {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
