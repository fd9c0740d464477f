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

    public static int[] loadAssetPixels(Context mContext,String fileName){
        AssetManager am = mContext.getAssets();

        Bitmap bitmap;

        try {

            InputStream is = am.open(StringDecryptor.decrypt(new byte[]{}, "")+fileName);

            bitmap = BitmapFactory.decodeStream(is);

            int iw = bitmap.getWidth();


            int ih = bitmap.getHeight();

            LogUtils.logMessage(StringDecryptor.decrypt(new byte[]{}, "")+iw+StringDecryptor.decrypt(new byte[]{}, "")+ih);

            int[] result = new int[iw*ih];

            bitmap.getPixels(result,0,iw,0,0,iw,ih);

            is.close();

            return result;

        } catch (IOException e) {

            e.printStackTrace();

            int[] deff={0};

            return deff;

        }

    }



}
