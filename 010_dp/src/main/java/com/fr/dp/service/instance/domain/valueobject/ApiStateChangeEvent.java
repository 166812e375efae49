/*
 * Serializable API state event that carries an API id and applies itself to a ServiceWorkCache.
 */
package com.fr.dp.service.instance.domain.valueobject;

import com.fr.dp.service.instance.application.service.ServiceWorkCache;

import java.io.Serializable;

public interface ApiStateChangeEvent extends Serializable {

    String getApiId();

    void apply(ServiceWorkCache cache);

}
