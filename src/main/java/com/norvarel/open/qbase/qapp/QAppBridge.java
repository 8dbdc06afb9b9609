package com.norvarel.open.qbase.qapp;

/**
 * The H5 bridge object the app hands to QApp pages; the default one adds no app functions.
 */
public class QAppBridge {
}
