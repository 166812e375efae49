/*
 * Keeps the shared SSH tunnel settings in config holders: the on/off switch, server address and
 * port, user, secret, the target address and port behind the server, keep-alive and connect
 * timeout. openSession turns them into a connected JSch session in a fixed order: a new client,
 * the subclass's prepare hook, a session for user, ip and port, the subclass's authenticate hook,
 * host-key checking off, an optional keep-alive, then connect. Subclasses choose the
 * authentication by overriding prepare, authenticate or both. equals needs the exact same runtime
 * class and all nine values equal, and clone gives the copy its own cloned holders.
 */
package com.fr.data.security.ssh;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.general.ComparatorUtils;
import com.fr.ssh.jsch.JSch;
import com.fr.ssh.jsch.JSchException;
import com.fr.ssh.jsch.Session;
import com.fr.stable.StringUtils;

/**
 * SSH隧道设置的公共部分
 */
public abstract class BaseSsh extends UniqueKey implements Ssh {

    private static final long serialVersionUID = -3316870640123409462L;

    /**
     * Port used until setPort is called, the standard SSH port.
     */
    private static final int DEFAULT_SSH_PORT = 22;

    /**
     * The tunnel is off by default; openSession itself does not look at this flag.
     */
    private Conf<Boolean> usingSsh = Holders.simple(false);
    private Conf<String> ip = Holders.simple(StringUtils.EMPTY);
    private Conf<Integer> port = Holders.simple(DEFAULT_SSH_PORT);
    private Conf<String> user = Holders.simple(StringUtils.EMPTY);
    private Conf<String> secret = Holders.simple(StringUtils.EMPTY);
    private Conf<String> redirectIp = Holders.simple(StringUtils.EMPTY);
    /**
     * Stays 0 until a target port is set.
     */
    private Conf<Integer> redirectPort = Holders.simple(0);
    /**
     * Seconds. 0 or any negative value leaves the keep-alive interval unset, because openSession
     * applies it only above 0.
     */
    private Conf<Integer> keepAlive = Holders.simple(0);
    /**
     * Connect timeout default is 10000 ms, i.e. ten seconds.
     */
    private Conf<Integer> timeOut = Holders.simple(10000);

    @Override
    public boolean isUsingSsh() {
        return usingSsh.get();
    }

    public void setUsingSsh(boolean usingSsh) {
        this.usingSsh.set(usingSsh);
    }

    public String getIp() {
        return ip.get();
    }

    public void setIp(String ip) {
        this.ip.set(ip);
    }

    public int getPort() {
        return port.get();
    }

    public void setPort(int port) {
        this.port.set(port);
    }

    public String getUser() {
        return user.get();
    }

    public void setUser(String user) {
        this.user.set(user);
    }

    /**
     * Password of the SSH user, or passphrase of the private key.
     */
    public String getSecret() {
        return secret.get();
    }

    public void setSecret(String secret) {
        this.secret.set(secret);
    }

    @Override
    public String getRedirectIp() {
        return redirectIp.get();
    }

    public void setRedirectIp(String redirectIp) {
        this.redirectIp.set(redirectIp);
    }

    @Override
    public int getRedirectPort() {
        return redirectPort.get();
    }

    public void setRedirectPort(int redirectPort) {
        this.redirectPort.set(redirectPort);
    }

    /**
     * Interval of keep-alive messages in seconds; 0 sends none.
     */
    public int getKeepAlive() {
        return keepAlive.get();
    }

    public void setKeepAlive(int keepAlive) {
        this.keepAlive.set(keepAlive);
    }

    /**
     * Connect timeout in milliseconds.
     */
    public int getTimeOut() {
        return timeOut.get();
    }

    public void setTimeOut(int timeOut) {
        this.timeOut.set(timeOut);
    }

    /**
     * Opens an SSH session to the server with the credentials of this setting.
     */
    public Session openSession() throws JSchException {
        // Each call builds a new client, so identities added by prepare are not kept on a client
        // shared between calls.
        JSch jsch = new JSch();
        // Runs before the session exists; KeyVerifySsh adds its private key to the client here.
        prepare(jsch);
        Session session = jsch.getSession(getUser(), getIp(), getPort());
        // Credentials must be on the session before connect below; NormalSsh sets the password
        // here.
        authenticate(session);
        // The server's host key is accepted without a known-hosts check, so connecting to a server
        // seen for the first time does not fail on an unknown key.
        session.setConfig("StrictHostKeyChecking", "no");
        if (getKeepAlive() > 0) {
            // Seconds become milliseconds, e.g. a keep-alive of 30 gives an interval of 30000.
            session.setServerAliveInterval(getKeepAlive() * 1000);
        }
        // A negative timeout is passed as 0 and not rejected, e.g. -5 becomes 0.
        session.connect(Math.max(getTimeOut(), 0));
        return session;
    }

    /**
     * Adds identities to the client before the session is made.
     */
    protected void prepare(JSch jsch) throws JSchException {
    }

    /**
     * Puts the credentials on the session before it connects; an override may do nothing when
     * prepare has already supplied a key.
     */
    protected abstract void authenticate(Session session) throws JSchException;

    @Override
    public boolean equals(Object o) {
        // A NormalSsh and a KeyVerifySsh with the same values are never equal, and a subclass may
        // cast o once this returns true.
        if (!(o instanceof BaseSsh) || o.getClass() != getClass()) {
            return false;
        }
        BaseSsh other = (BaseSsh) o;
        return isUsingSsh() == other.isUsingSsh()
                && ComparatorUtils.equals(getIp(), other.getIp())
                && getPort() == other.getPort()
                && ComparatorUtils.equals(getUser(), other.getUser())
                && ComparatorUtils.equals(getSecret(), other.getSecret())
                && ComparatorUtils.equals(getRedirectIp(), other.getRedirectIp())
                && getRedirectPort() == other.getRedirectPort()
                && getKeepAlive() == other.getKeepAlive()
                && getTimeOut() == other.getTimeOut();
    }

    @Override
    public int hashCode() {
        // secret, keepAlive and timeOut are left out of the hash. Objects that are equal still
        // hash alike, because every field used here is also compared in equals.
        int result = isUsingSsh() ? 1 : 0;
        result = 31 * result + StringUtils.alwaysNotNull(getIp()).hashCode();
        result = 31 * result + getPort();
        result = 31 * result + StringUtils.alwaysNotNull(getUser()).hashCode();
        result = 31 * result + StringUtils.alwaysNotNull(getRedirectIp()).hashCode();
        return 31 * result + getRedirectPort();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        // super.clone leaves the copy holding this object's holders, so each holder is replaced
        // with a clone of its own.
        BaseSsh cloned = (BaseSsh) super.clone();
        cloned.usingSsh = (Conf<Boolean>) usingSsh.clone();
        cloned.ip = (Conf<String>) ip.clone();
        cloned.port = (Conf<Integer>) port.clone();
        cloned.user = (Conf<String>) user.clone();
        cloned.secret = (Conf<String>) secret.clone();
        cloned.redirectIp = (Conf<String>) redirectIp.clone();
        cloned.redirectPort = (Conf<Integer>) redirectPort.clone();
        cloned.keepAlive = (Conf<Integer>) keepAlive.clone();
        cloned.timeOut = (Conf<Integer>) timeOut.clone();
        return cloned;
    }
}
