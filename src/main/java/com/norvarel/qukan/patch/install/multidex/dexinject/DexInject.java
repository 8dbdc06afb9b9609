/*
 * Single operation each injection strategy implements to make a patch dex's classes reachable from
 * the app class loader.
 */
package com.norvarel.qukan.patch.install.multidex.dexinject;

import com.norvarel.qukan.patch.exception.DexInjectException;

/**
 * 处理接口
 *
 */
public interface DexInject {

    void inject(String dexPath, String optimizedDirectory, String libPath, String className) throws DexInjectException;
}
