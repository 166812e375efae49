/*
 * Stores the resource module's repository settings as one configuration: the active repository
 * name and the name used at boot, a map of repository profiles keyed by repo name, two
 * de-duplicated string lists of fellows and options, a shared-repository flag, a cacheable flag
 * and the backup strategy, which is held as a type name. The single instance is looked up from
 * ConfigContext on first use and kept in a volatile field. initBackupStrategy fills in the
 * warn-only strategy when no name is stored, so getBackupStrategy has a name to parse.
 */
package com.fr.io.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ColConf;
import com.fr.config.holder.impl.ObjectMapConf;
import com.fr.io.context.info.RepositoryProfile;
import com.fr.io.strategy.BackupStrategyType;
import com.fr.io.strategy.ResourceRepositoryBackupStrategy;
import com.fr.io.strategy.WarnOnlyBackupStrategy;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ResourceModuleConfig extends DefaultConfiguration implements ResourceModuleConfigProvider {

    private static volatile ResourceModuleConfig instance;
    private String currentId;
    /**
     * Unlike the other settings this is a plain field, not a Conf holder.
     */
    private String workroot;
    private Conf<String> repositoryName = Holders.simple("");
    private Conf<String> repositoryNameOnboot = Holders.simple("");
    private ObjectMapConf<Map<String, RepositoryProfile>> profiles
        = Holders.objMap(new HashMap<String, RepositoryProfile>(), String.class, RepositoryProfile.class);
    /**
     * Fellow identities; addFellow skips ones already present, so each appears once.
     */
    private ColConf<Collection<String>> fellows = Holders.collection(new ArrayList<String>(), String.class);
    /**
     * Option strings, de-duplicated the same way as fellows.
     */
    private ColConf<Collection<String>> options = Holders.collection(new ArrayList<String>(), String.class);

    private Conf<Boolean> sharedRepository = Holders.simple(false);

    private Conf<Boolean> cacheable = Holders.simple(false);

    /**
     * Holds the strategy type's enum name, not the strategy object; getBackupStrategy rebuilds the
     * strategy from it through BackupStrategyType.parse.
     */
    private Conf<String> backupStratage = Holders.simple("");

    /**
     * The check and the assignment run without a lock; the field is volatile so a stored instance
     * is visible to other threads.
     */
    public static ResourceModuleConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(ResourceModuleConfig.class);
        }
        return instance;
    }

    @Override
    public String getRepositoryName() {
        return repositoryName.get();
    }

    @Override
    public void setRepositoryName(String name) {
        this.repositoryName.set(name);
    }

    @Override
    public void setRepoNameOnBoot(String repoNameOnboot) {
        this.repositoryNameOnboot.set(repoNameOnboot);
    }

    @Override
    public String getRepositoryNameOnBoot() {
        return this.repositoryNameOnboot.get();
    }

    @Override
    public String getWorkRoot() {
        return this.workroot;
    }

    @Override
    public void setWorkRoot(String workRoot) {
        this.workroot = workRoot;
    }

    @Override
    public String[] getFellows() {
        // Returns a new array built from the current collection, so changing the array does not
        // change the stored fellows.
        return this.fellows.get().toArray(new String[0]);
    }

    @Override
    public void addFellow(String identity) {
        if (!this.fellows.get().contains(identity)) {
            this.fellows.add(identity);
        }
    }

    @Override
    public void removeFellow(String identity) {
        this.fellows.remove(identity);
    }

    @Override
    public void removeOption(String option) {
        if (this.options.get().contains(option)) {
            this.options.remove(option);
        }
    }

    @Override
    public String[] getOptions() {
        return this.options.get().toArray(new String[0]);
    }

    @Override
    public void addOption(String option) {
        if (!this.options.get().contains(option)) {
            this.options.add(option);
        }
    }

    @Override
    public boolean isRepoShared() {

        return sharedRepository.get();
    }

    @Override
    public void setRepoShared(boolean shared) {
        sharedRepository.set(shared);
    }

    @Override
    public RepositoryProfile[] getProfiles() {
        return profiles.get().values().toArray(new RepositoryProfile[0]);
    }

    @Override
    public RepositoryProfile getProfile(String repoName) {
        return (RepositoryProfile) profiles.get(repoName);
    }

    @Override
    public void addProfile(RepositoryProfile profile) {
        // A profile already stored under the same repo name is not replaced by the argument;
        // update is called on the stored one with that name instead, and the passed profile object
        // is dropped.
        RepositoryProfile localProfile = (RepositoryProfile) profiles.get(profile.getRepoName());
        if (localProfile == null) {
            profiles.put(profile.getRepoName(), profile);
        } else {
            localProfile.update(profile.getRepoName());
        }
    }

    @Override
    public void removeProfile(String repoName) {
        profiles.remove(repoName);
    }

    @Override
    public boolean isCacheable() {
        return cacheable.get();
    }

    @Override
    public void setCacheable(boolean cacheable) {
        this.cacheable.set(cacheable);
    }

    @Override
    public ResourceRepositoryBackupStrategy getBackupStrategy() {
        return BackupStrategyType.parse(backupStratage.get()).strategy();
    }

    @Override
    public void setBackupStrategy(ResourceRepositoryBackupStrategy backupStrategy) {
        // Only the type's name is stored, so any other state of the passed strategy object is not
        // kept.
        this.backupStratage.set(backupStrategy.type().name());
    }

    @Override
    public void initBackupStrategy() {
        // An empty name defaults to the warn-only strategy, a name already set is left alone, and
        // either way the resulting name is logged.
        if (StringUtils.isEmpty(backupStratage.get())) {
            backupStratage.set(WarnOnlyBackupStrategy.getInstance().type().name());
        }
        FineLoggerFactory.getLogger().info("[Resource] Init resource repository backup strategy {}.", backupStratage.get());
    }
}
