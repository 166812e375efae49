/*
 * Describes the database management module as a homepage key. It returns the shared
 * DATACENTER_DB_MANAGE_ID as its id, a fixed entry key string, an authorize key that pairs that id
 * with its text key, and a fixed sort index. checkModuleKey decides whether the module is
 * available at all.
 */
package com.fr.dp.datacenter.auth.homepage.valueobject;

import com.fr.dp.auth.domain.homepage.valueobject.FDLHomePageKey;
import com.fr.dp.auth.domain.homepage.valueobject.HomePageAuthorizeKey;
import com.fr.dp.auth.domain.homepage.valueobject.HomePageEntryKey;
import com.fr.dp.datacenter.auth.DataCenterAuthConstant;
import com.fr.dp.license.VT4DP;
import com.fr.dp.util.DeployUtil;
import com.fr.third.springframework.stereotype.Component;

/**
 * 数据库管理key
 **/
@Component
public class DataCenterDBMHomePageKey implements FDLHomePageKey {

    @Override
    public String getId() {
        return DataCenterAuthConstant.DATACENTER_DB_MANAGE_ID;
    }

    @Override
    public HomePageEntryKey getEntryKey() {
        // A new anonymous entry key is built on every call, so callers should compare keys by
        // getKey rather than by identity.
        return new HomePageEntryKey() {
            @Override
            public String getKey() {
                return "DataCenterDBManagementAuth";
            }
        };
    }

    @Override
    public HomePageAuthorizeKey getAuthorizeKey() {
        // The id and text key come from the shared constants, so this key stays in step with the
        // authority service that checks the same id.
        return new HomePageAuthorizeKey(DataCenterAuthConstant.DATACENTER_DB_MANAGE_ID, DataCenterAuthConstant.DATACENTER_DB_MANAGE_TEXT);
    }

    /**
     * 使用时按照实际情况根据需要调整序号位置
     */
    @Override
    public int getSortIndex() {
        return 9;
    }

    @Override
    public boolean checkModuleKey() {
        // 独立运行方可
        return DeployUtil.isIndependence() && VT4DP.DATACENTER_MANAGEMENT.isSupport();
    }

    @Override
    public boolean displayOnIntegration() {
        // The entry is shown in integrated deployments as well, even though checkModuleKey then
        // returns false.
        return true;
    }
}
