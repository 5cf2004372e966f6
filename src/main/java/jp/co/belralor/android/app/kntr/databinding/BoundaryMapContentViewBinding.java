/*
 * Holds typed references to the views of the boundary_map_content_view layout, together with the
 * static entry points that inflate or bind that layout. The constructor takes each view once into
 * a final field, so callers reach the header labels, map area, zoom and location buttons, tab bar
 * and other controls directly. mState holds the BoundaryMapViewState: getState reads it, while
 * setState is abstract and left to a subclass. The inflate overloads fill in the default
 * component, and for the parent-less ones a null parent and no attaching, then end in
 * inflateInternal; bind goes through the base bind with the same layout id.
 */
package jp.co.belralor.android.app.kntr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.belralor.android.app.kntr.R;
import jp.co.belralor.android.app.kntr.domains.boundarymap.BoundaryMapViewState;
import jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrButton;
import jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrButtonFace;
import jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrButtonFrame;

public abstract class BoundaryMapContentViewBinding extends ViewDataBinding {

    /**
     * Protected so a subclass's setState can store the state here; getState returns null until
     * that happens.
     */
    protected BoundaryMapViewState mState;

    public final ImageButton backButton;

    public final Button boundaryBtnLocation;

    public final Button boundaryBtnMinus;

    public final Button boundaryBtnPlus;

    public final ImageView boundaryCenterMark;

    public final Button boundaryDebugBtn;

    public final RelativeLayout boundaryLayoutMapZoom;

    public final TextView boundaryMessageText;

    public final LinearLayout boundaryMessageWindow;

    public final RelativeLayout boundaryRoot;

    public final ToggleButton boundarySwitch;

    public final ToggleButton boundarySwitchIcons;

    public final TextView centerInfoAddressLabel;

    public final TextView centerInfoAreaLabel;

    public final LinearLayout centerInfoLabels;

    public final KntrButtonFrame frameKntrbutton;

    public final LinearLayout headerInfo;

    public final TextView headerKuniAllLabel;

    public final TextView headerKuniLabel;

    public final FrameLayout headerKuniLabelContainer;

    public final ImageView headerKuniTitleImg;

    public final TextView headerSoraAllLabel;

    public final TextView headerSoraLabel;

    public final FrameLayout headerSoraLabelContainer;

    public final ProgressBar headerSoraProgress;

    public final ImageView headerSoraTitleImg;

    public final ImageButton homeButton;

    public final LinearLayout kntrTabbar;

    public final KntrButton kntrbutton;

    public final KntrButtonFace kntrbuttonface;

    public final RelativeLayout mapArea;

    public final FrameLayout mapContainer;

    public final ImageButton menuButton;

    public final ImageButton settingButton;

    public final ImageButton updateBtn;

    public final FrameLayout updateBtnContainer;

    /**
     * _localFieldCount goes to the base class as the number of observable slots a subclass may
     * register. The views are stored exactly as passed, with no null check.
     */
    protected BoundaryMapContentViewBinding(Object _bindingComponent, View _root,
        int _localFieldCount, ImageButton backButton, Button boundaryBtnLocation,
        Button boundaryBtnMinus, Button boundaryBtnPlus, ImageView boundaryCenterMark,
        Button boundaryDebugBtn, RelativeLayout boundaryLayoutMapZoom,
        TextView boundaryMessageText, LinearLayout boundaryMessageWindow,
        RelativeLayout boundaryRoot, ToggleButton boundarySwitch,
        ToggleButton boundarySwitchIcons, TextView centerInfoAddressLabel,
        TextView centerInfoAreaLabel, LinearLayout centerInfoLabels,
        KntrButtonFrame frameKntrbutton, LinearLayout headerInfo,
        TextView headerKuniAllLabel, TextView headerKuniLabel,
        FrameLayout headerKuniLabelContainer, ImageView headerKuniTitleImg,
        TextView headerSoraAllLabel, TextView headerSoraLabel,
        FrameLayout headerSoraLabelContainer, ProgressBar headerSoraProgress,
        ImageView headerSoraTitleImg, ImageButton homeButton, LinearLayout kntrTabbar,
        KntrButton kntrbutton, KntrButtonFace kntrbuttonface, RelativeLayout mapArea,
        FrameLayout mapContainer, ImageButton menuButton, ImageButton settingButton,
        ImageButton updateBtn, FrameLayout updateBtnContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.boundaryBtnLocation = boundaryBtnLocation;
        this.boundaryBtnMinus = boundaryBtnMinus;
        this.boundaryBtnPlus = boundaryBtnPlus;
        this.boundaryCenterMark = boundaryCenterMark;
        this.boundaryDebugBtn = boundaryDebugBtn;
        this.boundaryLayoutMapZoom = boundaryLayoutMapZoom;
        this.boundaryMessageText = boundaryMessageText;
        this.boundaryMessageWindow = boundaryMessageWindow;
        this.boundaryRoot = boundaryRoot;
        this.boundarySwitch = boundarySwitch;
        this.boundarySwitchIcons = boundarySwitchIcons;
        this.centerInfoAddressLabel = centerInfoAddressLabel;
        this.centerInfoAreaLabel = centerInfoAreaLabel;
        this.centerInfoLabels = centerInfoLabels;
        this.frameKntrbutton = frameKntrbutton;
        this.headerInfo = headerInfo;
        this.headerKuniAllLabel = headerKuniAllLabel;
        this.headerKuniLabel = headerKuniLabel;
        this.headerKuniLabelContainer = headerKuniLabelContainer;
        this.headerKuniTitleImg = headerKuniTitleImg;
        this.headerSoraAllLabel = headerSoraAllLabel;
        this.headerSoraLabel = headerSoraLabel;
        this.headerSoraLabelContainer = headerSoraLabelContainer;
        this.headerSoraProgress = headerSoraProgress;
        this.headerSoraTitleImg = headerSoraTitleImg;
        this.homeButton = homeButton;
        this.kntrTabbar = kntrTabbar;
        this.kntrbutton = kntrbutton;
        this.kntrbuttonface = kntrbuttonface;
        this.mapArea = mapArea;
        this.mapContainer = mapContainer;
        this.menuButton = menuButton;
        this.settingButton = settingButton;
        this.updateBtn = updateBtn;
        this.updateBtnContainer = updateBtnContainer;
    }

    /**
     * The subclass decides how a new state, or null, is stored and reflected on the views.
     */
    public abstract void setState(@Nullable BoundaryMapViewState state);

    @Nullable
    public BoundaryMapViewState getState() {
        return mState;
    }

    /**
     * With attachToRoot true the inflated view is added under root; either way root, when given,
     * supplies the layout parameters.
     */
    @NonNull
    public static BoundaryMapContentViewBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Passes a caller-given binding component instead of the default one.
     */
    @NonNull
    @Deprecated
    public static BoundaryMapContentViewBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return ViewDataBinding.<BoundaryMapContentViewBinding>inflateInternal(inflater, R.layout.boundary_map_content_view, root, attachToRoot, bindingComponent);
    }

    /**
     * With no parent, the layout_ attributes of the layout's root element have no parent to size
     * against.
     */
    @NonNull
    public static BoundaryMapContentViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Same as the parent-less overload, but with a caller-given binding component.
     */
    @NonNull
    @Deprecated
    public static BoundaryMapContentViewBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        return ViewDataBinding.<BoundaryMapContentViewBinding>inflateInternal(inflater, R.layout.boundary_map_content_view, null, false, bindingComponent);
    }

    /**
     * For a view tree already inflated from boundary_map_content_view; the result is cast to this
     * type.
     */
    public static BoundaryMapContentViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The base bind is asked for a binding for this layout id using the given component.
     */
    @Deprecated
    public static BoundaryMapContentViewBinding bind(@NonNull View view,
        @Nullable Object bindingComponent) {
        return (BoundaryMapContentViewBinding)bind(bindingComponent, view, R.layout.boundary_map_content_view);
    }
}
