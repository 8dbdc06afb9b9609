package com.norvarel.qukan;

import android.app.Application;

/**
 * A component attached to the host app: its name and version, the host's application and
 * props (SA, S) and its own (CA, T).
 */
public interface ComponentContext<SA extends Application, CA extends Application, T extends BuildProps, S extends BuildProps> {

    String getComponentName();

    String getComponentVersion();

    String getPackageName();

    String getProcessName();

    void attachApplication(SA systemApplication, S systemProps, String flavorVariant, String buildTypeVariant);

    boolean isDebugMode();

    boolean isLoggable();

    SA getSystemApplication();

    CA getComponentApplication();

    T getComponentProps();

    S getSystemProps();
}
