package com.norvarel.qkbase.main.blueprint;

/**
 * Callback of an asynchronous blueprint lookup (IBlueprintService.getBlueprintDataAsync).
 */
public interface IBlueprintResult {
}
