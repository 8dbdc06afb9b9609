/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.lanmerio.wallpaper.telshow.tel.call.widgets;

public class GuideCoverViewHelper {
}
