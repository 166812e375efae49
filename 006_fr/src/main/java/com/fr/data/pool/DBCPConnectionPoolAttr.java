/*
 * Holds the pool settings of one data connection in Conf holders, reads and writes them as the
 * attributes of a DBCPAttr XML element, and copies and compares them setting by setting. Twelve
 * settings start from the defaults given at their declaration. The last three start unset (null)
 * and are read and written only when present. They can be given a default afterwards through the
 * ifNullSet methods without overwriting a stored value. MemoryConnection.createDataSource reads
 * most of these values to configure its Druid pool.
 */
package com.fr.data.pool;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.SimConf;
import com.fr.config.utils.UniqueKey;
import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

/**
 * 数据连接池的设置
 */
public class DBCPConnectionPoolAttr extends UniqueKey implements XMLReadable {

    private static final long serialVersionUID = -3591845236671024380L;

    /**
     * Element name that readXML requires and writeXML emits; both must change together for saved
     * settings to load.
     */
    public static final String XML_TAG = "DBCPAttr";

    /**
     * Defaults used when nothing is read: no connections opened at start, at most 50 active and 10
     * idle, and a minimum idle count of 0.
     */
    private Conf<Integer> initialSize = Holders.simple(0);
    private Conf<Integer> maxActive = Holders.simple(50);
    private Conf<Integer> maxIdle = Holders.simple(10);
    private Conf<Integer> minIdle = Holders.simple(0);
    /**
     * Milliseconds a borrow waits, handed to Druid's setMaxWait; 10000 is ten seconds.
     */
    private Conf<Long> maxWait = Holders.simple(10000L);
    /**
     * Empty by default; createDataSource passes it to Druid only when it is not blank.
     */
    private Conf<String> validationQuery = Holders.simple(StringUtils.EMPTY);
    private Conf<Boolean> testOnBorrow = Holders.simple(true);
    private Conf<Boolean> testOnReturn = Holders.simple(false);
    private Conf<Boolean> testWhileIdle = Holders.simple(false);
    /**
     * 60000 ms gives one eviction run a minute; the 1800000 ms below is thirty minutes of idleness
     * before a connection may be evicted.
     */
    private Conf<Long> timeBetweenEvictionRunsMillis = Holders.simple(60000L);
    private Conf<Integer> numTestsPerEvictionRun = Holders.simple(3);
    private Conf<Long> minEvictableIdleTimeMillis = Holders.simple(1800000L);
    /**
     * Unset (null) until saved by a version that knows it.
     */
    private Conf<Long> maxEvictableIdleTimeMillis = new SimConf<Long>(null, Long.class);
    /**
     * Like maxEvictableIdleTimeMillis, this stays unset until it is read from XML or set, so that
     * null can be told apart from a chosen false.
     */
    private Conf<Boolean> keepAlive = new SimConf<Boolean>(null, Boolean.class);
    private Conf<Long> keepAliveBetweenTimeMillis = new SimConf<Long>(null, Long.class);

    public int getInitialSize() {
        return initialSize.get();
    }

    public void setInitialSize(int initialSize) {
        this.initialSize.set(initialSize);
    }

    public int getMaxActive() {
        return maxActive.get();
    }

    public void setMaxActive(int maxActive) {
        this.maxActive.set(maxActive);
    }

    public int getMaxIdle() {
        return maxIdle.get();
    }

    public void setMaxIdle(int maxIdle) {
        this.maxIdle.set(maxIdle);
    }

    public int getMinIdle() {
        return minIdle.get();
    }

    public void setMinIdle(int minIdle) {
        this.minIdle.set(minIdle);
    }

    public long getMaxWait() {
        return maxWait.get();
    }

    public void setMaxWait(long maxWait) {
        this.maxWait.set(maxWait);
    }

    public String getValidationQuery() {
        return validationQuery.get();
    }

    public void setValidationQuery(String validationQuery) {
        this.validationQuery.set(validationQuery);
    }

    public boolean isTestOnBorrow() {
        return testOnBorrow.get();
    }

    public void setTestOnBorrow(boolean testOnBorrow) {
        this.testOnBorrow.set(testOnBorrow);
    }

    public boolean isTestOnReturn() {
        return testOnReturn.get();
    }

    public void setTestOnReturn(boolean testOnReturn) {
        this.testOnReturn.set(testOnReturn);
    }

    public boolean isTestWhileIdle() {
        return testWhileIdle.get();
    }

    public void setTestWhileIdle(boolean testWhileIdle) {
        this.testWhileIdle.set(testWhileIdle);
    }

    public long getTimeBetweenEvictionRunsMillis() {
        return timeBetweenEvictionRunsMillis.get();
    }

    public void setTimeBetweenEvictionRunsMillis(long timeBetweenEvictionRunsMillis) {
        this.timeBetweenEvictionRunsMillis.set(timeBetweenEvictionRunsMillis);
    }

    public int getNumTestsPerEvictionRun() {
        return numTestsPerEvictionRun.get();
    }

    public void setNumTestsPerEvictionRun(int numTestsPerEvictionRun) {
        this.numTestsPerEvictionRun.set(numTestsPerEvictionRun);
    }

    public long getMinEvictableIdleTimeMillis() {
        return minEvictableIdleTimeMillis.get();
    }

    public void setMinEvictableIdleTimeMillis(long minEvictableIdleTimeMillis) {
        this.minEvictableIdleTimeMillis.set(minEvictableIdleTimeMillis);
    }

    public Long getMaxEvictableIdleTimeMillis() {
        return maxEvictableIdleTimeMillis.get();
    }

    public void setMaxEvictableIdleTimeMillis(Long maxEvictableIdleTimeMillis) {
        this.maxEvictableIdleTimeMillis.set(maxEvictableIdleTimeMillis);
    }

    /**
     * Fills in a default only when no value was read or set, so call it after readXML to keep a
     * stored value; passing null leaves the field unset.
     */
    public void ifNullSetMaxEvictableIdleTimeMillis(Long maxEvictableIdleTimeMillis) {
        if (getMaxEvictableIdleTimeMillis() == null) {
            setMaxEvictableIdleTimeMillis(maxEvictableIdleTimeMillis);
        }
    }

    /**
     * Returns Boolean rather than boolean because null means unset; unboxing the result without a
     * null check throws.
     */
    public Boolean isKeepAlive() {
        return keepAlive.get();
    }

    public void setKeepAlive(Boolean keepAlive) {
        this.keepAlive.set(keepAlive);
    }

    /**
     * Same rule as ifNullSetMaxEvictableIdleTimeMillis: an existing true or false is kept.
     */
    public void ifNullSetKeepAlive(Boolean keepAlive) {
        if (isKeepAlive() == null) {
            setKeepAlive(keepAlive);
        }
    }

    public Long getKeepAliveBetweenTimeMillis() {
        return keepAliveBetweenTimeMillis.get();
    }

    public void setKeepAliveBetweenTimeMillis(Long keepAliveBetweenTimeMillis) {
        this.keepAliveBetweenTimeMillis.set(keepAliveBetweenTimeMillis);
    }

    public void ifNullSetKeepAliveBetweenTimeMillis(Long keepAliveBetweenTimeMillis) {
        if (getKeepAliveBetweenTimeMillis() == null) {
            setKeepAliveBetweenTimeMillis(keepAliveBetweenTimeMillis);
        }
    }

    /**
     * Does nothing unless the reader sits on a child element named DBCPAttr, so it can be offered
     * every child of a parent element.
     */
    public void readXML(XMLableReader reader) {
        if (!reader.isChildNode() || !XML_TAG.equals(reader.getTagName())) {
            return;
        }
        // Each attribute falls back to the current value, so a missing attribute keeps the default
        // or a value set before reading.
        setInitialSize(reader.getAttrAsInt("initialSize", getInitialSize()));
        setMaxActive(reader.getAttrAsInt("maxActive", getMaxActive()));
        setMaxIdle(reader.getAttrAsInt("maxIdle", getMaxIdle()));
        setMinIdle(reader.getAttrAsInt("minIdle", getMinIdle()));
        setMaxWait(reader.getAttrAsLong("maxWait", getMaxWait()));
        setValidationQuery(reader.getAttrAsString("validationQuery", getValidationQuery()));
        setTestOnBorrow(reader.getAttrAsBoolean("testOnBorrow", isTestOnBorrow()));
        setTestOnReturn(reader.getAttrAsBoolean("testOnReturn", isTestOnReturn()));
        setTestWhileIdle(reader.getAttrAsBoolean("testWhileIdle", isTestWhileIdle()));
        setTimeBetweenEvictionRunsMillis(reader.getAttrAsLong("timeBetweenEvictionRunsMillis", getTimeBetweenEvictionRunsMillis()));
        setNumTestsPerEvictionRun(reader.getAttrAsInt("numTestsPerEvictionRun", getNumTestsPerEvictionRun()));
        setMinEvictableIdleTimeMillis(reader.getAttrAsLong("minEvictableIdleTimeMillis", getMinEvictableIdleTimeMillis()));
        String tmp;
        // The three nullable settings are read as text and set only when present. A non-numeric
        // value makes Long.valueOf throw NumberFormatException and leaves the settings after it
        // unread. keepAlive takes false for any text other than true, ignoring case.
        if ((tmp = reader.getAttrAsString("maxEvictableIdleTimeMillis", null)) != null) {
            setMaxEvictableIdleTimeMillis(Long.valueOf(tmp));
        }
        if ((tmp = reader.getAttrAsString("keepAlive", null)) != null) {
            setKeepAlive(Boolean.valueOf(tmp));
        }
        if ((tmp = reader.getAttrAsString("keepAliveBetweenTimeMillis", null)) != null) {
            setKeepAliveBetweenTimeMillis(Long.valueOf(tmp));
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // The twelve settings with defaults are always written. The chain stops before the
        // optional attributes so that they can be added conditionally before end() closes the tag.
        writer.startTAG(XML_TAG)
                .attr("initialSize", getInitialSize())
                .attr("maxActive", getMaxActive())
                .attr("maxIdle", getMaxIdle())
                .attr("minIdle", getMinIdle())
                .attr("maxWait", getMaxWait())
                .attr("validationQuery", StringUtils.alwaysNotNull(getValidationQuery()))
                .attr("testOnBorrow", isTestOnBorrow())
                .attr("testOnReturn", isTestOnReturn())
                .attr("testWhileIdle", isTestWhileIdle())
                .attr("timeBetweenEvictionRunsMillis", getTimeBetweenEvictionRunsMillis())
                .attr("numTestsPerEvictionRun", getNumTestsPerEvictionRun())
                .attr("minEvictableIdleTimeMillis", getMinEvictableIdleTimeMillis());
        // Unset values are left out, so readXML leaves them null on the next load instead of
        // turning them into a default.
        if (getMaxEvictableIdleTimeMillis() != null) {
            writer.attr("maxEvictableIdleTimeMillis", getMaxEvictableIdleTimeMillis());
        }
        if (isKeepAlive() != null) {
            writer.attr("keepAlive", isKeepAlive());
        }
        if (getKeepAliveBetweenTimeMillis() != null) {
            writer.attr("keepAliveBetweenTimeMillis", getKeepAliveBetweenTimeMillis());
        }
        writer.end();
    }

    @Override
    public boolean equals(Object o) {
        // Also false for null. Only the fifteen pool settings are compared, with the nullable ones
        // going through ComparatorUtils.equals.
        if (!(o instanceof DBCPConnectionPoolAttr)) {
            return false;
        }
        DBCPConnectionPoolAttr other = (DBCPConnectionPoolAttr) o;
        return getInitialSize() == other.getInitialSize()
                && getMaxActive() == other.getMaxActive()
                && getMaxIdle() == other.getMaxIdle()
                && getMinIdle() == other.getMinIdle()
                && getMaxWait() == other.getMaxWait()
                && ComparatorUtils.equals(getValidationQuery(), other.getValidationQuery())
                && isTestOnBorrow() == other.isTestOnBorrow()
                && isTestOnReturn() == other.isTestOnReturn()
                && isTestWhileIdle() == other.isTestWhileIdle()
                && getTimeBetweenEvictionRunsMillis() == other.getTimeBetweenEvictionRunsMillis()
                && getNumTestsPerEvictionRun() == other.getNumTestsPerEvictionRun()
                && getMinEvictableIdleTimeMillis() == other.getMinEvictableIdleTimeMillis()
                && ComparatorUtils.equals(getMaxEvictableIdleTimeMillis(), other.getMaxEvictableIdleTimeMillis())
                && ComparatorUtils.equals(isKeepAlive(), other.isKeepAlive())
                && ComparatorUtils.equals(getKeepAliveBetweenTimeMillis(), other.getKeepAliveBetweenTimeMillis());
    }

    @Override
    public int hashCode() {
        // Hashes only maxActive, maxIdle, minIdle and the validation query, all of which equals
        // compares, so equal objects still share a hash code. With the defaults 50, 10 and 0, the
        // running value reaches 48360, which is then multiplied by 31 before the query's hash is
        // added.
        int result = getMaxActive();
        result = 31 * result + getMaxIdle();
        result = 31 * result + getMinIdle();
        return 31 * result + StringUtils.alwaysNotNull(getValidationQuery()).hashCode();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        // Each holder is cloned after super.clone so that the copy does not share Conf objects
        // with the original; sharing them would let a setter on one change both.
        DBCPConnectionPoolAttr cloned = (DBCPConnectionPoolAttr) super.clone();
        cloned.initialSize = (Conf<Integer>) initialSize.clone();
        cloned.maxActive = (Conf<Integer>) maxActive.clone();
        cloned.maxIdle = (Conf<Integer>) maxIdle.clone();
        cloned.minIdle = (Conf<Integer>) minIdle.clone();
        cloned.maxWait = (Conf<Long>) maxWait.clone();
        cloned.validationQuery = (Conf<String>) validationQuery.clone();
        cloned.testOnBorrow = (Conf<Boolean>) testOnBorrow.clone();
        cloned.testOnReturn = (Conf<Boolean>) testOnReturn.clone();
        cloned.testWhileIdle = (Conf<Boolean>) testWhileIdle.clone();
        cloned.timeBetweenEvictionRunsMillis = (Conf<Long>) timeBetweenEvictionRunsMillis.clone();
        cloned.numTestsPerEvictionRun = (Conf<Integer>) numTestsPerEvictionRun.clone();
        cloned.minEvictableIdleTimeMillis = (Conf<Long>) minEvictableIdleTimeMillis.clone();
        cloned.maxEvictableIdleTimeMillis = (Conf<Long>) maxEvictableIdleTimeMillis.clone();
        cloned.keepAlive = (Conf<Boolean>) keepAlive.clone();
        cloned.keepAliveBetweenTimeMillis = (Conf<Long>) keepAliveBetweenTimeMillis.clone();
        return cloned;
    }
}
