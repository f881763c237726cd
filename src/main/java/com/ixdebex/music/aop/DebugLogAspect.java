/*
 * Wraps a method call in two Timber debug lines. Before proceeding it logs the declaring class's
 * simple name, the method name and each argument as name=value. After proceeding it logs the
 * elapsed milliseconds and the result. One shared instance is handed out by aspectOf(), and it has
 * no mutable fields.
 */
package com.ixdebex.music.aop;

import android.os.SystemClock;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.CodeSignature;

import timber.log.Timber;

/**
 * Advice for {@link DebugLog}. Nothing weaves it: hand-woven code fetches the instance with
 * {@link #aspectOf()}.
 */
public final class DebugLogAspect {

    private static final DebugLogAspect INSTANCE = new DebugLogAspect();

    public static DebugLogAspect aspectOf() {
        return INSTANCE;
    }

    /** Logs entry and exit with Timber and proceeds exactly once. */
    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, DebugLog debugLog) throws Throwable {
        // A null annotation falls back to the same tag as DebugLog's default value.
        String tag = debugLog == null ? "DebugLog" : debugLog.value();
        Signature signature = joinPoint.getSignature();
        String name = signature.getDeclaringType().getSimpleName() + "." + signature.getName();

        StringBuilder builder = new StringBuilder("\u21E2 ").append(name).append('(');
        Object[] args = joinPoint.getArgs();
        // Parameter names come only from a CodeSignature; otherwise the array is empty and each
        // argument is labelled by position, e.g. arg0, arg1.
        String[] names = signature instanceof CodeSignature
                ? ((CodeSignature) signature).getParameterNames() : new String[0];
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(i < names.length ? names[i] : "arg" + i).append('=').append(String.valueOf(args[i]));
        }
        Timber.tag(tag).d(builder.append(')').toString());

        // Only proceed() is timed; if it throws, the exception propagates and no exit line is
        // logged.
        long start = SystemClock.elapsedRealtime();
        Object result = joinPoint.proceed();
        long took = SystemClock.elapsedRealtime() - start;
        Timber.tag(tag).d("\u21E0 %s [%dms] = %s", name, took, String.valueOf(result));
        return result;
    }
}
