/*
 * Password SSH tunnel: authenticate puts the inherited secret on the session as its password, and
 * BaseSsh.openSession does the rest.
 */
package com.fr.data.security.ssh.impl;

import com.fr.data.security.ssh.BaseSsh;
import com.fr.data.security.ssh.SshType;
import com.fr.ssh.jsch.JSchException;
import com.fr.ssh.jsch.Session;

/**
 * 用户名密码认证的SSH隧道
 */
public class NormalSsh extends BaseSsh {

    private static final long serialVersionUID = 6072335912848093012L;

    @Override
    public SshType getSshType() {
        return SshType.NORMAL;
    }

    @Override
    protected void authenticate(Session session) throws JSchException {
        // Called by openSession before connect, as the password must be set before then.
        session.setPassword(getSecret());
    }
}
