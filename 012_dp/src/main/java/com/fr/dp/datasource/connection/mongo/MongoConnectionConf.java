/*
 * Stores a MongoDB connection, with each setting kept in a Conf holder that has a default value.
 * The getters and setters only read and write those holders. MongoConnection reads them to build
 * clients. testConnection builds a client from this conf through
 * MongoConnection.createMongoClient, pings the auth database, and closes the client again.
 */
package com.fr.dp.datasource.connection.mongo;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.data.security.ssh.Ssh;
import com.fr.data.security.ssh.impl.NormalSsh;
import com.fr.dp.datasource.connection.DPNRdbmsConnectionConf;
import com.mongodb.MongoClient;
import org.bson.Document;

/**
 * A stored MongoDB connection: server addresses, read preference, credentials, time zone of the
 * dates read, and the SSH tunnel and SSL settings. The password is kept encrypted.
 */
public class MongoConnectionConf extends DPNRdbmsConnectionConf {

    /**
     * With the empty default, client creation fails with "No MongoDB server address given." unless
     * an SSH tunnel is in use.
     */
    private final Conf<String> urls = Holders.simple("");
    private final Conf<String> readPreference = Holders.simple("primary");
    /**
     * Empty selects the driver's default mechanism through MongoCredential.createCredential.
     */
    private final Conf<String> authMethod = Holders.simple("");
    private final Conf<String> userName = Holders.simple("");
    /**
     * Stored in encrypted form; MongoConnection decrypts it when it builds a credential.
     */
    private final Conf<String> password = Holders.simple("");
    /**
     * buildCredential also falls back to admin when this is set empty.
     */
    private final Conf<String> authDBName = Holders.simple("admin");
    private final Conf<Boolean> adjustTimeZone = Holders.simple(false);
    /**
     * This string is what getDPClient hands to DPMongoClient.
     */
    private final Conf<String> timeZone = Holders.simple("+00:00");
    private final Conf<Ssh> ssh = Holders.obj(new NormalSsh(), Ssh.class);
    private final Conf<MongoSsl> ssl = Holders.obj(new MongoSsl(), MongoSsl.class);

    @Override
    public void testConnection() throws Exception {
        // ping needs no privilege beyond a successful login.
        try (MongoClient client = MongoConnection.createMongoClient(this)) {
            // Runs against the configured auth database. The try-with-resources block closes the
            // client afterwards, and for a tunneled client that also closes the SSH session.
            client.getDatabase(getAuthDBName()).runCommand(new Document("ping", 1));
        }
    }

    @Override
    public String getDPType() {
        return "mongodb";
    }

    public String getUrls() {
        return urls.get();
    }

    public void setUrls(String urls) {
        this.urls.set(urls);
    }

    public String getReadPreference() {
        return readPreference.get();
    }

    public void setReadPreference(String readPreference) {
        this.readPreference.set(readPreference);
    }

    public String getAuthMethod() {
        return authMethod.get();
    }

    public void setAuthMethod(String authMethod) {
        this.authMethod.set(authMethod);
    }

    public String getUserName() {
        return userName.get();
    }

    public void setUserName(String userName) {
        this.userName.set(userName);
    }

    public String getPassword() {
        return password.get();
    }

    public void setPassword(String password) {
        this.password.set(password);
    }

    public String getAuthDBName() {
        return authDBName.get();
    }

    public void setAuthDBName(String authDBName) {
        this.authDBName.set(authDBName);
    }

    public boolean isAdjustTimeZone() {
        return adjustTimeZone.get();
    }

    public void setAdjustTimeZone(boolean adjustTimeZone) {
        this.adjustTimeZone.set(adjustTimeZone);
    }

    public String getTimeZone() {
        return timeZone.get();
    }

    public void setTimeZone(String timeZone) {
        this.timeZone.set(timeZone);
    }

    public Ssh getSsh() {
        return ssh.get();
    }

    public void setSsh(Ssh ssh) {
        this.ssh.set(ssh);
    }

    public MongoSsl getSsl() {
        return ssl.get();
    }

    public void setSsl(MongoSsl ssl) {
        this.ssl.set(ssl);
    }
}
