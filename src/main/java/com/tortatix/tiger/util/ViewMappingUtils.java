/*
 * Wires views into an object by reflection using the ViewMapping annotation. The class-level
 * annotation names the layout to inflate into an activity, and field-level annotations name the
 * view ids whose views are assigned to those fields.
 */
package com.tortatix.tiger.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.tortatix.tiger.common.ViewMapping;

import java.lang.reflect.Field;

public class ViewMappingUtils {

    /**
     * 自动装配
     * @param owner
     * @param activity
     */
    public static void mapView(Object owner, Activity activity) {
        // The owner's class must carry ViewMapping; the layout is inflated with no parent and set
        // as the content view before the fields are bound.
        ViewMapping viewMapping = owner.getClass().getAnnotation(ViewMapping.class);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.
                inflate(viewMapping.id(), null);
        activity.setContentView(view);
        mapView(owner,view);

    }

    public static void mapView(Object object,View view)
    {
        startReflect(object,view,object.getClass());
    }

    private static void startReflect(Object owner,View view,Class<?> clazz) {
        // Only fields declared on the runtime class are scanned, not inherited ones; a failure to
        // set a field becomes a RuntimeException carrying the view id.
        for (Field field : clazz.getDeclaredFields()) {

            if (field.getAnnotation(ViewMapping.class) != null) {
                int viewId = 0;
                try {
                    viewId = field.getAnnotation(ViewMapping.class).id();
                    field.setAccessible(true);
                    field.set(owner, view.findViewById(viewId));
                } catch (Exception e) {
                    throw new RuntimeException(viewId + " map error!");
                }
            }
        }
    }

}
