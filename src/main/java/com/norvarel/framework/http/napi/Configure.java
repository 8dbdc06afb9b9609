package com.norvarel.framework.http.napi;

import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.util.Util;

import java.util.List;

/**
 * Per-request settings: which basic params are added to the request's own, and whether a "sign"
 * param over all of them is added.
 */
public interface Configure {

    /**
     * Added to the request params (a request param of the same name wins); null adds none.
     */
    List<NameValueUtils.NameValuePair> basicParams();

    boolean needSign();

    /**
     * The default: device/app basic params, signed.
     */
    class CommonConfigure implements Configure {

        @Override
        public List<NameValueUtils.NameValuePair> basicParams() {
            return Util.getBasicParams();
        }

        @Override
        public boolean needSign() {
            return true;
        }
    }

    /**
     * For requests whose params are already packed into one encoded "qdata" value (basic params
     * included): nothing is added.
     */
    class NewEncodeConfigure implements Configure {

        @Override
        public List<NameValueUtils.NameValuePair> basicParams() {
            return null;
        }

        @Override
        public boolean needSign() {
            return false;
        }
    }
}
