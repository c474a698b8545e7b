/*
 * A process-wide singleton that hands out background picture paths in a loop and caches one
 * O3DTexture per path. TransformRectangle calls getCurPic to advance through the paths set by
 * buildPicsQueue, then getCurTexture to get that path's texture. The texture's bitmap is loaded
 * lazily, and its display size is recorded on the GL thread for reuse. createTransform turns an
 * index into the transforms array into a new transform instance. LoopQueue is the fixed circular
 * array used here for paths and in CrossFadeRectangleContainer for the two rectangles.
 */
package com.engine.parser.lib.widget.livewallpaper.background;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;

import com.cmcm.gl.engine.c3dengine.api.CEngine;
import com.cmcm.gl.engine.c3dengine.primitives.Rectangle;
import com.cmcm.gl.engine.texture.O3DTexture;
import com.engine.parser.lib.widget.livewallpaper.background.transform.CenterToBottomTransform;
import com.engine.parser.lib.widget.livewallpaper.background.transform.CenterToLeftBottomTransform;
import com.engine.parser.lib.widget.livewallpaper.background.transform.CenterToLeftTopTransform;
import com.engine.parser.lib.widget.livewallpaper.background.transform.CenterToLeftTransform;
import com.engine.parser.lib.widget.livewallpaper.background.transform.CenterToRightBottomTransform;
import com.engine.parser.lib.widget.livewallpaper.background.transform.CenterToRightTopTransform;
import com.engine.parser.lib.widget.livewallpaper.background.transform.CenterToRightTransform;
import com.engine.parser.lib.widget.livewallpaper.background.transform.CenterToTopTransform;
import com.engine.parser.lib.widget.livewallpaper.background.transform.ITransform;
import com.engine.parser.lib.widget.livewallpaper.background.transform.ZoomInTransform;
import com.engine.parser.lib.widget.livewallpaper.background.transform.ZoomOutTransform;

import java.util.HashMap;

/**
 * Object3D绘制时的纹理是一个Bitmap，此Bitmap的创建被抽象在BitmapSource里面<br>
 * 此工厂类持有一个LoopQueue，用于保存背景图片，实现对背景图片的循环使用<br>
 * 此工厂类内有一个单例模式返回实例，方便全局使用<br>
 */
public class TransformFactory {

    private static final String TEXTURE_THREAD_NAME = "O3dTread";

    /**
     * Order matters: indexes passed to createTransform select entries here. Index 0 is also the
     * type used when reflection fails.
     */
    public static Class[] transforms = new Class[]{
            ZoomOutTransform.class, CenterToLeftTransform.class, CenterToTopTransform.class,
            CenterToRightTransform.class, CenterToBottomTransform.class, ZoomInTransform.class,
            CenterToLeftTopTransform.class, CenterToLeftBottomTransform.class,
            CenterToRightTopTransform.class, CenterToRightBottomTransform.class,
    };

    public static void transform() {

    }

    private LoopQueue<String> mPicLoopQueue;                    //存放路径的队列
    /**
     * Textures are keyed by picture path, so both rectangles showing the same path share one
     * texture. No method here removes entries.
     */
    private HashMap<String, O3DTexture> mO3DTextures = new HashMap<String, O3DTexture>();
    /**
     * The rectangle size of each created texture's picture, kept per path on the GL thread.
     */
    private HashMap<String, float[]> mRectangleSizes = new HashMap<String, float[]>();
    private final Handler mWorkHandler;

    /**
     * Cycles over a fixed array without removing anything. dequeue returns the current element and
     * advances, while getCurrent and getNext only look. For example, with three elements at index
     * 2, getCurrent gives element 2, getNext gives element 0, and dequeue returns element 2 and
     * moves to index 0. A null or empty array makes all three return null. With one element,
     * current and next are the same element.
     */
    public static class LoopQueue<E>{
        private E[] mArray;
        private int mIndex;

        @SuppressWarnings("unchecked")
        public LoopQueue(E ... e){
            // The varargs array is stored as given, not copied.
            this.mArray = e;
            mIndex = 0;
        }

        public E dequeue(){
            E e = null;
            if(mArray != null && mArray.length != 0){
                e = mArray[mIndex];
                 mIndex = (mIndex + 1) % mArray.length;
            }
            return e;
        }

        public E getCurrent(){
            E e = null;
            if(mArray != null && mArray.length != 0){
                e = mArray[mIndex % mArray.length];
            }
            return e;
        }

        public E getNext(){
            E e = null;
            if(mArray != null && mArray.length != 0){
                e = mArray[(mIndex + 1) % mArray.length];
            }
            return e;
        }
        public int size(){
            return mArray == null ? 0 : mArray.length;
        }

    }

    private TransformFactory(){
        // The worker thread is started once, when the singleton is first created.
        HandlerThread thread = new HandlerThread(TEXTURE_THREAD_NAME);
        thread.start();
        mWorkHandler = new Handler(thread.getLooper());
    }

    /**
     * 初始化文件路径的队列，循环使用
     */
    public void buildPicsQueue(String [] paths){
        // Replacing the queue restarts from the first path; cached textures are kept.
        mPicLoopQueue = new LoopQueue<String>(paths);
    }

    /**
     * 获取图片队列的尺寸
     */
    public int getPicsSize(){
        return mPicLoopQueue == null ? 0 : mPicLoopQueue.size();
    }

    private static class SingletonHolder {
        /**
         * Created on the first getInstance call through the holder class, which the JVM
         * initializes once.
         */
        private static final TransformFactory INSTANCE = new TransformFactory();
    }


    public static TransformFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String getCurPic(){
        // Each call advances the queue, so every caller uses up a path. A queue that was never
        // built yields the empty string, which TransformRectangle treats as nothing to load.
        return mPicLoopQueue == null ? "" : mPicLoopQueue.dequeue();
    }


    /**
     * 返回当前的纹理
     * @param curPicId 当前图片的路径
     */
    public O3DTexture getCurTexture(final Rectangle rectangle, final String curPicId) {
        O3DTexture texture = mO3DTextures.get(curPicId);
        if (texture == null) {
            // The bitmap is built only when the texture calls create. The resize is posted to the
            // GL thread, for the rectangle that first requested this path; a rectangle that later
            // takes the cached texture is resized to the size kept for it.
            texture = new O3DTexture(new O3DTexture.BitmapCreater() {
                    @Override
                    public Bitmap create() {
                        final BitmapSource.RectangleBitmap rectangleBitmap = WallpaperBitmapUtil.loadBitmapFromSource(
                                new BitmapSource.FilePathSource(curPicId));
                        CEngine.getRenderMessager().postGLThreadRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    mRectangleSizes.put(curPicId, rectangleBitmap.getRectangleSize());
                                    rectangle.resize(rectangleBitmap.getRectangleSize()[0],
                                            rectangleBitmap.getRectangleSize()[1]);
                                }
                            });
                        return rectangleBitmap.getFinalBitmap();
                    }
                });
            mO3DTextures.put(curPicId, texture);
        } else if (mRectangleSizes.containsKey(curPicId)) {
            float[] size = mRectangleSizes.get(curPicId);
            rectangle.resize(size[0], size[1]);
        }

        return texture;
    }

    public static ITransform createTransform(int transformIndex) {
        ITransform transform = null;
        try {
            // newInstance needs an accessible no-argument constructor. The caught failures fall
            // through to the finally block, which supplies ZoomOutTransform.
            transform = (ITransform) transforms[transformIndex].newInstance();
            if (transform != null) {
                return transform;
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } finally {
            if (transform == null) {
                transform = new ZoomOutTransform();
            }
        }
        return transform;
    }
}
