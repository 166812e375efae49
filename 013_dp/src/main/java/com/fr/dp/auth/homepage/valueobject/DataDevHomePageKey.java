/*
 * Describes the data-development home-page entry: its id, its entry and authorize keys, that it is
 * shown on the integration page, a license check for the module, and its position in the sort
 * order. Its id "DP_MANAGEMENT" matches the one used by the catalog and entry authority services.
 */
package com.fr.dp.auth.homepage.valueobject;

import com.fr.dp.auth.domain.homepage.valueobject.FDLHomePageKey;
import com.fr.dp.auth.domain.homepage.valueobject.HomePageAuthorizeKey;
import com.fr.dp.auth.domain.homepage.valueobject.HomePageEntryKey;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

@Component
public class DataDevHomePageKey implements FDLHomePageKey {

    @Override
    public String getId() {
        return "DP_MANAGEMENT";
    }

    @Override
    public HomePageEntryKey getEntryKey() {
        // Returns a new anonymous key object on each call.
        return new HomePageEntryKey() {
            @Override
            public String getKey() {
                return "DPEtlAuth";
            }
        };
    }

    @Override
    public HomePageAuthorizeKey getAuthorizeKey() {
        return new HomePageAuthorizeKey("DP_MANAGEMENT","FDL_DataDev_Prep_Default_Home_Page");
    }

    @Override
    public boolean displayOnIntegration() {
        return true;
    }

    @Override
    public boolean checkModuleKey() {
        // The module is offered only while VT4DP.GENERAL_NODE reports support.
        return VT4DP.GENERAL_NODE.isSupport();
    }

    @Override
    public int getSortIndex() {
        return 1;
    }
}
