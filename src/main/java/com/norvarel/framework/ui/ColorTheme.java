package com.norvarel.framework.ui;

/**
 * Colour strings (e.g. "#FF3575E2") of a UI theme: T* text colours, L* divider colours, B*
 * backgrounds. Read by {@link FrameWorkUiTheme}.
 */
public class ColorTheme {

    public String T1;
    public String T2;
    public String T3;
    public String T4;
    public String T5;
    public String L1;
    public String L2;
    public String L3;
    public String B1;
    public String B2;
}
