/*
 * Carries the arguments of start through the around advice: run unboxes context, list, index and
 * join point from state positions 0 to 3 and calls startWithCheckNetAspect.
 */
package com.ixdebex.music.ui.simplespectrum;

import android.content.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class StartClosure extends AroundClosure {
    public StartClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SimpleSpectrumPlayActivity.startWithCheckNetAspect(
                (Context) state[0],
                (List) state[1],
                Conversions.intValue(state[2]),
                (JoinPoint) state[3]
        );
        return null;
    }
}
