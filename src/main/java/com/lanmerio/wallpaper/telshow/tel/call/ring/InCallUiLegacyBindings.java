package com.lanmerio.wallpaper.telshow.tel.call.ring;

/**
 * Hook for recording finished calls; InCallUiLegacyBindingsStub does nothing.
 */
public interface InCallUiLegacyBindings {
    /** Log that a call happened to Call Log. */
    void logCall(DialerCall call);
}
