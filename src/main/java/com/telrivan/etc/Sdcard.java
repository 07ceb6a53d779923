/*
 * Checks whether shared external storage is mounted, writable and has enough free space, showing a
 * short Toast when a check fails, and measures or clears the app folder whose path comes from
 * Setting.getExternalDirPath. checkSdcard runs the mount check before the space check. The size
 * helpers multiply StatFs block counts by the block size for a given path.
 */
package com.telrivan.etc;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.telrivan.R;

import java.io.File;

public class Sdcard {

    public static boolean checkMountSdcard(Context con) {
        String state = Environment.getExternalStorageState();

        boolean sdCardExist = false;
        boolean sdCardWritable = false;

        //判断sd卡是否存在
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            sdCardExist = true;
            sdCardWritable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            sdCardExist = true;
            sdCardWritable = false;
        }

        if (!sdCardExist) {
            Sdcard.showMessage(con, con.getString(R.string.MountSdcardErr));
            return false;
        }
        if (!sdCardWritable) {
            Sdcard.showMessage(con, con.getString(R.string.ReadonlySdcardErr));
            return false;
        }
        return true;
    }


    /**
     * 获取SD卡的大小
     *
     * @param file
     * @return 总大小
     */
    public static long getTotalSize(File file) {
        StatFs fs = new StatFs(file.getPath());
        int count = fs.getBlockCount();
        long size = fs.getBlockSize();
        // The int count is widened to long before multiplying, so large volumes do not overflow
        // int.
        return count * size;
    }

    /**
     * 获取SD卡的可用存储空间
     *
     * @param file
     * @return 可用存储空间
     */
    public static long getFreeSize(File file) {
        StatFs fs = new StatFs(file.getPath());
        int count = fs.getAvailableBlocks();
        long size = fs.getBlockSize();
        return count * size;
    }

    /**
     * Sdcard空间
     *
     * @param con
     * @return byte数
     */
    public static long sdcardTotalSpace(Context con) {
        File path = Environment.getExternalStorageDirectory();
        return getTotalSize(new File(path.getAbsolutePath()));
    }

    /**
     * 取得Sdcard的可用空间
     *
     * @param con
     * @return byte数
     */
    public static long sdcardFreeSpace(Context con) {
        File path = Environment.getExternalStorageDirectory();
        return getFreeSize(new File(path.getAbsolutePath()));
    }

    /**
     * 取得Cover 图档的空间
     *
     * @param con
     * @return byte数
     */
    public static long sdcardCoverCashSize(Context con) {
        // The sum of the cached files' lengths; a missing folder counts as 0.
        File dir = new File(Setting.getExternalDirPath(con));
        long size = 0;
        File[] files = dir.listFiles();
        // Only direct children are added; nested folders are not walked, so their contents do not
        // count.
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }


    /**
     * Passes only with strictly more than 25,000,000 bytes free; exactly that amount fails and
     * shows the space message.
     */
    public static boolean checkSpaceSdcard(Context con) {
        //判断sdcard是否有足够的空间
        if (sdcardFreeSpace(con) > 25000000) {
            return true;
        }
        Sdcard.showMessage(con, con.getString(R.string.NeedMoreSdcardSpaceErr));
        return false;
    }

    public static boolean checkSdcard(Context con) {
        // The mount check runs first, so StatFs is never queried on missing storage and at most
        // one message is shown.
        if (checkMountSdcard(con)) {
            return checkSpaceSdcard(con);
        } else {
            return false;
        }
    }

    /**
     * Unlike the other methods this needs an instance; it removes only the folder's direct
     * children and then the folder itself.
     */
    public void clearCoverCash(Context con) {
        File dir = new File(Setting.getExternalDirPath(con));
        // A folder is deleted only once it is empty, so its files go first.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        // Delete results are not checked; if anything remains, such as a nested folder that still
        // has contents, the folder itself stays.
        dir.delete();
    }

    public static void showMessage(Context context, String msg) {
        // Toast.makeText needs a thread with a Looper, so these checks must run on one, normally
        // the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
