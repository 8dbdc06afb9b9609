/*
 * Exposes one priority value, annotated as ranging from -2 to 19.
 */
package com.norvarel.framework.coldstart.task;

import android.support.annotation.IntRange;

public interface IPriority {

    @IntRange(from = -2L,
            to = 19L)
    int priority();
}
