/*
 * Turns resource names into ids at run time. The typed helpers call Resources.getIdentifier with
 * the app's package name and a fixed type, which yields 0 for an unknown name. The styleable
 * helpers instead load the R$styleable class of that same package by reflection and read a static
 * field. They turn any failure into null or 0.
 */
package unnamed;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceLookup {

	/**
	 * Looks up a resource ID by type and name in the application's package.
	 * 
	 * @param context The current context.
	 * @param resourceType The resource type, e.g. "id" or "string".
	 * @param resourceName The name of the resource.
	 * 
	 * @return The resource ID or {@code 0} if it was not found.
	 */
	public static int getResourceId(Context context, String resourceType, String resourceName) {
		String packageName = context.getPackageName();
		// A null resourceType throws NullPointerException at toString, before any lookup happens.
		return context.getResources().getIdentifier(resourceName, resourceType.toString(), packageName);
	}

	public static int getId(Context context, String resourceName) {
		String packageName = context.getPackageName();
		return context.getResources().getIdentifier(resourceName, "id", packageName);
	}
	
	public static int getString(Context context, String resourceName) {
		String packageName = context.getPackageName();
		return context.getResources().getIdentifier(resourceName, "string", packageName);
	}
	
	public static int getDrawable(Context context, String resourceName) {
		String packageName = context.getPackageName();
		return context.getResources().getIdentifier(resourceName, "drawable", packageName);
	}
	
	public static int getColor(Context context, String resourceName){
		String packageName = context.getPackageName();
		return context.getResources().getIdentifier(resourceName, "color", packageName);
	}

	public static int getLayout(Context context, String resourceName){
		String packageName = context.getPackageName();
		return context.getResources().getIdentifier(resourceName, "layout", packageName);
	}
	
	public static int getStyle(Context context, String resourceName){
		String packageName = context.getPackageName();
		return context.getResources().getIdentifier(resourceName, "style", packageName);
	}

	/**
     * 查找Style资源
     */
    public final static int[] getStyleableArray(Context context, String attr) {
        if (context == null) {
            return null;
        }

        try {
            // The class name is built from the package name, so package a.b gives a.b.R$styleable;
            // it must match the package of the generated R class.
            Class<?> cls = Class.forName(context.getPackageName() + ".R$styleable");
            Field field = cls.getDeclaredField(attr);
            // The field is static, so get takes null. An int field found here fails the int[] cast
            // and ends as null.
            return (int[]) field.get(null);
        } catch (Throwable t) {
        }
        return null;
    }

    /**
     * 查找Style资源
     */
    public final static int getStyleableInt(Context context, String attr) {
        if (context == null) {
            return 0;
        }

        try {
            Class<?> cls = Class.forName(context.getPackageName() + ".R$styleable");
            Field field = cls.getDeclaredField(attr);
            // Expects an int field holding an attribute index. Since 0 is also a valid index, a 0
            // result cannot tell a failure from the first attribute.
            return (Integer) field.get(null);
        } catch (Throwable t) {
        }
        return 0;
    }
	
}
