// Stand-in for RongCloud IM SDK (not served by any registry): names a message type ("RC:TxtMsg", "KLM:SystemMsg", ...); RongIMClient reads it as the message's object name.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    String value();
}
