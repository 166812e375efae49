/*
 * Untyped embedded value, chosen for the EMBEDDED_DEFAULT type id or when no type is given; code
 * creates it only through of.
 */
package com.fr.dp.param.embed;

public class DefaultEmbeddedParam extends AbstractEmbeddedParam<Object> {

    public static final String TYPE = "EMBEDDED_DEFAULT";

    private static final long serialVersionUID = -2363558984013621984L;

    public DefaultEmbeddedParam() {
    }

    private DefaultEmbeddedParam(Object value) {
        super(value);
    }

    public static DefaultEmbeddedParam of(Object value) {
        return new DefaultEmbeddedParam(value);
    }
}
