/*
 * Enum singleton that holds process-wide Spark state: the session and its context, the DB manager
 * service, the ETL save factory and a list of session consumers. getOrCreate builds the session
 * once, and later calls return it and ignore their conf until cleanHandler clears it. Consumers
 * registered before a session exists run when it is created, and those registered afterwards run
 * at once. All consumers stay in the list, so they run again if a session is built after
 * cleanHandler. The methods synchronize on the enum constant, but the public fields can be read
 * without that lock.
 */
package com.lorbenex.polars.spark;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spark.etl.ETLSaveFactory;
import com.lorbenex.polars.spark.etl.SimpleETLSaveFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.apache.spark.SparkConf;
import org.apache.spark.SparkContext;
import org.apache.spark.sql.SparkSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum ManagerHandler {
    INSTANCE;

    public DBManagerService manager;

    public SparkSession sparkSession;

    public SparkContext sparkContext;

    public ETLSaveFactory saveFactory = new SimpleETLSaveFactory();

    private List<Consumer<SparkSession>> sessionConsumers = new ArrayList<>();

    private final Logger LOGGER = LoggerFactory.getLogger(ManagerHandler.class);


    /**
     * 与manager相关的spark操作
     */
    public synchronized SparkSession getOrCreate(SparkConf conf) {
        if (sparkSession == null) {
            // Spark's builder returns the already active default session if there is one and
            // applies this conf to it.
            sparkSession = SparkSession.builder().config(conf).getOrCreate();
            this.sparkContext = sparkSession.sparkContext();
            applySparkSessionOperator();
        }
        return sparkSession;
    }

    /**
     * Only drops the references; nothing here stops the session, and the next getOrCreate builds
     * or fetches one again.
     */
    public synchronized void cleanHandler() {
        this.sparkSession = null;
        this.sparkContext = null;
    }

    synchronized void register(DBManagerService outerManager) {
        // The first manager registered is kept. Registering the same instance again passes the
        // check, while a different instance fails it.
        if (manager == null) {
            manager = outerManager;
        }
        Preconditions.checkArgument(manager == outerManager);
    }

    public synchronized void register(ETLSaveFactory outerFactory) {
        // Replaces whatever factory is held; a SimpleETLSaveFactory is used until this is called.
        this.saveFactory = outerFactory;
        LOGGER.info("register spark etl save factory[{}]", outerFactory.getClass());
    }

    public synchronized void registerSparkSessionOperator(Consumer<SparkSession> sessionConsumer) {
        this.sessionConsumers.add(sessionConsumer);
        if (this.sparkSession != null) {
            try {
                // A failing consumer is logged but stays in the list, so it will be tried again on
                // the next session.
                sessionConsumer.accept(this.sparkSession);
            } catch (Exception e) {
                LOGGER.error("consume spark session error", e);
            }
        }
    }

    private void applySparkSessionOperator() {
        if (this.sparkSession != null) {
            sessionConsumers.forEach(c -> {
                try {
                    // Each consumer gets its own try, so one failure does not stop the others.
                    c.accept(this.sparkSession);
                } catch (Exception e) {
                    LOGGER.error("consume spark session error", e);
                }
            });
        }
    }

    @Override
    public String toString() {
        // An enum's hashCode is the identity hash, so this string identifies this one instance.
        return getDeclaringClass().getCanonicalName() + "@" + hashCode();
    }
}
