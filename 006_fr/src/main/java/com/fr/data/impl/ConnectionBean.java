package com.fr.data.impl;

/**
 * A connection on its way to being saved: the name it is saved under, the name it had before
 * (set when renaming, empty otherwise) and the connection itself. Handed to the connection type
 * processors so they can fill parts the incoming connection left empty from the stored one.
 */
public class ConnectionBean {

    private String name;

    private String oldName;

    private Connection connection;

    public ConnectionBean() {
    }

    public ConnectionBean(String name, Connection connection) {
        this(name, null, connection);
    }

    public ConnectionBean(String name, String oldName, Connection connection) {
        this.name = name;
        this.oldName = oldName;
        this.connection = connection;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the name before a rename, null or empty when the connection keeps its name
     */
    public String getOldName() {
        return oldName;
    }

    public void setOldName(String oldName) {
        this.oldName = oldName;
    }

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    /**
     * @return whether the connection is being renamed
     */
    public boolean isRename() {
        return oldName != null && !oldName.isEmpty() && !oldName.equals(name);
    }

    @Override
    public String toString() {
        return "ConnectionBean{name=" + name + ", oldName=" + oldName + "}";
    }
}
