/*
 * Holds the connection settings for an FTP repository on top of the shared repository config: key
 * material, timeouts, passive mode and a transfer buffer size. Each setting is kept in a Conf
 * holder registered under an @Identifier key. The constructor fixes the protocol name and the
 * standard FTP control port 21. Values are read and written through paired getters and setters,
 * most of which carry GetConfig or SetConfig keys matching the field identifiers. clone gives the
 * copy its own holders, and update reloads the base fields and then pulls every FTP setting from
 * the config stored under a path.
 */
package com.fr.ftp.config;

import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.io.config.CommonRepoConfig;
import com.fr.io.context.ResourceModuleContext;
import com.fr.io.context.info.GetConfig;
import com.fr.io.context.info.SetConfig;

public class FTPConfig extends CommonRepoConfig {
    @Identifier("privateKey")
    private Conf<String> privateKey = Holders.simple("");
    @Identifier("passPhrase")
    private Conf<String> passPhrase = Holders.simple("");
    @Identifier("connectTimeout")
    private Conf<Integer> connectTimeout = Holders.simple(30000);
    @Identifier("passive")
    private Conf<Boolean> passive = Holders.simple(true);
    @Identifier("soTimeout")
    private Conf<Integer> soTimeout = Holders.simple(30000);
    @Identifier("dataTimeout")
    private Conf<Integer> dataTimeout = Holders.simple(30000);
    /**
     * The default works out to 2 * 1024 * 1024 = 2,097,152.
     */
    @Identifier("bufferSize")
    private Conf<Integer> bufferSize = Holders.simple(2 * 1024 * 1024);

    public FTPConfig() {
        super("FTP");
        setProtocol("FTP");
        // Port 21 is only the starting value; a later setPort call replaces it.
        setPort(21);
    }

    @GetConfig("passive")
    public boolean isPassive() {
        return passive.get();
    }

    @SetConfig("passive")
    public void setPassive(boolean passive) {
        this.passive.set(passive);
    }

    @GetConfig("soTimeout")
    public int getSoTimeout() {
        return soTimeout.get();
    }

    @SetConfig("soTimeout")
    public void setSoTimeout(Integer timeout) {
        this.soTimeout.set(timeout);
    }

    @GetConfig("dataTimeout")
    public int getDataTimeout() {
        return dataTimeout.get();
    }

    @SetConfig("dataTimeout")
    public void setDataTimeout(int timeout) {
        this.dataTimeout.set(timeout);
    }

    @GetConfig("connectTimeout")
    public int getConnectTimeout() {
        return connectTimeout.get();
    }

    @SetConfig("connectTimeout")
    public void setConnectTimeout(int timeout) {
        this.connectTimeout.set(timeout);
    }

    @GetConfig("privateKey")
    public String getPrivateKey() {
        return privateKey.get();
    }

    @SetConfig("privateKey")
    public void setPrivateKey(String key) {
        this.privateKey.set(key);
    }

    @GetConfig("passPhrase")
    public String getPassPhrase() {
        return passPhrase.get();
    }

    @SetConfig("passPhrase")
    public void setPassPhrase(String passPhrase) {
        this.passPhrase.set(passPhrase);
    }

    @Override
    public FTPConfig clone() throws CloneNotSupportedException {
        // The copy gets cloned holders for every setting rather than sharing the original ones.
        FTPConfig copy = (FTPConfig) super.clone();
        // super.clone copies the field references, so without these reassignments the copy and the
        // original would share holders, and a setter called on one would change the other.
        copy.privateKey = (Conf<String>) privateKey.clone();
        copy.passPhrase = (Conf<String>) passPhrase.clone();
        copy.connectTimeout = (Conf<Integer>) connectTimeout.clone();
        copy.passive = (Conf<Boolean>) passive.clone();
        copy.soTimeout = (Conf<Integer>) soTimeout.clone();
        copy.dataTimeout = (Conf<Integer>) dataTimeout.clone();
        copy.bufferSize = (Conf<Integer>) bufferSize.clone();
        return copy;
    }

    @Override
    public void update(String kvPath) {
        // Base fields are refreshed first. The FTP-specific settings are
        // copied only when a stored FTP config exists under kvPath.
        super.update(kvPath);

        // The stored entry is looked up with the same "FTP" key used in the constructor and cast
        // to FTPConfig; a null result leaves every FTP-specific value as it was.
        FTPConfig update = (FTPConfig) ResourceModuleContext.getRepoConfig("FTP", kvPath);
        if (update != null) {
            // Values are copied through the setters into this instance's own holders rather than
            // by swapping in the stored holders.
            setPrivateKey(update.getPrivateKey());
            setPassPhrase(update.getPassPhrase());
            setConnectTimeout(update.getConnectTimeout());
            setPassive(update.isPassive());
            setSoTimeout(update.getSoTimeout());
            setDataTimeout(update.getDataTimeout());
            setBufferSize(update.getBufferSize());
        }
    }

    public int getBufferSize() {
        return bufferSize.get();
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize.set(bufferSize);
    }
}
