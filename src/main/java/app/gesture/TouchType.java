/*
 * Four singleton instances of distinct empty classes; callers compare them by identity, as
 * MapGestureHandler.accepts does.
 */
package app.gesture;

public interface TouchType {
    final class NoneType implements TouchType {
    }
    TouchType NONE = new NoneType();
    final class DragType implements TouchType {
    }
    TouchType DRAG = new DragType();
    final class ZoomType implements TouchType {
    }
    TouchType ZOOM = new ZoomType();
    final class RotateType implements TouchType {
    }
    TouchType ROTATE = new RotateType();
}
