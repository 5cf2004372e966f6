package jp.co.belralor.android.maps.renderer;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.belralor.android.maps.map.Map;

/**
 * Stand-in for the map's GL renderer: GL drawing is not rebuilt here, so it draws nothing.
 */
public class MapRenderer implements GLSurfaceView.Renderer {
    public MapRenderer(Map map) {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
