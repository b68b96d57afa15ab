package com.netease.epay.sdk.controller;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.rules.ExternalResource;

/** Stands parts in for one test's ControllerRouter; the build's own table comes back after the test. */
public final class Parts extends ExternalResource {
    private final Map<String, String> replaced = new HashMap<>();

    @SuppressWarnings("unchecked")
    private static Map<String, String> table() {
        try {
            Field field = ControllerRouter.class.getDeclaredField("CONTROLLERS");
            field.setAccessible(true);
            return (Map<String, String>) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void standIn(String key, Class<? extends BaseController> type) {
        if (!replaced.containsKey(key)) {
            replaced.put(key, table().get(key));
        }
        ControllerRouter.register(key, type);
    }

    @Override
    protected void after() {
        table().putAll(replaced);
    }
}
