/*
 * Wraps an m so it can be passed around as both a k_2 and a z2_2. Most methods forward straight to
 * delegate, and getContext returns the delegate's field e. The two methods that resume with a
 * value, c and l, also set owner's entry reached through c.h to null. In c that happens only once
 * the delegate hands back a token, and in l it happens before resuming.
 */
package app.coroutines.sync;

import app.common.coroutines.k_2;
import app.common.coroutines.l_2;
import app.common.coroutines.m;
import app.common.coroutines.z2_2;

import f4.u;
import f4.w_2;

import app.coroutines.sync.c;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class ContinuationDelegate implements k_2, z2_2 {
    public final m delegate;
    public final c owner;

    public ContinuationDelegate(c owner, m delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public final void a(u segment, int i) {
        this.delegate.a(segment, i);
    }

    @Override
    public final w_2 c(Object obj, Function3 function3) {
        c owner = this.owner;
        l_2 handler = new l_2(owner, this);
        w_2 resumeToken = this.delegate.E((Unit) obj, handler);
        // E returning null leaves owner's h entry untouched, so the entry is cleared only when a
        // token comes back.
        if (resumeToken != null) {
            c.h.set(owner, null);
        }
        return resumeToken;
    }

    @Override
    public final void f(Function1 function1) {
        this.delegate.f(function1);
    }

    @Override
    public final CoroutineContext getContext() {
        return this.delegate.e;
    }

    @Override
    public final void i(Object obj, Function1 function1) {
        this.delegate.i((Unit) obj, function1);
    }

    @Override
    public final boolean isActive() {
        return this.delegate.isActive();
    }

    @Override
    public final boolean j(Throwable th) {
        return this.delegate.j(th);
    }

    @Override
    public final void l(Object obj, Function3 function3) {
        // obj must be Unit; any other value makes this cast throw ClassCastException.
        Unit unit = (Unit) obj;
        c owner = this.owner;
        // The entry is cleared unconditionally and before the resume, so anything run by the
        // resume already sees it cleared.
        c.h.set(owner, null);
        a0.a_2 handler = new a0.a_2(owner, this);
        this.delegate.i(unit, handler);
    }

    @Override
    public final void r(Object obj) {
        this.delegate.r(obj);
    }

    @Override
    public final void resumeWith(Object obj) {
        this.delegate.resumeWith(obj);
    }
}
