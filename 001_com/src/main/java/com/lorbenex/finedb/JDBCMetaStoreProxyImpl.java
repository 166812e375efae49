/*
 * Stores metadata blobs in a relational database through Hibernate, keyed by namespace and path.
 * Each namespace name maps to a sample entity whose runtime class is the mapped table and whose
 * create methods build the rows to write or delete. Paths become string keys with backslashes
 * replaced by forward slashes. Each read, write, delete or prefix query runs in its own session
 * and transaction via withSession. start must run before any other call, since it loads the
 * connection properties and builds the session factory.
 */
package com.lorbenex.finedb;

import com.lorbenex.finedb.datastructure.generated.StoreMetaEntity;
import com.lorbenex.finedb.datastructure.generated.UbsMetaEntity;
import com.lorbenex.finedb.datastructure.sample.KVEntity;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.rocks.JDBCMetaStoreProxy;
import com.lorbenex.polars.utils.Constants;
import com.fr.properties.finedb.DBPropertyCipher;
import com.fr.properties.finedb.FineDBProperties;
import com.fr.stable.db.option.DBOption;
import com.fr.third.org.hibernate.Criteria;
import com.fr.third.org.hibernate.Session;
import com.fr.third.org.hibernate.SessionFactory;
import com.fr.third.org.hibernate.Transaction;
import com.fr.third.org.hibernate.cfg.Configuration;
import com.fr.third.org.hibernate.criterion.Projections;
import com.fr.third.org.hibernate.criterion.Restrictions;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** @noinspection unused*/
public class JDBCMetaStoreProxyImpl implements JDBCMetaStoreProxy {
    private static final Logger LOGGER = LoggerFactory.getLogger(JDBCMetaStoreProxyImpl.class);
    private final String finedbPropertiesPath;
    /**
     * Null until start assigns it; every withSession call and close dereference it.
     */
    private SessionFactory sessionFactory;
    /**
     * key : namespace;
     * value : entity type;
     */
    private static final Map<String, KVEntity<String, byte[]>> entityTypes;

    static {
        // A namespace outside these two keys yields null, and the following call on entityType
        // then throws NullPointerException.
        entityTypes = new HashMap<String, KVEntity<String, byte[]>>() {
            {
                put("store_meta", StoreMetaEntity.SAMPLE);
                put("ubs_meta", UbsMetaEntity.SAMPLE);
            }
        };
    }

    /**
     * A null path makes start read the default database options instead of a file.
     */
    public static JDBCMetaStoreProxyImpl create(String finedbPropertiesPath) {
        return new JDBCMetaStoreProxyImpl(finedbPropertiesPath);
    }

    @Override
    public Optional<byte[]> getMetaData(String namespace, XPath metaPath) {
        KVEntity<String, byte[]> entityType = entityTypes.get(namespace);
        String key = toPath(metaPath);
        byte[] result = withSession(session -> {
            // Looks up the row by primary key in the class registered for this namespace; no row
            // gives null, which becomes an empty Optional.
            KVEntity<String, byte[]> entity = (KVEntity<String, byte[]>) session.get(entityType.getClass(), key);
            if (entity == null) {
                return null;
            }
            return entity.getValue();
        });
        return Optional.ofNullable(result);
    }

    @Override
    public void putMetaData(String namespace, XPath metaPath, byte[] meta) {
        KVEntity<String, byte[]> entityType = entityTypes.get(namespace);
        String key = toPath(metaPath);
        // 需要检测key的长度
        checkKeyLength(key);
        // merge inserts the row, or overwrites the value of an existing row with the same key, so
        // a put acts as an upsert.
        KVEntity<String, byte[]> entity = entityType.create(key, meta);
        withSession(session -> {
            session.merge(entity);
        });
    }

    private static final int MAX_KEY_LENGTH = 250;

    /**
     * Runs before any session opens, so an over-long key fails without touching the database.
     */
    private void checkKeyLength(String key) {
        if (key.length() > MAX_KEY_LENGTH) {
            throw new UnsupportedOperationException("key " + key + "is longer than " + MAX_KEY_LENGTH);
        }
    }

    @Override
    public void removeMetaData(String namespace, XPath metaPath) {
        KVEntity<String, byte[]> entityType = entityTypes.get(namespace);
        String key = toPath(metaPath);
        // An entity holding only the key is enough for delete to target the row by its identifier.
        KVEntity<String, byte[]> entity = entityType.create(key);
        withSession(session -> {
            session.delete(entity);
        });
    }

    @Override
    public Iterator<XPath> getKeysByPrefix(String namespace, XPath prefix, boolean containPrefix) {
        KVEntity<String, byte[]> entityType = entityTypes.get(namespace);
        String prefixStr = toPath(prefix);
        return withSession(session -> {
            Criteria criteria = session.createCriteria(entityType.getClass());
            // LIKE prefix match; keys matched only through '%' or '_' in the prefix are dropped below,
            // and a key equal to the prefix is kept only when containPrefix is set.
            criteria.add(Restrictions.like("key", prefixStr + "%"));
            criteria.setProjection(Projections.property("key"));
            List<String> queryResults = criteria.list();
            // The keys are collected into a list inside the session, so the returned iterator
            // still works after the session has closed. startsWith does not stop at path segments:
            // with prefix a/b and containPrefix false, the keys a/b, a/bc and a/b/c yield a/bc and
            // a/b/c.
            List<XPath> xPaths = queryResults.stream().filter(k -> k.startsWith(prefixStr) && (containPrefix || !k.equals(prefixStr))).map(JDBCMetaStoreProxyImpl::toPath).collect(Collectors.toList());
            return xPaths.iterator();
        });
    }

    @Override
    public void start() {
        LOGGER.info("start JDBCMetaStoreProxyImpl");
        Properties properties = extractProperties();
        String key = "hibernate.connection.driver_class";
        LOGGER.info("{} -> {}", key, properties.getProperty(key));
        this.sessionFactory = calculateSessionFactoryFromProperties(properties);
    }

    /**
     * Every namespace's entity class is registered before the factory is built, so sessions can
     * map each of them.
     */
    private static SessionFactory calculateSessionFactoryFromProperties(Properties properties) {
        Configuration cfg = new Configuration().setProperties(properties);
        for (KVEntity<String, byte[]> entityType : entityTypes.values()) {
            cfg.addAnnotatedClass(entityType.getClass());
        }
        return cfg.buildSessionFactory();
    }

    private Properties extractProperties() {
        // Fails unless the configured store type is exactly finedb.
        if (!Objects.equals(Constants.META_STORE_TYPE, "finedb")) {
            throw new RuntimeException("config META_STORE_TYPE error, current value is " + Constants.META_STORE_TYPE);
        }
        if (finedbPropertiesPath == null) {
            try {
                // use default
                LOGGER.info("use default DBOption from class {}", FineDBProperties.class.getCanonicalName());
                // getDeclaredMethod with setAccessible lets the call reach getDefault whatever its
                // access modifier; any reflective failure is logged and rethrown wrapped in
                // RuntimeException.
                Method method = FineDBProperties.class.getDeclaredMethod("getDefault");
                method.setAccessible(true);
                DBOption dbOption = (DBOption) method.invoke(FineDBProperties.getInstance());
                return dbOption.getProperties();
            } catch (Exception e) {
                LOGGER.error("can't get default DBOption from class {}", FineDBProperties.class.getCanonicalName());
                throw new RuntimeException(e);
            }
        } else {
            if (!Paths.get(finedbPropertiesPath).toFile().exists()) {
                LOGGER.error("can't get default DBOption from class {}", FineDBProperties.class.getCanonicalName());
                throw new RuntimeException("file " + finedbPropertiesPath + "doesn't exists");
            }
            LOGGER.info("use DBOption from file {}", finedbPropertiesPath);
            // use set config
            try (InputStream inputStream = new FileInputStream(finedbPropertiesPath)) {
                // The file is read into a DBOption together with the DBPropertyCipher instance,
                // and only its properties are returned.
                DBOption dbOption = new DBOption().read(inputStream, DBPropertyCipher.getInstance());
                return dbOption.getProperties();
            } catch (IOException e) {
                LOGGER.error("config FINEDB_PROPERTIES_PATH error, current value is {}", finedbPropertiesPath);
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void close() {
        sessionFactory.close();
    }

    /**
     * Commit happens only when the task returns normally; if it throws, commit is skipped and
     * try-with-resources still closes the session. A block lambda that returns nothing resolves to
     * this overload, and one that returns a value resolves to the Function overload.
     */
    private void withSession(Consumer<Session> task) {
        try (Session session = sessionFactory.openSession()) {
            Transaction transaction = session.beginTransaction();
            task.accept(session);
            transaction.commit();
        }
    }

    private <RESULT> RESULT withSession(Function<Session, RESULT> task) {
        try (Session session = sessionFactory.openSession()) {
            Transaction transaction = session.beginTransaction();
            RESULT result = task.apply(session);
            transaction.commit();
            return result;
        }
    }

    public static String toPath(XPath xPath) {
        // Example: a path printed as a\b\c becomes the key a/b/c.
        return xPath.toString().replace("\\", "/");
    }

    public static XPath toPath(String xPathStr) {
        // Turns a stored key back into a relative XPath; prefix query results go through this
        // step.
        return XPath.getRelative(xPathStr);
    }

    private JDBCMetaStoreProxyImpl(String finedbPropertiesPath) {
        this.finedbPropertiesPath = finedbPropertiesPath;
    }
}
