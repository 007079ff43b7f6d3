/*
 * Builds and manages Volley request queues that cache responses on disk in a volley folder under
 * the app cache directory. newRequestQueue creates and starts a queue and records its network
 * layer in a static field; getRequestQueue keeps one shared queue, creating it on first use.
 * clearVolleyCache reuses that recorded network for a short-lived queue, and both clear methods
 * queue a cache-clear request, then delete cached files over ten million bytes.
 */
package com.application.worldnewslive24.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class VolleyUtil {

    private static final String DEFAULT_CACHE_DIR = "volley";
    private static RequestQueue requestQueue = null;
    private static RequestQueue startRequestQueue = null;
    private static BasicNetwork basicNetwork = null;

    /**
     * cacheSize is the disk cache limit in bytes handed to DiskBasedCache; a null stack becomes a
     * HurlStack on API 9 and later. Each call builds and starts a fresh queue and overwrites
     * basicNetwork and startRequestQueue.
     */
    public static RequestQueue newRequestQueue(Context context, int cacheSize, HttpStack stack) {
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            String userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (stack == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            stack = new HurlStack();
        }

        basicNetwork = new BasicNetwork(stack);
        startRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir, cacheSize), basicNetwork);
        startRequestQueue.start();

        return startRequestQueue;
    }

    /**
     * Locks on the passed context; cacheSize matters only on the first call, and later calls run
     * start on the existing queue, which in Volley stops its running dispatchers and starts new
     * ones.
     */
    public static RequestQueue getRequestQueue(Context context, int cacheSize) {
        synchronized (context) {
            if (requestQueue == null) {
                requestQueue = newRequestQueue(context, cacheSize, null);
            } else {
                requestQueue.start();
            }
            return requestQueue;
        }
    }


    public static void clearVolleyCache(Context context) {
        synchronized (context) {

            File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
            DiskBasedCache dbCache = new DiskBasedCache(cacheDir);
            // basicNetwork is the one recorded by the most recent newRequestQueue call.
            RequestQueue queue = new RequestQueue(dbCache, basicNetwork);
            queue.start();
            queue.add(new ClearCacheRequest(dbCache, null));
            queue.stop();
            File[] cacheFiles = cacheDir.listFiles();
            if (cacheFiles == null) {
                return;
            }
            for (File af : cacheFiles) {
                // 10000 * 1000 is 10,000,000 bytes; only regular files above that size are
                // removed, and folders are left alone.
                if (af.isFile() && af.length() > 10000 * 1000) {
                    af.delete();
                }
            }
        }
    }

    public static void clearVolleyRequest(Context context, RequestQueue que) {
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
        DiskBasedCache dbCache = new DiskBasedCache(cacheDir);
        que.add(new ClearCacheRequest(dbCache, null));
        que.stop();
        File[] cacheFiles = cacheDir.listFiles();
        if (cacheFiles == null) {
            return;
        }
        for (File af : cacheFiles) {
            if (af.isFile() && af.length() > 10000 * 1000) {
                af.delete();
            }
        }
    }
}
