// Stand-in for the com.tandong.sa event bus library (not served by any registry): delivers posted objects to the public onEvent* methods of registered subscribers.
package com.tandong.sa.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventBus {
    private static EventBus defaultInstance;

    // subscriber -> its public one-argument onEvent* methods
    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized EventBus getDefault() {
        if (defaultInstance == null) {
            defaultInstance = new EventBus();
        }
        return defaultInstance;
    }

    public synchronized void register(Object subscriber) {
        if (subscribers.containsKey(subscriber)) {
            // Registering the same subscriber again is silently ignored here, whereas greenrobot's
            // EventBus, whose API this follows, throws an EventBusException.
            return;
        }
        List<Method> methods = new ArrayList<>();
        Set<String> seen = new HashSet<>(); // an overridden method is taken once, from the subclass
        for (Class<?> c = subscriber.getClass(); c != null && !isFrameworkClass(c.getName()); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (Modifier.isPublic(m.getModifiers()) && !m.isSynthetic() && m.getName().startsWith("onEvent")
                        && m.getParameterTypes().length == 1
                        && seen.add(m.getName() + "(" + m.getParameterTypes()[0].getName())) {
                    m.setAccessible(true);
                    methods.add(m);
                }
            }
        }
        // A subscriber with no onEvent method is still stored here, with an empty list, whereas
        // greenrobot's EventBus throws on register.
        subscribers.put(subscriber, methods);
    }

    private static boolean isFrameworkClass(String name) {
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscribers.containsKey(subscriber);
    }

    public void post(final Object event) {
        List<Object> targets;
        List<List<Method>> targetMethods;
        synchronized (this) {
            targets = new ArrayList<>(subscribers.keySet());
            targetMethods = new ArrayList<>(subscribers.values());
        }
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (int i = 0; i < targets.size(); i++) {
            final Object subscriber = targets.get(i);
            for (final Method m : targetMethods.get(i)) {
                if (!m.getParameterTypes()[0].isAssignableFrom(event.getClass())) {
                    continue;
                }
                // Only onEventMainThread changes thread here, so onEventBackgroundThread and
                // onEventAsync run on the posting thread rather than on a background thread.
                if (m.getName().startsWith("onEventMainThread") && !onMain) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // skip subscribers that unregistered before the handler ran
                            if (isRegistered(subscriber)) {
                                invoke(m, subscriber, event);
                            }
                        }
                    });
                } else if (isRegistered(subscriber)) {
                    invoke(m, subscriber, event);
                }
            }
        }
    }

    private static void invoke(Method m, Object subscriber, Object event) {
        try {
            m.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
