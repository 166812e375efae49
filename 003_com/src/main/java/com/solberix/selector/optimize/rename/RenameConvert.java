/*
 * Rewrites a query plan so its column names become generated aliases: rename hands the root node
 * to a visitor, by default a RenameVisitor with a new FieldAliasGenerator, and gets back a tree of
 * RenameFrame objects that mirrors the rewritten plan. Each frame holds the rewritten node, a
 * function from that node's old column names to its new ones, and the frames of its inputs, which
 * lets a parent translate names that refer to its child.
 */
package com.solberix.selector.optimize.rename;

import com.solberix.selector.optimize.relation.QueryNode;
import com.solberix.selector.optimize.relation.visitor.QueryNodeVisitor;
import com.solberix.selector.translator.helper.IndexCounter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class RenameConvert {
    /**
     * The map-backed callbacks that RenameVisitor builds return null for a name they never
     * recorded, so code using renameCallback must expect null.
     */
    public static class RenameFrame implements Serializable {
        public QueryNode queryNode;
        // 字段重命名回调, 根据旧字段名获取新字段名
        public Function<String, String> renameCallback;
        // 下层的命令的回调
        public List<RenameFrame> child;

        public RenameFrame(QueryNode queryNode, Function<String, String> renameCallback, List<RenameFrame> child) {
            this.queryNode = queryNode;
            this.renameCallback = renameCallback;
            this.child = child;
        }

        public QueryNode getQueryNode() {
            return queryNode;
        }
    }

    public RenameFrame rename(QueryNode queryNode, QueryNodeVisitor<RenameFrame> visitor) {
        return queryNode.accept(visitor);
    }

    public RenameFrame rename(QueryNode queryNode) {
        return rename(queryNode, new RenameVisitor(new FieldAliasGenerator()));
    }

    /**
     * Keeps every name unchanged; reset has nothing to clear because this subclass never fills the
     * inherited cache.
     */
    public static class EmptyFieldAliasGenerator extends FieldAliasGenerator {
        @Override
        public String generate(String name) {
            return name;
        }

        @Override
        public void reset() {

        }
    }

    public static class FieldAliasGenerator {
        private static final String PREFIX = "__fcol_";
        private Map<String, String> nameMap = new HashMap<>();
        private IndexCounter counter = new IndexCounter();

        /**
         * A name seen before returns its cached alias; a new name gets PREFIX plus the counter's
         * next value. For example, generate("a"), generate("b"), generate("a") gives two distinct
         * aliases, and the third call returns the first one.
         */
        public String generate(String name) {
            String newName = nameMap.get(name);
            if (newName == null) {
                newName = PREFIX + counter.Count();
                nameMap.put(name, newName);
            }
            return newName;
        }

        /**
         * Only the name cache is cleared; the counter is left as is, so numbering carries on
         * instead of restarting, and a name seen before the reset gets a new alias afterwards.
         */
        public void reset() {
            nameMap.clear();
        }
    }
}
