/*
 * Keeps desensitization roles in a persisted configuration map keyed by role name, reached through
 * a lazily created singleton obtained from ConfigContext. Lookups, additions, renames, removals
 * and updates all go through roleMap. Adding rejects an empty or duplicate name, and the other
 * mutators require the old name to exist. Renaming clones the stored role, sets the new name and
 * delegates to updateRole, so both paths share the same duplicate check and remove-then-put
 * replacement.
 */
package com.fr.security.desensitization;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.Identifier;
import com.fr.config.SafeUpdate;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ObjectMapConf;
import com.fr.log.FineLoggerFactory;
import com.fr.security.desensitization.exception.DesensitizationNotExistException;
import com.fr.security.desensitization.exception.DuplicateDesensitizationException;
import com.fr.stable.FCloneable;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DesensitizationConfig extends Configuration implements FCloneable, SafeUpdate {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile DesensitizationConfig instance;
    /**
     * Each entry maps a role's name to that role, so the key must stay equal to the value's
     * getName(); updateRole keeps this by putting the role again under its new name.
     */
    @Identifier("roleMap")
    private ObjectMapConf<Map<String, DesensitizationRole>> roleMap =
            Holders.objMap(new HashMap<>(), String.class, DesensitizationRole.class, true);

    private DesensitizationConfig() {
    }

    public static DesensitizationConfig getInstance() {
        if (null == instance) {
            synchronized (DesensitizationConfig.class) {
                if (null == instance) {
                    // The instance comes from the configuration context rather than the private
                    // constructor, so it is bound to stored configuration.
                    instance = ConfigContext.getConfigInstance(DesensitizationConfig.class);
                }
            }
        }
        return instance;
    }

    public DesensitizationRole getRole(String roleName) {
        // Empty and unknown names both fail with IllegalArgumentException here, while the mutators
        // throw DesensitizationNotExistException for an unknown name.
        if (StringUtils.isEmpty(roleName) || !roleMap.containsKey(roleName)) {
            throw new IllegalArgumentException(roleName + " is not exist");
        }
        return (DesensitizationRole) roleMap.get(roleName);
    }

    public List<DesensitizationRole> getAllRole() {
        // A new list over the current values, so callers that change it do not change the map.
        return new ArrayList<>(roleMap.get().values());
    }

    public void addRole(DesensitizationRole role) {
        if (role == null || StringUtils.isEmpty(role.getName())) {
            throw new IllegalArgumentException("desensitization role is empty");
        }
        if (roleMap.containsKey(role.getName())) {
            throw new DuplicateDesensitizationException();
        }
        roleMap.put(role.getName(), role);

        FineLoggerFactory.getLogger().info("add desensitization {} success", role.getName());
    }

    public void renameRole(String oldName, String newName) {
        if (!roleMap.containsKey(oldName)) {
            throw new DesensitizationNotExistException();
        }
        try {
            // The clone is renamed, not the stored role, so the entry under oldName stays as it
            // was if updateRole rejects newName as a duplicate.
            DesensitizationRole role = (DesensitizationRole) ((DesensitizationRole) roleMap.get(oldName)).clone();
            role.setName(newName);
            updateRole(oldName, role);
        } catch (CloneNotSupportedException e) {
            // A failed clone is only logged; the role keeps its old name and the caller gets no
            // exception.
            FineLoggerFactory.getLogger().error("clone config fail ", e);
        }
    }

    public void removeRole(String roleName) {
        if (!roleMap.containsKey(roleName)) {
            throw new DesensitizationNotExistException();
        }
        roleMap.remove(roleName);
        FineLoggerFactory.getLogger().info("remove desensitization role {} success", roleName);
    }

    public void updateRole(String oldName, DesensitizationRole role) {
        if (role == null || !roleMap.containsKey(oldName)) {
            throw new DesensitizationNotExistException();
        }
        // Keeping the same name passes, so updating role A as A works, while renaming A to an
        // existing B throws.
        if (!Objects.equals(oldName, role.getName()) && roleMap.containsKey(role.getName())) {
            throw new DuplicateDesensitizationException();
        }
        // Removing before putting means a rename from A to B leaves only B in the map.
        roleMap.remove(oldName);
        roleMap.put(role.getName(), role);
        FineLoggerFactory.getLogger().info("update desensitization role {} success", role.getName());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String getNameSpace() {
        return "DesensitizationConfig";
    }

    @Override
    public void safeRemoveAll() {
        // Keys are copied to an array first so that removing entries does not disturb iteration
        // over the live key set.
        Object[] keys = roleMap.get().keySet().toArray();
        for (Object key : keys) {
            roleMap.remove(key);
        }
    }
}
