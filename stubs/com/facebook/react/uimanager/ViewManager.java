// Stand-in for React Native's ViewManager (uimanager): creates a view and applies props through the
// manager's @ReactProp setters.
package com.facebook.react.uimanager;

import android.view.View;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.uimanager.annotations.ReactProp;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View, C> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(int reactTag, ThemedReactContext reactContext) {
        // Only createViewInstance and setId run, unlike React Native, which also calls
        // addEventEmitters and applies any initial props.
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        return view;
    }

    /** Calls the @ReactProp setter of each prop; a null value gives the setter its default. */
    public void updateProperties(T view, ReadableMap props) {
        // No after-update hook runs once the props are set, unlike React Native, whose
        // updateProperties ends with onAfterUpdateTransaction.
        ReadableMapKeySetIterator keys = props.keySetIterator();
        while (keys.hasNextKey()) {
            String key = keys.nextKey();
            Method setter = findSetter(key);
            if (setter == null) continue;
            try {
                setter.invoke(this, view, propValue(setter, props, key));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Error while updating prop " + key, e);
            }
        }
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    private Method findSetter(String prop) {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                ReactProp p = m.getAnnotation(ReactProp.class);
                if (p != null && p.name().equals(prop) && m.getParameterCount() == 2) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        return null;
    }

    private static Object propValue(Method setter, ReadableMap props, String key) {
        ReactProp p = setter.getAnnotation(ReactProp.class);
        Class<?> type = setter.getParameterTypes()[1];
        boolean isNull = props.isNull(key);
        if (type == boolean.class || type == Boolean.class) return isNull ? (type == Boolean.class ? null : p.defaultBoolean()) : props.getBoolean(key);
        if (type == int.class || type == Integer.class) return isNull ? (type == Integer.class ? null : p.defaultInt()) : props.getInt(key);
        if (type == float.class || type == Float.class) return isNull ? (type == Float.class ? null : p.defaultFloat()) : (float) props.getDouble(key);
        if (type == double.class || type == Double.class) return isNull ? (type == Double.class ? null : p.defaultDouble()) : props.getDouble(key);
        if (isNull) return null;
        if (type == String.class) return props.getString(key);
        if (type == ReadableArray.class) return props.getArray(key);
        if (type == ReadableMap.class) return props.getMap(key);
        return props.toHashMap().get(key);
    }
}
