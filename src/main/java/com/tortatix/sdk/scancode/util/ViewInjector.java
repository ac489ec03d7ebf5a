/*
 * Fills fields marked with InjectView. For each field declared in the object's own class, it
 * resolves the annotation's name and type to an id in the view's package, finds that view inside
 * the given root, and assigns it. Inherited fields are never visited, because only
 * getDeclaredFields is read. Call it after the root view has been inflated.
 */
package com.tortatix.sdk.scancode.util;

import android.content.Context;
import android.view.View;

import com.tortatix.sdk.scancode.annotation.InjectView;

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
    public static void injectViews(Object obj, View view){
        Class<?> objClass = obj.getClass();
        Field[] declaredFields = objClass.getDeclaredFields();

        Context context = view.getContext();
        for(Field field : declaredFields){
            InjectView injectView = field.getAnnotation(InjectView.class);
            if(injectView == null){
                continue ;
            }

            try {
                String viewName = injectView.name();
                String viewType = injectView.type();

                field.setAccessible(true);

                // getIdentifier returns 0 for an unknown name. When no view is found, the field
                // keeps its current value.
                int viewId = context.getResources().getIdentifier(viewName, viewType, context.getPackageName());
                View innerView = view.findViewById(viewId);
                if (innerView != null) {
                    field.set(obj, innerView);
                }
            } catch (Exception e) {
                // Any failure, such as a field type that cannot hold the found view, becomes a
                // RuntimeException naming the resource. The caught exception is not attached as
                // its cause.
                throw new RuntimeException(injectView.name() + " map error!");
            }
        }
    }

}
