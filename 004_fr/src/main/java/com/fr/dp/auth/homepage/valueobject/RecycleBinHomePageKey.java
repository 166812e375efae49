/*
 * Home-page module for the recycle bin, registered as a Spring component. Whether it shows depends
 * only on license registration: checkDisplay ignores the user's auth keys. It supplies no
 * authorize key and no grade authority items.
 */
package com.fr.dp.auth.homepage.valueobject;

import com.fr.dp.auth.domain.homepage.valueobject.FDLHomePageKey;
import com.fr.dp.auth.domain.homepage.valueobject.HomePageAuthorizeKey;
import com.fr.dp.auth.domain.homepage.valueobject.HomePageEntryKey;
import com.fr.dp.util.LicenseUtil;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@Component
public class RecycleBinHomePageKey implements FDLHomePageKey {

    @Override
    public String getId() {
        return RecycleBinAuthConstant.RECYCLE_BIN_MANAGE_ID;
    }

    @Override
    public HomePageEntryKey getEntryKey() {
        // A new anonymous entry key is built on every call; its key is the recycle-bin auth
        // string.
        return new HomePageEntryKey() {
            @Override
            public String getKey() {
                return RecycleBinAuthConstant.RECYCLE_BIN_AUTH;
            }
        };
    }

    @Override
    public HomePageAuthorizeKey getAuthorizeKey() {
        return null;
    }

    @Override
    public int getSortIndex() {
        // Position 16 in the home-page ordering.
        return 16;
    }

    @Override
    public boolean checkModuleKey() {
        return LicenseUtil.isRegister();
    }

    @Override
    public boolean checkDisplay(Set<String> authKeys) {
        // Unlike the default, the auth key set is never read, so any user sees the module while
        // the license is registered.
        return checkModuleKey();
    }

    @Override
    public List<String> getGradeAuthorityItem() {
        // Returns an empty list instead of the default list holding the module id, so this module
        // adds no grade authority items.
        return new ArrayList<>();
    }
}
