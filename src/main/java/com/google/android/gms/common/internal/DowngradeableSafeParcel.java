/*
 * Lets callers read safe-parcel objects while a process-wide class loader and version are
 * temporarily set. The three static read methods store the context's loader and the given version
 * in b and c, read from an Intent or Bundle, then clear both in a finally block. Code that calls
 * h, jb or kb during that read sees those values. The write path asks each instance, through z or
 * a reflection check, whether it may be stored, and records the outcome in d.
 * DowngradeableSafeParcelHelper runs the read methods while holding lock a.
 */
package com.google.android.gms.common.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public abstract class DowngradeableSafeParcel extends AbstractSafeParcelable implements ReflectedParcelable
{
    /**
     * Lock guarding b and c. lb exposes it so the helper can hold it across a whole set, read and
     * clear sequence.
     */
    public static final Object a = new Object();
    public static ClassLoader b = null;
    public static Integer c = null;
    public boolean d = false;

    public DowngradeableSafeParcel() {}

    public static Bundle a( Intent p_Intent, Context p_Context, Integer p_Version )
    {
        // Returns null when the context is null or the Intent has no extras. Otherwise it returns
        // a new Bundle holding a copy of the extras.
        Object l_Bundle = null;
        try
        {
            if ( p_Context != null )
            {
                a(p_Context.getClassLoader(), p_Version);
                if ( p_Intent.getExtras() != null )
                {
                    l_Bundle = new Bundle();
                    ((Bundle) l_Bundle).putAll(p_Intent.getExtras());
                }
            }
        }
        finally
        {
            // Runs even when reading throws, so the loader and version never outlive the call.
            a((ClassLoader) null, (Integer) null);
        }

        return (Bundle) l_Bundle;
    }

    public static <T extends Parcelable> T a( Intent p_Intent, String p_Name, Context p_Context, Integer p_Version )
    {
        Object l_Result = null;
        try
        {
            if ( p_Context != null )
            {
                a(p_Context.getClassLoader(), p_Version);
                T l_Extra = p_Intent.getParcelableExtra(p_Name);
                l_Result = l_Extra;
            }
        }
        finally
        {
            a((ClassLoader) null, (Integer) null);
        }

        return (T) l_Result;
    }

    public static <T extends Parcelable> T a( Bundle p_Bundle, String p_Name, Context p_Context, Integer p_Version )
    {
        Object l_Result = null;
        try
        {
            if ( p_Context != null )
            {
                a(p_Context.getClassLoader(), p_Version);
                T l_Parcelable = p_Bundle.getParcelable(p_Name);
                l_Result = l_Parcelable;
            }
        }
        finally
        {
            a((ClassLoader) null, (Integer) null);
        }

        return (T) l_Result;
    }

    public static void a( ClassLoader p_ClsL, Integer p_Version )
    {
        synchronized (a)
        {
            b = p_ClsL;
            c = p_Version;
        }
    }

    public static boolean a( Bundle p_Bundle, String p_Name, DowngradeableSafeParcel p_Parcel, Context p_Context, Integer p_Version)
    {
        // With neither a context nor a version there is nothing to decide by, so nothing is stored
        // and false is returned.
        if ( p_Context == null && p_Version == null )
        {
            return false;
        }
        if ( p_Parcel.a(p_Context, p_Version) )
        {
            p_Bundle.putParcelable(p_Name, p_Parcel);
            return true;
        }
        return false;
    }

    public abstract boolean z(int p_Version);

    /**
     * When a version is given, the subclass decides through z. Without one, the same class name is
     * loaded from the context's loader, and d becomes true when that class lacks the NULL marker.
     * The result is true unless loading throws.
     */
    private final boolean a( Context p_Context, Integer p_Version )
    {
        if ( p_Version != null ) {
            return this.z(p_Version);
        }
        else {
            try
            {
                String l_Name = this.getClass().getCanonicalName();
                java.lang.Class<?> l_Class = p_Context.getClassLoader().loadClass(l_Name);
                this.c(!a(l_Class));
                return true;
            }
            catch ( Exception e )
            {
                return false;
            }
        }
    }

    public void c( boolean p_State )
    {
        this.d = p_State;
    }

    public boolean mb()
    {
        return this.d;
    }

    /**
     * True only when the class exposes a public field NULL, read without an instance, whose value
     * equals the marker string. A missing or inaccessible field yields false.
     */
    public static boolean a( java.lang.Class<?> p_Class ) {
        try
        {
            java.lang.reflect.Field l_Field = p_Class.getField("NULL");
            Object l_Value = l_Field.get((Object) null);
            return "SAFE_PARCELABLE_NULL_STRING".equals(l_Value);
        }
        catch ( NoSuchFieldException | IllegalAccessException e )
        {
            return false;
        }
    }

    public static boolean h( String name )
    {
        // With no loader set, outside any read call, every name counts as supported. A class that
        // fails to load counts as unsupported.
        ClassLoader cl = jb();
        if ( cl == null )
        {
            return true;
        }
        else {
            try
            {
                java.lang.Class<?> l_Class = cl.loadClass(name);
                return a(l_Class);
            }
            catch ( Exception e )
            {
                return false;
            }
        }
    }

    public static ClassLoader jb()
    {
        synchronized (a)
        {
            return b;
        }
    }

    public static Integer kb()
    {
        synchronized (a)
        {
            return c;
        }
    }

    public static Object lb()
    {
        return a;
    }

    public static final class DowngradeableSafeParcelHelper
    {
        public static Bundle a( Intent p_Intent, Context p_Context, Integer p_Version )
        {
            synchronized (DowngradeableSafeParcel.lb())
            {
                return DowngradeableSafeParcel.a(p_Intent, p_Context, p_Version);
            }
        }

        public static <T extends Parcelable> T a( Intent p_Intent, String p_Name, Context p_Context, Integer p_Version )
        {
            synchronized (DowngradeableSafeParcel.lb())
            {
                return DowngradeableSafeParcel.a(p_Intent, p_Name, p_Context, p_Version);
            }
        }

        public static <T extends Parcelable> T a( Bundle p_Bundle, String p_Name, Context p_Context, Integer p_Version )
        {
            synchronized (DowngradeableSafeParcel.lb())
            {
                return DowngradeableSafeParcel.a(p_Bundle, p_Name, p_Context, p_Version);
            }
        }

        /**
         * Unlike the read helpers, this one takes no lock, since the write path never touches b or
         * c.
         */
        public static boolean a( Bundle p_Bundle, String p_Name, DowngradeableSafeParcel safeParcel, Context p_Context, Integer p_Version)
        {
            return DowngradeableSafeParcel.a(p_Bundle, p_Name, safeParcel, p_Context, p_Version);
        }
    }
}
