/*
 * Static helpers that invoke methods by name through ReflectionCache, which loads classes and
 * remembers found Method objects. invokeStatic takes parameter types from the runtime classes of
 * its arguments, while invokeStaticTyped and invokeMethod take them from the caller. With null or
 * empty args every path looks up the no-parameter method and ignores any types given. Class and
 * method lookup failures propagate unchecked from ReflectionCache; only access and invocation
 * failures are declared.
 */
package com.syneren.android.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Reflect {

    private static Object invokeByArgs(Class<?> clazz, Object thisObject, String methodName,
                                       Object[] args)
            throws IllegalAccessException, InvocationTargetException {

        if (args == null || args.length == 0) {
            Method method = ReflectionCache.getInstance().getMethod(clazz, methodName);
            // Needed for non-public methods, which ReflectionCache can return from its
            // declared-method search.
            method.setAccessible(true);
            return method.invoke(thisObject);
        }

        Class<?>[] types = typesOf(args);
        Method method = ReflectionCache.getInstance().getMethod(clazz, methodName, types);
        method.setAccessible(true);
        return method.invoke(thisObject, args);
    }

    public static Object invokeStatic(String className, String methodName, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Class<?> claz = com.syneren.android.reflect.ReflectionCache.getInstance().findClass(className);
        // Passing the Class as receiver works for static methods, since Method.invoke ignores the
        // receiver there.
        return invokeByArgs(claz, claz, methodName, args);
    }

    public static Object invokeMethod(Class<?> clazz, Object thisObject, String methodName,
                                      Class<?>[] types, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        if (args == null || args.length == 0) {
            Method method = com.syneren.android.reflect.ReflectionCache.getInstance().getMethod(clazz, methodName);
            method.setAccessible(true);
            return method.invoke(thisObject);
        }
        Method method = ReflectionCache.getInstance().getMethod(clazz, methodName, types);
        method.setAccessible(true);
        return method.invoke(thisObject, args);
    }

    public static Object invokeStaticTyped(String className, String methodName, Class<?>[] types, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Class<?> claz = com.syneren.android.reflect.ReflectionCache.getInstance().findClass(className);
        return invokeMethod(claz, claz, methodName, types, args);
    }

    private static Class<?>[] typesOf(Object[] args) {
        Class<?>[] types = new Class[args.length];

        for (int i = 0; i < types.length; ++i) {
            // The exact runtime class is used, so an Integer argument matches only a parameter
            // declared as Integer, not int.
            types[i] = args[i].getClass();
        }

        return types;
    }
}
