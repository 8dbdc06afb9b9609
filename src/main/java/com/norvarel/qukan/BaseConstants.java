/*
 * Holds the shared "field_extras" key string.
 */
package com.norvarel.qukan;

public class BaseConstants {


    public static final String FIELD_EXTRAS = "field_extras";
}
