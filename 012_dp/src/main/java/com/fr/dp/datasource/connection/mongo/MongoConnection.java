/*
 * Builds MongoDB clients from a MongoConnectionConf. getDPClient wraps a client, together with the
 * conf's time zone, in a DPMongoClient, and MongoConnectionConf.testConnection calls
 * createMongoClient directly. createMongoClient first builds the driver options and the
 * credential. The options hold the read preference and an optional SSL context made from key,
 * certificate and revocation files. It then connects either to the local end of an SSH port
 * forward or to the addresses parsed from the conf's urls. One nested class trusts any server
 * certificate when weak certificates are allowed, and the other ties an SSH session's lifetime to
 * its client.
 */
package com.fr.dp.datasource.connection.mongo;

import com.fr.data.security.ssh.BaseSsh;
import com.fr.data.security.ssh.Ssh;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.NRdbmsConnection;
import com.fr.dp.datasource.client.DPMongoClient;
import com.fr.dp.datasource.connection.AbstractNRdbmsConnection;
import com.fr.dp.util.EncryptUtil;
import com.fr.dp.util.StringUtils;
import com.fr.ssh.jsch.Session;
import com.mongodb.AuthenticationMechanism;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoCredential;
import com.mongodb.ReadPreference;
import com.mongodb.ServerAddress;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.CertPathTrustManagerParameters;
import javax.net.ssl.X509TrustManager;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * dp接口mongodb连接. Every call of getDPClient opens a new client, which its caller closes.
 */
@DPBean
@DPScope("prototype")
@NRdbmsConnection(dsType = "mongodb")
public class MongoConnection extends AbstractNRdbmsConnection<MongoConnectionConf> {

    /**
     * Used for any address that names no port, so "db1" becomes db1:27017.
     */
    private static final int DEFAULT_PORT = 27017;

    public MongoConnection(MongoConnectionConf conf) {
        super(conf);
    }

    @Override
    public DPMongoClient getDPClient() {
        try {
            // The conf held by the base class gives both the client settings and the time zone
            // string that the wrapper receives.
            return new DPMongoClient(createMongoClient(connection), connection.getTimeZone());
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Opens a client on the configured servers. With an SSH tunnel the client talks to the local
     * end of the tunnel, and closing the client closes the tunnel.
     */
    static MongoClient createMongoClient(MongoConnectionConf conf) throws Exception {
        // Options and credential are built before any tunnel is opened, so a bad read preference,
        // key file or auth method fails without leaving an SSH session behind.
        MongoClientOptions options = buildOptions(conf);
        MongoCredential credential = buildCredential(conf);
        Ssh ssh = conf.getSsh();
        // A session is opened only for a BaseSsh whose isUsingSsh is true; any other Ssh, or a
        // null one, falls through to the direct addresses.
        if (ssh instanceof BaseSsh && ssh.isUsingSsh()) {
            Session session = ((BaseSsh) ssh).openSession();
            try {
                // Asks for local port 0 and dials the port the call returns, so the client uses
                // whatever port the forward was actually bound to, and the forward leads on to the
                // Ssh's redirect IP and port.
                int localPort = session.setPortForwardingL(0, ssh.getRedirectIp(), ssh.getRedirectPort());
                ServerAddress address = new ServerAddress("127.0.0.1", localPort);
                // On the tunnel path the conf's urls are not read at all; the client always has
                // this one local address.
                return credential == null ? new TunnelMongoClient(address, options, session)
                        : new TunnelMongoClient(address, credential, options, session);
            } catch (Exception e) {
                // If building the client fails, the session is disconnected before the exception
                // is rethrown, because no client exists yet to own it; on success the
                // TunnelMongoClient owns it.
                session.disconnect();
                throw e;
            }
        }
        List<ServerAddress> addresses = parseAddresses(conf.getUrls());
        // A single address goes to the single-server constructor, and two or more go to the list
        // constructor.
        if (addresses.size() == 1) {
            ServerAddress address = addresses.get(0);
            return credential == null ? new MongoClient(address, options) : new MongoClient(address, credential, options);
        }
        return credential == null ? new MongoClient(addresses, options) : new MongoClient(addresses, credential, options);
    }

    private static List<ServerAddress> parseAddresses(String urls) {
        List<ServerAddress> addresses = new ArrayList<>();
        // A null or blank value splits into one empty piece, which is skipped, so it ends in the
        // IllegalArgumentException below.
        String value = urls == null ? "" : urls.trim();
        if (value.startsWith("mongodb://")) {
            value = value.substring("mongodb://".length());
            int end = value.indexOf('/');
            if (end >= 0) {
                value = value.substring(0, end);
            }
            int at = value.lastIndexOf('@');
            if (at >= 0) {
                value = value.substring(at + 1);
            }
        }
        for (String url : value.split("[,;\\s]+")) {
            if (url.isEmpty()) {
                continue;
            }
            int colon = url.lastIndexOf(':');
            // A bracketed IPv6 host such as "[::1]" ends with "]" and gets the default port, while
            // "[::1]:27018" splits at its last colon. A port that is not a number, as in "h1:" or
            // "h1:x", throws NumberFormatException.
            if (colon > 0 && !url.endsWith("]")) {
                addresses.add(new ServerAddress(url.substring(0, colon), Integer.parseInt(url.substring(colon + 1).trim())));
            } else {
                addresses.add(new ServerAddress(url, DEFAULT_PORT));
            }
        }
        if (addresses.isEmpty()) {
            throw new IllegalArgumentException("No MongoDB server address given.");
        }
        return addresses;
    }

    private static MongoCredential buildCredential(MongoConnectionConf conf) {
        // The method is trimmed and upper-cased, so "scram-sha-256" and "SCRAM_SHA_256" reach the
        // same case.
        String method = conf.getAuthMethod() == null ? "" : conf.getAuthMethod().trim().toUpperCase(Locale.ROOT);
        String user = conf.getUserName();
        // No user name, or the method NONE or NO_AUTH, means no credential, and the client
        // connects without logging in.
        if (StringUtils.isEmpty(user) || method.equals("NONE") || method.equals("NO_AUTH")) {
            return null;
        }
        // An empty auth database falls back to admin.
        String db = StringUtils.isEmpty(conf.getAuthDBName()) ? "admin" : conf.getAuthDBName();
        String encrypted = conf.getPassword();
        // An empty stored password gives an empty char array. When decrypt returns null, the
        // stored text itself is used as the password.
        String plain = StringUtils.isEmpty(encrypted) ? "" : EncryptUtil.decrypt(encrypted, "symmetric");
        char[] password = plain == null ? encrypted.toCharArray() : plain.toCharArray();
        switch (method) {
            case "":
            case "DEFAULT":
                return MongoCredential.createCredential(user, db, password);
            case "SCRAM-SHA-1":
            case "SCRAM_SHA_1":
                return MongoCredential.createScramSha1Credential(user, db, password);
            case "SCRAM-SHA-256":
            case "SCRAM_SHA_256":
                return MongoCredential.createScramSha256Credential(user, db, password);
            case "MONGODB-X509":
            case "MONGODB_X509":
                // X.509 takes only the user name, so the password and the auth database are not
                // used.
                return MongoCredential.createMongoX509Credential(user);
            case "PLAIN":
                // PLAIN always authenticates against "$external", whatever auth database is set.
                return MongoCredential.createPlainCredential(user, "$external", password);
            default:
                // Any other name is turned into its hyphen form, for example MONGODB_CR into
                // MONGODB-CR, and looked up by the driver. MONGODB-CR gets its own factory method,
                // and every other mechanism is set on a plain credential.
                AuthenticationMechanism mechanism = AuthenticationMechanism.fromMechanismName(method.replace('_', '-'));
                if (mechanism == AuthenticationMechanism.MONGODB_CR) {
                    return MongoCredential.createMongoCRCredential(user, db, password);
                }
                return MongoCredential.createCredential(user, db, password).withMechanism(mechanism);
        }
    }

    private static MongoClientOptions buildOptions(MongoConnectionConf conf) throws Exception {
        MongoClientOptions.Builder builder = MongoClientOptions.builder();
        // When the conf gives no read preference the driver's default is kept; otherwise the name
        // is resolved by ReadPreference.valueOf.
        if (StringUtils.isNotEmpty(conf.getReadPreference())) {
            builder.readPreference(ReadPreference.valueOf(conf.getReadPreference()));
        }
        MongoSsl ssl = conf.getSsl();
        // SSL is turned on only when a MongoSsl is present and enabled, and its
        // allow-invalid-host-name flag decides whether a certificate that names another host is
        // still accepted.
        if (ssl != null && ssl.sslEnable()) {
            builder.sslEnabled(true)
                    .sslInvalidHostNameAllowed(ssl.getAllowInvalidHostName())
                    .sslContext(createSslContext(ssl));
        }
        return builder.build();
    }

    private static SSLContext createSslContext(MongoSsl ssl) throws Exception {
        KeyManager[] keyManagers = null;
        // A client key is loaded only when client authentication is on and a key path is given.
        // The PKCS12 file is opened with the key password, or an empty one when none is set, and
        // that same password unlocks the keys.
        if (ssl.sslAuth() && StringUtils.isNotEmpty(ssl.getSslClientKeyPath())) {
            char[] keyPassword = StringUtils.isEmpty(ssl.getSslClientKeyPassword()) ? new char[0] : ssl.getSslClientKeyPassword().toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(ssl.getSslClientKeyPath())) {
                keyStore.load(in, keyPassword);
            }
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, keyPassword);
            keyManagers = keyManagerFactory.getKeyManagers();
        }
        TrustManager[] trustManagers = null;
        // The weak-certificate flag is checked first, so while it is on any certificate path is
        // ignored. With neither set, trustManagers stays null, and SSLContext.init then falls back
        // to the JDK's default trust.
        if (ssl.getSslWeakCertificateEnable()) {
            trustManagers = new TrustManager[]{new AcceptAllTrustManager()};
        } else if (StringUtils.isNotEmpty(ssl.getSslCertificatePath())) {
            trustManagers = createTrustManagers(ssl);
        }
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers, trustManagers, null);
        return context;
    }

    private static TrustManager[] createTrustManagers(MongoSsl ssl) throws Exception {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null creates an empty store, which must happen before entries can be added.
        trustStore.load(null, null);
        try (InputStream in = new FileInputStream(ssl.getSslCertificatePath())) {
            int i = 0;
            for (Certificate certificate : factory.generateCertificates(in)) {
                // A file may hold several certificates; each becomes its own entry, named ca-0,
                // ca-1 and so on.
                trustStore.setCertificateEntry("ca-" + i++, certificate);
            }
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("PKIX");
        // With a revocation file, PKIX parameters turn revocation checking on against the CRLs
        // from that file. Without one, the factory is built from the trust store alone.
        if (StringUtils.isNotEmpty(ssl.getSslCertificateRevocation())) {
            Collection<?> crls;
            try (InputStream in = new FileInputStream(ssl.getSslCertificateRevocation())) {
                crls = factory.generateCRLs(in);
            }
            // An X509CertSelector with no criteria set matches any certificate.
            PKIXBuilderParameters parameters = new PKIXBuilderParameters(trustStore, new X509CertSelector());
            parameters.addCertStore(CertStore.getInstance("Collection", new CollectionCertStoreParameters(crls)));
            parameters.setRevocationEnabled(true);
            trustManagerFactory.init(new CertPathTrustManagerParameters(parameters));
        } else {
            trustManagerFactory.init(trustStore);
        }
        return trustManagerFactory.getTrustManagers();
    }

    /**
     * Trusts any server certificate, for servers with self-signed or weak certificates.
     */
    private static class AcceptAllTrustManager implements X509TrustManager {

        /**
         * Empty bodies mean no chain is ever rejected.
         */
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // An empty array, so no issuer is named to the peer.
            return new X509Certificate[0];
        }
    }

    /**
     * A client reached through an SSH tunnel; closing it also closes the tunnel.
     */
    private static class TunnelMongoClient extends MongoClient {

        /**
         * Kept only so that close can disconnect it.
         */
        private final Session session;

        TunnelMongoClient(ServerAddress address, MongoClientOptions options, Session session) {
            super(address, options);
            this.session = session;
        }

        TunnelMongoClient(ServerAddress address, MongoCredential credential, MongoClientOptions options, Session session) {
            super(address, credential, options);
            this.session = session;
        }

        @Override
        public void close() {
            // The disconnect runs in finally, so the tunnel closes even when closing the driver
            // client throws.
            try {
                super.close();
            } finally {
                session.disconnect();
            }
        }
    }
}
