/*
 * Lets a component be given its service name and report it back.
 */
package com.fr.store;

public interface ServiceNameAware {

    void setServiceName(String serviceName);

    String getServiceName();
}
