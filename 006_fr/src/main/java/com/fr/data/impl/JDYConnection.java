/*
 * Holds the settings for a remote API data source (API key, apps, time zone, retry count, deploy
 * mode, base URL and SSL options) in Conf holders, and tests reachability by building a request
 * helper from them. The API key is stored encrypted and decrypted on each read, so equals and
 * hashCode work on plain values. testConnection reads the current settings on each call, so a
 * setter takes effect at the next test. clone copies every holder so that copies stay independent.
 */
package com.fr.data.impl;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.general.ComparatorUtils;
import com.fr.jdy.JDYCenter;
import com.fr.jdy.constant.JDYConstant;
import com.fr.jdy.constant.JDYDeployMode;
import com.fr.jdy.request.JDYRequestHelper;
import com.fr.jdy.request.JDYRequestHelperParams;
import com.fr.security.encryption.storage.StorageEncryptors;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

public class JDYConnection extends AbstractDatabaseConnection {

    private static final long serialVersionUID = 7600421924701306526L;

    private Conf<String> apiKey = Holders.simple("");
    private Conf<String> apps = Holders.simple("");

    private Conf<Boolean> autoTimeZone = Holders.simple(false);
    private Conf<String> timeZone = Holders.simple("");
    private Conf<Integer> retry = Holders.simple(3);

    private Conf<String> deployMode = Holders.simple(JDYDeployMode.SAAS.name());
    private Conf<String> baseUrl = Holders.simple("https://api.jiandaoyun.com/api");

    private Conf<Boolean> openSSL = Holders.simple(false);
    private Conf<String> certFilePath = Holders.simple("");

    public void testConnection() throws Exception {
        // In SAAS mode the fixed public URL is used and the stored baseUrl is ignored; any other
        // mode string, including null or an unknown name, falls through to getBaseUrl().
        String baseUrl = StringUtils.equals(JDYDeployMode.SAAS.name(), getDeployMode()) ? "https://api.jiandaoyun.com/api" : getBaseUrl();
        // The certificate path is always built under SSL_PATH, whatever openSSL holds and even
        // when certFilePath is empty.
        String sslCertPath = StableUtils.pathJoin(JDYConstant.SSL_PATH, getCertFilePath());
        JDYRequestHelper helper = JDYCenter.getInstance().getRequestHelper(
                JDYRequestHelperParams.newBuilder()
                        .baseUrl(baseUrl)
                        .apiKey(getApiKey())
                        .retry(getRetry())
                        .sslOpen(isOpenSSL())
                        .sslCertPath(sslCertPath)
                        .build());
        // Any failure from test() is thrown to the caller unchanged; nothing is caught or logged
        // here.
        helper.test();
    }

    public String getDriver() {
        // No driver class applies to this source, so callers get null.
        return null;
    }

    public String getApiKey() {
        // The holder keeps the encrypted form, so each read runs it through the storage decryptor.
        return StorageEncryptors.getInstance().decrypt(apiKey.get());
    }

    public void setApiKey(String apiKey) {
        // The value is encrypted before it is stored, which keeps plain keys out of the persisted
        // configuration.
        this.apiKey.set(StorageEncryptors.getInstance().encrypt(apiKey));
    }

    public String getApps() {
        return apps.get();
    }

    public void setApps(String apps) {
        this.apps.set(apps);
    }

    public boolean isAutoTimeZone() {
        return autoTimeZone.get();
    }

    public void setAutoTimeZone(boolean autoTimeZone) {
        this.autoTimeZone.set(autoTimeZone);
    }

    public String getTimeZone() {
        return timeZone.get();
    }

    public void setTimeZone(String timeZone) {
        this.timeZone.set(timeZone);
    }

    public int getRetry() {
        return retry.get();
    }

    public void setRetry(int retry) {
        this.retry.set(retry);
    }

    public String getDeployMode() {
        return deployMode.get();
    }

    public void setDeployMode(String deployMode) {
        this.deployMode.set(deployMode);
    }

    public String getBaseUrl() {
        return baseUrl.get();
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl.set(baseUrl);
    }

    public boolean isOpenSSL() {
        return openSSL.get();
    }

    public void setOpenSSL(boolean openSSL) {
        this.openSSL.set(openSSL);
    }

    public String getCertFilePath() {
        return certFilePath.get();
    }

    public void setCertFilePath(String certFilePath) {
        this.certFilePath.set(certFilePath);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof JDYConnection)) {
            return false;
        }
        JDYConnection other = (JDYConnection) obj;
        // The API keys are compared after decryption, so two connections match on the same key
        // even if their stored encrypted forms differ.
        return super.equals(other)
                && ComparatorUtils.equals(this.getApiKey(), other.getApiKey())
                && ComparatorUtils.equals(this.getTimeZone(), other.getTimeZone())
                && ComparatorUtils.equals(this.isAutoTimeZone(), other.isAutoTimeZone())
                && ComparatorUtils.equals(this.getRetry(), other.getRetry())
                && ComparatorUtils.equals(this.getDeployMode(), other.getDeployMode())
                && ComparatorUtils.equals(this.getBaseUrl(), other.getBaseUrl())
                && ComparatorUtils.equals(this.getApps(), other.getApps())
                && ComparatorUtils.equals(this.getCertFilePath(), other.getCertFilePath())
                && ComparatorUtils.equals(this.isOpenSSL(), other.isOpenSSL());
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone is shallow and would leave both objects sharing the same Conf holders, so
        // each holder is cloned and a setter on the copy cannot change the original.
        JDYConnection cloned = (JDYConnection) super.clone();
        cloned.apiKey = (Conf<String>) apiKey.clone();
        cloned.apps = (Conf<String>) apps.clone();
        cloned.autoTimeZone = (Conf<Boolean>) autoTimeZone.clone();
        cloned.timeZone = (Conf<String>) timeZone.clone();
        cloned.retry = (Conf<Integer>) retry.clone();
        cloned.baseUrl = (Conf<String>) baseUrl.clone();
        cloned.deployMode = (Conf<String>) deployMode.clone();
        cloned.certFilePath = (Conf<String>) certFilePath.clone();
        cloned.openSSL = (Conf<Boolean>) openSSL.clone();
        return cloned;
    }

    public int hashCode() {
        int result = 0;
        // Each setting is folded in with a multiplier of 37, booleans as 1 or 0 and retry as its
        // int value. All of these fields are also checked by equals, so equal objects get equal
        // hashes.
        result = 37 * result + getApiKey().hashCode();
        result = 37 * result + getApps().hashCode();
        result = 37 * result + (isAutoTimeZone() ? 1 : 0);
        result = 37 * result + getTimeZone().hashCode();
        result = 37 * result + getRetry();
        result = 37 * result + getDeployMode().hashCode();
        result = 37 * result + getBaseUrl().hashCode();
        result = 37 * result + getCertFilePath().hashCode();
        result = 37 * result + (isOpenSSL() ? 1 : 0);
        return result;
    }
}
