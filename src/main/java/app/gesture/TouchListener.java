/*
 * Callback asked whether it claims a touch of a given type.
 */
package app.gesture;

import android.view.MotionEvent;

public interface TouchListener {

    boolean accepts(TouchType touchType, MotionEvent motionEvent);
}
