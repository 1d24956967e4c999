/*
 * Looks up resource ids by name and type in the app's own package, so layouts, views, styles,
 * drawables and colors can be reached by string name instead of generated R fields.
 */
package com.belnotra.sysdk.utils

import android.content.Context

object ResourceUtils {

    /**
     * getIdentifier returns 0 when no resource of that name and type exists.
     */
    private fun getId(context: Context, name: String, type: String): Int =
        context.resources.getIdentifier(name, type, context.packageName)

    @JvmStatic
    fun getLayoutId(context: Context, name: String): Int = getId(context, name, "layout")

    @JvmStatic
    fun getViewId(context: Context, name: String): Int = getId(context, name, "id")

    @JvmStatic
    fun getStyleId(context: Context, name: String): Int = getId(context, name, "style")

    @JvmStatic
    fun getDrawableId(context: Context, name: String): Int = getId(context, name, "drawable")

    @JvmStatic
    fun getColorId(context: Context, name: String): Int = getId(context, name, "color")
}
