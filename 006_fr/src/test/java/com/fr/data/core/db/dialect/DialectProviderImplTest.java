package com.fr.data.core.db.dialect;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

/**
 * Platform data connections: the dialect of a connection is first guessed from its driver
 * class; the more specific product wins where one name contains another, an unknown or blank
 * driver leaves the choice to the database metadata, and each dialect class is shared.
 */
class DialectProviderImplTest {

    private final DialectProvider provider = DialectProviderImpl.getInstance();

    @Test
    void driverNamesTheDialect() {
        assertInstanceOf(GBase8sDialect.class, provider.try2GenerateDialectByDriver("com.gbasedbt.jdbc.Driver"));
        assertInstanceOf(GBase8aDialect.class, provider.try2GenerateDialectByDriver("com.gbase.jdbc.Driver"));
        assertInstanceOf(GaussDB200Dialect.class, provider.try2GenerateDialectByDriver("com.huawei.gauss200.jdbc.Driver"));
        assertInstanceOf(TDEngineDialect.class, provider.try2GenerateDialectByDriver("com.taosdata.jdbc.TSDBDriver"));
        assertInstanceOf(OscarDialect.class, provider.try2GenerateDialectByDriver("com.OSCAR.Driver"));
        assertInstanceOf(ClickHouseDialect.class, provider.try2GenerateDialectByDriver("ru.yandex.clickhouse.ClickHouseDriver"));
        assertSame(provider.try2GenerateDialectByDriver("oracle.jdbc.OracleDriver"),
                provider.try2GenerateDialectByDriver("oracle.jdbc.driver.OracleDriver"));
    }

    @Test
    void unknownDriverLeavesItToMetadata() {
        assertNull(provider.try2GenerateDialectByDriver(" "));
        assertNull(provider.try2GenerateDialectByDriver("org.example.UnknownDriver"));
    }
}
