// Stand-in for RongCloud IM SDK (not served by any registry): thrown when a message class registered with RongIMClient has no @MessageTag.
package io.rong.imlib;

public class AnnotationNotFoundException extends Exception {
    public AnnotationNotFoundException(String message) {
        super(message);
    }
}
