/*
 * Declares optional extension hooks whose default methods all return an empty result, so an
 * implementor overrides only the hooks it actually supplies. Each collection getter returns a new
 * empty HashSet on every call, while each single-object getter returns null to mean that no hook
 * is supplied.
 */
package com.fr.platform.scaffold.provider.plugin;

import com.fr.decision.fun.PSLogInOutEventProvider;
import com.fr.platform.scaffold.provider.plugin.ps.PlatformScaffoldAccessProvider;
import com.fr.platform.scaffold.provider.plugin.ps.PlatformScaffoldBrowserTransformerProvider;
import com.fr.platform.scaffold.provider.plugin.ps.PlatformScaffoldPrintWriterProcessor;
import com.fr.platform.scaffold.provider.plugin.ps.PlatformScaffoldRoleManagementAuthorityCheckProvider;
import com.fr.platform.scaffold.provider.plugin.ps.PlatformScaffoldServletRequestParameterHandler;
import com.fr.platform.scaffold.provider.plugin.ps.PlatformScaffoldSystemOptionProvider;
import com.fr.platform.scaffold.provider.plugin.ps.PlatformScaffoldTransmissionEncryptionProcessor;

import java.util.HashSet;
import java.util.Set;

/**
 *
 * 扩展点接口Provider，提供默认的接口实现。
 *
 */
public interface PlatformScaffoldPluginInterfaceProvider {

    /**
     * Each call builds a new empty set, so a caller that adds to the returned set does not affect
     * later calls or other implementors.
     */
    default Set<PlatformScaffoldTransmissionEncryptionProcessor> getPlatformScaffoldTransmissionEncryptionProcessor(){
        return new HashSet<>();
    }

    /**
     * Null here means no role-management authority check is provided; every single-object getter
     * below follows the same convention.
     */
    default PlatformScaffoldRoleManagementAuthorityCheckProvider getRoleManagementAuthorityCheckProvider() {
        return null;
    }

    default PlatformScaffoldPrintWriterProcessor getPrintWriterProcessor() {
        return null;
    }

    default PlatformScaffoldBrowserTransformerProvider getBrowserTransformerProvider() {
        return null;
    }

    default Set<PlatformScaffoldAccessProvider> getPlatformScaffoldAccessProvider(){
        return new HashSet<>();
    }

    default Set<PlatformScaffoldSystemOptionProvider> getAllSystemOptionProvider(){
        return new HashSet<>();
    }

    default PlatformScaffoldServletRequestParameterHandler getServletRequestParameterHandler(){
        return null;
    }

    default Set<PSLogInOutEventProvider> getAllLogInOutEventProvider(){
        return new HashSet<>();
    }

    default PlatformScaffoldQueryConditionParseProvider getQueryConditionParserProvider(){
        return null;
    }
}
