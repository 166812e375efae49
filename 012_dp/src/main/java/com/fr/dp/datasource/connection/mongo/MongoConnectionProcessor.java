/*
 * Converts MongoDB connection settings between the flat MongoConnectionConfBean carried as JSON
 * inside a ConnectionInfoBean and the stored MongoConnectionConf with its nested SSH and SSL
 * objects. On the way in, convertToConnection parses the JSON and copies the matching properties.
 * It then settles each secret against the connection already stored under the same id or name, and
 * only after that builds the SSH and SSL parts from the bean. On the way out, convertToData
 * flattens the stored connection into a bean, masks its secrets and writes it back as JSON. Each
 * call builds new objects and keeps no state between calls.
 */
package com.fr.dp.datasource.connection.mongo;

import com.fr.data.impl.Connection;
import com.fr.data.security.ssh.BaseSsh;
import com.fr.data.security.ssh.Ssh;
import com.fr.data.security.ssh.SshType;
import com.fr.data.security.ssh.impl.KeyVerifySsh;
import com.fr.data.security.ssh.impl.NormalSsh;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.v10.datasource.connection.processor.impl.AbstractConnectionTypeProcessor;
import com.fr.dp.util.ConnectionUtil;
import com.fr.dp.util.EncryptUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.stable.StringUtils;
import com.fr.third.springframework.beans.BeanUtils;
import com.fr.third.springframework.stereotype.Component;

import java.util.Collections;
import java.util.List;

/**
 * Registered as a component that claims exactly one type name and one connection class, both
 * declared below.
 */
@Component
public class MongoConnectionProcessor extends AbstractConnectionTypeProcessor {

    /**
     * This name is both accepted as input and written into every ConnectionInfoBean that
     * convertToData returns.
     */
    public static final String CONNECTION_TYPE = "MongoDB";

    @Override
    public List<String> acceptConnectionTypes() {
        return Collections.singletonList(CONNECTION_TYPE);
    }

    @Override
    public List<Class<? extends Connection>> acceptConnections() {
        return Collections.singletonList(MongoConnectionConf.class);
    }

    @Override
    public Connection convertToConnection(ConnectionInfoBean connectionInfoBean) throws Exception {
        // A non-empty id replaces the display name as the key handed to the ConnectionUtil calls
        // that read the stored connection. For example, id "c1" with name "mongo" gives "c1",
        // while an empty id leaves "mongo".
        String oldName = connectionInfoBean.getConnectionName();
        if (StringUtils.isNotEmpty(connectionInfoBean.getConnectionId())) {
            oldName = connectionInfoBean.getConnectionId();
        }
        return convertToMongoConnection(oldName, connectionInfoBean.getConnectionData());
    }

    @Override
    public ConnectionInfoBean convertToData(Connection connection) throws Exception {
        ConnectionInfoBean connectionInfoBean = new ConnectionInfoBean();
        // Secrets arrive in this bean exactly as the stored connection holds them; the masking
        // below is the only step between them and the JSON.
        MongoConnectionConfBean connectionConfBean = convertToMongoConnectionBean(connection);
        // The stored password, SSH secret and SSL client key password never go out in the JSON. An
        // empty one stays empty, so callers can tell an unset secret from a masked one.
        connectionConfBean.setPassword(StringUtils.isEmpty(connectionConfBean.getPassword()) ? "" :
                "********");
        connectionConfBean.setSshSecret(StringUtils.isEmpty(connectionConfBean.getSshSecret()) ? "" :
                "********");
        connectionConfBean.setSslClientKeyPassword(StringUtils.isEmpty(connectionConfBean.getSslClientKeyPassword()) ? "" :
                "********");
        connectionInfoBean.setConnectionData(JsonUtil.toJsonString(connectionConfBean));
        connectionInfoBean.setConnectionType(CONNECTION_TYPE);
        return connectionInfoBean;
    }

    /**
     * Builds a new MongoConnectionConf from the JSON; name is used only as the key for matching
     * the stored connection when secrets are settled.
     */
    private MongoConnectionConf convertToMongoConnection(String name, String json) {
        MongoConnectionConf connection = new MongoConnectionConf();
        MongoConnectionConfBean connectionConfBean = JsonUtil.parseToObject(json, MongoConnectionConfBean.class);
        // Copies every property whose name and type match onto the connection, including the urls
        // that the password matcher below compares. This copy must therefore come first. Whatever
        // it leaves in ssh and ssl is replaced at the end.
        BeanUtils.copyProperties(connectionConfBean, connection);
        // The incoming password goes through decryptPassword together with a reader for the stored
        // connection's password, and the result is stored encrypted with the "symmetric" mode.
        // A masked password reuses the stored one only while the urls stay the same.
        connection.setPassword(EncryptUtil.encrypt(ConnectionUtil.decryptPassword(name, connectionConfBean.getPassword(),
                e -> StringUtils.equals(((MongoConnectionConf) e).getUrls(), connection.getUrls()),
                e -> ((MongoConnectionConf) e).getPassword()), "symmetric"));
        // A masked SSH secret or SSL client key password keeps the stored one; the SSH secret only
        // while the SSH host and port stay the same.
        connectionConfBean.setSshSecret(ConnectionUtil.storedSecret(name, connectionConfBean.getSshSecret(),
                e -> e instanceof MongoConnectionConf && StringUtils.equals(((BaseSsh) ((MongoConnectionConf) e).getSsh()).getIp(), connectionConfBean.getSshIp())
                        && ((BaseSsh) ((MongoConnectionConf) e).getSsh()).getPort() == connectionConfBean.getSshPort(),
                e -> ((BaseSsh) ((MongoConnectionConf) e).getSsh()).getSecret()));
        // This matcher only checks that the stored connection is a MongoConnectionConf, with no
        // host or path comparison.
        connectionConfBean.setSslClientKeyPassword(ConnectionUtil.storedSecret(name, connectionConfBean.getSslClientKeyPassword(), e -> e instanceof MongoConnectionConf,
                e -> ((MongoConnectionConf) e).getSsl().getSslClientKeyPassword()));
        // Both builders read the secrets from the bean, so they must run after the two setters
        // above; called earlier, they would copy masked values into the connection.
        connection.setSsh(createSsh(connectionConfBean));
        connection.setSsl(createSsl(connectionConfBean));
        return connection;
    }

    /**
     * Copies the eight SSL fields one by one from the flat bean into a fresh MongoSsl, taking the
     * client key password as already settled by the caller.
     */
    private MongoSsl createSsl(MongoConnectionConfBean connectionConfBean) {
        MongoSsl mongoSsl = new MongoSsl();
        mongoSsl.setSslEnable(connectionConfBean.isSslEnable());
        mongoSsl.setSslAuth(connectionConfBean.isSslAuth());
        mongoSsl.setSslClientKeyPath(connectionConfBean.getSslClientKeyPath());
        mongoSsl.setSslClientKeyPassword(connectionConfBean.getSslClientKeyPassword());
        mongoSsl.setSslWeakCertificateEnable(connectionConfBean.getSslWeakCertificateEnable());
        mongoSsl.setSslCertificatePath(connectionConfBean.getSslCertificatePath());
        mongoSsl.setSslCertificateRevocation(connectionConfBean.getSslCertificateRevocation());
        mongoSsl.setAllowInvalidHostName(connectionConfBean.isAllowInvalidHostName());
        return mongoSsl;
    }

    /**
     * Picks the SSH class from the bean's sshType. Only a value equal to SshType.KEY's string form
     * gives a KeyVerifySsh carrying the private key path. Any other value, null included, gives a
     * NormalSsh, and the private key path is then not kept.
     */
    private Ssh createSsh(MongoConnectionConfBean connectionConfBean) {
        BaseSsh baseSsh;
        String sshType = connectionConfBean.getSshType();
        if (SshType.KEY.toString().equals(sshType)) {
            baseSsh = new KeyVerifySsh();
            ((KeyVerifySsh) baseSsh).setPrivateKeyPath(connectionConfBean.getSshPrivateKeyPath());
        } else {
            baseSsh = new NormalSsh();
        }
        // The shared settings are set the same way on either class, with the secret as settled by
        // convertToMongoConnection.
        baseSsh.setIp(connectionConfBean.getSshIp());
        baseSsh.setUsingSsh(connectionConfBean.isUsingSsh());
        baseSsh.setPort(connectionConfBean.getSshPort());
        baseSsh.setUser(connectionConfBean.getSshUser());
        baseSsh.setRedirectIp(connectionConfBean.getRedirectIp());
        baseSsh.setRedirectPort(connectionConfBean.getRedirectPort());
        baseSsh.setSecret(connectionConfBean.getSshSecret());
        baseSsh.setKeepAlive(connectionConfBean.getSshKeepAlive());
        baseSsh.setTimeOut(connectionConfBean.getSshTimeOut());
        return (Ssh) baseSsh;
    }

    /**
     * Flattens a stored connection into the bean. The connection must be a MongoConnectionConf
     * whose ssh is a non-null BaseSsh and whose ssl is non-null, or the casts and getter calls
     * throw. Secrets are copied unmasked here; only convertToData masks them.
     */
    private MongoConnectionConfBean convertToMongoConnectionBean(Connection connection) {
        MongoConnectionConf connectionConf = (MongoConnectionConf) connection;
        MongoConnectionConfBean connectionConfBean = new MongoConnectionConfBean();
        connectionConfBean.setUrls(connectionConf.getUrls());
        connectionConfBean.setReadPreference(connectionConf.getReadPreference());
        connectionConfBean.setAuthMethod(connectionConf.getAuthMethod());
        connectionConfBean.setUserName(connectionConf.getUserName());
        connectionConfBean.setPassword(connectionConf.getPassword());
        connectionConfBean.setAuthDBName(connectionConf.getAuthDBName());
        connectionConfBean.setAdjustTimeZone(connectionConf.isAdjustTimeZone());
        connectionConfBean.setTimeZone(connectionConf.getTimeZone());
        BaseSsh ssh = (BaseSsh) connectionConf.getSsh();
        connectionConfBean.setUsingSsh(ssh.isUsingSsh());
        connectionConfBean.setSshType(ssh.getSshType().name());
        connectionConfBean.setSshUser(ssh.getUser());
        connectionConfBean.setSshIp(ssh.getIp());
        connectionConfBean.setSshPort(ssh.getPort());
        connectionConfBean.setRedirectPort(ssh.getRedirectPort());
        connectionConfBean.setRedirectIp(ssh.getRedirectIp());
        connectionConfBean.setSshTimeOut(ssh.getTimeOut());
        connectionConfBean.setSshKeepAlive(ssh.getKeepAlive());
        connectionConfBean.setSshSecret(ssh.getSecret());
        // Only key-based SSH carries a private key path; for a NormalSsh the bean keeps its own
        // default for that field.
        if ((Object) ssh instanceof KeyVerifySsh) {
            connectionConfBean.setSshPrivateKeyPath(((KeyVerifySsh) (Object) ssh).getPrivateKeyPath());
        }
        MongoSsl ssl = connectionConf.getSsl();
        connectionConfBean.setSslEnable(ssl.sslEnable());
        connectionConfBean.setSslAuth(ssl.sslAuth());
        connectionConfBean.setSslClientKeyPath(ssl.getSslClientKeyPath());
        connectionConfBean.setSslClientKeyPassword(ssl.getSslClientKeyPassword());
        connectionConfBean.setSslWeakCertificateEnable(ssl.getSslWeakCertificateEnable());
        connectionConfBean.setSslCertificatePath(ssl.getSslCertificatePath());
        connectionConfBean.setSslCertificateRevocation(ssl.getSslCertificateRevocation());
        connectionConfBean.setAllowInvalidHostName(ssl.getAllowInvalidHostName());
        return connectionConfBean;
    }
}
