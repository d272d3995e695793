package com.fenvolia.reactive.rx.util;

import l2.j_2;
import l2.n_2;
import l2.o_2;

import o2.a_2;

import p2.b_2;

import r2.e_2;

public abstract class RxThreads {
    public static n_2 mainScheduler() {
        return a_2.a();
    }

    public static n_2 ioScheduler() {
        return E2.a_2.c();
    }

    // Placeholder value emitted only to move work onto a scheduler
    public static Object marker = new Object();

    public static j_2 singleOnIo() {
        return j_2.u(marker)
                .w(ioScheduler());
    }

    public static o_2 emptyOnIo() {
        return o_2.p(marker)
                .r(ioScheduler());
    }
    public static o_2 emptyOnMain() {
        return o_2.p(marker)
                .r(mainScheduler());
    }

    public static b_2 runOnIo(Runnable run) {
        return emptyOnIo()
                .u(done -> run.run());
    }

    /**
     * Views must be touched on the main thread; showDialog relies on this to build its dialog.
     */
    public static b_2 runOnMain(Runnable run) {
        return emptyOnMain()
                .u(new e_2() {
                    @Override
                    public void accept(Object done) {
                        run.run();
                    }
                });
    }

}
