package com.evdavan.pay.util;

import android.content.Context;
import android.view.View;

import com.evdavan.pay.annotation.ResourceField;
import com.evdavan.pay.annotation.ResourceId;

import java.lang.reflect.Field;

/**
 * view 注入器
 *
 */
public final class ViewInjector {

    /**
     * 注入指定对象View
     * @param obj
     * @param view
     */
    public static void inject(Object obj, View view) {
        Class<?> objClass = obj.getClass();
        Context context = view.getContext();
        for (Field field : objClass.getDeclaredFields()) {
            String viewName;
            String viewType;
            ResourceId resourceId = field.getAnnotation(ResourceId.class);
            ResourceField resourceField = field.getAnnotation(ResourceField.class);
            if (resourceId != null) {
                viewName = resourceId.name();
                viewType = resourceId.type();
            } else if (resourceField != null) {
                viewName = resourceField.name();
                viewType = resourceField.type();
            } else {
                continue;
            }
            try {
                // Needed so private annotated fields can be written.
                field.setAccessible(true);
                int viewId = context.getResources().getIdentifier(viewName, viewType, context.getPackageName());
                View innerView = view.findViewById(viewId);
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
