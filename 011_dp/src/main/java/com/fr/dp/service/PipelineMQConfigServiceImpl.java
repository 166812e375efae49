/*
 * Keeps the MQ settings in a platform configuration object, MQConfig, which holds a type, a
 * test-success flag, an init flag and the settings map as a JSON string. setMQConfig first
 * rewrites the password in the incoming map, then writes all four fields inside
 * Configurations.update. getMQBean parses the JSON back into a map and can mask the password. Both
 * lock the shared MQConfig instance, so getMQBean does not see a half-written set of fields from
 * setMQConfig.
 */
package com.fr.dp.service;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.decision.privilege.TransmissionTool;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.mq.MQType;
import com.fr.dp.mq.bean.MQConfigBean;
import com.fr.dp.mq.entity.MQConfigEntity;
import com.fr.dp.mq.exception.PipelineMQErrorCode;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.EncryptUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.stereotype.Service;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

import java.util.Map;
import java.util.Objects;

@Service
public class PipelineMQConfigServiceImpl implements PipelineMQConfigService {

    /**
     * Key of the password entry inside the settings map.
     */
    private static final String PASSWORD_KEY = "password";

    /**
     * Shared configuration instance; it is also the lock object for reads and writes here.
     */
    private final MQConfig config = MQConfig.getInstance();

    @Override
    public MQConfigEntity getMQEntity() {
        // The bean is read with its password, so the entity carries the stored value. A null from
        // getFromConfig becomes MQ_CONFIG_NOT_FOUND.
        MQConfigEntity fromConfig = MQConfigEntity.getFromConfig(getMQBean(true));
        if (Objects.isNull(fromConfig)) {
            throw FineDPException.asException(PipelineMQErrorCode.MQ_CONFIG_NOT_FOUND);
        }
        return fromConfig;
    }

    @Override
    public void setMQConfig(MQConfigBean entity) {
        // Rewrites the password in the bean's own map before the map is serialized; calling it
        // after serialization would store the submitted value as it came.
        dealWithPassword(entity.getConfig());
        Configurations.update(new WorkerAdaptor(MQConfig.class) {
            @Override
            public void run() {
                synchronized (PipelineMQConfigServiceImpl.this.config) {
                    PipelineMQConfigServiceImpl.this.config.setType(entity.getType());
                    PipelineMQConfigServiceImpl.this.config.setTestSuccess(entity.isTestSuccess());
                    PipelineMQConfigServiceImpl.this.config.setInit(entity.isInit());
                    // The whole map, password included, is stored as one JSON string.
                    PipelineMQConfigServiceImpl.this.config.setConfig(JsonUtil.toJsonString(entity.getConfig()));
                }
            }
        });
    }

    /**
     * 如果为默认密码，使用当前已保存的密码
     * 如果为用户输入新密码，则加密后保存
     */
    private void dealWithPassword(Map<String, Object> configMap) {
        // With no map, or with an empty or absent password, the map is left untouched.
        if (configMap == null) {
            return;
        }
        String password = (String) configMap.get(PASSWORD_KEY);
        if (StringUtils.isNotEmpty(password)) {
            if (WebServiceUtils.isDefaultPassword(password)) {
                // 密码为默认密码时候，不处理配置的密码，直接使用当前的密码
                MQConfigBean mqBean = getMQBean(true);
                Configuration oldConfiguration = Configuration.from(mqBean.getConfig());
                String oldPassword = oldConfiguration.getString(PASSWORD_KEY);
                if (StringUtils.isNotEmpty(oldPassword)) {
                    configMap.put(PASSWORD_KEY, oldPassword);
                }
            } else {
                // 用户重新输入的密码，对其进行加密
                String encrypt = EncryptUtil.encrypt(TransmissionTool.decrypt(password), "symmetric");
                // Carriage returns and newlines in the ciphertext become the two-character
                // sequences \r and \n.
                encrypt = encrypt.replace("\r", "\\r").replace("\n", "\\n");
                configMap.put(PASSWORD_KEY, encrypt);
            }
        }
    }


    @Override
    public MQConfigBean getMQBean(boolean withPwd) {
        synchronized (config) {
            Map<String, Object> map = JsonUtil.toMap(config.getConfig());
            // Masks only a non-empty password when withPwd is false. Example: a stored "abc" comes
            // back as "********", while an empty one stays empty.
            if (!withPwd && map != null && StringUtils.isNotEmpty((CharSequence) map.get(PASSWORD_KEY))) {
                map.put(PASSWORD_KEY, "********");
            }
            return new MQConfigBean(config.getType(),
                    map,
                    config.getTestSuccess(), config.getInit());
        }
    }


    @Override
    public MQConfigEntity getMQEntityFromBean(MQConfigBean bean) {
        // Mutates the caller's bean map in the same way setMQConfig does before the entity is
        // built.
        dealWithPassword(bean.getConfig());
        return MQConfigEntity.getFromConfig(bean);
    }

    /**
     * Platform configuration holder for the MQ settings. Its defaults are the Kafka type, both
     * flags false and an empty JSON string.
     */
    static class MQConfig extends DefaultConfiguration {

        private static volatile MQConfig self = null;

        private Conf<Integer> type = Holders.simple(MQType.KAFKA.getType());
        private Conf<Boolean> testSuccess = Holders.simple(false);
        private Conf<Boolean> init = Holders.simple(false);
        private Conf<String> config = Holders.simple("");

        private MQConfig() {
        }

        public static MQConfig getInstance() {
            // Fetched lazily from ConfigContext and cached in the volatile field for later calls.
            if (self == null) {
                self = ConfigContext.getConfigInstance(MQConfig.class);
            }
            return self;
        }

        public int getType() {
            return type.get();
        }

        public void setType(int type) {
            this.type.set(type);
        }

        public String getConfig() {
            return config.get();
        }

        public void setConfig(String config) {
            this.config.set(config);
        }

        public boolean getTestSuccess() {
            return testSuccess.get();
        }

        public void setTestSuccess(boolean testSuccess) {
            this.testSuccess.set(testSuccess);
        }

        public boolean getInit() {
            return init.get();
        }

        public void setInit(boolean init) {
            this.init.set(init);
        }

    }

}
