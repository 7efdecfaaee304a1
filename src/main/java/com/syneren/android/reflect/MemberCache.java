/*
 * Per-class holder used by ReflectionCache: it keeps the loaded Class and the Method objects
 * already found for it, keyed by the signature string ReflectionCache builds from class name,
 * method name and parameter types.
 */
package com.syneren.android.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class MemberCache {

    final Class<?> targetClass;
    final HashMap<String, Method> methodsBySignature = new HashMap<>();
    final HashMap<String, Field> fieldsByName = new HashMap<>();

    public MemberCache(Class<?> targetClass, String fullClassName) {
        this.targetClass = targetClass;
    }

    public void putMethod(String methodSignature, Method method) {
        this.methodsBySignature.put(methodSignature, method);
    }

    public Method getMethod(String methodSignature) {
        return this.methodsBySignature.get(methodSignature);
    }
}
