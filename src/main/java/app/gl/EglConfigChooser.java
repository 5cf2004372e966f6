package app.gl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the first config that matches one of two attribute lists, trying them in order.
 */
public class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
    @Override // android.opengl.GLSurfaceView.EGLConfigChooser
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] numConfig = new int[1];
        // Tried first. It differs from the fallback only in the first three values (5, 6, 5
        // against 8, 8, 8).
        int[] configSpec = {12324, 5, 12323, 6, 12322, 5, 12321, 8, 12325, 16, 12352, 4, 12326, 8, 12344};
        // Passing a null array only counts the matches into numConfig[0].
        if (!egl.eglChooseConfig(display, configSpec, null, 0, numConfig)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }
        int configCount = numConfig[0];
        if (configCount <= 0) {
            // Fallback list, used only when the first list matches no config.
            configSpec = new int[]{12324, 8, 12323, 8, 12322, 8, 12321, 8, 12325, 16, 12352, 4, 12326, 8, 12344};
            if (!egl.eglChooseConfig(display, configSpec, null, 0, numConfig)) {
                throw new IllegalArgumentException("eglChooseConfig failed");
            }
            configCount = numConfig[0];
            if (configCount <= 0) {
                throw new IllegalArgumentException("No configs match configSpec");
            }
        }
        EGLConfig[] configs = new EGLConfig[configCount];
        // Third call, which fills the array sized by the count just obtained.
        if (egl.eglChooseConfig(display, configSpec, configs, configCount, numConfig)) {
            EGLConfig config = null;
            if (configCount > 0) {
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
