/*
 * Prints the number of arguments, then each argument with its class name or "null" to standard
 * output, and lists every element of any FArray argument in the same form.
 */
package com.lorbenex.polars.bi.formula.temp;

import com.fr.general.FArray;
import com.fr.script.AbstractFunction;

public class PluginFunction2 extends AbstractFunction {

    @Override
    public Object run(Object[] objects) {
        System.out.println("arg size: " + objects.length);
        for (Object object : objects) {
            System.out.println(object + "============" + (object == null ? "null" : object.getClass().getName()));
            if (object instanceof FArray) {
                FArray array = (FArray) object;
                for (int i = 0; i < array.length(); i++) {
                    System.out.println(array.elementAt(i) + "================" + (array.elementAt(i) == null ? "null" : array.elementAt(i).getClass().getName()));
                }
            }
        }
        // The return value never depends on the arguments: every call yields the same fixed string
        // constant.
        return "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa";
    }
}
