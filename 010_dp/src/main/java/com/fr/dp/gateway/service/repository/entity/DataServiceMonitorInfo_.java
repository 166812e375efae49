/*
 * A static metamodel for DataServiceMonitorInfo. It gives each persisted field a typed
 * SingularAttribute constant that criteria queries can use instead of a column-name string. It
 * extends AbstractMessage_, just as the entity extends AbstractMessage. The persistence provider
 * fills these static fields at startup.
 */
package com.fr.dp.gateway.service.repository.entity;

import com.fr.log.message.AbstractMessage_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DataServiceMonitorInfo.class)
public abstract class DataServiceMonitorInfo_ extends AbstractMessage_ {
    /**
     * There is one attribute per entity field, named exactly after it. Primitive fields appear
     * under their wrapper types, long as Long and int as Integer. A field added or renamed in the
     * entity must be mirrored here.
     */
    public static volatile SingularAttribute<DataServiceMonitorInfo, String> exception;
    public static volatile SingularAttribute<DataServiceMonitorInfo, String> apiName;
    public static volatile SingularAttribute<DataServiceMonitorInfo, String> requestMethod;
    public static volatile SingularAttribute<DataServiceMonitorInfo, String> apiGroupUid;
    public static volatile SingularAttribute<DataServiceMonitorInfo, String> errorMessage;
    public static volatile SingularAttribute<DataServiceMonitorInfo, String> apiFolder;
    public static volatile SingularAttribute<DataServiceMonitorInfo, String> requestIp;
    public static volatile SingularAttribute<DataServiceMonitorInfo, Long> responseSize;
    public static volatile SingularAttribute<DataServiceMonitorInfo, Long> serviceLatency;
    public static volatile SingularAttribute<DataServiceMonitorInfo, Long> responseDataRowCount;
    public static volatile SingularAttribute<DataServiceMonitorInfo, String> apiUrl;
    public static volatile SingularAttribute<DataServiceMonitorInfo, Long> requestHandleTime;
    public static volatile SingularAttribute<DataServiceMonitorInfo, String> requestId;
    public static volatile SingularAttribute<DataServiceMonitorInfo, String> apiUid;
    public static volatile SingularAttribute<DataServiceMonitorInfo, String> apiGroupName;
    public static volatile SingularAttribute<DataServiceMonitorInfo, Long> requestSize;
    public static volatile SingularAttribute<DataServiceMonitorInfo, Long> dataProcessLatency;
    public static volatile SingularAttribute<DataServiceMonitorInfo, Integer> statusCode;
}
