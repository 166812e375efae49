/*
 * Builds a column dialect for a user-defined relational database whose type mappings come from
 * configuration rather than code. CustomDefinition reads the "columTemplate.tableDefinition"
 * section in init, and initMapper turns each JDBC type name and each "precision,scale" key under
 * it into ColumnDefinitions. It then groups them by type code into ColumnMappers. JDBC type names
 * are resolved through a static map of the public constants of java.sql.Types, built once when the
 * class loads. Subclasses can add JDBC read and write functions by overriding initFunction, which
 * is empty here.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.Configuration;
import com.fr.third.guava.collect.ImmutableMap;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * <p>
 * 自定义关系型数据库的字段方言
 */
public class CustomRdbmsColumnDialect extends AbstractColumnDialect {

    /**
     * Uses the configuration-driven CustomDefinition.
     */
    public CustomRdbmsColumnDialect(Configuration configuration) {
        this.definition = new CustomDefinition(configuration);
    }

    /**
     * Installs the given definition as it is; the configuration argument is not used on this path.
     */
    public CustomRdbmsColumnDialect(Configuration configuration, AbstractDefinition definition) {
        this.definition = definition;
    }

    /**
     * The AbstractDefinition super constructor receives the configuration. The overrides here
     * depend on init having stored the template section before initMapper reads it.
     */
    public static class CustomDefinition extends AbstractDefinition {

        /**
         * 自定义类型的配置
         */
        private Configuration definitionConfiguration;
        /**
         * 从String到int的类型映射
         */
        private static final Map<String, Integer> typeNameMapper;
        /**
         * A configured precision must be above this value; a precision of -1 or less gives a
         * definition with neither precision nor scale.
         */
        public static final int MIN = -1;
        /**
         * A configured scale must be above this value, so a scale of 0 is built without a scale.
         */
        public static final int SCALE_DEFAULT = 0;

        static {
            try {
                typeNameMapper = new HashMap<>();
                // Every public field of java.sql.Types is a static int constant, so getInt reads
                // the static value; the argument passed to it is ignored for static fields.
                Class<?> c = Types.class;
                Field[] publicFields = c.getFields();
                for (Field publicField : publicFields) {
                    int type = publicField.getInt(c);
                    typeNameMapper.put(publicField.getName(), type);
                }
            } catch (IllegalAccessException e) {
                throw FineDPException.asException(DBErrorCode.JDBC_COMMON_ERROR, e);
            }
        }

        public CustomDefinition(Configuration configuration) {
            super(configuration);
        }

        @Override
        public void init(Configuration configuration) {
            // Only this subsection is kept, so all later lookups in initMapper are relative to it.
            this.definitionConfiguration = configuration.getConfiguration("columTemplate.tableDefinition");
        }

        /**
         * 把配置中定义的类型转换为 ColumnDefinition 存储
         */
        @Override
        void initMapper() {
            List<ColumnDefinition> result = new ArrayList<>();
            // Each outer key is a java.sql.Types constant name such as "DECIMAL". Each inner entry
            // maps a "precision,scale" key to a definition template string.
            for (Map.Entry<String, Configuration> entry : definitionConfiguration.getMapConfiguration("").entrySet()) {
                for (Map.Entry<String, String> innerEntry : entry.getValue().getMap("", String.class).entrySet()) {
                    // The key must contain a comma with an integer on each side. A missing part
                    // throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
                    // NumberFormatException.
                    String[] preciousAndScale = innerEntry.getKey().split(",");
                    int precious = Integer.parseInt(preciousAndScale[0].trim());
                    int scale = Integer.parseInt(preciousAndScale[1].trim());
                    // Worked cases: "10,2" gives the precision-and-scale form; "20,0" gives the
                    // precision-only form; "-1,0" gives the form with neither.
                    if (precious > MIN) {
                        if (scale > SCALE_DEFAULT) {
                            result.add(ColumnDefinition.of(typeNameMapper.get(entry.getKey()), precious, scale, innerEntry.getValue()));
                        } else {
                            result.add(ColumnDefinition.of(typeNameMapper.get(entry.getKey()), precious, innerEntry.getValue()));
                        }
                    } else {
                        result.add(ColumnDefinition.of(typeNameMapper.get(entry.getKey()), innerEntry.getValue()));
                    }
                }
            }
            // Grouping by type code gives one ColumnMapper per type, and that mapper then sorts
            // its own group.
            Map<Integer, List<ColumnDefinition>> collect = result.stream().collect(Collectors.groupingBy(ColumnDefinition::getType));
            ImmutableMap.Builder<Integer, ColumnMapper> builder = ImmutableMap.builder();
            collect.forEach((k, v) -> {
                builder.put(k, ColumnMapper.of(k, v));
            });
            // Replaces the inherited map with an immutable one keyed by type code.
            map = builder.build();
        }

        /**
         * Left empty, so only the configured definitions are registered unless a subclass adds
         * functions.
         */
        @Override
        public void initFunction() throws SQLException {

        }
    }


}
