package com.evdavan.sdk.util;

import android.content.Context;
import android.view.View;

import com.evdavan.sdk.annotation.InjectView;
import com.evdavan.sdk.annotation.ResourceBinding;
import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.annotation.ViewResource;

import java.lang.reflect.Field;

/**
 * view 注入器
 *
 */
public final class ViewInjector {

    /**
     * 注入指定对象View: the annotated fields of the object's class and of its own superclasses
     * (the framework's classes are not scanned).
     */
    public static void inject(Object obj, View view) {
        Class<?> objClass = obj.getClass();
        while (objClass != null && !objClass.getName().startsWith("android.") && !objClass.getName().startsWith("java.")) {
            injectFields(obj, objClass, view);
            objClass = objClass.getSuperclass();
        }
    }

    public static void injectViews(Object obj, View view) {
        inject(obj, view);
    }

    public static void bindViews(Object obj, View view) {
        inject(obj, view);
    }

    public static void injectWithSuperclass(Object obj, View view) {
        inject(obj, view);
    }

    /**
     * For a view that inflated its layout into itself.
     */
    public static void injectInflated(Object obj, View view) {
        inject(obj, view);
    }

    public static void injectLayout(Object obj, View view) {
        inject(obj, view);
    }

    private static void injectFields(Object obj, Class<?> objClass, View view) {
        Context context = view.getContext();
        for (Field field : objClass.getDeclaredFields()) {
            String viewName;
            String viewType;
            ViewId viewId = field.getAnnotation(ViewId.class);
            InjectView injectView = field.getAnnotation(InjectView.class);
            ResourceBinding binding = field.getAnnotation(ResourceBinding.class);
            ViewResource viewResource = field.getAnnotation(ViewResource.class);
            if (viewId != null) {
                viewName = viewId.name().length() > 0 ? viewId.name() : viewId.value();
                if (viewName.length() == 0) {
                    viewName = field.getName();
                }
                viewType = viewId.attr().length() > 0 ? viewId.attr() : viewId.type();
            } else if (injectView != null) {
                viewName = injectView.name();
                viewType = injectView.type();
            } else if (binding != null) {
                viewName = binding.id();
                viewType = binding.type();
            } else if (viewResource != null) {
                viewName = viewResource.name();
                viewType = viewResource.type();
            } else {
                continue;
            }
            try {
                // Needed so private annotated fields can be written.
                field.setAccessible(true);
                int id = context.getResources().getIdentifier(viewName, viewType, context.getPackageName());
                View innerView = view.findViewById(id);
                // When no view matches, the field keeps its previous value.
                if (innerView != null) {
                    field.set(obj, innerView);
                }
            } catch (Exception e) {
                // Any reflection failure is rethrown unchecked, naming the resource.
                throw new RuntimeException(viewName + " map error!");
            }
        }
    }
}
