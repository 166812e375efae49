/*
 * Runs the full life of one connection through ConnectionService against a PostgreSQL cluster the
 * test starts itself. The cluster is started once for the class and closed after all tests; when
 * the binaries are missing, the assumption skips the tests and no cluster exists. Each connection
 * bean is built as the connection page sends it, with the password and validation query encrypted
 * for transmission. The licence is replaced for the test and the previous one restored afterwards,
 * so later tests keep theirs. listed renders the stored connections as text, so each step is
 * checked by what that text contains.
 */
package com.fr.decision.webservice.v10.datasource.connection;

import com.fr.decision.PlatformModules;
import com.fr.decision.privilege.TransmissionTool;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.bean.datasource.DBCPConnectionPoolBean;
import com.fr.decision.webservice.bean.datasource.JDBCConnectionBean;
import com.fr.dp.datasource.executor.LocalPostgres;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * Platform data connections, through the service the connection resource calls, against a PostgreSQL cluster of
 * the test's own (password authentication, free 127.0.0.1 port) behind a licence the test sets: a connection is
 * tested, added, listed, updated and deleted, and a wrong password fails its test.
 */
class ConnectionServiceTest {

    /**
     * Shared by every test in the class; null when the assumption below skipped startup.
     */
    private static LocalPostgres pg;

    @BeforeAll
    static void startPostgres() throws Exception {
        // A failed assumption skips the class instead of failing it, so pg stays null.
        assumeTrue(LocalPostgres.BIN.isDirectory(), "PostgreSQL 15 binaries");
        pg = LocalPostgres.start("pgsecret");
    }

    @AfterAll
    static void stopPostgres() throws Exception {
        // Guards the skipped case, where no cluster was started.
        if (pg != null) {
            pg.close();
        }
    }

    @Test
    void connectionIsTestedAddedListedUpdatedAndDeleted() throws Exception {
        // The returned id is the administrator used for every service call below.
        String adminId = PlatformModules.start();
        ConnectionService service = ConnectionService.getInstance();
        // Saved so the finally block can restore it, as the license is shared state.
        License previous = FRCoreContext.getLicense();
        FRCoreContext.setLicense(PlatformModules.licence());
        try {
            // A successful test returns the schema names the database offers.
            assertArrayEquals(new String[]{"public"}, service.testConnection(adminId, bean("postgres", "pgsecret")));
            // The same bean with a wrong password must fail its test.
            assertThrows(Exception.class, () -> service.testConnection(adminId, bean("postgres", "wrong")));

            service.addConnection(adminId, bean("postgres", "pgsecret"));
            // The second argument prints the listing when the assertion fails.
            assertTrue(listed(service, adminId).contains("/postgres\""), listed(service, adminId));
            // Same connection name, another database: the update replaces the URL.
            service.updateConnection(adminId, bean("template1", "pgsecret"));
            assertTrue(listed(service, adminId).contains("/template1\""), listed(service, adminId));
            service.deleteConnection(adminId, "conn_pg");
            // After deletion nothing is listed, so the text is empty.
            assertEquals("", listed(service, adminId));
        } finally {
            FRCoreContext.setLicense(previous);
        }
    }

    /**
     * Each connection adds its name, a space and its JSON data, with no separator between
     * connections.
     */
    private static String listed(ConnectionService service, String userId) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (ConnectionInfoBean bean : service.getConnections(userId)) {
            sb.append(bean.getConnectionName()).append(' ').append(bean.getConnectionData());
        }
        return sb.toString();
    }

    /**
     * The connection as the connection page sends it: password and validation query encrypted for transmission.
     */
    private static ConnectionInfoBean bean(String database, String password) throws Exception {
        JDBCConnectionBean jdbc = new JDBCConnectionBean();
        jdbc.setDriver("org.postgresql.Driver");
        jdbc.setUrl("jdbc:postgresql://127.0.0.1:" + pg.port + "/" + database);
        jdbc.setUser("postgres");
        // Encrypted as the page does; the service decrypts it before connecting.
        jdbc.setPassword(TransmissionTool.encrypt(password));
        jdbc.setSchema("public");
        DBCPConnectionPoolBean pool = new DBCPConnectionPoolBean();
        pool.setInitialSize(0);
        pool.setMaxActive(5);
        pool.setMaxIdle(5);
        pool.setMinIdle(0);
        pool.setMaxWait(3000);
        // The validation query is encrypted for transmission just as the password is.
        pool.setValidationQuery(TransmissionTool.encrypt("SELECT 1"));
        pool.setTestOnBorrow(true);
        pool.setTimeBetweenEvictionRunsMillis(60000);
        pool.setNumTestsPerEvictionRun(3);
        pool.setMinEvictableIdleTimeMillis(1800);
        pool.setMaxEvictableIdleTimeMillis(3600L);
        pool.setKeepAlive(false);
        pool.setKeepAliveBetweenTimeMillis(60000L);
        jdbc.setConnectionPoolAttr(pool);
        ConnectionInfoBean bean = new ConnectionInfoBean();
        bean.setConnectionName("conn_pg");
        bean.setConnectionId("conn_pg");
        bean.setConnectionType("jdbc");
        // This JSON holds the URL, which is why listed finds the quoted database name at its end.
        bean.setConnectionData(new ObjectMapper().writeValueAsString(jdbc));
        return bean;
    }
}
