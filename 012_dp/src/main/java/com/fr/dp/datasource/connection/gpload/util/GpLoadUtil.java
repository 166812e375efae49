/*
 * Picks the address of the current cluster node from a list of IpBean entries, using the first
 * entry when no node id matches and failing on a null or empty list.
 */
package com.fr.dp.datasource.connection.gpload.util;

import com.fr.cluster.ClusterBridge;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.exception.FineDPException;

import java.util.List;

public class GpLoadUtil {

    public static String getIp(List<IpBean> ipBeans) {
        if (ipBeans == null || ipBeans.isEmpty()) {
            throw FineDPException.asException(DatasourceErrorCode.GPLOAD_IP_EMPTY_ERROR);
        }
        return ipBeans.stream().filter(e -> e.getNodeId().equals(ClusterBridge.getView().getCurrentId())).findFirst().orElse(ipBeans.get(0)).getIp();
    }
}
