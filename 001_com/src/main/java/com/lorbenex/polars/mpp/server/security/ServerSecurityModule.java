/*
 * Reads SecurityConfig while the module is set up and, for each configured type in list order,
 * adds one authenticator to a Guice set binding of Authenticator. Kerberos and JWT also bind their
 * own configuration classes, which the injector then fills from properties.
 */
package com.lorbenex.polars.mpp.server.security;

import com.facebook.airlift.configuration.AbstractConfigurationAwareModule;
import com.facebook.airlift.http.server.Authenticator;
import com.facebook.airlift.http.server.CertificateAuthenticator;
import com.facebook.airlift.http.server.JsonWebTokenAuthenticator;
import com.facebook.airlift.http.server.JsonWebTokenConfig;
import com.facebook.airlift.http.server.KerberosAuthenticator;
import com.facebook.airlift.http.server.KerberosConfig;
import com.google.inject.Binder;
import com.google.inject.Scopes;
import com.google.inject.multibindings.Multibinder;

import static com.facebook.airlift.configuration.ConfigBinder.configBinder;

/**
 * Adds the configured authenticators to the HTTP server; a request must pass one of them. With
 * none configured requests are not authenticated.
 */
public class ServerSecurityModule extends AbstractConfigurationAwareModule {
    @Override
    protected void setup(Binder binder) {
        // Created before the loop so the Authenticator set is bound even when no type is
        // configured, and then it is injected empty.
        Multibinder<Authenticator> authenticators = Multibinder.newSetBinder(binder, Authenticator.class);
        for (SecurityConfig.AuthenticationType type : buildConfigObject(SecurityConfig.class).getAuthenticationTypes()) {
            switch (type) {
                case CERTIFICATE:
                    authenticators.addBinding().to(CertificateAuthenticator.class).in(Scopes.SINGLETON);
                    break;
                case KERBEROS:
                    configBinder(binder).bindConfig(KerberosConfig.class);
                    authenticators.addBinding().to(KerberosAuthenticator.class).in(Scopes.SINGLETON);
                    break;
                case JWT:
                    configBinder(binder).bindConfig(JsonWebTokenConfig.class);
                    authenticators.addBinding().to(JsonWebTokenAuthenticator.class).in(Scopes.SINGLETON);
                    break;
                // Unreachable for the three current constants. A constant added to the enum
                // without a case here fails setup with this exception.
                default:
                    throw new IllegalArgumentException("Unknown authentication type: " + type);
            }
        }
    }
}
