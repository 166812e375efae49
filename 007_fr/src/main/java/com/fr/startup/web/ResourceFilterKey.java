/*
 * Key holding URL patterns from older modules; ServerBasicActivator merges them into the server
 * filter mapping.
 */
package com.fr.startup.web;

import com.fr.module.BaseStableKey;
import com.fr.module.StableKey;

@Deprecated
public abstract class ResourceFilterKey {
    /*
    * 兼容旧模块注册的 urlpattern。
    * */
    public static final StableKey<String> UrlMapping = new BaseStableKey<String>();

}
