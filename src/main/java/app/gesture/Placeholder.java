/*
 * Empty class passed along by HandlerList.dispatch and by onGesture.
 */
package app.gesture;

public class Placeholder {
}
