/*
 * Base class for map input handlers. It keeps the Map given at construction for subclasses, a
 * renderer field that subclasses may set, an enabled flag and an empty reset hook.
 */
package app.map.control;

import jp.co.belralor.android.maps.map.Map;
import jp.co.belralor.android.maps.renderer.RendererLayer;

public abstract class MapHandler {
    protected RendererLayer renderer;
    protected final Map map;
    private boolean enabled = true;

    public MapHandler(Map map) {
        this.map = map;
    }

    public RendererLayer getRenderer() {
        return this.renderer;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public Map getMap() {
        return this.map;
    }

    public void reset() {
    }
}
