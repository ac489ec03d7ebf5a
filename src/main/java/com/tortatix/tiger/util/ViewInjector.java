package com.tortatix.tiger.util;

import android.app.Activity;
import android.view.View;

import com.tortatix.tiger.common.ViewInject;

import java.lang.reflect.Field;

/**
 * Fills the {@link ViewInject} fields of an owner with the views of that id; for an activity whose
 * class names a layout, that layout becomes its content first.
 */
public class ViewInjector {

    public static void inject(Object owner, Activity activity) {
        ViewInject layout = owner.getClass().getAnnotation(ViewInject.class);
        if (layout != null) {
            activity.setContentView(layout.value());
        }
        inject(owner, activity.getWindow().getDecorView());
    }

    public static void inject(Object owner, View view) {
        for (Field field : owner.getClass().getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(owner, view.findViewById(inject.value()));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(inject.value() + " inject error!", e);
            }
        }
    }

}
