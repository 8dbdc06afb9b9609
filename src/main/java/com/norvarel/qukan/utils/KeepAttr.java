package com.norvarel.qukan.utils;

/**
 * Marks classes whose members must keep their names (read by reflection or Gson).
 */
public interface KeepAttr {
}
