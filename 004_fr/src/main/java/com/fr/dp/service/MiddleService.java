/*
 * Marks a DPService as middle, with type() fixed to ServiceType.MIDDLE.
 */
package com.fr.dp.service;

public interface MiddleService extends DPService {

    @Override
    default ServiceType type() {
        return ServiceType.MIDDLE;
    }

}
