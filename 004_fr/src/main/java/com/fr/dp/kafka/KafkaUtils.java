/*
 * Wraps Kafka AdminClient work: creating, listing and deleting topics, testing a connection and
 * reading broker version settings. Every admin client is built through getAdminClient, which first
 * copies the platform-wide Kafka properties into the caller's map and then creates the client
 * inside kerberosAuth. When that map holds a krb5 path, kerberosAuth sets the JVM-wide krb5 system
 * property while holding a lock shared with KerberosAuthentication. normalAuthConfig or
 * kerberosAuthConfig write the SASL settings into the same map before it is handed to these calls.
 */
package com.fr.dp.kafka;

import com.fr.data.auth.kerberos.KerberosAuthentication;
import com.fr.data.auth.kerberos.KerberosUtils;
import com.fr.dp.config.KafkaClientConfig;
import com.fr.dp.config.KafkaCommonConfig;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.KafkaErrorCode;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.StringUtils;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.AdminClientConfig;
import org.apache.kafka.clients.admin.Config;
import org.apache.kafka.clients.admin.ConfigEntry;
import org.apache.kafka.clients.admin.CreateTopicsResult;
import org.apache.kafka.clients.admin.DeleteTopicsResult;
import org.apache.kafka.clients.admin.DescribeClusterResult;
import org.apache.kafka.clients.admin.DescribeConfigsResult;
import org.apache.kafka.clients.admin.ListTopicsResult;
import org.apache.kafka.clients.admin.NewTopic;
import org.apache.kafka.common.KafkaFuture;
import org.apache.kafka.common.Node;
import org.apache.kafka.common.config.ConfigResource;
import org.apache.kafka.common.config.SaslConfigs;
import org.apache.kafka.common.config.TopicConfig;
import org.apache.kafka.common.errors.TopicExistsException;

public class KafkaUtils {
    /**
     * The trailing "*" lets an empty name match; only the characters are checked, not the length.
     */
    private static final Pattern VALID_TOPIC_NAME_CHARACTERS_PATTERN = Pattern.compile("^[A-Za-z0-9._-]*$");
    /**
     * 列出所有 topic 的超时时间（秒），默认为 30 秒
     */
    private static final int LIST_ALL_TOPICS_TIMEOUT_SECONDS = 30;
    /**
     * 默认关闭 adminClient 连接的等待时间，避免一直阻塞连接
     */
    private static final int DEFAULT_ADMIN_CLIENT_CLOSE_WAIT_SECONDS = 1;

    /**
     * topic 存储字节数上限默认为 10 Gb
     */
    private static final long TOPIC_DEFAULT_RETENTION_BYTES = (long) 10 * 1024 * 1024 * 1024;
    /**
     * topic 存储时间默认为 7 天
     */
    private static final long TOPIC_DEFAULT_RETENTION_MS = Duration.ofDays(7).toMillis();

    /**
     * topic 默认分区数
     */
    private static final int TOPIC_DEFAULT_NUM_PARTITIONS = 1;

    /**
     * topic 默认的副本因子，默认为 1。
     * 该配置值需要小于等于 broker 配置的数量，否则创建 topic 会报 org.apache.kafka.common.errors.InvalidReplicationFactorException: Replication factor: 2 larger than available brokers: 1. 异常
     */
    private static final short TOPIC_DEFAULT_REPLICATION_FACTOR = 1;

    /**
     * 连接测试超时时间（秒）
     */
    private static final int CONNECTION_TEST_TIMEOUT_SECONDS = 10;

    /**
     * 认证方式SASL_PLAINTEXT
     */
    private static final String SASL_SECURITY_PROTOCOL = "SASL_PLAINTEXT";

    /**
     * krb5 配置文件路径对应的属性名
     */
    public static final String KRB5_CONF_KEY_NAME = "java.security.krb5.conf";

    /**
     * Serialises changes to the JVM-wide krb5 property. It is taken from KerberosAuthentication so
     * that class and this one share a single lock.
     */
    public static ReentrantReadWriteLock.WriteLock KERBEROS_LOCK;
    static {
        Class klass = KerberosAuthentication.class;
        try {
            // Reads the private static field reflectively; get(null) works because the field is
            // static.
            Field field = klass.getDeclaredField("exclusiveLock");
            field.setAccessible(true);
            KERBEROS_LOCK = (ReentrantReadWriteLock.WriteLock)field.get(null);
        } catch (Throwable t) {
            DPLogger.getLogger().error(t.getMessage());
        }
        if(KERBEROS_LOCK == null) {
            // With this fallback the lock only orders callers of this class, not
            // KerberosAuthentication.
            KERBEROS_LOCK = new ReentrantReadWriteLock().writeLock();
        }
    }

    //inter.broker.protocol.version
    private static final String INTER_BROKER_PROTOCOL_VERSION_CONF_NAME = "inter.broker.protocol.version";
    //log.message.format.version
    private static final String LOG_MESSAGE_FORMAT_VERSION_CONF_NAME = "log.message.format.version";

    /**
     * Each topic gets TOPIC_DEFAULT_NUM_PARTITIONS partitions, TOPIC_DEFAULT_REPLICATION_FACTOR
     * replicas and the same configs map.
     */
    public static void createTopics(Map<String, Object> properties, List<String> topicNames, Map<String, String> configs) {
        List<NewTopic> newTopics = topicNames.stream()
                .map(topicName -> {
                    NewTopic newTopic = new NewTopic(topicName, TOPIC_DEFAULT_NUM_PARTITIONS, TOPIC_DEFAULT_REPLICATION_FACTOR);
                    newTopic.configs(configs);
                    return newTopic;
                }).collect(Collectors.toList());
        try (AdminClient adminClient = getAdminClient(properties)) {
            CreateTopicsResult createTopicsResult = adminClient.createTopics(newTopics);
            //从结果中检测一下，topic 是否已存在，并忽略已存在的 topic
            for (KafkaFuture<Void> future : createTopicsResult.values().values()) {
                try {
                    // Failures arrive wrapped in an ExecutionException, which is why the cause is
                    // checked. A topic that already exists is skipped, and any other error is
                    // rethrown unchecked.
                    future.get();
                } catch (Exception e) {
                    if (e.getCause() instanceof TopicExistsException) {
                        continue;
                    }
                    ExceptionUtils.rethrow(e);
                }
            }
        } catch (Exception e) {
            // Also rethrows failures from client creation and from the loop above, unwrapped,
            // after try-with-resources has closed the client.
            ExceptionUtils.rethrow(e);
        }
    }

    public static void createTopicsIfNotExists(Map<String, Object> properties, List<String> topicNames, Map<String, String> configs) {
        // The list is read before creating, so topics the brokers already hold are filtered out.
        // If another process creates one in between, createTopics ignores the resulting
        // TopicExistsException. E.g. brokers {a} with request [a, b] creates only b; if nothing is
        // missing, no create call is made.
        Set<String> topicNamesOfBrokers = listTopics(properties);
        List<String> notExistedTopicNames = topicNames.stream()
                .filter(topicName -> !topicNamesOfBrokers.contains(topicName))
                .collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(notExistedTopicNames)) {
            createTopics(properties, notExistedTopicNames, configs);
        }
    }

    public static Set<String> listTopics(Map<String, Object> properties) {
        ListTopicsResult listTopicsResult;
        AdminClient adminClient = getAdminClient(properties);
        try {
            listTopicsResult = adminClient.listTopics();
            // Waits at most 30 seconds. A timeout maps to LIST_TOPICS_TIMEOUT and every other
            // failure to LIST_TOPICS_ERROR.
            return listTopicsResult.names().get(LIST_ALL_TOPICS_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            throw FineDPException.asException(KafkaErrorCode.LIST_TOPICS_TIMEOUT, e);
        } catch (Exception e) {
            throw FineDPException.asException(KafkaErrorCode.LIST_TOPICS_ERROR, e);
        } finally {
            // Closing waits at most one second, so a broker that cannot be reached does not hold
            // the caller here.
            adminClient.close(Duration.ofSeconds(DEFAULT_ADMIN_CLIENT_CLOSE_WAIT_SECONDS));
        }
    }

    public static boolean isValidTopicName(String topicName) {
        Matcher matcher = VALID_TOPIC_NAME_CHARACTERS_PATTERN.matcher(topicName);
        return matcher.matches();
    }

    /**
     * DP 平台创建默认的 topic 配置
     *
     * @return key -> kafka config name
     * value -> config value
     */
    public static Map<String, String> getDefaultKafkaTopicConfig() {
        // Returns a fresh map on each call. retention.bytes is 10 * 1024^3 = 10737418240; the cast
        // to long comes before the multiplication so the product cannot overflow int. retention.ms
        // is 7 days = 604800000.
        Map<String, String> kafkaTopicConfigs = new HashMap<>(2);
        kafkaTopicConfigs.put(TopicConfig.RETENTION_BYTES_CONFIG, String.valueOf(TOPIC_DEFAULT_RETENTION_BYTES));
        kafkaTopicConfigs.put(TopicConfig.RETENTION_MS_CONFIG, String.valueOf(TOPIC_DEFAULT_RETENTION_MS));
        return kafkaTopicConfigs;
    }

    public static void deleteTopicsSilently(Map<String, Object> props, Collection<String> topics) {
        try (AdminClient adminClient = getAdminClient(props)) {
            DeleteTopicsResult result = adminClient.deleteTopics(topics);
            // all() fails if any single deletion fails; the error is only logged, so callers
            // cannot tell whether the topics are gone.
            result.all().get();
            DPLogger.getLogger().info("Topics deleted successfully: {}", topics);
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("delete topics error, topics list: %s", topics), e);
        }
    }

    /**
     * 测试与 kafka broker 的连接
     *
     * @param props 配置项
     */
    public static void testKafkaConnection(Map<String, Object> props) {
        // Works on a shallow copy, so the timeout set here and the properties merged by
        // getAdminClient do not leak into the caller's map.
        props = new HashMap<>(props);
        AdminClient adminClient = null;
        Integer connectionTestTimeoutSeconds = KafkaClientConfig.getInstance().getConnectionTestTimeoutSeconds();
        try {
            //将AdminClient的请求超时时间设为连接测试超时时间
            props.put(AdminClientConfig.REQUEST_TIMEOUT_MS_CONFIG, String.valueOf(TimeUnit.SECONDS.toMillis(connectionTestTimeoutSeconds)));
            adminClient = getAdminClient(props);
            DescribeClusterResult describeClusterResult = adminClient.describeCluster();
            KafkaFuture<String> clusterId = describeClusterResult.clusterId();
            // Fetching the cluster id is the round trip that proves the brokers are reachable and
            // accept the credentials.
            clusterId.get(connectionTestTimeoutSeconds, TimeUnit.SECONDS);
        } catch (Exception e) {
            if (e instanceof TimeoutException) {
                // A timeout is replaced by a new exception with a fixed message; other failures
                // keep their original exception as the cause.
                throw FineDPException.asException(KafkaErrorCode.CONNECTION_TEST_FAILED, new TimeoutException("connect timeout!"));
            }
            throw FineDPException.asException(KafkaErrorCode.CONNECTION_TEST_FAILED, e);
        } finally {
            // adminClient is still null if creation itself failed, hence the Optional.
            Optional.ofNullable(adminClient).ifPresent(client -> client.close(Duration.ofSeconds(DEFAULT_ADMIN_CLIENT_CLOSE_WAIT_SECONDS)));
        }
    }

    private static AdminClient getAdminClient(Map<String, Object> props) {
        // Mutates the given map: platform properties with the same key overwrite the caller's
        // values before the client is built.
        initKafkaConfig(KafkaCommonConfig.getInstance().getProperties(), AdminClientConfig.configNames(), props);
        return kerberosAuth(props, ()-> AdminClient.create(props));
    }


    public static void initKafkaConfig(Map<String, String> userProperties, Set<String> configNames, Map<String, Object> properties) {
        //通过AdminClient合法配置过滤需要放入platform中的kafka配置
        userProperties.forEach((key, value) -> {
            if (configNames.contains(key)) {
                if (StringUtils.isNotEmpty(value)) {
                    properties.put(key, value);
                }
            }
        });
    }

    public static void normalAuthConfig(String username, String password, Map<String, Object> props) {
        props.put(AdminClientConfig.SECURITY_PROTOCOL_CONFIG, SASL_SECURITY_PROTOCOL);
        props.put(SaslConfigs.SASL_MECHANISM, "PLAIN");
        // Username and password are escaped so a quote or backslash cannot end the quoted JAAS
        // value early.
        String jaas = String.format("org.apache.kafka.common.security.plain.PlainLoginModule required username=\"%s\" password=\"%s\";", escapeJaasValue(username), escapeJaasValue(password));
        props.put(SaslConfigs.SASL_JAAS_CONFIG, jaas);
    }

    private static String escapeJaasValue(String value) {
        // Backslashes must be doubled before quotes are escaped, otherwise the backslash added
        // before a quote would be doubled as well. E.g. a\"b becomes a\\\"b.
        return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * principal must contain "/", otherwise substring(0, -1) throws
     * StringIndexOutOfBoundsException. For "kafka/host@REALM" the service name is "kafka".
     */
    public static void kerberosAuthConfig(Map<String, Object> props, String principal, String keyPath){
        props.put(AdminClientConfig.SECURITY_PROTOCOL_CONFIG, SASL_SECURITY_PROTOCOL);
        props.put(SaslConfigs.SASL_MECHANISM, "GSSAPI");
        // serviceName 取 principal 中 "/" 之前的部分
        props.put(SaslConfigs.SASL_JAAS_CONFIG, String.format("com.sun.security.auth.module.Krb5LoginModule required\n" +
                "useKeyTab=true\n" +
                "serviceName=%s\n" +
                "storeKey=true\n" +
                "keyTab=\"%s\"\n" +
                "principal=\"%s\";", principal.substring(0, principal.indexOf("/")), keyPath, principal));
        // Stored under the system property name so kerberosAuth can find it and apply it before
        // the client is built.
        props.put(KRB5_CONF_KEY_NAME, KerberosUtils.getKrb5Path(keyPath, principal));
        props.put(SaslConfigs.SASL_KERBEROS_SERVICE_NAME, principal.substring(0, principal.indexOf("/")));
    }

    /**
     * When a krb5 path is present, the property is set and the supplier runs while the lock is
     * held, so no other lock holder can change the property during client construction. The
     * property is left set afterwards. Without a path the supplier runs without locking.
     */
    public static <T> T kerberosAuth(Map<String, Object> props, Supplier<T> supplier) {
        String krb5Path = (String)props.get(KRB5_CONF_KEY_NAME);
        if (StringUtils.isNotEmpty(krb5Path)) {
            KERBEROS_LOCK.lock();
            try {
                System.setProperty(KRB5_CONF_KEY_NAME, krb5Path);
                return supplier.get();
            } finally {
                KERBEROS_LOCK.unlock();
            }
        }
        return supplier.get();
    }




    /**
     * Asks the controller broker for its config and returns e.g. "inter.broker.protocol.version:
     * X, log.message.format.version: Y". A missing entry is left out, and the string is empty if
     * neither entry exists.
     */
    public static String getKafkaBrokerInnerVersionInfo(Map<String,Object> props) {
        try (AdminClient adminClient = KafkaUtils.getAdminClient(props)) {
            DescribeClusterResult describeClusterResult = adminClient.describeCluster();
            // 获取 Kafka 集群的控制器节点
            Node controllerNode = describeClusterResult.controller().get();
            //获取 Kafka 集群控制器节点的配置信息 inter.broker.protocol.version log.message.format.version
            ConfigResource configResource = new ConfigResource(ConfigResource.Type.BROKER, controllerNode.idString());
            DescribeConfigsResult describeConfigsResult = adminClient.describeConfigs(Collections.singleton(configResource));
            Config config = describeConfigsResult.values().get(configResource).get();
            //获取具体配置项
            ConfigEntry interBrokerProtocolVersionConf = config.get(INTER_BROKER_PROTOCOL_VERSION_CONF_NAME);
            ConfigEntry logMessageFormatVersionConf = config.get(LOG_MESSAGE_FORMAT_VERSION_CONF_NAME);
            StringBuilder versionInfoBuilder = new StringBuilder();
            if (interBrokerProtocolVersionConf != null) {
                versionInfoBuilder.append( INTER_BROKER_PROTOCOL_VERSION_CONF_NAME).append(": ").append(interBrokerProtocolVersionConf.value()).append(", ");
            }
            if (logMessageFormatVersionConf != null) {
                versionInfoBuilder.append( LOG_MESSAGE_FORMAT_VERSION_CONF_NAME).append(": ").append(logMessageFormatVersionConf.value());
            }
            return versionInfoBuilder.toString();
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
            // Never reached because rethrow always throws; it only satisfies the return type.
            return null;
        }
    }

}
