/*
 * Stand-in for the Five ad SDK's com.five_corp.ad.FiveAdListener: only its ErrorCode, which
 * app/ad/json/AdJsonUtils reads. No ad service runs here, so no error arises: ErrorCode has no
 * constants.
 */
package com.five_corp.ad;

public interface FiveAdListener {

    enum ErrorCode {
        ;

        /** The code of the error. */
        public int a() {
            return ordinal();
        }
    }
}
