/*
 * Creates InCallUiLegacyBindings instances; each implementation chooses which one.
 */
package com.lanmerio.wallpaper.telshow.tel.call.ring;

public interface InCallUiLegacyBindingsFactory {
    InCallUiLegacyBindings newInCallUiLegacyBindings();
}
