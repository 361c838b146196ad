/*
 * Copies bundled app assets onto the device file system, sums the byte sizes of asset trees, and
 * changes file permissions. copyAllAssetsInDir walks an asset directory recursively, expands names
 * ending in .zip through unZip, and hands every other file name to copyAssetsFile. Both copy paths
 * pass each written chunk length to an optional OnFileCopyedListener, and a false result from any
 * step stops the walk and propagates up through each recursive call.
 */
package com.dravoro.app.dreye.method;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 本类用于存放所有App工程可使用的方法
 */
public class PublicMethodFile {
    /**
     * 获取文件夹下面所有文件的总大小（字节）
     *
     * @param context        application context
     * @param fileNameOrPath 文件路径（相对Assets目录）
     * @return 所有文件的总大小
     */
    public static int getAllAssetsFileSizeInDir(Context context, String fileNameOrPath) {
        // The total starts at zero and is returned unchanged if the asset listing throws.
        int size = 0;
        String[] children = null;
        try {
            children = context.getAssets().list(fileNameOrPath);
        } catch (IOException e) {
            return size;
        }
        for (int i = 0; i < children.length; i++) {
            String childrenName = children[i];
            // Any name without a dot is treated as a subdirectory and summed recursively.
            if (!childrenName.contains(".")) {
                // At the root the child name is used alone, so "" plus "db" stays "db" while "db"
                // plus "x" becomes "db/x".
                if (fileNameOrPath.length() > 0) {
                    childrenName = fileNameOrPath + "/" + childrenName;
                }
                size += getAllAssetsFileSizeInDir(context, childrenName);
            } else {
                InputStream assetsIs = null;
                try {
                    assetsIs = context.getAssets().open(fileNameOrPath + "/" + childrenName);
                    // The value from available() is added as this file's size; a file that fails
                    // to open is printed and left out of the total.
                    size += assetsIs.available();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

    /**
     * Receives the length of each chunk just written, not a running total; a 2,500-byte asset
     * copied by copyAssetsFile reports 1024, 1024, then 452.
     */
    public interface OnFileCopyedListener {
        void onFileCopyed(int totalReadLength);
    }

    /**
     * 复制背诵数据库文件；当前未实现，始终返回false
     *
     * @param context  application context
     * @param listener 复制文件时的回调
     * @return 是否复制成功
     */
    public static boolean copyReciteDatabaseFile(Context context, OnFileCopyedListener listener) {
        // Returns false without using the context or the listener.
        return false;
    }

    /**
     * 复制Assets目录下的所有文件到目标文件夹下 <br>
     * 复制文件夹会递归调用自身完成整个文件夹的复制任务<br>
     * 复制文件用 {@link PublicMethodFile#copyAssetsFile(Context, String, String, boolean, OnFileCopyedListener)}
     *
     * @param context   application context
     * @param fileOrDir Assets目录下的文件或文件夹的路径，例如："db/AllDatabases.zip"
     * @param toDir     目标文件夹，如："/sdcard/data/"
     * @param replace   当本地文件或文件夹存在的时候，true为覆盖现有文件
     * @param listener  复制文件时的回调
     * @return 是否复制成功
     */
    public static boolean copyAllAssetsInDir(Context context, String fileOrDir, String toDir, boolean replace, OnFileCopyedListener listener) {
        String[] children = null;
        try {
            children = context.getAssets().list(fileOrDir);
        } catch (IOException e) {
            // A failed listing is sent as a crash report and ends the copy with false.
            FirebaseCrash.report(e);
            return false;
        }
        File desDir = new File(toDir);
        // The destination is created before the loop so zip expansion and file copies below have a
        // directory to write into.
        if (!desDir.exists() && !desDir.mkdirs()) {
            return false;
        }
        for (int i = 0; i < children.length; i++) {
            try {
                String childrenName = children[i];
                if (!childrenName.contains(".")) {
                    // toDir itself is modified, so later iterations reuse the value that already
                    // ends in a slash.
                    if (!toDir.endsWith("/")) {
                        toDir += "/";
                    }
                    // At the asset root the child name alone is the asset path, keeping it free of
                    // a leading slash.
                    if (fileOrDir.length() == 0) {

                        if (!copyAllAssetsInDir(context, childrenName, toDir + childrenName, replace, listener)) {
                            return false;
                        }
                    } else {
                        if (!copyAllAssetsInDir(context, fileOrDir + "/" + childrenName, toDir + childrenName, replace, listener)) {
                            return false;
                        }
                    }
                    continue;
                }
                // Zip assets are expanded into the destination directory instead of being copied;
                // the lower-case check also matches names such as "A.ZIP".
                if (childrenName.toLowerCase().endsWith(".zip")) {
                    if (!unZip(context, (fileOrDir.length() == 0 ? "" : fileOrDir + "/") + childrenName, desDir.getAbsolutePath(), replace, listener)) {
                        return false;
                    }
                    continue;
                }
                // Builds the asset path and target path; fileOrDir "db", toDir "/sdcard/data" and
                // child "a.txt" give "db/a.txt" and "/sdcard/data/a.txt".
                String childrenFile = fileOrDir;
                if (childrenFile.length() != 0) {
                    childrenFile += "/";
                }
                childrenFile += childrenName;
                String toFile = toDir;
                if (!toFile.endsWith("/")) {
                    toFile += "/";
                }
                toFile += childrenName;
                if (!copyAssetsFile(context, childrenFile, toFile, replace, listener)) {
                    return false;
                }
            } catch (FileNotFoundException e) {
                // An IOException from unZip or a nested copy ends the walk with false.
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 解压zip文件
     *
     * @param context    application context
     * @param zipPath    Assets目录下的zip文件的路径，例如："userdata/english/article.zip"
     * @param targetPath 解压至指定的目录，如："/sdcard/data/"
     * @param replace    当本地文件或文件夹存在的时候，true为覆盖现有文件
     * @param listener   解压文件时的回调
     * @return 是否解压成功
     */
    private static boolean unZip(Context context, String zipPath, String targetPath, boolean replace, OnFileCopyedListener listener) throws IOException {
        File targetDir = new File(targetPath);
        // The separator is appended after targetDir is built so entry names can be joined directly
        // to the path.
        if (!targetPath.endsWith(File.separator)) {
            targetPath += File.separator;
        }
        if (!targetDir.exists() && !targetDir.mkdirs()) {
            return false;
        }

        InputStream assetsIs = context.getAssets().open(zipPath);
        ZipInputStream zipIs = new ZipInputStream(assetsIs);
        ZipEntry entry = zipIs.getNextEntry();
        // One 1 MiB buffer is reused for every entry in the archive.
        int BUFFER_SIZE = 1024 * 1024;
        byte[] buffer = new byte[BUFFER_SIZE];
        while (entry != null) {
            if (entry.isDirectory()) {
                File desDir = new File(targetPath + entry.getName());
                if (!desDir.exists()) {
                    desDir.mkdir();
                }
            } else {
                File desFile = new File(targetPath + entry.getName());
                // An existing file is kept when replace is false, and its entry's bytes are then
                // skipped when getNextEntry moves on.
                if (desFile.exists() && replace) {
                    desFile.delete();
                }
                if (!desFile.exists()) {
                    try {
                        // Parent directories are created here because a file entry can come
                        // before, or without, its directory entry.
                        desFile.getParentFile().mkdirs();
                        desFile.createNewFile();
                        FileOutputStream fout = new FileOutputStream(desFile);
                        int readBytes = 0;
                        // read returns only bytes of the current entry and stops at that entry's
                        // end.
                        while ((readBytes = zipIs.read(buffer)) > 0) {
                            fout.write(buffer, 0, readBytes);
                            if (listener != null) {
                                listener.onFileCopyed(readBytes);
                            }
                        }
                        fout.close();
                    } catch (Exception e) {
                        // The partial file is removed so that a later run with replace false does
                        // not keep it as if it were complete.
                        desFile.delete();
                        e.printStackTrace();
                        return false;
                    }
                }
            }
            entry = zipIs.getNextEntry();
        }
        zipIs.close();
        return true;
    }

    /**
     * 设置指定文件权限为777
     *
     * @param path 文件路径
     * @return 是否成功
     */
    public static boolean setFileProperty(String path) {
        try {
            // The path is joined into a single command string.
            String command = "chmod 777 " + path;
            Runtime runtime = Runtime.getRuntime();
            // exec starts the process and returns without waiting, so true means the command was
            // launched, not that it finished.
            runtime.exec(command);
            return true;
        } catch (IOException e) {
            Log.e("setFileProperty", "set file: " + path + " property error");
            return false;
        }
    }

    /**
     * 复制assets目录下的文件
     *
     * @param context               application context
     * @param sourceFileNameOrPath  文件路径（相对Assets目录）
     * @param destinationFileOrPath 保存的路径
     * @param replace               当本地文件或文件夹存在的时候，true为覆盖现有文件
     * @return true为复制成功,false为复制失败
     */
    public static boolean copyAssetsFile(Context context, String sourceFileNameOrPath, String destinationFileOrPath, boolean replace) {
        // Passes a null listener, so no progress callbacks are made.
        return copyAssetsFile(context, sourceFileNameOrPath, destinationFileOrPath, replace, null);
    }

    /**
     * 复制assets目录下的文件
     *
     * @param context               application context
     * @param sourceFileNameOrPath  文件路径（相对Assets目录）
     * @param destinationFileOrPath 保存的路径
     * @param replace               当本地文件或文件夹存在的时候，true为覆盖现有文件
     * @param listener              复制文件时的回调
     * @return 是否复制成功
     */

    public static boolean copyAssetsFile(Context context, String sourceFileNameOrPath, String destinationFileOrPath, boolean replace, OnFileCopyedListener listener) {
        File desFileParent = new File(destinationFileOrPath).getParentFile();
        // The parent directory is created first because FileOutputStream does not create missing
        // directories.
        if (!desFileParent.exists() && !desFileParent.mkdirs()) {
            return false;
        }
        File desFile = new File(destinationFileOrPath);
        if (desFile.exists()) {
            if (!replace) {
                // An existing file counts as success without copying, so the listener is never
                // called for it.
                return true;
            }
            desFile.delete();
        }
        try {
            InputStream myInput = context.getAssets().open(sourceFileNameOrPath);
            OutputStream myOutput = new FileOutputStream(desFile);
            // A 1 KiB buffer means each callback reports at most 1024 bytes.
            byte[] buffer = new byte[1024];
            int readBytes = 0;
            while ((readBytes = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, readBytes);
                if (listener != null) {
                    listener.onFileCopyed(readBytes);
                }
            }

            myInput.close();
            myOutput.close();
            return true;
        } catch (IOException e) {
            FirebaseCrash.report(e);
            // On error the partly written destination is deleted before returning false.
            desFile.delete();
            e.printStackTrace();
            return false;
        }
    }
}
