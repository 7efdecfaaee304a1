/*
 * Reads an Android system property by reflectively calling the static get(String) of
 * android.os.SystemProperties, with class and method lookup going through ReflectionCache.
 */
package com.syneren.android.reflect;

import java.lang.reflect.Method;

public class SystemProperties {
    public static String getSystemProperty(String propName) {

        String line = "";
        try {

            Class<?> claz = com.syneren.android.reflect.ReflectionCache.getInstance().findClass("android.os.SystemProperties");

            Class<?>[] types = new Class[]{String.class};
            Method method = com.syneren.android.reflect.ReflectionCache.getInstance().getMethod(claz, "get", types);
            // The target method is static, so the Class passed as receiver is ignored.
            line = (String) method.invoke(claz, propName);
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException escapes; everything else, including unchecked lookup
            // failures, leaves line at its initial value.
            throw e;
        } catch (Exception e) {
            // any other failure yields an empty string
        }
        return line;
    }
}
