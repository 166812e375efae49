/*
 * Singleton holding the process-wide driver container, filled once when the enum is initialized.
 * Because lookups take the first matching driver, the registration order in init sets precedence.
 */
package com.solberix.adapt.parser.impl.converter.from.datasource;

public enum EntityDriverFactory {
    INSTANCE;
    private final EntityDriverContainer container;

    /**
     * Runs once on first use of INSTANCE, so every caller shares one container.
     */
    EntityDriverFactory() {
        this.container = new EntityDriverContainer();
        init();
    }

    private void init() {
        this.container.registerDriver(new SpiderEntityDriver());
        this.container.registerDriver(new SpiderLimitEntityDriver());
        this.container.registerDriver(new JoinEntityDriver());
        this.container.registerDriver(new DataModelEntityDriver());
        this.container.registerDriver(new SpiderEntityDriver());
        this.container.registerDriver(new SourceEntityDriver());
        this.container.registerDriver(new DualTableDriver());
        this.container.registerDriver(new DSJoinEntityDriver());
        this.container.registerDriver(new PolarsCacheEntityDriver());
        this.container.registerDriver(new CTEEntityDriver());
        this.container.registerDriver(new RealtimeExtractEntityDriver());
        this.container.registerDriver(new DirectToSpiderSQLEntityDriver());
    }

    public EntityDriverContainer getContainer() {
        return container;
    }

    /**
     * Empties the shared container for all callers. Nothing in this enum refills it, so later
     * lookups fail until drivers are registered again.
     */
    public void clear() {
        container.clear();
    }
}
