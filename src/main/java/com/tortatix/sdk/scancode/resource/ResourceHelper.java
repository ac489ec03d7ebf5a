/*
 * Looks up resources by name at runtime instead of through compile-time R constants. Plain ids
 * come from Resources.getIdentifier in the app's own package, and the colour and string helpers
 * build on that id. Styleable ints and arrays are found by reflecting over the nested classes of
 * the package's R class, since getIdentifier returns only an int id and cannot return an array.
 */
package com.tortatix.sdk.scancode.resource;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 资源获取帮助类
 *
 */
public final class ResourceHelper {

    /**
     * 获取资源Id
     *
     * @param context
     *            Context
     * @param resourceName
     *            资源名称
     * @param resourceType
     *            资源类型
     * @return 资源Id
     */
    public static int getResourceId(Context context, String resourceName, String resourceType) {
        // getIdentifier returns 0 when no resource matches. getColor2 and getString2 then pass 0
        // on, and Resources throws NotFoundException for it.
        return context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
    }

    public static int getColor2(Context context, String name) {
        return context.getResources().getColor(getResourceId(context, name, "color"));
    }

    public static String getString2(Context context, String name) {
        return context.getResources().getString(getResourceId(context, name, "string"));
    }

    /**
     * 根据名字获取 R. 内部的字段
     *
     * @param context
     *            Context
     * @param name
     *            资源名称
     * @param className
     *            所在内部类的类名
     * @return 对应值，不存在返回 null
     */
    private static Object findResourceField(Context context, String name, String className) {
        // Assumes the R class sits in the package named by getPackageName(). If it does not,
        // Class.forName throws, the exception is caught below, and null is returned.
        String rClassName = context.getPackageName() + ".R";
        try {
            Class<?> cls = Class.forName(rClassName);
            Class<?>[] clses = cls.getClasses();
            for (Class<?> cla : clses) {
                // Matches the nested class by its simple name, so "styleable" selects R.styleable.
                // Within it, the first field whose name equals the argument is used.
                if (cla.getSimpleName().equals(className)) {
                    Field[] fields = cla.getFields();
                    for (Field field : fields) {
                        String varName = field.getName();
                        if (varName.equals(name)) {
                            System.out.println(varName);
                            // R fields are static, so a null receiver is enough to read the value.
                            return field.get(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getStyleableInt(Context context, String name) {
        // A lookup miss returns null, and unboxing that null throws NullPointerException.
        // getStyleableArray returns the null unchanged instead.
        return (Integer) findResourceField(context, name,"styleable");
    }

    public static int[] getStyleableArray(Context context, String name) {
        return (int[]) findResourceField(context, name,"styleable");
    }

}
