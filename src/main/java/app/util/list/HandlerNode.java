package app.util.list;

/**
 * A node of a singly linked list of listeners.
 */
public class HandlerNode<E> {
    public final E listener;
    public HandlerNode<E> next;

    public HandlerNode(E listener) {
        this.listener = listener;
    }

    /** The first node from head on that holds listener, or null. */
    public static <E> HandlerNode<E> find(HandlerNode<E> head, E listener) {
        for (HandlerNode<E> n = head; n != null; n = n.next) {
            if (n.listener == listener) {
                return n;
            }
        }
        return null;
    }

    /** Unlinks the first node that holds listener and returns the (possibly new) head. */
    public static <E> HandlerNode<E> remove(HandlerNode<E> head, E listener) {
        if (head == null) {
            return null;
        }
        if (head.listener == listener) {
            return head.next;
        }
        for (HandlerNode<E> n = head; n.next != null; n = n.next) {
            if (n.next.listener == listener) {
                n.next = n.next.next;
                break;
            }
        }
        return head;
    }
}
