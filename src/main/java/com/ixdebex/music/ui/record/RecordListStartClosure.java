/*
 * Lets an around aspect resume RecordListActivity.start: run unpacks the stored context and join
 * point, continues with the network check and returns null.
 */
package com.ixdebex.music.ui.record;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RecordListStartClosure extends AroundClosure {
    public RecordListStartClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        RecordListActivity.startWithNetCheck((Context) state[0], (JoinPoint) state[1]);
        return null;
    }
}
