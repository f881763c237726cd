/*
 * Carries the captured arguments of CourseDetailActivity.start into the around advice; run unpacks
 * them by position, unboxes the id and continues with startChecked, returning null because start
 * is void.
 */
package com.ixdebex.music.ui.course;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CourseDetailStartClosure extends AroundClosure {
    public CourseDetailStartClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CourseDetailActivity.startChecked((Context) state[0], Conversions.intValue(state[1]), (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
