/*
 * Marks a DPService as status, with type() fixed to ServiceType.STATUS.
 */
package com.fr.dp.service;

public interface StatusService extends DPService {

    @Override
    default ServiceType type() {
        return ServiceType.STATUS;
    }

}
