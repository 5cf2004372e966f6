/*
 * Reply body of the user-id request; setUser treats user_id 0 as not found.
 */
package jp.co.belralor.android.app.kntr.traditional.lib;

public class KntrLogUserIdResponse {
    int user_id;
}
