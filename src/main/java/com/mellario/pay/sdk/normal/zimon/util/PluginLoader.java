/*
 * Builds DexClassLoaders for plugin APKs found by PluginChecker and serves classes from them.
 * loaderMap holds a PluginInfo per package. loadPluginDCL registers a package and starts a
 * low-priority thread running LoadTask. getInfoToLoad and sendLoadResult are static helpers that
 * take the loader, and loadPluginDCLSync does the load on the caller's thread. Before loading,
 * resolvePluginPath swaps in a verified "<pkg>.new.apk" and clears the cached class loader so the
 * new file is used.
 */
package com.mellario.pay.sdk.normal.zimon.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mellario.pay.sdk.normal.zimon.util.collection.WrappedMap;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public class PluginLoader {

    Context context;

    PluginChecker checker;

    /**
     * Keyed by package name; whether an entry exists and whether it has a class loader decide
     * every method's result.
     */
    WrappedMap<String, PluginInfo> loaderMap;

    private File dexDir;

    /**
     * While this thread is alive, later requests reuse it instead of starting another.
     */
    private Thread loadThread;

    private Runnable loadTask;

    /**
     * Set to this, so synchronized(lock) takes the same monitor as the synchronized methods.
     */
    final Object lock;

    public static PluginLoader instance = null;

    private PluginLoader(Context mContext) {
        dexDir = null;
        loadThread = null;
        loadTask = new LoadTask(this);
        context = null;
        checker = null;
        loaderMap = null;
        // Only the application context is kept, so the singleton does not hold on to the caller's
        // context.
        this.context = mContext.getApplicationContext();
        checker = PluginChecker.getInstance(context);
        loaderMap = new WrappedMap<String, PluginInfo>(new HashMap<String, PluginInfo>());
        lock = this;
    }

    // Returns the first plugin that has no class loader yet and has not been tried
    static PluginInfo getInfoToLoad(PluginLoader loader) {
        if (loader.loaderMap == null || loader.loaderMap.isEmpty()) {
            return null;
        }

        // The map is backed by a HashMap, so the entry found "first" depends on hash order.
        Iterator<String> iter = loader.loaderMap.keySet().iterator();
        while (iter.hasNext()) {
            PluginInfo plugInfo = loader.loaderMap.get(iter.next());
            if (plugInfo != null && plugInfo.getClassLoader() == null && !plugInfo.isLoadAttempted()) {
                return plugInfo;
            }
        }

        return null;
    }

    // Broadcasts the outcome of loading a plugin
    static void sendLoadResult(PluginLoader loader, String pkgName, String pkgPath, boolean result) {
        // The action carries the package name; extras are "result" (boolean) and "pkgPath".
        Intent intent = new Intent("Action_Plugin_Load_" + pkgName);
        intent.putExtra("result", result);
        intent.putExtra("pkgPath", pkgPath);
        loader.context.sendBroadcast(intent);
    }

    public static synchronized PluginLoader getInstance(Context context) {
        if (instance == null) {
            instance = new PluginLoader(context);
        }

        return instance;
    }

    /**
     * Returns null for an unknown package, and also for a known one whose load has not finished.
     */
    public DexClassLoader getDclLoaded(String pluginName) {
        if (loaderMap.containsKey(pluginName)) {
            return (DexClassLoader) ((PluginInfo) loaderMap.get(pluginName)).getClassLoader();
        } else {
            return null;
        }
    }

    public boolean isDclLoaded(String pluginName) {
        return loaderMap.containsKey(pluginName)
                && ((PluginInfo) loaderMap.get(pluginName)).getClassLoader() != null;
    }

    /**
     * can load the class that use the DexClassLoader
     * @param pkgName The package name of plugin
     * @param className The class name of you want to load
     * @return the class
     */
    public Class<?> loadClass(String pkgName, String className) {
        Class<?> clazz = null;

        // A name with a leading dot is relative to the package: "a.b" with ".Foo" becomes
        // "a.b.Foo".
        if (className != null && className.startsWith(".")) {
            className = pkgName + className;
        }
        PluginInfo plugInfo = (PluginInfo) loaderMap.get(pkgName);
        if (plugInfo != null) {
            DexClassLoader dcl = (DexClassLoader) plugInfo.getClassLoader();
            if (dcl != null) {
                try {
                    clazz = dcl.loadClass(className);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        return clazz;
    }

    /**
     * Returns true only when a class loader already exists; false means none exists yet, and a
     * background thread is started if none is running.
     */
    public synchronized boolean loadPluginDCL(String pkgName) {
        boolean ret = false;

        PluginInfo plugInfo = null;
        synchronized (lock) {
            if (loaderMap.containsKey(pkgName)) {
                plugInfo = (PluginInfo) loaderMap.get(pkgName);
                // Clearing the flag lets getInfoToLoad pick this entry again.
                plugInfo.setLoadAttempted(false);
            } else {
                plugInfo = new PluginInfo();
                plugInfo.setPkgName(pkgName);
                loaderMap.put(pkgName, plugInfo);
            }
        }

        if (plugInfo.getClassLoader() == null) {
            if(loadThread == null || !loadThread.isAlive() || loadThread.isInterrupted()) {
                loadThread = new Thread(loadTask);
                loadThread.setPriority(Thread.MIN_PRIORITY);
                loadThread.start();
            }
        } else {
            ret  = true;
        }

        return ret;
    }

    public synchronized boolean loadPluginDCLSync(String pkgName) {
        boolean ret = false;

        PluginInfo plugInfo = null;
        if (loaderMap.containsKey(pkgName)) {
            plugInfo = (PluginInfo) loaderMap.get(pkgName);
            plugInfo.setLoadAttempted(false);
        } else {
            plugInfo = new PluginInfo();
            plugInfo.setPkgName(pkgName);
            loaderMap.put(pkgName, plugInfo);
        }

        if (plugInfo.getClassLoader() == null) {
            // A null path from resolvePluginPath leads to one more direct lookup through the
            // checker.
            String path = resolvePluginPath(plugInfo.getPkgName());
            if (path == null) {
                path = checker.getPluginFullPath(plugInfo.getPkgName());
            }

            // Marked before the loader is built, so getInfoToLoad skips this entry until the flag
            // is cleared, even if loading fails.
            plugInfo.setLoadAttempted(true);
            if (!TextUtils.isEmpty(path)) {
                if (dexDir == null) {
                    dexDir = context.getDir("dex", Context.MODE_PRIVATE);
                }

                // Removes the first cached file in dexDir whose name contains the package name
                // before the new loader writes its output there.
                deleteFileContaining(dexDir, plugInfo.getPkgName());

                DexClassLoader dcl = null;
                try {
                    // No native library path; the app's class loader is the parent.
                    dcl = new DexClassLoader(path, dexDir.getAbsolutePath(), null, context.getClassLoader());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (dcl != null) {
                    plugInfo.setClassLoader(dcl);
                    ret = true;
                }
            }
        } else {
            ret = true;
        }

        return ret;
    }

    /**
     * With no current plugin, takes whichever location holds a staged "<pkg>.new.apk", external
     * first, else null. A staged file that passes isPackageMatch replaces the current one, e.g.
     * ".../x.new.apk" over ".../x.apk", and the entry's class loader is cleared.
     */
    final String resolvePluginPath(String pluginName) {
        String path = null;

        PluginInfo plugInfo = (PluginInfo) loaderMap.get(pluginName);
        path = checker.getPluginFullPath(pluginName);
        if (path == null) {
            path = checker.getSDPluginPath(pluginName);
            String newPath = path.replace(pluginName + ".apk", pluginName + ".new.apk");
            File newFile = new File(newPath);
            if (!newFile.exists()) {
                path = checker.getROMPluginPath(pluginName);
                newPath = path.replace(pluginName + ".apk", pluginName + ".new.apk");
                newFile = new File(newPath);
                if (!newFile.exists()) {
                    path = null;
                }
            }

            if (path == null) {
                return path;
            }
        }

        // Only packages registered in loaderMap get a staged file swapped in.
        if (plugInfo != null) {
            String newPath = path.replace(pluginName + ".apk", pluginName + ".new.apk");
            File newApk = new File(newPath);
            if (newApk.exists()) { // 如果存在新的apk
                if (isPackageMatch(pluginName, newApk)) { // 检测是否符合apk加载条件
                    File oldApk = new File(path);
                    if (oldApk.exists()) {
                        oldApk.delete();
                    }
                    // After the rename, the cleared class loader and the updated version make the
                    // next load use the new file.
                    newApk.renameTo(oldApk);
                    plugInfo.setClassLoader((DexClassLoader) null);
                    checker.updatePluginInfo(pluginName, path);
                }
            } else {
                // When nothing is staged beside the current file, looks in the other location: a
                // path inside the app's data directory checks external storage, any other path
                // checks app-private storage.
                String realPath = null;
                if (path.indexOf("/data/data/" + context.getPackageName()) != -1) {
                    realPath = checker.getSDPluginPath(pluginName);
                } else {
                    realPath = checker.getROMPluginPath(pluginName);
                }
                newPath = realPath.replace(pluginName + ".apk", pluginName + ".new.apk");
                newApk = new File(newPath);
                boolean isRenamed = false;
                if (newApk.exists() && isPackageMatch(pluginName, newApk)) {
                    File oldApk = new File(path);
                    if (oldApk.exists()) {
                        oldApk.delete();
                    }
                    // The current file is deleted and the staged one becomes the plugin in the
                    // other location, so the returned path moves there too.
                    newApk.renameTo(new File(realPath));
                    isRenamed = true;
                }

                if (isRenamed) {
                    path = realPath;
                    plugInfo.setClassLoader((DexClassLoader) null);
                    checker.updatePluginInfo(pluginName, realPath);
                }
            }
        }

        return path;
    }

    /**
     * Deletes at most one file, the first regular file whose name contains the text.
     */
    private static void deleteFileContaining(File dir, String contains) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isFile() && file.getName().contains(contains)) {
                file.delete();
                return;
            }
        }
    }

    /**
     * On a package-name mismatch, a failed isPluginValid or any exception, such as an archive that
     * can't be parsed, the file is deleted and false returned.
     */
    private boolean isPackageMatch(String pkgName, File apkFile) {
        boolean result = false;
        if (!apkFile.exists()) {
            return result;
        }

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_ACTIVITIES);
            ApplicationInfo appInfo = packageInfo.applicationInfo;

            // The new apk also needs the signature and version that the checker asks of a plugin
            if (!pkgName.equals(appInfo.packageName) || !checker.isPluginValid(pkgName, apkFile.getPath())) {
                apkFile.delete();
            } else {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            apkFile.delete();
        }

        return result;
    }

    /**
     * Starts an asynchronous load only when the package is unknown or not yet loaded.
     */
    public synchronized void loadWhenDownSucc(String pkgName) {
        PluginInfo plugInfo = (PluginInfo) loaderMap.get(pkgName);
        if (plugInfo == null || plugInfo.getClassLoader() == null) {
            loadPluginDCL(pkgName);
        }
    }

    /**
     * Dropping the entry makes the next loadPluginDCL create a fresh PluginInfo with no class
     * loader.
     */
    public synchronized void unloadPluginDCL(String pkgName) {
        Iterator<String> iter = loaderMap.keySet().iterator();
        while (iter.hasNext()) {
            String pkg = iter.next();
            if (pkg.equals(pkgName)) {
                loaderMap.remove(pkgName);
                break;
            }
        }
    }
}
