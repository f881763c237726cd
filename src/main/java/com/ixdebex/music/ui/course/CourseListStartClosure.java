/*
 * Holds the captured arguments of CourseListActivity.start for the around advice; run unpacks the
 * context, unboxed type and join point by position and continues with startChecked, returning null
 * for the void start.
 */
package com.ixdebex.music.ui.course;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CourseListStartClosure extends AroundClosure {
    public CourseListStartClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CourseListActivity.startChecked((Context) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
