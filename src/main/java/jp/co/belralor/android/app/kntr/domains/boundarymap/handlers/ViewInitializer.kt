/*
 * Sets up the activity's views: it binds the state to the layout, prepares the map and attaches a
 * listener to each control. initMapView runs before the map callback is set, so its initial
 * positioning and center update happen while no callback exists. Each remaining control gets its
 * handler from a matching getter on the activity.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.handlers

import jp.co.belralor.android.app.kntr.domains.boundarymap.BoundaryMapActivity

internal fun BoundaryMapActivity.initializeViews() {
    // The state is bound first so that layout bindings can read it from the start.
    binding.state = viewModel.state

    initMapView()

    mapView.apply {
        listener = getMapViewListener()
    }

    binding.kntrbutton.apply {
        // The button face is assigned before the listener.
        buttonFace = binding.kntrbuttonface
        listener = getKntrButtonListener()
    }

    binding.backButton.apply {
        setOnClickListener {
            // The back button behaves the same as the system back action.
            onBackPressed()
        }
    }

    binding.homeButton.apply {
        setOnClickListener(getHomeOnClickListener())
    }

    binding.settingButton.apply {
        setOnClickListener(getSettingsButtonOnClickListener())
    }

    binding.menuButton.apply {
        setOnClickListener(getMenuOnClickListener())
    }

    binding.updateBtn.apply {
        setOnClickListener(getUpdateButtonListener())
    }

    binding.boundarySwitch.apply {
        setOnCheckedChangeListener(getBoundarySwitchButtonListener())
    }

    binding.boundarySwitchIcons.apply {
        setOnCheckedChangeListener(getBoundarySwitchEventButtonListener())
    }

    binding.headerKuniLabelContainer.apply {
        setOnClickListener(getKuniLabelClickListener())
    }

    binding.headerSoraLabelContainer.apply {
        setOnClickListener(getSoraLabelClickListener())
    }

    binding.boundaryBtnLocation.apply {
        setOnClickListener(getLocationButtonClickListener())
    }

    // The zoom buttons call zoomInOut with 2.0 and 0.5, so each press doubles or halves the zoom.
    binding.boundaryBtnPlus.apply {
        setOnClickListener(getZoomInButtonListener())
    }

    binding.boundaryBtnMinus.apply {
        setOnClickListener(getZoomOutButtonListener())
    }
}
