// Stand-in for Firebase's ComponentRuntime: one instance per class made by its no-arg constructor.
package com.google.firebase;

import java.util.HashMap;
import java.util.Map;

public final class Components {
    private final Map<Class<?>, Object> instances = new HashMap<>();

    public synchronized <T> T get(Class<T> type) {
        Object instance = instances.get(type);
        if (instance == null) {
            try {
                // Builds any class by reflection; ComponentRuntime gives null for unregistered
                // ones.
                instance = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create component " + type.getName(), e);
            }
            instances.put(type, instance);
        }
        return type.cast(instance);
    }
}
