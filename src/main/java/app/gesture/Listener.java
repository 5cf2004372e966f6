/*
 * Marker interface with no methods; HandlerList's listener type must implement it.
 */
package app.gesture;

public interface Listener {
}
