/*
 * Chooses how a Hadoop FileSystem is built from the program's Configuration, keyed by a
 * case-insensitive type name. HDFS overrides creation: it points fs.defaultFS at hdfsUrl, caps IPC
 * timeout retries at 3, logs in through Kerberos or falls back to simple authentication, and then
 * opens the file system as the login user, all while holding the Kerberos lock shared with
 * KafkaUtils. LOCAL and FTP use the default method, which only sets fs.defaultFS and returns a
 * new, uncached FileSystem instance.
 */
package com.fr.dp.datasource.util.fs;

import com.fr.data.auth.kerberos.KerberosAuths;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.kafka.KafkaUtils;
import com.fr.dp.util.Configuration;

import java.io.IOException;
import java.security.PrivilegedExceptionAction;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.security.UserGroupInformation;

public enum FileSystemType {

    HDFS{
        @Override
        public FileSystem createFileSystem(Configuration config) {
            org.apache.hadoop.conf.Configuration hdfsConfiguration = new org.apache.hadoop.conf.Configuration();
            hdfsConfiguration.set("fs.defaultFS", config.getString("hdfsUrl"));
            hdfsConfiguration.set("ipc.client.connect.max.retries.on.timeouts", "3");
            // Holds the lock shared with the Kafka code so that the process-wide login and
            // UserGroupInformation state are not changed by another thread between login and
            // getLoginUser; the finally block releases it on every path, including failures.
            KafkaUtils.KERBEROS_LOCK.lock();
            try {
                // haveKerberos must be exactly the string "true"; any other value, null included,
                // takes the simple-authentication branch.
                if ("true".equals(config.get("haveKerberos"))) {
                    hdfsConfiguration.set("dfs.namenode.kerberos.principal.pattern", "*");
                    String keytabFilePath = config.getString("kerberosKeytabFilePath");
                    String principal = config.getString("kerberosPrincipal");
                    KerberosAuths.authenticate(principal, keytabFilePath, "true".equals(config.get("useJaas")));
                } else {
                    hdfsConfiguration.set("hadoop.security.authentication", "simple");
                    UserGroupInformation.setConfiguration(hdfsConfiguration);
                }
                // After either branch the login user is the identity the file system is opened
                // for, so FileSystem.get runs inside doAs with that user's credentials.
                UserGroupInformation ugi = UserGroupInformation.getLoginUser();
                return ugi.doAs((PrivilegedExceptionAction<FileSystem>)(
                        () -> FileSystem.get(new JobConf(hdfsConfiguration))
                ));
            } catch (Exception e) {
                // Any failure, whether in the Kerberos login or in FileSystem.get, is wrapped with
                // HDFS_FILESYSTEM_GET_ERROR and the original cause.
                throw FineDPException.asException(DPHDFSErrorCode.HDFS_FILESYSTEM_GET_ERROR, e);
            } finally {
               KafkaUtils.KERBEROS_LOCK.unlock();
            }
        }
    },
    LOCAL,
    FTP;

    public FileSystem createFileSystem(Configuration config) {
        org.apache.hadoop.conf.Configuration hdfsConfiguration = new org.apache.hadoop.conf.Configuration();
        hdfsConfiguration.set("fs.defaultFS", config.getString("hdfsUrl"));
        try {
            // newInstance skips Hadoop's FileSystem cache, so each call returns a separate object
            // that the caller owns and must close.
            return FileSystem.newInstance(hdfsConfiguration);
        } catch (IOException e) {
            // The checked IOException is rethrown unchecked with the cause kept.
            throw new RuntimeException(e);
        }
    }


    /**
     * Matches the name ignoring case, e.g. "hdfs" or "Hdfs" gives HDFS; a null or unknown name
     * matches nothing and throws UnsupportedOperationException.
     */
    public static FileSystemType of(String fileSystemType) {
        for (FileSystemType value : FileSystemType.values()) {
            if (value.name().equalsIgnoreCase(fileSystemType)) {
                return value;
            }
        }
        throw new UnsupportedOperationException("Unsupported file system type: " + fileSystemType);
    }
}
