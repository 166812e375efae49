package com.fr.dp.constants;

/**
 * FDL 与 BI 集成的常量; BI 通过能否加载本类判断 FDL 是否已集成
 */
public final class FdlBIConstants {

    private FdlBIConstants() {
    }
}
