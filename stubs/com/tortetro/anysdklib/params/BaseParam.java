/*
 * Stand-in for the AnySDK channel framework (com.tortetro.anysdklib), which no registry serves:
 * the one map that every fluent parameter keeps its values in, with param(key, value) and
 * param(key).
 */
package com.tortetro.anysdklib.params;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseParam<T extends BaseParam<T>> {
    private final Map<String, Object> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T param(String key, Object value) {
        params.put(key, value);
        return (T) this;
    }

    public Object param(String key) {
        return params.get(key);
    }

    protected String string(String key) {
        Object value = params.get(key);
        return value == null ? null : value.toString();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + params;
    }
}
