/*
 * Looks up resource ids by name in the context's own package; getIdentifier returns 0 when no
 * resource of that type has that name.
 */
package com.solsabex.framework.utils;

import android.content.Context;

/**
 * 按名字查资源 id.
 */
public class ResourceUtils {

    public static int getArrayId(Context context, String name) {
        return context.getResources().getIdentifier(name, "array", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
