/*
 * Shows a location that is already known, with its coordinates and a country name taken from the
 * view model. It can also show a map centred on that point with a pin, and its buttons report back
 * to BrowseActivity. The map is built at most once, and only when the saved show-map setting and
 * BoundaryMapSetting both allow it. Toggling the checkbox saves the setting and tries to build the
 * map again. Map-change observing follows resume and pause, and the map is released in onDestroy.
 */
package jp.co.belralor.android.app.kntr.domains.web.browse.dialogs

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.map.control.BitmapTileLayer
import app.map.control.marker.MarkerBitmap
import app.map.control.marker.MarkerItem
import app.map.control.marker.MarkerLayer
import app.map.control.marker.MarkerSymbol
import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.databinding.FragmentBrowseSimpleKunitoriBinding
import jp.co.belralor.android.app.kntr.domains.boundarymap.views.KntrMapView
import jp.co.belralor.android.app.kntr.domains.web.browse.BrowseActivity
import jp.co.belralor.android.app.kntr.extensions.toGeoPoint
import jp.co.belralor.android.app.kntr.sharedmodels.BoundaryMapSetting
import jp.co.belralor.android.app.kntr.sharedmodels.LocationSetting
import jp.co.belralor.android.app.kntr.sharedmodels.PreferenceStorage
import jp.co.belralor.android.app.kntr.sharedmodels.Screen
import jp.co.belralor.android.app.kntr.traditional.lib.BelralorNewTileSourceFactory
import jp.co.belralor.android.maps.map.CopyrightView
import kotterknife.bindView

class SimpleKunitoriFragment : Fragment() {

    companion object {
        private const val BUNDLE_KEY_LOCATION = "location"

        /**
         * The location goes into the arguments Bundle so that it survives recreation. onCreateView
         * reads it back.
         */
        fun newInstance(location: Location): SimpleKunitoriFragment = SimpleKunitoriFragment().apply {
            val args = Bundle()
            args.putParcelable(BUNDLE_KEY_LOCATION, location)
            arguments = args
        }
    }

    interface Callback {
        fun onKunitori(location: Location?)
        fun onDestroySimpleKunitori()
    }

    val listener: Callback? by lazy { activity as BrowseActivity }

    var binding : FragmentBrowseSimpleKunitoriBinding? = null
    val viewModel = SimpleKunitoriFragmentViewModel()
    /**
     * These views are looked up in the fragment's view, so they can only be used after
     * onCreateView has returned, as onActivityCreated does.
     */
    val mapLayout: FrameLayout by bindView(R.id.fragment_location_map)
    val kunitoriButton: Button by bindView(R.id.fragment_location_button_kunitori)
    val cancelButton: ImageButton by bindView(R.id.fragment_location_button_cancel)
    val showMapCheckBox : CheckBox by bindView(R.id.fragment_location_checkbox_map)

    private fun addLocation(location: Location?) {
        // Without a location, the map keeps its default position and gets no marker.
        if (location == null) return

        val geoPoint = location.toGeoPoint()

        // The scale comes back from the "map_scale" preference that the map listener saves on
        // zoom, and 65536.0 is used when nothing has been saved.
        mapView.map().mapPosition = app.core.MapPosition(geoPoint, PreferenceStorage.getDouble("map_scale", 65536.0))

        // This layer is added after the tile layer in initMap, so it comes after it in the layer
        // list.
        mapView.map().layers.add(MarkerLayer<MarkerItem>(mapView.map(), getMarkerSymbol()).apply {
            addItem(MarkerItem("title", "description", geoPoint))
        })
    }

    private fun getMarkerSymbol(): MarkerSymbol {
        val rawBitmap = BitmapFactory.decodeResource(resources, R.drawable.img_location_pin)
        // The pin is scaled to 30 dp square. Passing false turns off filtering during scaling.
        val bitmap = Bitmap.createScaledBitmap(rawBitmap, Screen.convertDpToPx(30f).toInt(), Screen.convertDpToPx(30f).toInt(), false)
        val icon = MarkerBitmap(bitmap)
        // With an anchor of 0.5 and 1.0, the bottom centre of the pin sits on the location.
        return MarkerSymbol(icon, 0.5f, 1.0f)
    }

    private fun initMap() {
        // The flag lives in the view model, so checkbox toggles cannot add a second tile layer or
        // marker.
        if (viewModel.initializedMap) return
        if (!LocationSetting.isEnableShowMap()) return
        if (!BoundaryMapSetting.canUse()) return

        // This first use of mapView creates the lazy map view.
        mapLayout.addView(mapView)
        mapLayout.visibility = View.VISIBLE

        val map = mapView.map()

        // The scale is limited to the range 64 to 131072. The restored default of 65536 falls
        // inside it.
        map.viewport().setMinScale(64)
        map.viewport().setMaxScale(131072)

        // Rotation and zoom gestures are both turned off.
        map.eventLayer.setRotateEnabled(false)
        map.eventLayer.setZoomEnabled(false)

        val tileSource = BelralorNewTileSourceFactory.getInstance(requireActivity().applicationContext, "mapitan").standard()
        val tileLayer = BitmapTileLayer(map, tileSource)
        map.layers.add(tileLayer)

        val copyrightView = CopyrightView(mapView)
        copyrightView.updateCopyright(tileSource)

        // The marker and position are added only once the map exists. A map enabled later through
        // the checkbox still uses the stored location.
        addLocation(viewModel.location)

        // The listener saves the scale whenever the zoom changes, which feeds the next
        // addLocation.
        mapView.listener = getMapViewListener(this)

        viewModel.initializedMap = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initMap()

        kunitoriButton.setOnClickListener {
            listener?.onKunitori(viewModel.location)
        }

        cancelButton.setOnClickListener {
            listener?.onDestroySimpleKunitori()
        }

        // When BoundaryMapSetting is not usable, initMap returns early anyway, so the checkbox
        // would have no effect and is hidden.
        if (!BoundaryMapSetting.canUse()) {
            showMapCheckBox.visibility = View.GONE
        }
        // A checked box means "hide map". disableShowMap stores the opposite as the show-map
        // setting, and then initMap builds the map only if it is now allowed and not yet built.
        showMapCheckBox.setOnCheckedChangeListener { _, isChecked ->
            viewModel.disableShowMap(isChecked)
            initMap()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The location is read before binding because the text fields and the country lookup below
        // depend on it. Without a location, the coordinate texts end in "null".
        viewModel.location = arguments?.getParcelable(BUNDLE_KEY_LOCATION)

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_browse_simple_kunitori, container, false)
        binding?.let {
            it.state = viewModel

            // This placeholder stays until callKunitter sets the country name or "--".
            viewModel.kuniName.set(resources.getString(R.string.location_dialog_getting))
            viewModel.lat.set("緯度：" + viewModel.location?.latitude)
            viewModel.lng.set("経度：" + viewModel.location?.longitude)

            viewModel.callKunitter()
        }

        return binding?.root
    }

    val mapView: KntrMapView by lazy {
        KntrMapView(requireContext())
    }
    override fun onDestroy() {
        super.onDestroy()

        // Release is guarded by the same setting that gates building the map.
        if (BoundaryMapSetting.canUse()) {
            mapView.map().release()
        }
    }

    override fun onPause() {
        super.onPause()

        // The map is observed only while the fragment is resumed.
        mapView.stopMapChangeObserve()
    }

    override fun onResume() {
        super.onResume()

        mapView.startMapChangeObserve()
    }
}
