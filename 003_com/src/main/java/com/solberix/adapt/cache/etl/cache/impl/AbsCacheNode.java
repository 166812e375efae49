/*
 * Each node wraps one ETLItem and links back to the node before it. Together the nodes form a
 * singly linked chain that is walked recursively from the last step. The block key comes from the
 * context's key strategy and the predecessor's block name, and it is computed in the constructor
 * and again in setPrevious. The strategy's operator labels decide whether a block may be read or
 * written, and writing also needs its disk check. buildOperatorList gives the operator sequence
 * for the chain up to this node.
 */
package com.solberix.adapt.cache.etl.cache.impl;

import com.solberix.adapt.cache.etl.cache.api.CacheNode;
import com.solberix.adapt.cache.etl.cache.api.ConnectOperatorConvert;
import com.solberix.adapt.cache.etl.cache.api.PolarsAnalysisStrategy;
import com.solberix.adapt.cache.etl.cache.api.PolarsEditContext;
import com.solberix.adapt.cache.etl.cache.impl.convert.ETLItemConverter;
import com.solberix.adapt.cache.etl.cache.impl.key.BlockCacheWithFields;
import com.solberix.adapt.cache.etl.cache.impl.key.CacheWithFields;
import com.solberix.adapt.cache.etl.cache.impl.key.EditStatus;
import com.solberix.adapt.cache.etl.cache.impl.valid.CacheValidContext;
import com.solberix.adapt.parser.impl.BlockNodeMeta;
import com.solberix.adapt.utils.Constants;
import com.solberix.api.etl.SubjectContext;
import com.solberix.api.operator.ETLItem;
import com.solberix.api.operator.ETLOperator;
import com.solberix.utils.CompareUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of an edit chain. Its cache block is named from the block of the step before and its
 * own operators, so equal chains share blocks. Building the operator list walks back to the
 * nearest step whose block can be read and is valid, and starts from a scan of that block.
 */
public abstract class AbsCacheNode implements CacheNode {
    /**
     * The step's operators as given; isSameOperator compares against them, and the cache labels
     * are checked on them.
     */
    protected final ETLItem etlNode;
    /**
     * Not final because setPrevious relinks the chain and recomputes the key.
     */
    protected CacheNode previous;
    protected final PolarsEditContext context;
    /**
     * May be null; convert then leaves the step's operators unchanged.
     */
    protected final ConnectOperatorConvert<ETLItem, SubjectContext> operatorConvert;
    /**
     * Replaced, not changed in place, whenever the key is recomputed; it starts with unknown
     * (null) fields and is not marked cached.
     */
    protected CacheWithFields<BlockNodeMeta> cacheWithFields;

    public AbsCacheNode(ETLItem etlNode, CacheNode previous, PolarsEditContext context) {
        this(etlNode, previous, context, new ETLItemConverter());
    }

    public AbsCacheNode(ETLItem etlNode, CacheNode previous, PolarsEditContext context,
                        ConnectOperatorConvert<ETLItem, SubjectContext> operatorConvert) {
        this.etlNode = etlNode;
        this.previous = previous;
        this.context = context;
        this.operatorConvert = operatorConvert;
        // Runs inside the constructor, so the context's strategy and the predecessor's key must be
        // available when a node is created.
        this.cacheWithFields = new BlockCacheWithFields(generateCache(), null, false);
    }

    private BlockNodeMeta generateCache() {
        // The first step uses an empty previous key, so its block depends only on the table name
        // and its own operators.
        String previousKey = previous == null ? "" : previous.currentStatusKey();
        return context.getStrategy().getCacheKeyStrategy().generateCacheKey(new EditStatus(context.getTableName(), previousKey), etlNode);
    }

    @Override
    public CacheWithFields<BlockNodeMeta> getCurrentCacheInfo() {
        return cacheWithFields;
    }

    @Override
    public String currentStatusKey() {
        return cacheWithFields.getCache().getBlockName();
    }

    @Override
    public ETLItem currentOps() {
        return etlNode;
    }

    @Override
    public boolean isSameOperator(ETLItem operator) {
        return CompareUtils.isEqual(etlNode, operator);
    }

    @Override
    public List<ETLOperator> buildOperatorList(boolean isShallowCopy) {
        List<ETLOperator> list = new ArrayList<>();
        buildOperatorList(list, isShallowCopy);
        return list;
    }

    /**
     * With isShallowCopy the chain may start from a valid cache of this very step; without it
     * (when this step's cache is being written) only earlier steps' caches are used.
     */
    @Override
    public void buildOperatorList(List<ETLOperator> list, boolean isShallowCopy) {
        if (isShallowCopy && cacheReadable()) {
            // A readable and valid block for this step replaces the whole chain before it with one
            // scan of that block, and the recursion stops here.
            list.add(context.getStrategy().cacheLifeOperator().visitCache(currentStatusKey()));
            return;
        }
        if (previous != null) {
            // Earlier steps are always asked with true, so the nearest usable block wins. For A,
            // B, C with C asked with false: if B is readable the list is [scan B, C ops];
            // otherwise, if A is readable, it is [scan A, B ops, C ops]; otherwise it holds the
            // operators of all three steps in order.
            previous.buildOperatorList(list, true);
        }
        // This step's operators go after its predecessor's, keeping chain order; convert may first
        // rewrite them for the subject context.
        list.addAll(convert().getEtlOperators());
    }

    private ETLItem convert() {
        if (operatorConvert != null && operatorConvert.match(etlNode)) {
            return operatorConvert.convert(etlNode, context.getSubjectContext());
        }
        return etlNode;
    }

    private boolean cacheReadable() {
        PolarsAnalysisStrategy strategy = context.getStrategy();
        // Both checks must pass: the operator labels allow reading, and the validity strategy
        // accepts the block under the edit cache version check.
        return canReadCache()
                && strategy.getValidStrategy(new CacheValidContext(currentStatusKey(), Constants.EDIT_CACHE_VERSION_CHECK)).isValid();
    }

    @Override
    public void setPrevious(CacheNode node) {
        this.previous = node;
        this.cacheWithFields = new BlockCacheWithFields(generateCache(), null, false);
    }

    @Override
    public int getDepth() {
        // Counts nodes back to the first step, which has depth 1; the last node of a three-step
        // chain gives 3.
        return previous == null ? 1 : previous.getDepth() + 1;
    }

    @Override
    public boolean canReadCache() {
        return context.getStrategy().operatorsCacheLabel().readCache(etlNode.getEtlOperators());
    }

    @Override
    public boolean canWriteCache() {
        // Writing also needs the strategy's disk check, which reading does not.
        return context.getStrategy().diskSafe()
                && context.getStrategy().operatorsCacheLabel().writeCache(etlNode.getEtlOperators());
    }
}
