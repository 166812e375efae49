/*
 * Unchecked wrapper thrown when configuring discovery for a service fails.
 */
package com.fr.service.discovery;

public class ServiceDiscoveryException extends RuntimeException {
    public ServiceDiscoveryException(Throwable e) {
        super(e);
    }
}
