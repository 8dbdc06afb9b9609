package com.norvarel.qukan.patch;

/**
 * What a MethodTrampoline returns for one redirected call.
 */
public class MethodTrampolineResult {
}
