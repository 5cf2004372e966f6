/*
 * Keeps a linked chain of listeners and, on dispatch, calls the subclass's handle once for each
 * node with the same placeholder and value. Adding skips a listener that find already matches.
 */
package app.gesture;

import app.util.list.HandlerNode;
import app.util.list.HandlerNodes;

public abstract class HandlerList<E extends Listener, T> {
    protected HandlerNode<E> handlers;
    public void addHandler(E listener) {
        // Returning on a hit keeps a listener that find matches from entering the chain twice.
        HandlerNode<E> node = HandlerNode.find(this.handlers, listener);
        if (node != null) {
            return;
        }
        HandlerNode<E> head = this.handlers;
        HandlerNode<E> newNode = new HandlerNode<>(listener);
        HandlerNodes.link(head, newNode);
        // The new node becomes the head that dispatch and removeHandler start from.
        this.handlers = newNode;
    }

    public abstract void handle(E listener, Placeholder placeholder, T t);
    public void dispatch(Placeholder placeholder, T t) {
        HandlerNode<E> handlerNode = this.handlers;
        while (handlerNode != null) {
            handle(handlerNode.listener, placeholder, t);
            handlerNode = handlerNode.next;
        }
    }

    public void removeHandler(E listener) {
        this.handlers = HandlerNode.remove(this.handlers, listener);
    }
}
