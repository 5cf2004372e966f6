/*
 * Hashes a string with a fixed salt appended using SHA-256, returned as lowercase hex. The map
 * overload first concatenates the values in sorted-key order, so {b=2, a=1} hashes "12".
 */
package jp.co.belralor.android.app.kntr.sharedmodels

import org.apache.commons.codec.binary.Hex
import org.apache.commons.codec.digest.DigestUtils

class Cryption{
  
  companion object {
  
    val SALT = "cnVieW9ucmFpbHM="

    fun generateHash(map: Map<String, String>): String {
      return generateHash( map.keys.sorted().fold("") { s: String, k: String -> s+(map[k]) })
    }
  
    fun generateHash(key: String) : String {
      val hex = Hex.encodeHex(DigestUtils.sha256(key + SALT))
      return String(hex)
    }
  
  }
}
