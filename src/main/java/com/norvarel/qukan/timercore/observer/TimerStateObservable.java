/*
 * Broadcasts timer lifecycle, tick, reward, touch, position, click, visibility and release events
 * to every live observer held by WeakReferenceObservable. Each notify method locks the inherited
 * observer list and walks it in list order. It resolves each weak reference and calls the matching
 * ITimerStateObserver callback on the caller's thread. The init, start, pause, resume, tick,
 * segment, full-circle and gold-reward methods catch and print anything a callback throws, so
 * later observers still run. The touch, location, idle, click, visibility and release methods do
 * not.
 */
package com.norvarel.qukan.timercore.observer;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 计时器监听器
 *
 * @see ITimerStateObserver
 * @see WeakReferenceObservable
 */

public class TimerStateObservable extends WeakReferenceObservable<ITimerStateObserver> {

    /**
     * Passes the context through unchanged to each live observer's onTimerInit.
     */
    public void notifyTimerInit(Context applicationContext) {
        // Callbacks run while this lock is held, so a slow callback delays registration and
        // notifications on other threads. Java locks are reentrant, so a callback that adds or
        // removes an entry on this same observable changes the list mid-loop. The for-each
        // iterator can then throw ConcurrentModificationException.
        synchronized (mObservers) {
            for (WeakReference<ITimerStateObserver> ref : mObservers) {
                // getObserver yields null once the observer has been garbage-collected. Such
                // entries are skipped here and stay in the list until an indexOf scan prunes them.
                final ITimerStateObserver observer = getObserver(ref);
                if (observer != null) {
                    // Catching Throwable keeps one failing observer from stopping delivery to the
                    // rest; the failure is only printed.
                    try {
                        observer.onTimerInit(applicationContext);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void notifyTimerStart() {
        synchronized (mObservers) {
            for (WeakReference<ITimerStateObserver> ref : mObservers) {
                final ITimerStateObserver observer = getObserver(ref);
                if (observer != null) {
                    try {
                        observer.onTimerStart();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void notifyTimerPause() {
        synchronized (mObservers) {
            for (WeakReference<ITimerStateObserver> ref : mObservers) {
                final ITimerStateObserver observer = getObserver(ref);
                if (observer != null) {
                    try {
                        observer.onTimerPause();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void notifyTimerResume() {
        synchronized (mObservers) {
            for (WeakReference<ITimerStateObserver> ref : mObservers) {
                final ITimerStateObserver observer = getObserver(ref);
                if (observer != null) {
                    try {
                        observer.onTimerResume();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Values are forwarded unchanged; the first argument is named tickTime here and tickNum in the
     * observer interface.
     */
    public void notifyTimerTick(long tickTime, long tickDuration, long durationMs) {
        synchronized (mObservers) {
            for (WeakReference<ITimerStateObserver> ref : mObservers) {
                final ITimerStateObserver observer = getObserver(ref);
                if (observer != null) {
                    try {
                        observer.onTimerTick(tickTime, tickDuration, durationMs);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void notifyTimerOneSegment() {
        synchronized (mObservers) {
            for (WeakReference<ITimerStateObserver> ref : mObservers) {
                final ITimerStateObserver observer = getObserver(ref);
                if (observer != null) {
                    try {
                        observer.onTimerOneSegment();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void notifyTimerFullCircle() {
        synchronized (mObservers) {
            for (WeakReference<ITimerStateObserver> ref : mObservers) {
                final ITimerStateObserver observer = getObserver(ref);
                if (observer != null) {
                    try {
                        observer.onTimerFullCircle();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void notifyTimerGoldReward(long goldReward) {
        synchronized (mObservers) {
            for (WeakReference<ITimerStateObserver> ref : mObservers) {
                final ITimerStateObserver observer = getObserver(ref);
                if (observer != null) {
                    try {
                        observer.onTimerGoldReward(goldReward);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void notifyTimerTouchDown(View parent) {
        synchronized (mObservers) {
            for (WeakReference<ITimerStateObserver> ref : mObservers) {
                final ITimerStateObserver observer = getObserver(ref);
                if (observer != null) {
                    // No try/catch here. An exception from any observer leaves the loop and
                    // releases the lock on its way to the caller, so observers later in the list
                    // are not told.
                    observer.onTimerTouchDown(parent);
                }
            }
        }
    }

    public void notifyTimerTouchUp() {
        synchronized (mObservers) {
            for (WeakReference<ITimerStateObserver> ref : mObservers) {
                final ITimerStateObserver observer = getObserver(ref);
                if (observer != null) {
                    observer.onTimerTouchUp();
                }
            }
        }
    }

    /**
     * The third argument, named isStatic here, arrives as the index parameter of
     * onTimerLocationChanged.
     */
    public void notifyTimerLocationChanged(int x, int y, int isStatic) {
        synchronized (mObservers) {
            for (WeakReference<ITimerStateObserver> ref : mObservers) {
                final ITimerStateObserver observer = getObserver(ref);
                if (observer != null) {
                    observer.onTimerLocationChanged(x, y, isStatic);
                }
            }
        }
    }

    public void notityTimerMoveIdle(int viewX, int viewY) {
        synchronized (mObservers) {
            for (WeakReference<ITimerStateObserver> ref : mObservers) {
                final ITimerStateObserver observer = getObserver(ref);
                if (observer != null) {
                    observer.onTimerMoveIdle(viewX, viewY);
                }
            }
        }
    }


    public void notifyTimerClick() {
        synchronized (mObservers) {
            for (WeakReference<ITimerStateObserver> ref : mObservers) {
                final ITimerStateObserver observer = getObserver(ref);
                if (observer != null) {
                    observer.onTimerClick();
                }
            }
        }
    }

    public void notifyTimerVisibilityChanged(boolean hide) {
        synchronized (mObservers) {
            for (WeakReference<ITimerStateObserver> ref : mObservers) {
                final ITimerStateObserver observer = getObserver(ref);
                if (observer != null) {
                    observer.onTimerVisibilityChanged(hide);
                }
            }
        }
    }

    /**
     * Only notifies. The list is not cleared, so observers stay registered until unregistered or
     * collected.
     */
    public void notifyTimerRelease() {
        synchronized (mObservers) {
            for (WeakReference<ITimerStateObserver> ref : mObservers) {
                final ITimerStateObserver observer = getObserver(ref);
                if (observer != null) {
                    observer.onTimerRelease();
                }
            }
        }
    }
}
