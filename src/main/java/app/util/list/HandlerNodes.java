package app.util.list;

public final class HandlerNodes {
    private HandlerNodes() {
    }

    /** Puts node in front of head, so node becomes the new head. */
    public static <E> void link(HandlerNode<E> head, HandlerNode<E> node) {
        node.next = head;
    }
}
