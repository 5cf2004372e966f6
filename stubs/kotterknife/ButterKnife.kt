/*
 * Stand-in for kotterknife's bindView (only the androidx Fragment form the app uses): a read-only
 * property that finds its view by id in the fragment's view on first read and keeps it.
 */
package kotterknife

import android.view.View
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> = object : ReadOnlyProperty<Fragment, V> {
    private var view: V? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): V =
        view ?: (thisRef.requireView().findViewById<V>(id)
            ?: throw IllegalStateException("View ID $id for '${property.name}' not found.")).also { view = it }
}
