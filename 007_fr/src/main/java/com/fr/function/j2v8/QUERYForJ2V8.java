/*
 * Evaluates a key expression in a fresh V8 runtime and converts the result into Java values.
 * rawKeyStr is a script expression that can use $, which is bound to keyStr evaluated as script.
 * If that fails, keyStr is retried as a quoted string literal. Numbers, booleans and strings come
 * back as themselves, arrays as an FArray, and objects as their text; anything else gives
 * Primitive.NULL.
 */
package com.fr.function.j2v8;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ScriptExecutionException;
import com.eclipsesource.v8.V8Value;
import com.fr.general.FArray;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.Primitive;

public class QUERYForJ2V8 {

    public static Object getFinalObjectByV8(String keyStr, String rawKeyStr) {
        // Returned unchanged when both script attempts fail; the second failure is only logged at
        // debug level.
        Object key = Primitive.NULL;
        V8 runtime = V8.createV8Runtime();
        try {
            key = getFinalObject(runtime, keyStr, rawKeyStr);
        } catch (V8ScriptExecutionException e) {
            FineLoggerFactory.getLogger().debug(e.getMessage(), e);
        } finally {
            // The runtime is released even after a failure; each V8Object and V8Array obtained
            // below is released first.
            runtime.release(true);
        }
        return key;
    }

    private static Object getFinalObject(V8 runtime, String keyStr, String rawKeyStr) {
        V8Object result;
        try {
            // The template passes keyStr as $, calls the key if it evaluates to a function, and
            // wraps the value as {key: result} so its type can be read by name; e.g. keyStr 5 with
            // rawKeyStr $*2 yields {key: 10}.
            result = runtime.executeObjectScript(String.format("(function($){var key = %s; var result = typeof key == 'function' ? key() : key; return {key : result};})(%s)", rawKeyStr, keyStr));
        } catch (V8ScriptExecutionException e) {
            // 如果为文本型，要手动加上双引号
            keyStr = "\"" + keyStr.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029") + "\"";
            // Escaping backslash, quotes, CR, LF, U+2028 and U+2029 turns arbitrary text into one
            // script string literal, e.g. abc becomes "abc". There is only this one retry, and its
            // failure propagates to the caller.
            result = runtime.executeObjectScript(String.format("(function($){var key = %s; var result = typeof key == 'function' ? key() : key; return {key : result};})(%s)", rawKeyStr, keyStr));
        }
        Object finalObject = getFinalObject(result);
        result.release();
        return finalObject;
    }

    private static Object getFinalObject(V8Object result) {
        Object firstValue = Primitive.NULL;
        // Types not listed, such as undefined or null, leave the result as Primitive.NULL.
        switch (result.getType("key")) {
            case V8Value.INTEGER:
                firstValue = result.getInteger("key");
                break;
            case V8Value.DOUBLE:
                firstValue = result.getDouble("key");
                break;
            case V8Value.BOOLEAN:
                firstValue = result.getBoolean("key");
                break;
            case V8Value.STRING:
                firstValue = result.getString("key");
                break;
            case V8Value.V8_ARRAY:
                V8Array array = result.getArray("key");
                FArray finalArray = getFinalArray(array);
                array.release();
                firstValue = finalArray;
                break;
            case V8Value.V8_OBJECT:
                V8Object object = result.getObject("key");
                // A returned object is not converted field by field; only its text form is kept.
                firstValue = object.toString();
                object.release();
                break;
            default:
        }
        return firstValue;
    }

    private static FArray<Object> getFinalArray(V8Array value) {
        FArray result = new FArray();
        int length = value.length();
        for (int i = 0; i < length; i++) {
            Object ele = getElement(value, i);
            // getElement yields null for undefined or null entries, and these are dropped, so the
            // FArray can be shorter than the script array.
            if (ele != null) {
                result.add(ele);
            }
        }
        return result;
    }

    private static Object getElement(V8Array value, int i) {
        int type = value.getType(i);
        Object ele = null;
        switch (type) {
            case V8Value.INTEGER:
                ele = value.getInteger(i);
                break;
            case V8Value.DOUBLE:
                ele = value.getDouble(i);
                break;
            case V8Value.BOOLEAN:
                ele = value.getBoolean(i);
                break;
            case V8Value.STRING:
                ele = value.getString(i);
                break;
            case V8Value.V8_ARRAY:
                V8Array arr = value.getArray(i);
                // Only the top-level array becomes an FArray; nested arrays and objects are kept
                // as text.
                ele = arr.toString();
                arr.release();
                break;
            case V8Value.V8_OBJECT:
                V8Object v8obj = value.getObject(i);
                ele = v8obj.toString();
                v8obj.release();
                break;
            default:
        }
        return ele;
    }
}
