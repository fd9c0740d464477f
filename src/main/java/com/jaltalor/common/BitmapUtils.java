/*
 * Opens an image from the app's assets, decodes it and returns its pixels as packed ARGB ints in
 * row-major order, logging the width and height along the way.
 */
package com.jaltalor.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.StringDecryptor;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    /**
     * 从assets里面读取图片
     */

    public static int[] loadAssetPixels(Context context,String fileName){
        AssetManager am = context.getAssets();

        Bitmap bitmap;

        try {

            // The asset path is a fixed prefix followed by the given file name.
            InputStream is = am.open(StringDecryptor.decrypt(new byte[]{}, "")+fileName);

            bitmap = BitmapFactory.decodeStream(is);

            int width = bitmap.getWidth();


            int height = bitmap.getHeight();

            LogUtils.logMessage(StringDecryptor.decrypt(new byte[]{}, "")+width+StringDecryptor.decrypt(new byte[]{}, "")+height);

            // One int per pixel, row after row: a 4 by 3 image yields 12 values, and the pixel at
            // (x, y) is at index y * width + x.
            int[] result = new int[width*height];

            bitmap.getPixels(result,0,width,0,0,width,height);

            is.close();

            return result;

        } catch (IOException e) {

            e.printStackTrace();

            // On IOException the caller gets a one-element array holding 0, not null.
            return new int[]{0};

        }

    }



}
