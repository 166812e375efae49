package com.fr.stable.script;

/**
 * 分析公式等依赖的单元格时使用的辅助工具
 */
public interface ExTool {
}
