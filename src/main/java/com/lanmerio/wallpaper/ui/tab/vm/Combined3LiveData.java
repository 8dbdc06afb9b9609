/*
 * Merges three LiveData sources into one Triple stream. Each source's observer stores its newest
 * value and emits a fresh Triple that pairs it with the last values seen from the other two. A
 * source that has not emitted yet contributes null, so early Triples can hold nulls.
 */
package com.lanmerio.wallpaper.ui.tab.vm;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

public class Combined3LiveData<A, B, C> extends MediatorLiveData<Triple<A, B, C>> {

    public Combined3LiveData(LiveData<A> liveDataA, LiveData<B> liveDataB, LiveData<C> liveDataC) {
        addSource(liveDataA, new Observer<A>() {
            @Override
            public void onChanged(@Nullable A a) {
                // The value is stored before setValue so later emissions from the other sources
                // carry it; for example, A emitting 5 before B and C gives (5, null, null).
                if (a != valueA) {
                    valueA = a;
                }

                setValue(Triple.create(a, valueB, valueC));

            }
        });
        addSource(liveDataB, new Observer<B>() {
            @Override
            public void onChanged(@Nullable B b) {
                if (b != valueB) {
                    valueB = b;
                }

                setValue(Triple.create(valueA, b, valueC));

            }
        });
        addSource(liveDataC, new Observer<C>() {
            @Override
            public void onChanged(@Nullable C c) {
                if (c != valueC) {
                    valueC = c;
                }
                setValue(Triple.create(valueA, valueB, c));

            }
        });
    }

    /**
     * Latest value from each source; null until that source first emits.
     */
    private A valueA;
    private B valueB;
    private C valueC;
}
