/*
 * Declares a public class that has no fields, constructors or methods.
 */
package com.norvarel.qukan.plugin.utils;

public class TwoTuple {
}
