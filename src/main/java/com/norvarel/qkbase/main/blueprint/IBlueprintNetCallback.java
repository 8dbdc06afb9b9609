package com.norvarel.qkbase.main.blueprint;

/**
 * Callback of a blueprint refresh request (IBlueprintService.refreshBluePrintDataFromLab).
 */
public interface IBlueprintNetCallback {
}
