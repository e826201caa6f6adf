/*
 * Locates, verifies and caches plugin APK files through one process-wide instance.
 * getPluginFullPath drives the work. It first records the version bundled in the "zmfiles" assets
 * as the lowest version it will accept. It then checks a copy on external storage and a copy in
 * app-private storage, and picks the higher valid version. When neither copy is valid, it copies
 * the bundled asset out. isPluginValid accepts a file only when its certificate matches the host
 * app's first signature, its package name matches and its version code reaches the recorded one;
 * otherwise it deletes the file.
 */
package com.mellario.pay.sdk.normal.zimon.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class PluginChecker {

    /**
     * Per plugin name, first the bundled asset version, which is the lowest version isPluginValid
     * accepts, later the version of the chosen file; a negative value makes getPluginFullPath read
     * the assets again.
     */
    private HashMap<String, Integer> versionMap;

    private Context context;

    private AssetManager assets;

    private static PluginChecker instance;

    /**
     * Chosen path per plugin; together with a versionMap entry it lets getPluginFullPath return at
     * once.
     */
    private HashMap<String, String> pluginPathMap;

    /**
     * Names under "zmfiles", listed lazily by initAssetFiles; it stays null after a failed
     * listing, so a later call lists again.
     */
    private String[] assetFiles;

    /**
     * The Context from the first call is kept for the life of the process; contexts passed later
     * are ignored.
     */
    public static synchronized PluginChecker getInstance(Context context) {
        if (instance == null) {
            instance = new PluginChecker(context);
        }

        return instance;
    }

    private PluginChecker(Context context) {
        assets = null;
        assetFiles = null;
        this.context = context;
        versionMap = new HashMap<String, Integer>();
        pluginPathMap = new HashMap<String, String>();
    }

    /**
     * Returns 0 when external storage is not mounted; otherwise free blocks times block size, e.g.
     * 1000 blocks of 4096 bytes gives 4,096,000.
     */
    public long getAvailSdcardSize() {
        long sdcardSize = 0;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            sdcardSize = availableBlocks * blockSize;
        }

        return sdcardSize;
    }

    /**
     * Returns the hex of the first certificate on the manifest entry, or null when no certificates
     * come back or any exception occurs while opening or reading the archive.
     */
    private static String getCertHashFromApk(File apk) {
        JarFile jf = null;
        String result = null;
        try {
            jf = new JarFile(apk);
            JarEntry entry = jf.getJarEntry("AndroidManifest.xml");
            byte readBuffer[] = new byte[8192];
            Certificate certs[] = readCertificates(jf, entry, readBuffer);
            if (certs != null) {
                result = bytesToHex(certs[0].getEncoded());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(jf != null) {
                try {
                    jf.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * A JarEntry only exposes its certificates after its data has been read to the end through the
     * jar's stream, so the loop drains it into readBuffer and discards the bytes; returns null on
     * IOException or when the entry is unsigned.
     */
    private static Certificate[] readCertificates(JarFile jarFile, JarEntry entry, byte readBuffer[]) {
        Certificate certs[] = null;
        try {
            InputStream is = jarFile.getInputStream(entry);
            do
                if (is.read(readBuffer, 0, readBuffer.length) == -1)
                    break;
            while (true);
            is.close();
            if (entry != null)
                certs = entry.getCertificates();
        } catch (IOException e) {
            e.printStackTrace();
            certs = null;
        }

        return certs;
    }

    /**
     * Lowercase, two characters per byte, high nibble first: byte 0xA3 gives v=163, high nibble 10
     * becomes 'a', low nibble 3 becomes '3', so "a3".
     */
    private static String bytesToHex(byte[] bytes) {//将字节转化为十六进制
        char[] hexChars = new char[bytes.length * 2];
        for(int j = 0; j < bytes.length; j++) {
            // Masking turns negative Java bytes into 0..255 before the nibbles are split.
            int v = bytes[j] & 0xFF;
            int d1 = v >> 4 & 0x0F;
            hexChars[j * 2] = (char)(d1 >= 10 ? ('a' + d1) - 10 : '0' + d1);
            d1 = v & 0x0F;
            hexChars[j * 2 + 1] = (char)(d1 >= 10 ? ('a' + d1) - 10 : '0' + d1);
        }
        return new String(hexChars);
    }

    /**
     * Returns -1 when the archive can't be parsed; getPluginFullPath treats -1 as "no valid copy".
     */
    private static int getPkgVerCodeFromApk(Context context, String apkPath) {
        int ver = -1;
        PackageManager pm = context.getPackageManager();
        PackageInfo pinfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (pinfo != null) {
            ver = pinfo.versionCode;
        }

        return ver;
    }

    /**
     * Returns null when the archive can't be parsed.
     */
    public String getPkgVerNameFromApk(Context context, String apkPath) {
        String ver = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo pinfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (pinfo != null) {
            ver = pinfo.versionName;
        }

        return ver;
    }

    /**
     * Takes the version from the first asset named <plugin>_v<number>.pl, e.g. "pay_v12.pl" gives
     * 12 for "pay"; returns 0 when no asset matches or the list is empty or missing, and
     * Integer.valueOf throws if the middle part is not a number.
     */
    private synchronized Integer getPluginVersionInAssets(String pluginName) {
        Integer ver = 0;

        initAssetFiles();
        if (assetFiles == null || assetFiles.length == 0) {
            return ver;
        }

        String verPrefix = pluginName + "_v";
        for (String file : assetFiles) {
            if (file.startsWith(verPrefix) && file.endsWith(".pl")) {
                String verStr = file.replace(verPrefix, "").replace(".pl", "");
                ver = Integer.valueOf(verStr);
                break;
            }
        }

        return ver;
    }

    /**
     * Must run before assetFiles is read; both the AssetManager and the listing are fetched only
     * once.
     */
    private void initAssetFiles() {
        if (assets == null) {
            assets = context.getAssets();
        }

        if (assetFiles == null) {
            try {
                assetFiles = assets.list("zmfiles");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing file returns false untouched; a file that fails any check is deleted. Any
     * exception counts as a failed check, including a null certificate hash or a missing
     * versionMap entry, since unboxing a null Integer throws.
     */
    boolean isPluginValid(String pkgName, String path) {
        File file = new File(path);
        if (file.exists()) {
            try {
                // Sets the file mode to 644 through a shell command; a failure to launch it is
                // only logged.
                String cmd = "chmod 644 " + path;
                Runtime.getRuntime().exec(cmd);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String apkHash = getCertHashFromApk(file);
                PackageManager pm = context.getPackageManager();
                // A valid plugin is signed with the host app's own certificate
                PackageInfo appInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                // Compares the hex of the APK's certificate with the host's first signature,
                // ignoring case.
                if (apkHash.equalsIgnoreCase(bytesToHex(appInfo.signatures[0].toByteArray()))) {
                    PackageInfo pinfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
                    String packageName = null;
                    if (pinfo != null) {
                        packageName = pinfo.packageName;
                    }
                    int verCode = getPkgVerCodeFromApk(context, path);
                    // versionMap holds the lowest version accepted: with asset version 12, a file
                    // at version 11 is rejected and deleted, while 12 or above passes.
                    if (pkgName.equals(packageName) // PackageName
                            && versionMap.get(packageName) <= verCode) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // delete invalid apk
            file.delete();
        }

        return false;
    }

    /**
     * Returns 0 for an empty name, an unknown plugin or a non-positive version. A missing entry
     * triggers a full resolution, which may copy files.
     */
    public Integer getPluginVersion(String pluginName) {
        Integer version = 0;

        if (TextUtils.isEmpty(pluginName)) {
            return version;
        }

        if (!versionMap.containsKey(pluginName)) {
            getPluginFullPath(pluginName);
        }

        version = versionMap.get(pluginName);
        if (version == null || version.intValue() <= 0) {
            version = 0;
        }

        return version;
    }

    public synchronized String getPluginFullPath(String pluginName) {
        // Returns only the path cached by the branch that compares existing copies; the asset-copy
        // branch leaves pluginPathMap unset, so its result is worked out again on the next call.
        if (versionMap.containsKey(pluginName) && pluginPathMap.containsKey(pluginName)) {
            return pluginPathMap.get(pluginName);
        }

        String fullPath = null;
        // Seeds the version threshold from the assets before any file is checked.
        if (!versionMap.containsKey(pluginName) || versionMap.get(pluginName) < 0) {
            versionMap.put(pluginName, getPluginVersionInAssets(pluginName)); // update version from the Assets
        }

        int sdCardVer = -1;
        String sdCardPluginPath = getSDPluginPath(pluginName);
        if (isPluginValid(pluginName, sdCardPluginPath)) {
            sdCardVer = getPkgVerCodeFromApk(context, sdCardPluginPath);
        }

        int romVer = -1;
        String romPluginPath = getROMPluginPath(pluginName);
        if (isPluginValid(pluginName, romPluginPath)) {
            romVer = getPkgVerCodeFromApk(context, romPluginPath);
        }

        // The higher valid version wins and external storage wins a tie: external 15 and internal
        // 14 picks external, 14 and 14 picks external, -1 and 14 picks internal.
        if (sdCardVer >= 0 || romVer >= 0) {
            if (sdCardVer >= romVer) {
                fullPath = sdCardPluginPath;
                versionMap.put(pluginName, sdCardVer);
                pluginPathMap.put(pluginName, sdCardPluginPath);
            } else {
                fullPath = romPluginPath;
                versionMap.put(pluginName, romVer);
                pluginPathMap.put(pluginName, romPluginPath);
            }
        } else {
            boolean isSDCardMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            long availSize = getAvailSdcardSize();
            boolean canCopy = false;
            // A copy to external storage needs it mounted and more than 5 MiB (5,242,880 bytes)
            // free.
            if (isSDCardMounted && availSize > 5 * 1024 * 1024) {
                canCopy = copyPluginFromAssets(pluginName, sdCardPluginPath);
                if (canCopy && isPluginValid(pluginName, sdCardPluginPath)) {
                    fullPath = sdCardPluginPath;
                }
            }

            // Falls back to app-private storage when the external copy was skipped, failed or did
            // not pass isPluginValid.
            if (TextUtils.isEmpty(fullPath)) {
                canCopy = copyPluginFromAssets(pluginName, romPluginPath);
                if (canCopy && isPluginValid(pluginName, romPluginPath)) {
                    fullPath = romPluginPath;
                }
            }
        }

        return fullPath;
    }

    /**
     * Deletes any file at dest, then streams the first matching asset into it. Returns true only
     * if the file exists afterwards; returns false with nothing written when no asset matches. On
     * IOException a partial file is removed.
     */
    private synchronized boolean copyPluginFromAssets(String pluginName, String dest) {
        boolean ret = false;
        String assetFile = null;
        File destFile = new File(dest);
        if (destFile.exists()) {
            destFile.delete();
        }

        initAssetFiles();

        try {
            String verPrefix = pluginName + "_v";
            InputStream is = null;
            for (String file : assetFiles) {
                if (file.startsWith(verPrefix) && file.endsWith(".pl")) {
                    assetFile = file;
                    is = assets.open("zmfiles"+File.separator+assetFile);
                    break;
                }
            }

            if (is == null) {
                return ret;
            }

            destFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(destFile);
            byte[] bytes = new byte[1024];
            int len;
            // Stops when read returns -1 at end of stream, and also on a read of 0.
            while ((len = is.read(bytes)) > 0) {
                fos.write(bytes, 0, len);
            }

            fos.close();
            is.close();
            if (destFile.exists()) {
                ret = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (destFile.exists()) {
                destFile.delete();
            }
        }

        return ret;
    }

    /**
     * The plugins directory under the external storage root is created if missing; the result is
     * <dir><pkgName>.apk.
     */
    public String getSDPluginPath(String pkgName) {
        String dir = Environment.getExternalStorageDirectory()+"/Android/data/com.mellario.pay.newsdk/plugins/";
        File f = new File(dir);
        if (!f.exists()) {
            f.mkdirs();
        }

        return dir+pkgName+".apk";
    }

    /**
     * Same naming as getSDPluginPath, but under an app-private directory from getDir.
     */
    public String getROMPluginPath(String pkgName) {
        String dir = context.getDir("skypay_newsdk", Context.MODE_PRIVATE).getAbsolutePath()+File.separator + "plugins/";
        File f = new File(dir);
        if (!f.exists()) {
            f.mkdirs();
        }

        return dir+pkgName+".apk";
    }

    /**
     * Ignores a null pkgName; an unparseable file stores -1, which makes the next
     * getPluginFullPath read the asset version again.
     */
    public synchronized void updatePluginInfo(String pkgName, String pluginPath) {
        if(pkgName != null) {
            int verCode = getPkgVerCodeFromApk(context, pluginPath);
            versionMap.put(pkgName, verCode);
        }
    }
}
