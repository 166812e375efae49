/*
 * Describes the data service entry on the home page as a Spring component. It gives the entry's
 * id, its entry and authorize keys, the license check that gates it, its sort position and the
 * grade authority items it covers.
 */
package com.fr.dp.auth.homepage.valueobject;

import com.fr.dp.auth.domain.homepage.valueobject.FDLHomePageKey;
import com.fr.dp.auth.domain.homepage.valueobject.HomePageAuthorizeKey;
import com.fr.dp.auth.domain.homepage.valueobject.HomePageEntryKey;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

import java.util.Arrays;
import java.util.List;

@Component
public class DataServiceHomePageKey implements FDLHomePageKey {

    @Override
    public String getId() {
        return "DP_SERVICE_MANAGEMENT";
    }

    @Override
    public HomePageEntryKey getEntryKey() {
        return new HomePageEntryKey() {
            @Override
            public String getKey() {
                return "DPServiceAuth";
            }
        };
    }

    @Override
    public HomePageAuthorizeKey getAuthorizeKey() {
        // This uses the same DP_SERVICE_MANAGEMENT id as getId and as the entry check in
        // DataServiceEntryAuthorityService.
        return new HomePageAuthorizeKey("DP_SERVICE_MANAGEMENT", "FDL_DataDev_Prep_Service_Authority");
    }

    @Override
    public boolean checkModuleKey() {
        return VT4DP.DATA_SERVICE_GENERAL.isSupport();
    }

    @Override
    public int getSortIndex() {
        return 4;
    }

    @Override
    public List<String> getGradeAuthorityItem() {
        // The list returned by Arrays.asList has a fixed size.
        return Arrays.asList(new String[]{"DP_SERVICE_MANAGEMENT", "DP_SERVICE_APP_MANAGEMENT"});
    }
}
