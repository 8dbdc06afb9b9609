package com.norvarel.qukan.web.model;

/**
 * Result an IH5LocaleBridge hands back for the page through a callback.
 */
public class CallbackResult {
}
