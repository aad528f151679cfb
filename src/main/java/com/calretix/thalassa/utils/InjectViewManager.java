/*
 * Binds views by reflection. initInjectedView walks the owner's class chain and sets each
 * @InjectView field to the view with that id under the root. When the annotation names a click
 * method, it also attaches a ClickMethodListener. On the first click the listener finds the method
 * through findClickMethod, which searches up the class chain, and then calls it with the clicked
 * view. Each field is looked up once, so the root must already hold the target views when this
 * runs.
 */
package com.calretix.thalassa.utils;

import android.app.Activity;
import android.view.View;

import com.calretix.thalassa.annotation.InjectView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fills the @InjectView fields of an activity, fragment or view holder from a root view, and binds
 * each field's named click method (a method of the owner taking one View) as its click listener.
 */
public class InjectViewManager {

    public static void initInjectedView(Activity activity) {
        // The decor view is the root, so ids resolve only if the activity's content view is
        // already set.
        initInjectedView(activity, activity.getWindow().getDecorView());
    }

    public static void initInjectedView(Object injectedSource, View sourceView) {
        if (injectedSource == null || sourceView == null) {
            return;
        }
        // Fields declared in the owner's own classes count, down to the first framework class.
        for (Class<?> c = injectedSource.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                InjectView inject = field.getAnnotation(InjectView.class);
                if (inject == null) {
                    continue;
                }
                // An id that is not found gives null, which is still written into the field, and
                // then no listener is attached.
                View view = sourceView.findViewById(inject.id());
                try {
                    field.setAccessible(true);
                    // setAccessible lets private fields be filled. If the view's type does not fit
                    // the field, set throws and that field is skipped with a log.
                    field.set(injectedSource, view);
                } catch (Exception e) {
                    LogUtils.e("InjectViewManager", "cannot set " + field.getName() + ": " + e);
                    continue;
                }
                String click = inject.click();
                // Spaces around the click name are trimmed, and an empty or blank name binds no
                // listener.
                if (view != null && click != null && click.trim().length() > 0) {
                    view.setOnClickListener(new ClickMethodListener(injectedSource, click.trim()));
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }

    /**
     * Searches the class and then each superclass, up to Object, for a method with this name that
     * takes exactly one View. The first match wins, so a subclass method hides a superclass method
     * of the same name. Returns null if none is found.
     */
    static Method findClickMethod(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, View.class);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        return null;
    }

    /** Calls the owner's named method with the clicked view. */
    private static class ClickMethodListener implements View.OnClickListener {
        private final Object handler;
        private final String methodName;
        /**
         * Cached after the first successful lookup. While the method can't be found, it stays null
         * and is searched for again on every click.
         */
        private Method method;

        ClickMethodListener(Object handler, String methodName) {
            this.handler = handler;
            this.methodName = methodName;
        }

        @Override
        public void onClick(View v) {
            if (method == null) {
                method = findClickMethod(handler.getClass(), methodName);
            }
            if (method == null) {
                LogUtils.e("InjectViewManager", "no method " + methodName + "(View) in " + handler.getClass().getName());
                return;
            }
            try {
                method.invoke(handler, v);
            } catch (InvocationTargetException e) {
                // Unwrapping rethrows the handler's own runtime exception or error, so the crash
                // shows the handler's stack.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                // A checked exception from the handler is wrapped, because onClick cannot declare
                // it.
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
