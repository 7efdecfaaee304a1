/*
 * Loads classes and finds Method objects by reflection, keeping both in HashMaps so repeated
 * lookups skip the search. A class loaded through findClass gets a MemberCache that later holds
 * its methods; methods of any other class go into the shared methodCache. One instance exists, and
 * its lookup methods are synchronized on it because the maps are plain HashMaps. Lookup failures
 * leave as the original checked exceptions, rethrown unchecked through sneakyThrow.
 */
package com.syneren.android.reflect;

import com.syneren.android.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

class ReflectionCache {

    /**
     * The holder is initialized only when getInstance first touches it, which builds the single
     * instance lazily and once.
     */
    private static class InstanceHolder {
        private final static ReflectionCache INSTANCE = new ReflectionCache();
    }

    private static HashMap<String, MemberCache> classCache;
    private static HashMap<String, Method> methodCache;
    private static HashMap<String, Field> fieldCache;

    private ReflectionCache() {
        classCache = new HashMap<>();
        methodCache = new HashMap<>();
        fieldCache = new HashMap<>();
    }

    public static ReflectionCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void putClass(String fullClassName, MemberCache memberCache) {
        classCache.put(fullClassName, memberCache);
    }

    private MemberCache getCachedClass(String fullClassName) {
        return classCache.get(fullClassName);
    }

    Class<?> findClass(String fullClassName) {
        return loadClass(fullClassName, true);
    }

    private synchronized Class<?> loadClass(String fullClassName, Boolean loadFromCache) {

        if (loadFromCache) {

            MemberCache classCache = getCachedClass(fullClassName);
            if (classCache != null) {
                return classCache.targetClass;
            }

            // A class that fails to load throws here before anything is stored, so the next call
            // tries Class.forName again.
            Class<?> clazz = findForName(fullClassName);
            MemberCache newClassCache = new MemberCache(clazz, fullClassName);
            putClass(fullClassName, newClassCache);
            return clazz;

        } else {

            return findForName(fullClassName);
        }
    }

    private Class<?> findForName(String fullClassName) {
        try {
            return Class.forName(fullClassName);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    synchronized Method getMethod(Class<?> clazz, String methodName, Class... types) {

        // Classes loaded through findClass use their own MemberCache. Any other class uses the
        // shared methodCache, whose key holds the class, name and types.
        MemberCache memberCache = getCachedClass(clazz.getName());
        Boolean loadFromCache = memberCache != null;

        // Called with no types the length is 0 and the key is just class#name, the key for the
        // no-parameter method.
        int typeLen = types.length;

        // Cache key: class and method name followed by the parameter types
        StringBuilder sb = new StringBuilder(clazz.getName()).append('#').append(methodName);
        for (int i = 0; i < typeLen; i++) {
            sb.append(types[i].toString());
        }
        // Example: String.indexOf(String) gives the key "java.lang.String#indexOfclass java.lang.String".
        final String key = sb.toString();

        if (loadFromCache) {

            Method method = memberCache.getMethod(key);
            if (method != null) {
                return method;
            }

            // findMethod either returns a Method or throws, so a null is never stored.
            method = findMethod(clazz, methodName, types);

            memberCache.putMethod(key, method);

            return method;

        } else {

            Method method = methodCache.get(key);
            if (method != null) {
                return method;
            }

            method = findMethod(clazz, methodName, types);
            methodCache.put(key, method);
            return method;
        }

    }

    private Method findMethod(Class<?> clazz, String methodName, Class... types) {

        NoSuchMethodException publicException = null;
        Method method = null;

        try {
            // Class.getMethod finds public methods, including inherited ones, and is tried first.
            method = clazz.getMethod(methodName, types);
        } catch (NoSuchMethodException e) {
            publicException = e;
            Logger.warn("ReflectionCache", e.getMessage());
        }

        if (method == null) {
            // Falls back to non-public methods declared on the class or its superclasses.
            method = findDeclaredMethod(clazz, methodName, types);
        }

        if (method == null && publicException != null) {
            try {
                // The exception from the public lookup is the one rethrown, not anything from the
                // declared search.
                throw publicException;
            } catch (NoSuchMethodException e) {
                throw sneakyThrow(e);
            }
        }

        return method;
    }

    private Method findDeclaredMethod(Class<?> clazz,
                                      String methodName,
                                      Class... types) {
        Method method = null;
        while (method == null) {
            // The walk stops before Object's own declared methods are searched, so a miss there
            // leaves method null.
            if (clazz == Object.class) {
                break;
            }
            try {
                method = clazz.getDeclaredMethod(methodName, types);
            } catch (NoSuchMethodException e) {
                clazz = clazz.getSuperclass();
            }
        }
        return method;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write throw sneakyThrow(e); the unchecked
        // cast means the method always throws and never returns.
        throw (T) thrown;
    }
}
