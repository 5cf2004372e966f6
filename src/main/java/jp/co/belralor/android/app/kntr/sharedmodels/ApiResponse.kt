/*
 * Int result codes grouped by hundreds: 101–103 for success states, 201–203 for request and
 * authorization errors, 301, and 401–402 for server states.
 */
package jp.co.belralor.android.app.kntr.sharedmodels

object ApiResponse {
  
  val OK = 101
  val NOT_MODIFIED = 102
  val NO_DATA = 103
  
  val BAD_PARAM = 201
  val NOT_AUTHORIZED = 202
  val NOT_ACL_AUTHORIZED = 203
  
  val NOT_ACCEPTABLE = 301
  
  val SERVER_ERROR = 401
  val SERVER_MAINTENANCE = 402
  
}
