package com.norvarel.framework.http.callback;

import com.norvarel.framework.http.model.APIStatus;

public interface ApiCallback<T> {

    void onFailed(APIStatus<T> status);
}
