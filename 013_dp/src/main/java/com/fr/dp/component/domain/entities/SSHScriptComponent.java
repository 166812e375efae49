/*
 * Base for script components that run over an SSH connection, keeping only that connection's name
 * for subclasses.
 */
package com.fr.dp.component.domain.entities;

public abstract class SSHScriptComponent extends AbstractComponent {
    private String sshConnectionName;

    public String getSshConnectionName() {
        return sshConnectionName;
    }

    public void setSshConnectionName(String sshConnectionName) {
        this.sshConnectionName = sshConnectionName;
    }
}
