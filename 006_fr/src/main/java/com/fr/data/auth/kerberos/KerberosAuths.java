/*
 * Logs a principal into Kerberos from its keytab through Hadoop's UserGroupInformation. The keytab
 * and krb5.conf paths come from KerberosUtils and are published as JVM system properties before
 * the login runs, so the settings are in place when the login reads them.
 */
package com.fr.data.auth.kerberos;

import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.security.UserGroupInformation;

import java.io.IOException;

/**
 * 以keytab登录Kerberos
 */
public class KerberosAuths {

    private static final String KRB5_CONF_PROPERTY = "java.security.krb5.conf";
    private static final String JAAS_CONF_PROPERTY = "java.security.auth.login.config";
    private static final String JAAS_CONF = "jaas.conf";

    private KerberosAuths() {
    }

    /**
     * Logs the principal in from the keytab; the krb5.conf (and jaas.conf when asked) next to the keytab is used.
     */
    public static synchronized void authenticate(String principal, String keyPath, boolean useJaas) throws IOException {
        // Synchronized because the krb5 and JAAS properties and the UGI configuration are
        // JVM-wide, and two logins at once could each pick up the other's files.
        String keytab = KerberosUtils.getKeytabAbsolutePath(keyPath, principal);
        String krb5 = KerberosUtils.toAbsolutePath(KerberosUtils.getKrb5Path(keyPath, principal));
        System.setProperty(KRB5_CONF_PROPERTY, krb5);
        if (useJaas) {
            // jaas.conf is looked for in the same directory as krb5.conf.
            String jaas = KerberosUtils.toAbsolutePath(StableUtils.pathJoin(ResourceIOUtils.getParent(KerberosUtils.getKrb5Path(keyPath, principal)), JAAS_CONF));
            System.setProperty(JAAS_CONF_PROPERTY, jaas);
        }
        Configuration configuration = new Configuration();
        configuration.set("hadoop.security.authentication", "kerberos");
        UserGroupInformation.setConfiguration(configuration);
        UserGroupInformation.loginUserFromKeytab(principal, keytab);
        FineLoggerFactory.getLogger().info("[Kerberos] {} logged in with {}", principal, keytab);
    }
}
