package com.norvarel.qukan.event;

/**
 * EventBus event posted when a page was rebuilt after being away too long.
 */
public class TimeOutRebuildEvent {
}
