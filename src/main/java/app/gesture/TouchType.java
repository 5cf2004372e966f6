package app.gesture;

/**
 * Each constant is a distinct instance. Callers compare by reference, as MapGestureHandler.accepts
 * does with ROTATE.
 */
public interface TouchType {
    final class RotateType implements TouchType {
    }
    TouchType NONE = new RotateType();
    final class DragType implements TouchType {
    }
    TouchType DRAG = new ZoomType();
    final class ZoomType implements TouchType {
    }
    TouchType ZOOM = new DragType();
    final class NoneType implements TouchType {
    }
    TouchType ROTATE = new NoneType();
}
