/*
 * Small object helpers: null handling, running a Callable without checked exceptions,
 * null-tolerant equality, and reporting property differences. propDiff compares two values and,
 * only when they differ, passes the property name and both values as strings to an observer
 * predicate whose result becomes its return value. simpleDiffObserver records nothing and yields
 * false, while collectingDiffObserver appends a formatted line to a StringBuilder and yields true.
 */
package com.weldezo.is.util;

import com.weldezo.is.util.callbacks.Predicate;
import com.weldezo.is.util.callbacks.Tuple3;
import com.weldezo.is.util.text.StringBuilderWriter;

import java.io.PrintWriter;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ObjectUtil {
    @NotNull
    private static final Logger LOGGER = Logger.getLogger(ObjectUtil.class.getName());

    /**
     * Shared observer that ignores the difference and returns false, so propDiff reports any
     * mismatch as false.
     */
    private static final Predicate<Tuple3<String, String, String>> SIMPLE_DIFF_OBSERVER = 
            new Predicate<Tuple3<String, String, String>>() {
                public boolean evaluate(@NotNull Tuple3<String, String, String> value) {
                    return false;
                }
            };

    @NotNull
    private static final Object BOGUS_REF;

    static {
        //noinspection CastToConcreteClass,ConstantConditions
        BOGUS_REF = null; //defeat null checking
    }

    /**
     * Use only for {@code final} field declarations and in method returns.
     *
     * @return reference to a bogus object that should not be dereferenced in any way
     */
    public static <T> T bogusRef() {
        // Unchecked cast of a field holding null, so every caller receives null at runtime.
        return (T) BOGUS_REF;
    }

    @NotNull
    public static <T> T notNull(@Nullable T src) {
        // The check runs only when assertions are enabled, for example with -ea. Otherwise null is
        // returned unchanged.
        assert src != null;

        //noinspection ConstantConditions
        return src;
    }

    @NotNull
    public static <T> T notNull(@Nullable T src, @NotNull T defaultValue) {
        if (src != null) {
            return src;
        }
        return defaultValue;
    }

    /**
     * RuntimeExceptions and Errors are logged and rethrown as they are. Checked exceptions are
     * logged and wrapped in AssertionError, so callers need no throws clause.
     */
    @NotNull
    public static <T> T execute(@NotNull Callable<T> task) {
        try {
            return task.call();
        } catch (RuntimeException e) {
            LOGGER.log(Level.SEVERE, e.getMessage(), e);
            throw e;
        } catch (Error e) {
            LOGGER.log(Level.SEVERE, e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, e.getMessage(), e);
            throw new AssertionError(e);
        }
    }

    public static boolean nullSafeEquals(@Nullable Object v1, @Nullable Object v2) {
        // Identity comes first, so two nulls are equal. Exactly one null is unequal, and otherwise
        // the first value's equals decides.
        if (v1 == v2) {
            return true;
        }

        if ((v1 == null) || (v2 == null)) {
            return false;
        }

        return v1.equals(v2);
    }

    public static Predicate<Tuple3<String, String, String>> simpleDiffObserver() {
        return SIMPLE_DIFF_OBSERVER;
    }

    @NotNull
    public static Predicate<Tuple3<String, String, String>> collectingDiffObserver(@NotNull StringBuilder dst) {
        return collectingDiffObserver(dst, "'%s': '%s' <--> '%s'\n");
    }

    @NotNull
    public static Predicate<Tuple3<String, String, String>> collectingDiffObserver(@NotNull StringBuilder dst, @NotNull String format) {
        // All output goes into the given StringBuilder, so successive differences accumulate in
        // it.
        final PrintWriter out = StringBuilderWriter.stringBuilderPrintWriter(dst);
        return new Predicate<Tuple3<String, String, String>>() {
            public boolean evaluate(@NotNull Tuple3<String, String, String> value) {
                // Arguments are name, first value, second value. With the default format, "age",
                // "3" and "4" produce the line 'age': '3' <--> '4'.
                out.printf(format, value.v1, value.v2, value.v3);
                return true;
            }
        };
    }

    public static <T> boolean propDiff(String name, T v1, T v2, Predicate<Tuple3<String, String, String>> observer) {
        if (nullSafeEquals(v1, v2)) {
            return true;
        }

        // String.valueOf renders a null value as "null" before it reaches the observer.
        String v1str = String.valueOf(v1);
        String v2str = String.valueOf(v2);
        return observer.evaluate(Tuple3.tuple(name, v1str, v2str));
    }
}
