/*
 * Abstracts where a wallpaper bitmap comes from. Each subclass holds its source value and turns it
 * into a Bitmap through WallpaperBitmapUtil when createBitmap is called. DrawableResource loads by
 * resource id. FilePathSource loads a file, passing along the screen width and height from
 * KSystemUtils. RectangleBitmap carries a loaded bitmap together with the width and height of the
 * rectangle meant to show it.
 */
package com.engine.parser.lib.widget.livewallpaper.background;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.engine.parser.lib.widget.livewallpaper.KSystemUtils;

import java.io.File;

/**
 * 位图加载时获取源的抽象层<br>
 */
public abstract class BitmapSource<E> {

    public E mSource;

    public BitmapSource(E source){
        this.mSource = source;
    }

    public E getSource(){
        return mSource;
    }

    public abstract Bitmap createBitmap(Bitmap.Config config);

    public static class DrawableResource extends BitmapSource<Integer>{

        public DrawableResource(Integer res) {
            super(res);
        }

        @Override
        public Bitmap createBitmap(Bitmap.Config config) {
            // intValue throws NullPointerException if the source was built with null.
            return WallpaperBitmapUtil.loadResourceBitmap(getSource().intValue(), config);
        }
    }

    public static class FilePathSource extends BitmapSource<String>{

        private Bitmap.Config mConfig = Bitmap.Config.ARGB_8888;

        public FilePathSource(String filePath) {
            super(filePath);
        }

        @Override
        public Bitmap createBitmap(Bitmap.Config config) {
            // The config argument is passed through. The screen size is read again on each call
            // rather than stored.
            return WallpaperBitmapUtil.loadDiskBitmap(new File(getSource()),
                    KSystemUtils.getScreenWidth(), KSystemUtils.getScreenHeight(), config);
        }
    }

    public Resources getResources(){
        return KSystemUtils.getContext().getResources();
    }

    /**
     * 加载矩形位图
     */
    public static class RectangleBitmap{
        /**
         * Expected as [width, height]; toString reads indexes 0 and 1.
         */
        private float[] mRectangleSize;
        private Bitmap mFinalBitmap;

        public void setFinalBitmap(Bitmap finalBitmap) {
            this.mFinalBitmap = finalBitmap;
        }

        public void setRectangleSize(float[] rectangleSize) {
            this.mRectangleSize = rectangleSize;
        }

        public Bitmap getFinalBitmap() {
            return mFinalBitmap;
        }

        public float[] getRectangleSize() {
            return mRectangleSize;
        }

        @Override
        public String toString() {
            StringBuilder s = new StringBuilder();
            s.append("finalBitmap w = ");
            // -1 marks an unset bitmap or size, so the text can still be built.
            s.append(mFinalBitmap == null ? -1 : mFinalBitmap.getWidth());
            s.append(" h = ");
            s.append(mFinalBitmap == null ? -1 : mFinalBitmap.getHeight());
            s.append("; rectangleSize w = ");
            s.append(mRectangleSize == null ? -1 : mRectangleSize[0]);
            s.append(" h = ");
            s.append(mRectangleSize == null ? -1 : mRectangleSize[1]);
            return s.toString();
        }
    }
}
