/*
 * Holds the string keys for entity, relation and criteria attributes, grouped into nested classes
 * by the kind of object they describe. Every value is a plain literal with no logic, and several
 * keys repeat across groups with the same text.
 */
package com.solberix.constant;

public class CriteriaConstants {

    /**
     * Non-final and changeable at run time, unlike the other members. String here is
     * java.lang.String, since this class declares no nested String.
     */
    public static String COUNT_FIELD_NAME = "count(1)";

    public static final java.lang.String TYPE = "type";
    public static final java.lang.String NAME = "name";

    // entity
    public static class ENTITY {
        public static final java.lang.String FIELDS = "fields";
        public static final java.lang.String DATA_FIELDS = "dataFields";
        public static final java.lang.String ALIAS = "alias";
        /**
         * Same text as the top-level TYPE, and TYPE_NAME matches the top-level NAME, so either
         * constant gives the same key.
         */
        public static final java.lang.String TYPE = "type";
        public static final java.lang.String TYPE_NAME = "name";
        public static final java.lang.String TABLE_INFO = "tableInfo";
        public static final java.lang.String CREATE_TIME = "createTime";
        public static final java.lang.String MODIFY_TIME = "modifyTime";

        // 基础关联实体
        public static class RELATION {
            /**
             * This value is the plural "entryRelations", whereas ENTRY_RELATION.ENTITY_RELATION
             * below is the singular "entryRelation". The two constants share a name but not a
             * value.
             */
            public static final java.lang.String ENTITY_RELATION = "entryRelations";
            public static final java.lang.String PRIMARY_ENTITY = "primaryEntity";
            public static final java.lang.String ATTACHED_ENTRIES = "attachedTableEntries";
            public static final java.lang.String IS_PRIMARY = "isPrimary";
        }

        // 联合实体
        public static class MULTI {
            public static final java.lang.String SUB_ENTITIES = "subEntities";
            public static final java.lang.String FIELD_NAMES = "fieldNames";
        }

        // sql实体
        public static class SQL {
            public static final java.lang.String SQL = "sql";
            public static final java.lang.String CREATOR = "creator";
        }

        // CircleEntity
        public static class CIRCLE {
            public static final java.lang.String CHILD_ENTITY = "childEntity";
            public static final java.lang.String CONTEXT = "context";
        }

        // JoinEntity
        public static class JOIN {
            public static final java.lang.String EMTITIES = "entities";
            public static final java.lang.String ROOT_ENTITY = "rootEntity";
            public static final java.lang.String RELATIONS = "relations";
        }

        public static class CRITERIA {
            /**
             * All lower case, unlike the camelCase keys around it.
             */
            public static final java.lang.String CRITERIA = "criteriahandler";
        }

        // LimitEntity
        public static class LIMIT {
            /**
             * BASE_CRITERIA.LIMIT below uses the same "limit" text.
             */
            public static final java.lang.String LIMIT = "limit";
            public static final java.lang.String OFFSET = "offset";
            public static final java.lang.String DELEGATE = "delegate";
        }
    }

    // entity relation
    public static class ENTRY_RELATION {
        public static final java.lang.String ENTITY_RELATION = "entryRelation";
        public static final java.lang.String JOIN_TYPE = "joinType";
        public static final java.lang.String PRIMARY = "primary";
        public static final java.lang.String ATTECHED = "attached";
    }

    // relation model
    public static class RELATION_MODEL {
        public static final java.lang.String FIELD = "field";
        public static final java.lang.String ENTITY = "entity";
    }

    // baseCriteria
    public static class BASE_CRITERIA {
        /**
         * The key values are plural ("projections", "conditions") while the constant names are
         * singular, so match keys by the literal.
         */
        public static final java.lang.String PROJECTION = "projections";
        public static final java.lang.String CONDITION = "conditions";
        public static final java.lang.String HAVING_CONDITION = "havingConditions";
        public static final java.lang.String ORDERS = "orders";
        public static final java.lang.String GROUPS = "groups";
        public static final java.lang.String LIMIT = "limit";
        public static final java.lang.String ENTITY = "entity";
        public static final java.lang.String CUSTOM_GROUP_INFO = "customGroupInfo";
        public static final java.lang.String TABLE_NAME = "tableName";
    }

    // 函数
    public static class FUNCTION {
        public static class AGGREGATE {
            public static class PARA_NAME{
                /**
                 * "ignore_nulls" uses underscores where the other keys use camelCase.
                 */
                public static final java.lang.String PERCENTILE = "percentile";
                public static final java.lang.String IGNORE_NULLS = "ignore_nulls";
            }
        }
    }
}
