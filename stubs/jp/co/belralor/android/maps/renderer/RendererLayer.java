package jp.co.belralor.android.maps.renderer;

/**
 * Stand-in for a layer's GL renderer. GL drawing is not rebuilt here, so a layer's renderer draws
 * nothing; the layers keep their data and the map's logic runs without it.
 */
public class RendererLayer {
}
