/*
 * Static factory for the window-related child parsers. Each method returns a new instance on every
 * call, typed as WindowFunctionNodeChildrenParser.
 */
package com.solberix.selector.helper.formula;

import com.solberix.selector.helper.formula.window.EmptyWindowOrderTypeParser;
import com.solberix.selector.helper.formula.window.RankEmptyParser;
import com.solberix.selector.helper.formula.window.WindowDimensionParser;
import com.solberix.selector.helper.formula.window.WindowFrameParser;
import com.solberix.selector.helper.formula.window.WindowFunctionNodeChildrenParser;
import com.solberix.selector.helper.formula.window.WindowFunctionParser;
import com.solberix.selector.helper.formula.window.WindowRankModeParser;
import com.solberix.selector.helper.formula.window.WindowRankParser;

public class FunctionNodeChildrenParsers {
    public static WindowFunctionNodeChildrenParser windowFunction() {
        return new WindowFunctionParser();
    }

    public static WindowFunctionNodeChildrenParser windowDimension() {
        return new WindowDimensionParser();
    }


    /**
     * Returns WindowRankParser, while windowOrderType below returns WindowRankModeParser; the
     * method names and the parser names do not line up one to one.
     */
    public static WindowFunctionNodeChildrenParser windowOrder() {
        return new WindowRankParser();
    }

    public static WindowFunctionNodeChildrenParser windowFrame() {
        return new WindowFrameParser();
    }

    public static WindowFunctionNodeChildrenParser rankEmpty() {
        return new RankEmptyParser();
    }

    public static WindowFunctionNodeChildrenParser windowOrderType() {
        return new WindowRankModeParser();
    }

    public static WindowFunctionNodeChildrenParser emptyOrderType() {
        return new EmptyWindowOrderTypeParser();
    }

}
