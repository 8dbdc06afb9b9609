package com.norvarel.qukan.plugin.framework.pluginstub;

/**
 * Verifier for native library.
 * 去掉so校验
 */
public class NativeLibVerifier {
}
