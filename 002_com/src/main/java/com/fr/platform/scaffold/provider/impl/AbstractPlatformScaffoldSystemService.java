/*
 * Builds the set of online user names by scanning every entry in the login status store. Each
 * LoginClientBean value contributes its username; other values and null names are skipped. The
 * HashSet collapses a user logged in under several tokens into one name.
 */
package com.fr.platform.scaffold.provider.impl;

import com.fr.decision.webservice.bean.authentication.LoginClientBean;
import com.fr.platform.scaffold.configuration.PlatformScaffoldConfiguration;
import com.fr.platform.scaffold.provider.service.PlatformScaffoldSystemServiceProvider;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 在线用户取自登录状态的存储: 每个登录 token 对应一个登录信息
 */
public class AbstractPlatformScaffoldSystemService implements PlatformScaffoldSystemServiceProvider {

    @Override
    public Set<String> getSystemOnlineUserNames() {
        Set<String> names = new HashSet<>();
        Map<String, Object> entries = PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().loginStatusKV().getAllEntries();
        // A null entry map yields an empty set, not null.
        if (entries != null) {
            for (Object value : entries.values()) {
                if (value instanceof LoginClientBean && ((LoginClientBean) value).getUsername() != null) {
                    names.add(((LoginClientBean) value).getUsername());
                }
            }
        }
        return names;
    }
}
