/*
 * Maps function names to NodeStrTransfer objects that turn a function-call node and its argument
 * nodes back into text. Any name without an entry falls back to a shared default that prints
 * name(arg, arg). getInstance returns one global registry, which a holder class creates lazily.
 * The register calls fill its map and return the registry so calls can be chained, and getTransfer
 * reads the map. A lookup made before the matching register call gets the default without any
 * error.
 */
package com.fr.utils;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Node;
import com.fr.stable.script.NodeStrTransfer;

import java.util.HashMap;
import java.util.Map;

public class FunctionStrTransferRegistry {
    /**
     * Keyed by function name; registering the same name again replaces the earlier transfer.
     */
    private Map<String, NodeStrTransfer> transferMap;
    /**
     * Shared fallback for every unregistered name, e.g. name SUM with sons printing a and b gives
     * "SUM(a, b)".
     */
    private static NodeStrTransfer DEFAULT = new NodeStrTransfer() {
        @Override
        public String exString(String functionName, Node[] sons, CalculatorProvider cal) {
            StringBuilder builder = new StringBuilder();
            builder.append(functionName).append('(');
            concatSonNodes(cal, sons, builder);
            builder.append(')');
            return builder.toString();
        }

        // Joins the argument texts with ", ". A null son still gets its separator but adds no
        // text, so sons x, null, y yield "x, , y", and an empty array gives "name()".
        private void concatSonNodes(CalculatorProvider cal, Node[] sons, StringBuilder builder) {
            for (int i = 0; i < sons.length; i++) {
                if (i > 0) {
                    builder.append(", ");
                }

                if (sons[i] != null) {
                    builder.append(sons[i].exString(cal));
                }
            }
        }
    };

    /**
     * 得到全局注册器
     *
     * @return 全局注册器
     */
    public static FunctionStrTransferRegistry getInstance() {
        return FunctionStrTransferHolder.instance;
    }

    /**
     * 注册
     *
     * @param transferClass 公式正则表达式转换器
     * @param <T>           公式正则表达式转换器类型
     * @return 注册后的注册器
     */
    public <T extends NodeStrTransfer> FunctionStrTransferRegistry register(Class<T> transferClass) {
        try {
            if (transferClass != null) {
                // The key is the class's simple name, so lookups find it only when the function
                // name equals that name. The instance comes from the no-arg constructor, and any
                // failure is logged and leaves the map unchanged.
                register(transferClass.getSimpleName(), transferClass.newInstance());
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return this;
    }

    /**
     * 注册
     *
     * @param functionName 公式名称
     * @param transfer     公式正则表达式转换器
     * @return 注册后的注册器
     */
    public FunctionStrTransferRegistry register(String functionName, NodeStrTransfer transfer) {
        transferMap.put(functionName, transfer);
        return this;
    }

    /**
     * 转化公式名称为特定字符串,先取消使用,使用com.fr.utils.FunctionStrTransferRegistry#getTransfer(java.lang.String)
     */
    @Deprecated
    public String transfer(String functionName, Node[] sons, CalculatorProvider cal) {
        NodeStrTransfer transfer = getTransfer(functionName);
        return transfer.exString(functionName, sons, cal);
    }

    /**
     * 获取公式正则表达式转换器
     * @param functionName 公式名称
     * @return 公式正则表达式转换器
     */
    public NodeStrTransfer getTransfer(String functionName) {
        // A name registered with a null transfer also falls back to DEFAULT, because get returns
        // null for it just as for an absent name.
        NodeStrTransfer transfer = transferMap.get(functionName);
        if (transfer == null) {
            transfer = DEFAULT;
        }
        return transfer;
    }

    public FunctionStrTransferRegistry() {
        // Initial capacity 8 with load factor 1 lets the map hold 8 entries before it resizes.
        transferMap = new HashMap<String, NodeStrTransfer>(8, 1);
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization runs once. The public constructor still allows separate registries that don't
     * share the global map.
     */
    private static class FunctionStrTransferHolder {
        private static FunctionStrTransferRegistry instance = new FunctionStrTransferRegistry();
    }
}
