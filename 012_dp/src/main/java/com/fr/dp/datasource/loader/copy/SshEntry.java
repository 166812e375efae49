/*
 * Holds the settings of one host in an SSH manifest. Each setter returns the entry itself, so
 * building an entry can be written as one chain of calls.
 */
package com.fr.dp.datasource.loader.copy;

/**
 * One host of an SSH manifest: the warehouse connects to endpoint as username and reads the
 * output of command.
 */
public class SshEntry {

    private String endpoint;

    private String command;

    private String username;

    private String publickey;

    /**
     * Defaults to true, so a new entry is mandatory until setMandatory(false) is called.
     */
    private boolean mandatory = true;

    public String getEndpoint() {
        return endpoint;
    }

    public SshEntry setEndpoint(String endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    public String getCommand() {
        return command;
    }

    public SshEntry setCommand(String command) {
        this.command = command;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public SshEntry setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getPublickey() {
        return publickey;
    }

    public SshEntry setPublickey(String publickey) {
        this.publickey = publickey;
        return this;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public SshEntry setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
        return this;
    }
}
