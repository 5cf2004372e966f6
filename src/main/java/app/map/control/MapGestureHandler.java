/*
 * Turns touch events into map camera changes. onTouch, also reached through onGesture, switches on
 * the masked action: ACTION_DOWN stops animation and resets state, moves go to handleMove, pointer
 * changes re-anchor two fingers, and ACTION_UP ends with a fling or a zoom animation. One finger
 * pans, with VelocityTracker sampling the drag for the fling; after accepts claims a ROTATE touch,
 * one finger instead zooms by vertical drag. Two fingers rotate, zoom or tilt, and whichever mode
 * first passes its threshold limits the others. All state is carried between events in fields.
 */
package app.map.control;

import android.view.MotionEvent;

import app.config.MapConfig;
import app.display.DensityConfig;
import app.gesture.Placeholder;
import app.gesture.TouchListener;
import app.gesture.TouchType;
import app.util.GeometryUtil;

import jp.co.belralor.android.maps.map.Map;
import jp.co.belralor.android.maps.map.MapCamera;

public class MapGestureHandler extends MapHandler implements Map.GestureListener, TouchListener {
    private float lastX;
    private float lastY;
    private float lastX2;
    private float lastY2;
    private double lastAngle;
    private double lastSpan;
    /**
     * True from ACTION_DOWN to ACTION_UP; while it is false and no ROTATE touch is claimed,
     * onTouch ignores everything but ACTION_DOWN.
     */
    private boolean touchDown;
    private boolean pinchAllowed;
    /**
     * Event time at which a pan passed the slop, or -1 before that; ACTION_UP flings only when it
     * is positive.
     */
    private long dragStartTime;
    /**
     * Set by accepts and cleared by ACTION_DOWN, so accepts must run after the down event it
     * belongs to.
     */
    private boolean rotateGesture;
    private boolean zooming;
    private boolean scaleAllowed;
    private boolean rotateAllowed;
    private boolean tiltAllowed;
    private boolean rotationStarted;
    private boolean zoomStarted;
    private boolean tiltStarted;
    private boolean rotateEnabled;
    private boolean zoomEnabled;
    private boolean panEnabled;
    private boolean fixedCenter;
    private boolean touchable;
    private final VelocityTracker velocityTracker;

    /**
     * Velocities are doubled, and the controller gets minus and plus five MapConfig.scrollUnit as
     * the bounds on each axis.
     */
    private boolean fling(float velocityX, float velocityY) {
        int maxRange = MapConfig.scrollUnit * 5;
        this.map.getController().fling(velocityX * 2.0f, velocityY * 2.0f, -maxRange, maxRange, -maxRange, maxRange);
        return true;
    }

    public MapGestureHandler(Map map) {
        super(map);
        this.lastX = 0.0f;
        this.lastY = 0.0f;
        this.rotateEnabled = true;
        this.zoomEnabled = true;
        this.panEnabled = true;
        this.pinchAllowed = true;
        this.fixedCenter = false;
        this.touchable = true;
        this.velocityTracker = new VelocityTracker();
    }

    private static int getActionMasked(MotionEvent event) {
        // Keeps the low byte, the action code, and drops the pointer index bits.
        return event.getAction() & MotionEvent.ACTION_MASK;
    }

    /**
     * Runs on pointer down and pointer up. Only with exactly two pointers does it clear the mode
     * flags, copy which modes may start (tilt follows zoomEnabled), and record the baseline:
     * fingers at (100,200) and (300,200) give span 200 and angle atan2(0,-200) = pi.
     */
    private void beginTwoFingerGesture(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        this.lastX = event.getX(0);
        this.lastY = event.getY(0);
        if (pointerCount == 2) {
            this.zoomStarted = false;
            this.rotationStarted = false;
            this.tiltStarted = false;
            this.scaleAllowed = this.pinchAllowed;
            this.rotateAllowed = this.rotateEnabled;
            this.tiltAllowed = this.zoomEnabled;
            this.lastX2 = event.getX(1);
            this.lastY2 = event.getY(1);
            double x = this.lastX - this.lastX2;
            double y = this.lastY - this.lastY2;
            this.lastAngle = Math.atan2(y, x);
            this.lastSpan = Math.sqrt((x * x) + (y * y));
        }
    }

    /**
     * The radius is density / 12.7, passed squared; with density 254 it is 20, so a move of (12,
     * 15) is within and (15, 16) is beyond.
     */
    private boolean isBeyondSlop(float x, float y) {
        float maxMove = DensityConfig.density / 12.7f;
        return !GeometryUtil.isWithinRadius(x, y, maxMove * maxMove);
    }

    // One pointer pans the map (or zooms vertically after the ROTATE touch type);
    // two pointers zoom, rotate or tilt around their center.
    private void handleMove(MotionEvent event) {
        MapCamera camera = this.map.getCamera();
        float x = event.getX(0);
        float y = event.getY(0);
        float dx = x - this.lastX;
        float dy = y - this.lastY;
        float width = this.map.getWidth();
        float height = this.map.getHeight();
        if (event.getPointerCount() < 2) {
            this.lastX = x;
            this.lastY = y;
            if (this.rotateGesture) {
                if (!this.touchDown) {
                    this.touchDown = true;
                    return;
                }
                // Restoring lastX and lastY keeps the anchor at the first touch, so small moves
                // add up until their total passes the slop.
                if (!this.zooming && !isBeyondSlop(dx, dy)) {
                    this.lastX -= dx;
                    this.lastY -= dy;
                    return;
                }
                this.zooming = true;
                // Height 1200 and dy 20 give 20/200 + 1 = 1.1, and dy -20 gives 0.9; focus 0,0 is
                // the view center. Clearing dragStartTime blocks a fling.
                camera.scale(dy / (height / 6.0f) + 1.0f, 0.0f, 0.0f);
                this.map.refresh();
                this.dragStartTime = -1;
                return;
            }
            if (!this.panEnabled) {
                return;
            }
            // Once past the slop, only the start time and the tracker origin are recorded; the
            // camera moves from the next event on.
            if (this.dragStartTime < 0) {
                if (!isBeyondSlop(dx, dy)) {
                    this.lastX -= dx;
                    this.lastY -= dy;
                    return;
                }
                long startTime = this.dragStartTime = event.getEventTime();
                this.velocityTracker.start(x, y, startTime);
                return;
            }
            camera.move(dx, dy);
            this.velocityTracker.addMovement(x, y, event.getEventTime());
            this.map.refresh();
            return;
        }
        this.dragStartTime = -1;
        float x2 = event.getX(1);
        float y2 = event.getY(1);
        float spanX = x - x2;
        float spanY = y - y2;
        float sumX = x + x2;
        float centerDx = (sumX - (this.lastX + this.lastX2)) / 2.0f;
        float sumY = y + y2;
        float centerDy = (sumY - (this.lastY + this.lastY2)) / 2.0f;
        float tilt;
        // Tilt is considered only while the fingers lie within about 37 degrees of horizontal. It
        // starts when the midpoint moves vertically more than density / 6.35, twice the slop
        // radius, and then shuts off zoom and rotation; later events tilt by centerDy / 5.
        if (this.tiltAllowed && Math.abs(spanX == 0.0f ? 0.0f : spanY / spanX) < 0.75f) {
            if (this.tiltStarted) {
                tilt = centerDy / 5.0f;
            } else {
                if (Math.abs(centerDy) > DensityConfig.density / 6.35f) {
                    this.scaleAllowed = false;
                    this.rotateAllowed = false;
                    this.tiltStarted = true;
                }
                tilt = 0.0f;
            }
        } else {
            tilt = 0.0f;
        }
        double span = Math.sqrt(spanX * spanX + spanY * spanY);
        double spanDelta = span - this.lastSpan;
        double angleDelta;
        // Rotation starts past 0.2 rad from the baseline. Before that, a twist damps the span
        // change (0.1 rad halves it), so turning fingers are slower to start a zoom. Once
        // rotating, lastAngle advances only on changes above 0.0001 rad, so tiny ones accumulate.
        if (this.rotateAllowed) {
            double angle = Math.atan2(spanY, spanX);
            double angleChange = angle - this.lastAngle;
            if (this.rotationStarted) {
                angleDelta = angleChange;
                if (Math.abs(angleDelta) > 0.0001) {
                    this.lastAngle = angle;
                    spanDelta = 0.0;
                } else {
                    angleDelta = 0.0;
                }
            } else {
                double absChange = Math.abs(angleChange);
                if (absChange > 0.2f) {
                    this.rotationStarted = true;
                    this.tiltAllowed = false;
                    this.lastAngle = angle;
                } else if (!this.zoomStarted) {
                    spanDelta *= 1.0 - absChange / 0.2f;
                } else {
                    this.lastSpan = span;
                }
                angleDelta = 0.0;
            }
        } else {
            // A signed angle increase above 0.5 rad from the baseline can still switch rotation on
            // during a zoom.
            if (this.zoomStarted && this.rotateEnabled) {
                double angle = Math.atan2(spanY, spanX);
                if (angle - this.lastAngle > 0.5) {
                    this.rotationStarted = true;
                    this.rotateAllowed = true;
                    this.lastAngle = angle;
                }
            }
            angleDelta = 0.0;
        }
        float scale;
        if (this.scaleAllowed || this.rotationStarted) {
            // Zoom starts when the span changes by more than density / 6.35; resetting lastSpan
            // makes the first factor 1. Later events scale by span / lastSpan, for example 300 /
            // 250 = 1.2.
            if (!this.zoomStarted && !this.rotationStarted && Math.abs(spanDelta) > DensityConfig.density / 6.35f) {
                if (!this.rotationStarted) {
                    this.lastSpan = span;
                    this.rotateAllowed = false;
                }
                this.tiltAllowed = false;
                this.zoomStarted = true;
            }
            if (this.zoomStarted || this.rotationStarted) {
                scale = (float) (span / this.lastSpan);
                this.lastSpan = span;
            } else {
                scale = 1.0f;
            }
        } else {
            scale = 1.0f;
        }
        // Until a mode starts, the anchors and baselines stay unchanged, so each threshold
        // measures the total movement since they were set.
        if (!this.rotationStarted && !this.zoomStarted && !this.tiltStarted) {
            return;
        }
        float focusX;
        float focusY;
        // Focus is the finger midpoint relative to the view center; fixedCenter pins it there and
        // skips the midpoint move.
        if (!this.fixedCenter) {
            focusX = sumX / 2.0f - width / 2.0f;
            focusY = sumY / 2.0f - height / 2.0f;
        } else {
            focusY = 0.0f;
            focusX = 0.0f;
        }
        synchronized (camera) {
            if (!this.tiltStarted) {
                if (angleDelta != 0.0) {
                    camera.rotate(angleDelta, focusX, focusY);
                }
                if (scale != 1.0f) {
                    camera.scale(scale, focusX, focusY);
                }
                if (!this.fixedCenter) {
                    camera.move(centerDx, centerDy);
                }
            } else if (tilt != 0.0f && camera.tilt(-tilt)) {
                camera.move(0.0f, centerDy / 2.0f);
            }
        }
        this.lastX = x;
        this.lastY = y;
        this.lastX2 = x2;
        this.lastY2 = y2;
        this.map.refresh();
    }

    @Override
    public void onGesture(Placeholder frame, MotionEvent event) {
        onTouch(event);
    }

    @Override // app.gesture.TouchListener
    public boolean accepts(TouchType type, MotionEvent event) {
        if (type != TouchType.ROTATE || !this.touchable) {
            return false;
        }
        this.rotateGesture = true;
        return true;
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    /**
     * When false, this handler claims no touch type, so a double tap does not zoom.
     */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /**
     * When false, holding a finger down reports no long press on the map.
     */
    public void setLongClickable(boolean longClickable) {
        this.map.setLongPressEnabled(longClickable);
    }

    public boolean onTouch(MotionEvent event) {
        int action = getActionMasked(event);
        if (action == MotionEvent.ACTION_DOWN) {
            this.map.getController().stopAnimation();
            this.dragStartTime = -1;
            this.rotateGesture = false;
            this.zooming = false;
            this.lastX = event.getX(0);
            this.lastY = event.getY(0);
            this.touchDown = true;
            return true;
        } else if (!this.touchDown && !this.rotateGesture) {
            return false;
        } else {
            if (action == MotionEvent.ACTION_MOVE) {
                handleMove(event);
                return true;
            } else if (action == MotionEvent.ACTION_UP) {
                this.touchDown = false;
                // A claimed ROTATE touch released without a zoom drag calls animateZoom with 300
                // and 2.0 at the last touch point.
                if (this.rotateGesture && !this.zooming) {
                    float fromX = 0.0f;
                    float fromY = 0.0f;
                    if (!this.fixedCenter) {
                        fromX = this.lastX - this.map.getWidth() / 2;
                        fromY = this.lastY - this.map.getHeight() / 2;
                    }
                    this.map.getController().animateZoom(300, 2.0d, fromX, fromY);
                } else if (this.dragStartTime > 0) {
                    this.velocityTracker.addMovement(event.getX(), event.getY(), event.getEventTime());
                    float velocityX = this.velocityTracker.getXVelocity();
                    float velocityY = this.velocityTracker.getYVelocity();
                    // Drags shorter than 100 ms scale their velocity by (deltaT/100) squared: a 50
                    // ms drag keeps a quarter.
                    float deltaT = (float) (event.getEventTime() - this.dragStartTime);
                    if (deltaT < 100.0f) {
                        float t = deltaT / 100.0f;
                        velocityX *= t * t;
                        velocityY *= t * t;
                    }
                    fling(velocityX, velocityY);
                }
                return true;
            } else if (action == MotionEvent.ACTION_CANCEL) {
                return false;
            } else {
                // A second finger cancels the pan's fling, and a lifted finger re-anchors the
                // others; other actions return false.
                if (action == MotionEvent.ACTION_POINTER_DOWN) {
                    this.dragStartTime = -1;
                    beginTwoFingerGesture(event);
                    return true;
                } else if (action != MotionEvent.ACTION_POINTER_UP) {
                    return false;
                } else {
                    beginTwoFingerGesture(event);
                    return true;
                }
            }
        }
    }

    /**
     * Ring buffer holding the last 32 steps of a pan, with the newest at head and head moving down
     * through the arrays.
     */
    static class VelocityTracker {
        private static final int MAX_SIZE = 32;
        private int count;
        private int head;
        private float lastX;
        private float lastY;
        private long lastTime;
        private int[] timeValues = new int[MAX_SIZE];
        private float[] xValues = new float[MAX_SIZE];
        private float[] yValues = new float[MAX_SIZE];

        VelocityTracker() {
        }

        /**
         * Walks from the newest step to older ones, adding durations until the next would pass 200
         * ms (the newest always counts). Three 16 ms steps of 8 px give 24 * 1000 / 48 = 500 px
         * per second. With no recorded time, the result is 0.
         */
        private float computeVelocity(float[] deltas) {
            this.count = Math.min(MAX_SIZE, this.count);
            double sum = 0.0d;
            double numerator = 0.0d;
            for (int i = 0; i < this.count; i++) {
                int listIdx = (this.head + i) % MAX_SIZE;
                float dt = this.timeValues[listIdx];
                if (i > 0 && dt + sum > 200.0d) {
                    break;
                }
                sum += dt;
                numerator += deltas[listIdx];
            }
            if (sum == 0.0d) {
                return 0.0f;
            }
            return (float) ((numerator * 1000.0d) / sum);
        }

        public float getXVelocity() {
            return computeVelocity(this.xValues);
        }

        public float getYVelocity() {
            return computeVelocity(this.yValues);
        }

        public void start(float x, float y, long time) {
            this.lastX = x;
            this.lastY = y;
            this.count = 0;
            this.head = MAX_SIZE;
            this.lastTime = time;
        }

        public void addMovement(float x, float y, long time) {
            long dt = time - this.lastTime;
            // Steps with no elapsed time are skipped and the last position is kept, so their
            // movement joins the next step.
            if (dt != 0) {
                this.head--;
                if (this.head < 0) {
                    this.head = MAX_SIZE - 1;
                }
                this.xValues[this.head] = x - this.lastX;
                this.yValues[this.head] = y - this.lastY;
                this.timeValues[this.head] = (int) dt;
                this.lastTime = time;
                this.lastX = x;
                this.lastY = y;
                this.count++;
            }
        }
    }
}
