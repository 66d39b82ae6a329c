// Stand-in for Firebase Realtime Database CustomClassMapper (obfuscated name): maps the stored tree to and from the app's model classes.
package m5;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class b_2 {

    /** Converts a stored value (maps, lists, numbers, strings, booleans) into an instance of type. */
    public static <T> T b(Object value, Class<T> type) {
        return (T) convert(value, type);
    }

    /** Turns a model object (public fields and getters, minus excluded ones), map, list or value into the stored form. */
    public static Object serialize(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean) return o;
        if (o instanceof Float || o instanceof Double) return Double.valueOf(o.toString());
        if (o instanceof Number) return ((Number) o).longValue();
        if (o instanceof Character) return o.toString();
        if (o instanceof Enum) return ((Enum<?>) o).name();
        if (o instanceof Date) return ((Date) o).getTime();
        Map<String, Object> map = new LinkedHashMap<>();
        if (o instanceof Map) {
            // Non-String keys become String.valueOf(key) here; CustomClassMapper throws on maps
            // with non-String keys.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) put(map, String.valueOf(e.getKey()), e.getValue());
            return map;
        }
        // Any Collection is serialized as a list; CustomClassMapper accepts only List and throws
        // for other collections.
        if (o instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) o) list.add(serialize(item));
            return list;
        }
        try {
            for (Field f : o.getClass().getFields()) if (included(f)) put(map, f.getName(), f.get(o));
            for (Method m : o.getClass().getMethods()) {
                String name = m.getName();
                int prefix = name.startsWith("get") ? 3 : name.startsWith("is") && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class) ? 2 : 0;
                if (prefix == 0 || name.length() == prefix || m.getParameterCount() != 0 || m.getReturnType() == void.class
                        || m.getDeclaringClass() == Object.class || m.isBridge() || !included(m)) continue;
                put(map, Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), m.invoke(o));
            }
        } catch (ReflectiveOperationException e) {
            throw new com.google.firebase.database.DatabaseException("Could not serialize " + o.getClass().getName() + ": " + e.getCause());
        }
        return map;
    }

    private static void put(Map<String, Object> map, String key, Object value) {
        Object v = serialize(value);
        if (v != null) map.put(key, v);
    }

    private static <M extends Member & AnnotatedElement> boolean included(M m) {
        int mod = m.getModifiers();
        return !Modifier.isStatic(mod) && !Modifier.isTransient(mod)
                && !m.isAnnotationPresent(com.google.firebase.database.Exclude.class);
    }

    private static Object convert(Object value, Type type) {
        if (value == null) return null;
        if (type instanceof ParameterizedType) {
            Class<?> raw = (Class<?>) ((ParameterizedType) type).getRawType();
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (Map.class.isAssignableFrom(raw)) {
                Map<String, Object> out = new LinkedHashMap<>();
                for (Map.Entry<String, Object> e : asMap(value).entrySet()) out.put(e.getKey(), convert(e.getValue(), args[1]));
                return out;
            }
            if (Collection.class.isAssignableFrom(raw)) {
                List<Object> out = new ArrayList<>();
                // Stored maps are accepted as lists of their values; CustomClassMapper throws when
                // a List property meets a Map.
                for (Object item : asList(value)) out.add(convert(item, args[0]));
                return out;
            }
            type = raw;
        }
        if (!(type instanceof Class) || type == Object.class) return value;
        Class<?> c = (Class<?>) type;
        // Any non-container value becomes its toString(); CustomClassMapper throws unless the
        // stored value is already a String.
        if (c == String.class) {
            if (value instanceof Map || value instanceof List) throw fail(value, c);
            return value.toString();
        }
        if (c == Boolean.class || c == boolean.class) {
            if (!(value instanceof Boolean)) throw fail(value, c);
            return value;
        }
        if (c.isPrimitive() || Number.class.isAssignableFrom(c) || c == Date.class) {
            if (!(value instanceof Number)) throw fail(value, c);
            Number n = (Number) value;
            // intValue wraps out-of-range values silently; CustomClassMapper throws for numbers
            // outside the int range.
            if (c == int.class || c == Integer.class) return n.intValue();
            if (c == long.class || c == Long.class) return n.longValue();
            if (c == double.class || c == Double.class) return n.doubleValue();
            if (c == float.class || c == Float.class) return n.floatValue();
            if (c == short.class || c == Short.class) return n.shortValue();
            if (c == byte.class || c == Byte.class) return n.byteValue();
            if (c == Date.class) return new Date(n.longValue());
            throw fail(value, c);
        }
        // An unknown name throws IllegalArgumentException here, where CustomClassMapper wraps it
        // in a DatabaseException.
        if (c.isEnum()) return Enum.valueOf((Class<Enum>) c, value.toString());
        if (Map.class.isAssignableFrom(c)) return new LinkedHashMap<>(asMap(value));
        if (Collection.class.isAssignableFrom(c)) return new ArrayList<>(asList(value));
        if (!(value instanceof Map)) throw fail(value, c);
        try {
            Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object bean = ctor.newInstance();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) set(bean, e.getKey(), e.getValue());
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new com.google.firebase.database.DatabaseException("Class " + c.getName() + " can't be built from the database: " + e);
        }
    }

    private static void set(Object bean, String key, Object value) throws ReflectiveOperationException {
        for (Method m : bean.getClass().getMethods()) {
            if (m.getName().startsWith("set") && m.getName().substring(3).equalsIgnoreCase(key) && m.getParameterCount() == 1 && included(m)) {
                Object v = convert(value, m.getGenericParameterTypes()[0]);
                if (v != null || !m.getParameterTypes()[0].isPrimitive()) m.invoke(bean, v);
                return;
            }
        }
        for (Field f : bean.getClass().getFields()) {
            if (f.getName().equalsIgnoreCase(key) && included(f) && !Modifier.isFinal(f.getModifiers())) {
                Object v = convert(value, f.getGenericType());
                if (v != null || !f.getType().isPrimitive()) f.set(bean, v);
                return;
            }
        }
    }

    private static Map<String, Object> asMap(Object value) {
        if (value instanceof Map) return (Map<String, Object>) value;
        if (!(value instanceof List)) throw fail(value, Map.class);
        Map<String, Object> map = new LinkedHashMap<>();
        List<?> list = (List<?>) value;
        for (int i = 0; i < list.size(); i++) if (list.get(i) != null) map.put(String.valueOf(i), list.get(i));
        return map;
    }

    private static List<Object> asList(Object value) {
        if (value instanceof List) return (List<Object>) value;
        if (!(value instanceof Map)) throw fail(value, List.class);
        return new ArrayList<>(((Map<?, ?>) value).values());
    }

    private static com.google.firebase.database.DatabaseException fail(Object value, Class<?> c) {
        return new com.google.firebase.database.DatabaseException("Can't convert " + value.getClass().getSimpleName() + " " + value + " to " + c.getName());
    }
}
