/*
 * Picks an EGL configuration for an OpenGL ES 2.0 surface with 8-bit alpha, 16-bit depth and 8-bit
 * stencil. It asks first for 5-6-5 color and falls back to 8-8-8 color when nothing matches. The
 * result is the first config EGL returns, and every failure throws IllegalArgumentException.
 */
package app.gl;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
    @Override // android.opengl.GLSurfaceView.EGLConfigChooser
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] numConfig = new int[1];
        int[] configSpec = {EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
                EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16,
                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_STENCIL_SIZE, 8, EGL10.EGL_NONE};
        // With a null config array, this call only writes the number of matching configs into
        // numConfig.
        if (!egl.eglChooseConfig(display, configSpec, null, 0, numConfig)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }
        int configCount = numConfig[0];
        if (configCount <= 0) {
            configSpec = new int[]{EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16,
                    EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_STENCIL_SIZE, 8, EGL10.EGL_NONE};
            if (!egl.eglChooseConfig(display, configSpec, null, 0, numConfig)) {
                throw new IllegalArgumentException("eglChooseConfig failed");
            }
            configCount = numConfig[0];
            if (configCount <= 0) {
                throw new IllegalArgumentException("No configs match configSpec");
            }
        }
        // The second query fills configs with up to configCount entries for whichever spec
        // produced matches, which is the 8-8-8 one if the first matched nothing.
        EGLConfig[] configs = new EGLConfig[configCount];
        if (egl.eglChooseConfig(display, configSpec, configs, configCount, numConfig)) {
            EGLConfig config = null;
            if (configCount > 0) {
                // EGL returns matches in its own sort order for the requested attributes, so this
                // takes the first in that order.
                config = configs[0];
            }
            if (config != null) {
                return config;
            }
            throw new IllegalArgumentException("No config chosen");
        }
        throw new IllegalArgumentException("data eglChooseConfig failed");
    }
}
