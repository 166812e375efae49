/*
 * Tests whether an HDFS location can be written with a Hive connection's credentials. It builds an
 * HDFS file-system configuration, adding Kerberos settings when the connection authenticates with
 * Kerberos. It then writes a small file under a randomly named directory and always deletes that
 * directory. It returns false after logging when creating or writing the file fails. Errors from
 * prepare or from the delete are not caught and reach the caller.
 */
package com.fr.dp.datasource.utils;

import com.fr.data.auth.kerberos.KerberosAuthentication;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.dp.datasource.accessor.impl.FileSystemAccessor;
import com.fr.dp.datasource.util.fs.FileSystemType;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HiveUtils {
    public static boolean detectHdfsConnection(String hdfsUrl, JDBCDatabaseConnection connection)  {
        Configuration hiveConfig = Configuration.newDefault();
        hiveConfig.set("file_system_type", FileSystemType.HDFS.name());
        hiveConfig.set(HiveConstants.HDFS_URL, hdfsUrl);
        if (connection.getAuthentication() instanceof KerberosAuthentication) {
            KerberosAuthentication kerberosAuthentication = (KerberosAuthentication) connection.getAuthentication();
            hiveConfig.set("haveKerberos", "true");
            hiveConfig.set("kerberosKeytabFilePath", kerberosAuthentication.getKeyPath());
            // A false useJaas is stored as an empty string rather than "false".
            hiveConfig.set("useJaas", kerberosAuthentication.getUseJaas() ? "true" : "");
            hiveConfig.set("kerberosPrincipal", kerberosAuthentication.getPrincipal());
            hiveConfig.set("kr5Path", kerberosAuthentication.getKrb5Path());
        }

        FileSystemAccessor fileSystemAccessor = new FileSystemAccessor();
        fileSystemAccessor.prepare(hiveConfig);

        // Takes the first 10 characters of a random UUID, which include its first hyphen, so
        // concurrent tests use separate directories.
        String tempName = "/fdl/" + UUID.randomUUID().toString().substring(0, 10);
        try (OutputStream outputStream = fileSystemAccessor.create(tempName + "/test.txt")) {
            outputStream.write("hallo FDL".getBytes(StandardCharsets.UTF_8));
            outputStream.flush();
        } catch (Exception e) {
            DPLogger.getLogger().error("The hdfs test connection of hive connection fails", e);
            return false;
        } finally {
            // Runs after both success and failure, and removes the whole temporary directory, not
            // just the file.
            fileSystemAccessor.delete(tempName);
        }

        return true;
    }
}
