// Stand-in for the iclicash ad SDK (not served): the events of the SDK's own reward ("incite")
// video screen.
package com.iclicash.advlib.ui.front;

import android.os.Bundle;

public interface InciteVideoListener {

    void onAdShow(Bundle extras);

    void onReward(Bundle extras);

    void onVideoComplete(Bundle extras);

    void onAdClose(Bundle extras);
}
