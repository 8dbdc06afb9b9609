package com.norvarel.platform.datatracker;

import java.util.HashMap;

/**
 * The fields of one tracker event, by name.
 */
public class TrackEvent extends HashMap<String, Object> {
}
