package com.lanmerio.wallpaper.telshow.tel.call.ring;

/** Stub implementation of {@code InCallUiLegacyBindings}. */
public class InCallUiLegacyBindingsStub implements InCallUiLegacyBindings {
    /**
     * Intentionally empty, so calls are not logged through this binding.
     */
    @Override
    public void logCall(DialerCall call) {}
}
