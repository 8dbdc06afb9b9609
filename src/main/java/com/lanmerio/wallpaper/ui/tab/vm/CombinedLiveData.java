/*
 * Two-source form of the same merge: each emission from A or B is stored and published as a Pair
 * with the other side's last value, which stays null until its source emits. For example, B
 * emitting 3L first yields (null, 3L).
 */
package com.lanmerio.wallpaper.ui.tab.vm;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

public class CombinedLiveData<A, B> extends MediatorLiveData<Pair<A, B>> {

    public CombinedLiveData(LiveData<A> liveDataA, LiveData<B> liveDataB) {
        addSource(liveDataA, new Observer<A>() {
            @Override
            public void onChanged(@Nullable A a) {
                if (a != valueA) {
                    valueA = a;
                }

                // Source observers are called on the main thread by LiveData, which is what
                // setValue requires.
                setValue(Pair.create(a, valueB));

            }
        });
        addSource(liveDataB, new Observer<B>() {
            @Override
            public void onChanged(@Nullable B b) {
                if (b != valueB) {
                    valueB = b;
                }

                setValue(Pair.create(valueA, b));

            }
        });
    }

    /**
     * Cached latest values, changed only by the two observers above.
     */
    private A valueA;
    private B valueB;
}
