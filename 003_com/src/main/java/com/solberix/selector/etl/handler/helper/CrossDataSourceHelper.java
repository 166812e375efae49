/*
 * Checks that a table and the tables it is combined with can be queried together, throwing
 * UnsupportedEngineException when they cannot and returning nothing otherwise. Each Table is first
 * flattened by a visitor into the set of leaf Entity objects beneath it. The merged set then goes
 * through three rules in order: server entities may only sit beside allowed entity types, Excel
 * data needs every SQL entity's dialect to be supported for cross-database work, and all host/port
 * strings parsed from connection URLs must be equal.
 */
package com.solberix.selector.etl.handler.helper;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.ComplexEntity;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.CTEEntity;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.base.datasource.ConnectionCreator;
import com.solberix.base.driver.DefaultDriverTypes;
import com.solberix.config.SystemOptimizationConfig;
import com.solberix.connection.DbNameConnectionCreator;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.impl.criterion.entity.AbstractSqlEntity;
import com.solberix.impl.criterion.entity.SpiderDriverType;
import com.solberix.impl.criterion.entity.model.ModelEntity;
import com.solberix.selector.api.cross.CrossDataBaseManagerFactory;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.engine.translate.v2.entity.BIDirectEntityUtils;
import com.fr.engine.translate.v2.entity.BIDirectEntityVisitor;
import com.fr.log.FineLoggerFactory;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Stateless utility; both public overloads end in the list-based check, and everything else is
 * private support for it.
 */
public class CrossDataSourceHelper {

    /**
     * 校验表是否都来自同一个数据源
     */
    public static void checkTableDataSourceSupport(Table table, List<Table> tableList) {
        // 获取这些表的 Entity
        Set<Entity> entities = tableList.stream().flatMap(t -> resolveToBaseEntity(t).stream()).filter(Objects::nonNull)
                .collect(Collectors.toSet());
        // The target table's own leaves join the same set, so an entity reached from both the
        // target and a listed table counts once.
        entities.addAll(resolveToBaseEntity(table).stream().filter(Objects::nonNull).collect(Collectors.toSet()));
        // One distinct leaf means a single source and nothing to cross-check; an empty set falls
        // through and passes every later rule, because each rule needs a matching entity to throw.
        if (entities.size() == 1) {
            return;
        }
        long serverEntityCount = entities.stream().filter(entity -> entity.getEntityType() == DefaultDriverTypes.SERVER).count();
        // The rule applies only when at least one server entity is present; then every entity, the
        // server ones included, must be of a type accepted by
        // checkServerEntityCrossDataSourceValid.
        if (serverEntityCount > 0 && entities.stream().anyMatch(entity -> !checkServerEntityCrossDataSourceValid(entity))) {
            throw new UnsupportedEngineException("[DIRECT-ETL] unsupported data source: query server data source with other databases");
        }
        long excelEntityCount = entities.stream().filter(entity -> entity.getEntityType() == DefaultDriverTypes.EXCEL).count();
        // When any Excel entity is present, the dialect check runs on every entity and not just
        // the Excel ones; non-SQL entities are skipped inside checkExcelTempDbSupport.
        if (excelEntityCount > 0) {
            // Excel 数据需要验证方言是否受支持
            entities.forEach(CrossDataSourceHelper::checkExcelTempDbSupport);
        }
        // Entities whose URL cannot be read give an empty Optional and drop out, so they never
        // cause a mismatch. The comparison is plain string equality on the captured host text, so
        // two spellings of the same server count as different hosts.
        Set<String> dbHostPorts = entities.stream()
                .map(CrossDataSourceHelper::getDatabaseHostPortFromEntity)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toSet());
        if (dbHostPorts.size() > 1) {
            throw new UnsupportedEngineException("[DIRECT-ETL] unsupported data source: databases on different hosts/ports");
        }
    }

    /**
     * Lists the entity types allowed next to a server entity. When the direct-to-spider option is
     * active, the list also accepts direct-to-spider, cache and spider entities; otherwise only
     * Excel and server entities pass.
     */
    private static boolean checkServerEntityCrossDataSourceValid(Entity entity) {
        if (SystemOptimizationConfig.getInstance().isDirectToSpiderActive()) {
            return entity.getEntityType() == DefaultDriverTypes.EXCEL ||
                    entity.getEntityType() == DefaultDriverTypes.SERVER ||
                    entity.getEntityType() == DefaultDriverTypes.DIRECT_TO_SPIDER ||
                    entity.getEntityType() == DefaultDriverTypes.CACHE ||
                    entity.getEntityType() == SpiderDriverType.TYPE;
        }
        return entity.getEntityType() == DefaultDriverTypes.EXCEL ||
                entity.getEntityType() == DefaultDriverTypes.SERVER;
    }

    /**
     * 校验表是不是来自同一个数据源
     */
    public static void checkTableDataSourceSupport(Table table1, Table table2) {
        // Only reference equality is tested: the very same object is never checked against itself,
        // but two distinct objects that are equal still go through the full check.
        if (table1 != table2) {
            checkTableDataSourceSupport(table1, Collections.singletonList(table2));
        }
    }

    /**
     * 解析 Table 到 {@link Entity}
     */
    private static Set<Entity> resolveToBaseEntity(Table table) {
        // The visitor recurses through every wrapper and composite kind until it reaches leaves,
        // returning each leaf as a singleton set and merging the child sets with nulls removed.
        return BIDirectEntityUtils.accept(table, new BIDirectEntityVisitor<Set<Entity>>() {
            @Override
            public Set<Entity> visit(MultipleEntity table) {
                return table.getTables().stream()
                        .flatMap(table1 -> BIDirectEntityUtils.accept(table1, this).stream())
                        .filter(Objects::nonNull)
                        .collect(Collectors.toSet());
            }

            @Override
            public Set<Entity> visit(BaseCriteria table) {
                // Criteria are unwrapped to their underlying entity and visited again.
                return BIDirectEntityUtils.accept(table.getEntity(), this);
            }

            @Override
            public Set<Entity> visit(AbstractSqlEntity table) {
                // SQL entities are kept whole as leaves so the later checks can read their
                // connection creator.
                return Collections.singleton(table);
            }

            @Override
            public Set<Entity> visit(ComplexEntity table) {
                return BIDirectEntityUtils.accept(table.getTable(), this);
            }

            @Override
            public Set<Entity> visit(CTEEntity table) {
                return BIDirectEntityUtils.accept(table.getTable(), this);
            }

            @Override
            public Set<Entity> visit(ModelEntity table) {
                return table.getAllEntities().stream()
                        .flatMap(table1 -> BIDirectEntityUtils.accept(table1, this).stream())
                        .filter(Objects::nonNull)
                        .collect(Collectors.toSet());
            }

            @Override
            public Set<Entity> visit(Entity table) {
                // A join is expanded into its member entities; any other plain Entity is treated
                // as a leaf.
                if (table instanceof JoinEntity) {
                    return ((JoinEntity) table).getEntities().stream()
                            .flatMap(subEntity -> BIDirectEntityUtils.accept(subEntity, this).stream())
                            .filter(Objects::nonNull)
                            .collect(Collectors.toSet());
                }
                return Collections.singleton(table);
            }
        });
    }

    /**
     * 检查现有的 Excel 数据是否支持跨库计算
     */
    private static void checkExcelTempDbSupport(Entity entity) {
        // Only SQL entities carry a connection creator, so other kinds pass this check without
        // inspection. The dialect may be null, and the error message then prints "null" in place
        // of a class name.
        if (entity instanceof AbstractSqlEntity) {
            ConnectionCreator connectionCreator = ((AbstractSqlEntity) entity).getCreator();
            Dialect dialect = connectionCreator.getDialect();
            if (!CrossDataBaseManagerFactory.INSTANCE.get().isSupport(dialect)) {
                throw new UnsupportedEngineException("[DIRECT-ETL] unsupported data source: " +
                        (dialect == null ? "null" : dialect.getClass().getSimpleName()));
            }
        }
    }

    /**
     * Only URLs from DbNameConnectionCreator are parsed; any other creator yields empty and is
     * ignored by the host/port rule.
     */
    private static Optional<String> getDatabaseHostPortFromEntity(Entity entity) {
        if (entity instanceof AbstractSqlEntity && ((AbstractSqlEntity) entity).getCreator() instanceof DbNameConnectionCreator) {
            // Any Throwable raised while reading or matching the URL is logged and then treated as
            // having no host, so a parse failure never blocks the check.
            try {
                String url = ((DbNameConnectionCreator) ((AbstractSqlEntity) entity).getCreator()).getUrl();
                // Group 1 of this pattern is the text compared across entities. The pattern is
                // compiled again on every call.
                final Pattern hostPortFinderPattern = Pattern.compile("^(?:[^:/@]+:?)+?(?::|//|@)" +
                        "((?!\\d+$)[^:/@]+(?::\\d+)?(?:,(?!\\d+$)[^:/@]+(?::\\d+)?)*)(?:[:;/?].*)?$");
                final Matcher match = hostPortFinderPattern.matcher(url);
                // A URL the pattern does not match also yields empty.
                if (match.find()) {
                    return Optional.of(match.group(1));
                }
            } catch (Throwable e) {
                FineLoggerFactory.getLogger().error(e, "[DIRECT-ETL] encountered an error while parsing data source url");
            }
        }
        return Optional.empty();
    }
}
