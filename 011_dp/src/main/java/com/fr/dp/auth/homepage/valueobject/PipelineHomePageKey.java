/*
 * Registers, as a Spring component, the homepage entry for pipeline management. It supplies a
 * fixed id, an entry key, an authorize key that pairs the same id with an authority code, and a
 * sort position of 3. Whether the entry is offered depends on checkModuleKey.
 */
package com.fr.dp.auth.homepage.valueobject;

import com.fr.dp.auth.domain.homepage.valueobject.FDLHomePageKey;
import com.fr.dp.auth.domain.homepage.valueobject.HomePageAuthorizeKey;
import com.fr.dp.auth.domain.homepage.valueobject.HomePageEntryKey;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

@Component
public class PipelineHomePageKey implements FDLHomePageKey {

    @Override
    public String getId() {
        return "DP_PIPELINE_MANAGEMENT";
    }

    @Override
    public HomePageEntryKey getEntryKey() {
        return new HomePageEntryKey() {
            @Override
            public String getKey() {
                return "DPPipelineAuth";
            }
        };
    }

    @Override
    public HomePageAuthorizeKey getAuthorizeKey() {
        return new HomePageAuthorizeKey("DP_PIPELINE_MANAGEMENT","FDL_DataDev_Prep_Pipeline_Authority");
    }

    @Override
    public boolean checkModuleKey() {
        // Returns the support flag of the PIPELINE_TASK constant from VT4DP as is, so this
        // module's availability follows that check.
        return VT4DP.PIPELINE_TASK.isSupport();
    }

    @Override
    public int getSortIndex() {
        return 3;
    }
}
