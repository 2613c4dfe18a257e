/*
 * Loads a single ad, picked by index out of a JSON array of ad responses, as a Callable that
 * returns the load result. call() wraps the chosen entry as {"ads": [entry]}, builds a fresh
 * loader from fields of adLoader, records the requested count and index, and copies the request
 * with that JSON placed under "_ad" in a copied extras bundle. It then starts the load with the
 * copy and blocks on the returned future until a result is ready.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.ads.internal.zzbc;
import com.google.android.gms.ads.internal.zzbw;
import com.google.android.gms.internal.ads.zzaef;
import com.google.android.gms.internal.ads.zzjj;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SingleAdCallable implements Callable {
    public final zzbc adLoader;
    public final int index;
    public final JSONArray adResponses;
    public final int totalAds;
    public final AdRequest4 request;

    public SingleAdCallable(zzbc loader, int index, JSONArray responses, int totalAds, AdRequest4 request) {
        this.adLoader = loader;
        this.index = index;
        this.adResponses = responses;
        this.totalAds = totalAds;
        this.request = request;
    }

    @Override
    public final Object call() throws Exception {
        // An index at or past the end, e.g. index 3 of a three-entry array, yields null instead of
        // a JSON lookup error.
        if (this.index >= adResponses.length()) {
            return null;
        }

        // Each call sends exactly one ad: index 1 of [a, b, c] becomes {"ads": [b]}.
        JSONArray ads = new JSONArray();
        ads.put(this.adResponses.get(this.index));
        JSONObject adsResponse = new JSONObject();
        adsResponse.put("ads", ads);

        zzbw callerState = adLoader.g;
        zzbc loaderState = new zzbc(
                callerState.zzrt,
                adLoader.m,
                callerState.zzacv,
                callerState.zzacp,
                adLoader.n,
                callerState.zzacr,
                true
        );

        zzbc.a(this.adLoader, this.adLoader.g, loaderState.g);
        loaderState.lb();

        loaderState.zza(this.adLoader.c);
        // Stored as strings, e.g. totalAds 3 and index 1 give "3" and "1".
        loaderState.b.put("num_ads_requested", String.valueOf(this.totalAds));
        loaderState.b.put("ad_index", String.valueOf(this.index));

        AdRequest4 adRequest = this.request;
        zzaef base4 = adRequest.parcel;
        String adResponseString = adsResponse.toString();
        // Copying the bundle, or starting a new one when the request has none, lets "_ad" be added
        // without changing the request's own bundle.
        Bundle ad = base4.c.c != null
                ? new Bundle(base4.c.c)
                : new Bundle();
        ad.putString("_ad", adResponseString);

        zzjj zzjjVar = base4.c;
        // Every field passes through from the request except the new extras object, two values
        // converted by ParcelConverters, and one argument set to the literal 1.
        AdRequestInfo baseCopy = new AdRequestInfo(
                base4.b,
                new zzjj(
                        zzjjVar.a,
                        zzjjVar.b,
                        ad,
                        zzjjVar.d,
                        zzjjVar.e,
                        zzjjVar.f,
                        zzjjVar.g,
                        zzjjVar.h,
                        zzjjVar.i,
                        zzjjVar.j,
                        zzjjVar.k,
                        zzjjVar.l,
                        zzjjVar.m,
                        zzjjVar.n,
                        zzjjVar.o,
                        zzjjVar.p,
                        zzjjVar.q,
                        zzjjVar.r
                ),
                base4.d,
                base4.e,
                base4.f,
                base4.g,
                base4.i,
                base4.j,
                base4.k,
                base4.l,
                base4.n,
                base4.z,
                base4.o,
                base4.p,
                base4.q,
                base4.r,
                base4.s,
                base4.t,
                base4.u,
                base4.v,
                base4.w,
                base4.x,
                base4.y,
                base4.B,
                base4.C,
                base4.I,
                base4.D,
                base4.E,
                base4.F,
                base4.G,
                ParcelConverters.convert(base4.H),
                base4.J,
                base4.K,
                base4.L,
                base4.M,
                base4.N,
                base4.O,
                base4.P,
                base4.Q,
                base4.U,
                ParcelConverters.convert(base4.h),
                base4.V,
                base4.W,
                base4.X,
                1,
                base4.Z,
                base4.aa,
                base4.ba,
                base4.ca
        );


        loaderState.zza(baseCopy, loaderState.b);

        // get() blocks the calling thread; a failed or interrupted load surfaces as the exception
        // thrown from call().
        return (AdLoadResult) loaderState.mb().get();
    }
}
