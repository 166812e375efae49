/*
 * Starts a local BI public data server whose users file gives admin the password p&w. It checks
 * that getRemoteBiToken logs in with the stored, encrypted password and gets a Bearer token.
 */
package com.fr.dp.datasource.connection;

import com.fr.dp.standin.bi.BIPublicDataServer;
import com.fr.dp.util.EncryptUtil;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The token of a public-dataset connection is asked for with the stored credentials, as the
 * server's cross-domain login reads them.
 */
class DPPublicDatasetConnectionUtilTest {

    @TempDir
    Path dir;

    @Test
    void aPasswordWithAnAmpersandGetsAToken() throws Exception {
        Files.write(dir.resolve("users.properties"), "admin=p&w\n".getBytes(StandardCharsets.UTF_8));
        int port;
        // A socket on port 0 takes a free port and closes again before the server binds to that
        // port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        HttpServer server = BIPublicDataServer.start(port, dir);
        try {
            PublicDatasetConnection connection = new PublicDatasetConnection();
            connection.setUrl("http://127.0.0.1:" + port + "/webroot/decision");
            connection.setUsername("admin");
            // The password is stored encrypted, as a saved connection holds it, and the ampersand
            // must reach the server intact for the login to succeed.
            connection.setPassword(EncryptUtil.encrypt("p&w", EncryptUtil.SYMMETRIC));

            assertTrue(DPPublicDatasetConnectionUtil.getRemoteBiToken(connection).startsWith("Bearer "));
        } finally {
            server.stop(0);
        }
    }
}
