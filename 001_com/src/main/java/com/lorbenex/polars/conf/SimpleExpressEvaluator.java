/*
 * Expands backtick-delimited segments of a string by evaluating each one with a parsington tree
 * evaluator and splicing the result between the literal text; strings with no backtick pass
 * through untouched.
 */
package com.lorbenex.polars.conf;

import org.scijava.parsington.eval.DefaultTreeEvaluator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 提供表达式计算支持
 */
public class SimpleExpressEvaluator {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleExpressEvaluator.class);
    private static DefaultTreeEvaluator EVALUATOR = new DefaultTreeEvaluator();
    /*
    表达式包围
     */
    private static String SPILT="`";

    /**
     * 解析由`包围的表达式并计算, 如: a`1+1`b
     *    按`分割, 若缺少结束的`则原样返回
     * @param express 待解析的字符串
     * @return 计算后的字符串
     */
    public static String evaluate(String express){
        if(!express.contains(SPILT)){
            return express;
        }
        String trim = express;
        StringBuilder sb=new StringBuilder();;
        int start=0;
        int end=-1;
        int sub=0;
        while (true) {
            start=express.indexOf(SPILT, start);
            //No more expressions, append the rest
            if (start == -1) {
                // sub is the index just past the last closing backtick. The tail after it is
                // copied, and skipped when the string ends with that backtick.
                if(sub != express.length()) {
                    sb.append(trim.substring(sub));
                }
                break;
            }
            end = express.indexOf(SPILT, start + SPILT.length());
            // An unmatched opening backtick abandons all work, returning the whole input unchanged
            // even if earlier pairs were evaluated.
            if(end == -1){
                //Not valid
                return express;
            }
            sb.append(trim,sub,start);
            // The evaluator's result is appended through StringBuilder's Object append; any
            // exception it throws propagates to the caller.
            sb.append(EVALUATOR.evaluate(trim.substring(start + SPILT.length(), end)));
            sub=end+SPILT.length();
            start=sub;
        }
        return sb.toString();
    }

}
