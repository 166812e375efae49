/*
 * Keeps two static registries for the privilege web service. The first holds privilege types that
 * external modules register at runtime, keyed by their type identifier. The second is a fixed set
 * of carrier processors built once in the static block. Both are ConcurrentHashMaps, so
 * registration and lookup may run on different threads. Neither lookup returns null; an unknown
 * key raises IllegalArgumentException.
 */
package com.fr.decision.webservice.impl.privilege;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.webservice.impl.privilege.external.ExternalPrivilegeType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 可授权实体类型的注册表
 */
public class RoleTypePrivilegeProcessFactory {

    /**
     * 外部注册的类型, 以类型标识为键
     */
    private static final Map<String, ExternalPrivilegeType<? extends BaseAuthority>> externalPrivilegeTypeMap = new ConcurrentHashMap<>();

    private RoleTypePrivilegeProcessFactory() {
    }

    /**
     * 注册外部实体类型
     *
     * @throws IllegalArgumentException 类型标识已被注册
     */
    public static void registerExternalPrivilegeType(ExternalPrivilegeType<? extends BaseAuthority> type) {
        // putIfAbsent makes the check and the insert one atomic step. Registering the same
        // instance again returns it as old and is accepted silently. A different instance under an
        // identifier already taken throws and leaves the first one registered.
        ExternalPrivilegeType<? extends BaseAuthority> old = externalPrivilegeTypeMap.putIfAbsent(type.externalType(), type);
        if (old != null && old != type) {
            throw new IllegalArgumentException("Privilege type " + type.externalType() + " is already registered");
        }
    }

    public static void unregisterExternalPrivilegeType(ExternalPrivilegeType<? extends BaseAuthority> type) {
        // The two-argument remove drops the entry only while it still maps to this type, so
        // unregistering a stale instance cannot remove a newer registration under the same
        // identifier.
        externalPrivilegeTypeMap.remove(type.externalType(), type);
    }

    /**
     * @throws IllegalArgumentException 类型未注册
     */
    public static PrivilegeType<? extends BaseAuthority> getPrivilegeType(String type) {
        PrivilegeType<? extends BaseAuthority> privilegeType = externalPrivilegeTypeMap.get(type);
        if (privilegeType == null) {
            throw new IllegalArgumentException("Unknown privilege type " + type);
        }
        return privilegeType;
    }

    /**
     * 各类权限载体的处理器, 以载体类型为键
     */
    private static final Map<String, RoleTypePrivilegeProcessor> processorMap = new ConcurrentHashMap<>();

    static {
        // Both department and depRole map to RoleType.DEP, so they read and write the same
        // authority rows and differ only in the carrier type string their processor reports.
        processorMap.put("user", new RoleTypePrivilegeProcessor("user", RoleType.USER));
        processorMap.put("department", new RoleTypePrivilegeProcessor("department", RoleType.DEP));
        processorMap.put("depRole", new RoleTypePrivilegeProcessor("depRole", RoleType.DEP));
        processorMap.put("post", new RoleTypePrivilegeProcessor("post", RoleType.POST));
        processorMap.put("role", new RoleTypePrivilegeProcessor("role", RoleType.CUSTOM));
    }

    /**
     * @param carrierType 载体类型: user、department(depRole)、post、role
     * @throws IllegalArgumentException 未知的载体类型
     */
    public static RoleTypePrivilegeProcessor getRoleTypePrivilegeProcessor(String carrierType) {
        // ConcurrentHashMap.get rejects a null key with NullPointerException, so null is turned
        // into the same IllegalArgumentException as an unknown type.
        RoleTypePrivilegeProcessor processor = carrierType == null ? null : processorMap.get(carrierType);
        if (processor == null) {
            throw new IllegalArgumentException("Unknown carrier type " + carrierType);
        }
        return processor;
    }

    public static List<ExternalPrivilegeType<? extends BaseAuthority>> getExternalPrivilegeTypes() {
        // A snapshot copy in the map's iteration order, which is not defined; callers may change
        // it freely.
        return new ArrayList<>(externalPrivilegeTypeMap.values());
    }
}
