/*
 * Robolectric tests of Reflect's static and instance calls and of SystemProperties, checked
 * against JDK classes and the running build's SDK level.
 */
package com.syneren.android.reflect;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReflectTest {

    @Test
    public void invokesStaticAndInstanceMethodsAndReadsSystemProperties() throws Exception {
        // Integer.valueOf("42") is found by its String parameter and returns 42.
        assertEquals(42, Reflect.invokeStatic("java.lang.Integer", "valueOf", new Object[]{"42"}));
        assertEquals("b", Reflect.invokeMethod(String.class, "abc", "substring",
                new Class<?>[]{int.class, int.class}, new Object[]{1, 2}));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT),
                SystemProperties.getSystemProperty("ro.build.version.sdk"));
    }

    /**
     * The same method name on two classes must give each class's own result: 3 for StringBuilder,
     * 5 for String.
     */
    @Test
    public void sameMethodNameOnTwoClassesResolvesPerClass() throws Exception {
        assertEquals(3, Reflect.invokeMethod(StringBuilder.class, new StringBuilder("abc"), "length", null, null));
        assertEquals(5, Reflect.invokeMethod(String.class, "hello", "length", null, null));
    }

    /**
     * A class that cannot be found reaches the caller as ClassNotFoundException itself, not
     * wrapped in another exception.
     */
    @Test(expected = ClassNotFoundException.class)
    public void missingClassEscapesUnwrapped() throws Exception {
        Reflect.invokeStatic("android.os.NoSuchClass", "get", null);
    }
}
