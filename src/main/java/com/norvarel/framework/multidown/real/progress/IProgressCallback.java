package com.norvarel.framework.multidown.real.progress;

public interface IProgressCallback {

    void on(long loaded, long total);
}
