package com.norvarel.bridge.base;

/**
 * The host's bridge to its web pages.
 */
public interface IH5Bridge {
}
