/*
 * Receives a card request's outcome: the parsed model, or a failure signal.
 */
package com.lanmerio.wallpaper.telshow.tel.presenter;

import com.lanmerio.wallpaper.telshow.tel.model.RingCallEndCardModel;

public interface RingEndCallCardCallback {

    void onCardData(RingCallEndCardModel model);

    void onFail();
}
