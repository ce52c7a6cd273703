package com.syvovan.ddjd.util;

import android.graphics.Bitmap;

import com.syvovan.ddjd.utils.BitmapUtils;

public class BitmapUtil {

    /** 按所需宽高采样解码图片，交给 BitmapUtils.decodeBitmapPath 处理 */
    public static Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
        return BitmapUtils.decodeBitmapPath(path, reqWidth, reqHeight);
    }
}
