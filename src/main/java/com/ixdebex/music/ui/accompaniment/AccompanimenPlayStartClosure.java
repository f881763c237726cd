/*
 * Around-advice closure for AccompanimenPlayActivity.start: running it reads the context and music
 * that start stored in its state array and calls startAroundCheck.
 */
package com.ixdebex.music.ui.accompaniment;

import android.content.Context;

import com.ixdebex.music.ui.home.model.Music;

import org.aspectj.runtime.internal.AroundClosure;

public class AccompanimenPlayStartClosure extends AroundClosure {
    public AccompanimenPlayStartClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Uses the state given at construction and ignores the args passed to run; index 2, the
        // join point, is not read here.
        Object[] state = this.state;
        AccompanimenPlayActivity.startAroundCheck((Context) state[0], (Music) state[1]);
        // start returns nothing, so the closure returns null.
        return null;
    }
}
