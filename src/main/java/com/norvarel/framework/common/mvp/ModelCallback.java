package com.norvarel.framework.common.mvp;

/**
 * Callback a model reports its results to (see {@link IModel#addModelCallback}).
 */
public interface ModelCallback {
}
