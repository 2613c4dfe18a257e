/*
 * Base class for main-thread lifecycle hooks, all empty here for subclasses to override, bound to
 * the sO passed to its constructor. The static a overloads wrap an Activity in rO and pick JP or
 * xP based on its checks, and a() returns whatever the stored sO's f() gives.
 */
package com.google.android.gms.common.api.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.MainThread;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import unnamed.JP;
import unnamed.MN;
import unnamed.rO;
import unnamed.sO;
import unnamed.xP;

@MN
public class LifecycleCallback {
    @MN
    public final sO a;

    @MN
    public LifecycleCallback(sO lifecycleFragment) {
        this.a = lifecycleFragment;
    }

    @Keep
    public static sO getChimeraLifecycleFragmentImpl(rO activity) {
        // Always throws, so this path yields no fragment.
        throw new IllegalStateException("Method not available in SDK.");
    }

    @MN
    public static sO a(Activity activity) {
        return a(new rO(activity));
    }

    @MN
    public static sO a(rO activity) {
        // a() is tested before b(), so the JP branch wins when both hold; when neither does,
        // IllegalArgumentException is thrown.
        if (activity.a()) {
            return JP.a(activity.d());
        }
        if (activity.b()) {
            return xP.a(activity.c());
        }
        throw new IllegalArgumentException("Can't get fragment for unexpected activity.");
    }

    public final Activity a() {
        return this.a.f();
    }

    @MainThread
    public void a(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
    }

    @MainThread
    public void a(Bundle bundle) {
    }

    @MainThread
    public void b(Bundle bundle) {
    }

    @MainThread
    public void b() {
    }

    @MainThread
    public void a(int requestCode, int resultCode, Intent data) {
    }

    @MainThread
    public void c() {
    }

    @MN
    @MainThread
    public void d() {
    }

    @MainThread
    public void e() {
    }
}
