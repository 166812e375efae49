/*
 * Carries a pair of version strings, current and last, as a mutable bean. Equality, hash and
 * string form are all built from those two fields through AssistUtils, so two beans holding the
 * same pair compare equal and hash alike.
 */
package com.solberix.burger.api.response.version;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class VersionInfoBean implements Bean {

    private String currentVersion;

    private String lastVersion;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VersionInfoBean
                && AssistUtils.equals(currentVersion, ((VersionInfoBean) o).currentVersion)
                && AssistUtils.equals(lastVersion, ((VersionInfoBean) o).lastVersion);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{currentVersion, lastVersion});
    }

    /**
     * Builds a new bean and copies both string references into it rather than calling super.clone,
     * so the copy does not depend on Object cloning.
     */
    @Override
    public VersionInfoBean clone() {
        VersionInfoBean versionInfoBean = new VersionInfoBean();
        versionInfoBean.setCurrentVersion(currentVersion);
        versionInfoBean.setLastVersion(lastVersion);
        return versionInfoBean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
