/*
 * Empty event type that carries no data, so only its class identifies it.
 */
package com.lanmerio.wallpaper.api.event;

public class CloseEvent {
}
