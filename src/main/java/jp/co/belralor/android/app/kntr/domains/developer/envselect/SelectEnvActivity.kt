/*
 * Declares an activity with no members of its own, so it runs with AppCompatActivity's default
 * behaviour.
 */
package jp.co.belralor.android.app.kntr.domains.developer.envselect

import androidx.appcompat.app.AppCompatActivity

class SelectEnvActivity : AppCompatActivity() {

}
