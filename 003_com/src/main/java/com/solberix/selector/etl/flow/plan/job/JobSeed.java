/*
 * Bundles the strategies a job uses to derive its inputs. Each field is a function or supplier
 * that yields dimensions, conditions, orders, join or union information, a limit or a cache
 * entity. Each works from the current schema, a table name, a table with a name generator, or
 * nothing at all. A seed is assembled through its Builder and read through getters that wrap each
 * field in an Optional, so an unset strategy shows up as empty. Each job then decides whether that
 * is an error, as with orElseThrow, or optional, as the limit is for grouping, joining and
 * ordering. The seed stores its strategies and never calls them itself.
 */
package com.solberix.selector.etl.flow.plan.job;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.CacheEntity;
import com.solberix.base.tuple.Pair;
import com.solberix.impl.operator.join.MultiJoinInfo;
import com.solberix.impl.operator.union.UnionEtlMeta;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.etl.flow.schema.Schema;
import com.solberix.selector.etl.helper.TableNameGenerator;

import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

public class JobSeed {
    private Function<Schema, List<Dimension>> howToGetSelectDimensions;
    /**
     * Takes the same schema input as howToGetSelectDimensions but yields a Boolean paired with a
     * dimension list.
     */
    private Function<Schema, Pair<Boolean, List<Dimension>>> howToGetAddSelectDimensions;
    private Function<Schema, List<Dimension>> howToGetGroups;
    /**
     * Takes the schema and the group list, so callers resolve the groups first and pass them in,
     * as GroupJob does.
     */
    private BiFunction<Schema, List<Dimension>, List<Dimension>> howToGetSummaries;
    private Function<Schema, List<Condition>> howToGetConditions;
    private Function<Schema, List<Order>> howToGetOrders;
    /**
     * Keyed by a table name string; JoinJob passes a freshly generated name and gets back the
     * table to join together with its join information.
     */
    private Function<String, Pair<Table, MultiJoinInfo>> howToGetJoinInfo;
    /**
     * Receives a table and the name generator, so a union strategy can draw new table names itself
     * while producing its list of tables and metadata.
     */
    private BiFunction<Table, TableNameGenerator, Pair<List<Table>, UnionEtlMeta>> howToGetUnionInfo;
    /**
     * A supplier rather than a value, so a Limit is produced only when a job calls get on it.
     */
    private Supplier<Limit> howToGetLimit;
    private Supplier<CacheEntity> howToGetEntity;

    /**
     * The parameters are not in field order: howToGetAddSelectDimensions comes last, and build
     * passes it last. A new strategy must therefore be placed consistently in this constructor, in
     * build and in the copy constructor of the Builder.
     */
    private JobSeed(Function<Schema, List<Dimension>> howToGetSelectDimensions,
                    Function<Schema, List<Dimension>> howToGetGroups,
                    BiFunction<Schema, List<Dimension>, List<Dimension>> howToGetSummaries,
                    Function<Schema, List<Condition>> howToGetConditions,
                    Function<Schema, List<Order>> howToGetOrders,
                    Function<String, Pair<Table, MultiJoinInfo>> howToGetJoinInfo,
                    BiFunction<Table, TableNameGenerator, Pair<List<Table>, UnionEtlMeta>> howToGetUnionInfo,
                    Supplier<Limit> howToGetLimit,
                    Supplier<CacheEntity> howToGetEntity, Function<Schema, Pair<Boolean, List<Dimension>>> howToGetAddSelectDimensions) {
        this.howToGetSelectDimensions = howToGetSelectDimensions;
        this.howToGetGroups = howToGetGroups;
        this.howToGetSummaries = howToGetSummaries;
        this.howToGetConditions = howToGetConditions;
        this.howToGetOrders = howToGetOrders;
        this.howToGetJoinInfo = howToGetJoinInfo;
        this.howToGetUnionInfo = howToGetUnionInfo;
        this.howToGetLimit = howToGetLimit;
        this.howToGetEntity = howToGetEntity;
        this.howToGetAddSelectDimensions = howToGetAddSelectDimensions;
    }

    /**
     * Optional.ofNullable turns an unset strategy into an empty Optional instead of null, and
     * every getter below does the same.
     */
    public Optional<Function<Schema, Pair<Boolean, List<Dimension>>>> howToGetAddSelectDimensions() {
        return Optional.ofNullable(howToGetAddSelectDimensions);
    }

    public Optional<Function<Schema, List<Dimension>>> howToGetSelectDimensions() {
        return Optional.ofNullable(howToGetSelectDimensions);
    }

    public Optional<Function<Schema, List<Dimension>>> howToGetGroups() {
        return Optional.ofNullable(howToGetGroups);
    }

    public Optional<BiFunction<Schema, List<Dimension>, List<Dimension>>> howToGetSummaries() {
        return Optional.ofNullable(howToGetSummaries);
    }


    public Optional<Function<Schema, List<Order>>> howToGetOrders() {
        return Optional.ofNullable(howToGetOrders);
    }

    public Optional<Function<Schema, List<Condition>>> howToGetConditions() {
        return Optional.ofNullable(howToGetConditions);
    }

    public Optional<Function<String, Pair<Table, MultiJoinInfo>>> howToGetJoinInfo() {
        return Optional.ofNullable(howToGetJoinInfo);
    }

    public Optional<BiFunction<Table, TableNameGenerator, Pair<List<Table>, UnionEtlMeta>>> howToGetUnionInfo() {
        return Optional.ofNullable(howToGetUnionInfo);
    }

    public Optional<Supplier<Limit>> howToGetLimit() {
        return Optional.ofNullable(howToGetLimit);
    }

    public Optional<Supplier<CacheEntity>> howToGetEntity() {
        return Optional.ofNullable(howToGetEntity);
    }


    /**
     * Its fields mirror those of JobSeed and all start null, so a strategy not set here stays
     * empty in the built seed.
     */
    public static class Builder {
        private Function<Schema, List<Dimension>> howToGetSelectDimensions;
        private Function<Schema, Pair<Boolean, List<Dimension>>> howToGetAddSelectDimensions;
        private Function<Schema, List<Dimension>> howToGetGroups;
        private BiFunction<Schema, List<Dimension>, List<Dimension>> howToGetSummaries;
        private Function<Schema, List<Condition>> howToGetConditions;
        private Function<Schema, List<Order>> howToGetOrders;
        private Function<String, Pair<Table, MultiJoinInfo>> howToGetJoinInfo;
        private BiFunction<Table, TableNameGenerator, Pair<List<Table>, UnionEtlMeta>> howToGetUnionInfo;
        private Supplier<Limit> howToGetLimit;
        Supplier<CacheEntity> howToGetEntity;

        public Builder() {

        }

        /**
         * Copies all ten strategy references from an existing seed, so a derived seed can replace
         * only some of them. The function objects themselves are shared, not duplicated.
         */
        public Builder(JobSeed seed) {
            this.howToGetSelectDimensions = seed.howToGetSelectDimensions;
            this.howToGetAddSelectDimensions = seed.howToGetAddSelectDimensions;
            this.howToGetGroups = seed.howToGetGroups;
            this.howToGetSummaries = seed.howToGetSummaries;
            this.howToGetConditions = seed.howToGetConditions;
            this.howToGetOrders = seed.howToGetOrders;
            this.howToGetJoinInfo = seed.howToGetJoinInfo;
            this.howToGetUnionInfo = seed.howToGetUnionInfo;
            this.howToGetLimit = seed.howToGetLimit;
            this.howToGetEntity = seed.howToGetEntity;
        }

        public Builder howToGetAddSelectDimensions(Function<Schema, Pair<Boolean, List<Dimension>>> howToGetAddSelectDimensions) {
            this.howToGetAddSelectDimensions = howToGetAddSelectDimensions;
            return this;
        }

        public Builder howToGetSelectDimensions(Function<Schema, List<Dimension>> howToGetSelectDimensions) {
            this.howToGetSelectDimensions = howToGetSelectDimensions;
            return this;
        }

        public Builder howToGetGroups(Function<Schema, List<Dimension>> howToGetGroups) {
            this.howToGetGroups = howToGetGroups;
            return this;
        }

        public Builder howToGetSummaries(BiFunction<Schema, List<Dimension>, List<Dimension>> howToGetSummaries) {
            this.howToGetSummaries = howToGetSummaries;
            return this;
        }

        public Builder howToGetConditions(Function<Schema, List<Condition>> howToGetConditions) {
            this.howToGetConditions = howToGetConditions;
            return this;
        }

        public Builder howToGetOrders(Function<Schema, List<Order>> howToGetOrders) {
            this.howToGetOrders = howToGetOrders;
            return this;
        }

        public Builder howToGetJoinInfo(Function<String, Pair<Table, MultiJoinInfo>> howToGetJoinInfo) {
            this.howToGetJoinInfo = howToGetJoinInfo;
            return this;
        }

        public Builder howToGetUnionInfo(BiFunction<Table, TableNameGenerator, Pair<List<Table>, UnionEtlMeta>> howToGetUnionInfo) {
            this.howToGetUnionInfo = howToGetUnionInfo;
            return this;
        }

        public Builder howToGetLimit(Supplier<Limit> howToGetLimit) {
            this.howToGetLimit = howToGetLimit;
            return this;
        }

        public Builder howToGetEntity(Supplier<CacheEntity> howToGetEntity) {
            this.howToGetEntity = howToGetEntity;
            return this;
        }

        /**
         * No strategy is required at this point; missing ones are detected only when a job reads
         * the matching getter.
         */
        public JobSeed build() {
            return new JobSeed(howToGetSelectDimensions, howToGetGroups, howToGetSummaries, howToGetConditions, howToGetOrders,
                    howToGetJoinInfo, howToGetUnionInfo, howToGetLimit, howToGetEntity, howToGetAddSelectDimensions);
        }
    }
}
