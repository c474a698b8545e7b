/*
 * Adds a timed, optionally repeating transform animation and picture loading to a full-screen
 * rectangle. preStartTransform stores an ITransform and lets it set starting values, and
 * startTransform arms it. onDrawStart then feeds the transform the elapsed fraction of the
 * duration each frame, until the run ends and the TransformListener is notified. changeNextTexture
 * pulls the next path from TransformFactory, applies the shared texture for it, and reports
 * completion through ChangeTextureListener.
 */
package com.engine.parser.lib.widget.livewallpaper.background;

import android.os.SystemClock;
import android.text.TextUtils;

import com.cmcm.gl.engine.c3dengine.api.CEngine;
import com.cmcm.gl.engine.c3dengine.primitives.Rectangle;
import com.engine.parser.lib.widget.livewallpaper.KSystemUtils;
import com.engine.parser.lib.widget.livewallpaper.background.transform.ITransform;
import com.engine.parser.lib.widget.livewallpaper.background.transform.StandstillTransform;

/**
 * 此类包括4个部分：纹理，位图源，用于位移的修改值，用于对矩形修改值的接口<br>
 */
public class TransformRectangle extends Rectangle{

    public static final int INFINITE = -1;

    private BitmapSource mBitmapSource;
    /**
     * Defaults to a standstill transform, so startTransform works before any preStartTransform. A
     * finished run and stopTransform both set it to null.
     */
    private ITransform mTransform = new StandstillTransform();         //用于存放初始修改值，方便动态的获取
    private TransformListener mTransformListener;
    private int mRepeatCount;
    /**
     * 0 means stopped, 4 means armed and waiting for the first frame, and 1 means running.
     */
    private int mTransformStatus;
    private long mStartTime;
    private int mDuration;
    private int mId;
    private boolean mIsForeground;

    interface ChangeTextureListener {
        void onChangeTextureEnd();
    }

    interface TransformListener {
        void onTransformEnd(TransformRectangle rectangle);
    }


    public TransformRectangle(float p_w, float p_h) {
        super(p_w, p_h);
    }

    public TransformRectangle(boolean needTexture) {
        super(KSystemUtils.getScreenWidth(), KSystemUtils.getScreenHeight());
        if (needTexture) {
            // Loads the first queued picture during construction; CrossFadeRectangleContainer
            // passes false and loads later.
            changeNextTexture(null);
        }
    }

    public void setTransformListener(TransformListener transformListener) {
        mTransformListener = transformListener;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public void setIsForeground(boolean isForeground) {
        mIsForeground = isForeground;
    }

    public boolean isForeground() {
        return mIsForeground;
    }

    /**
     * 动画修改值，如果动画的参数需要动态计算，须在子类的方法中重写相关的方法
     */
    public void preStartTransform(ITransform transform) {
        mTransform = transform;
        // A null transform is accepted here, but startTransform then throws until another
        // transform is set.
        if(mTransform != null) {
            mTransform.perTransform(this);
        }
    }

    public void setRepeatCount(int repeatCount) {
        mRepeatCount = repeatCount;
    }

    public void startTransform(int duration) {
        // After a run ends or after stopTransform, preStartTransform must be called again before
        // each start.
        if(mTransform == null) {
            throw new RuntimeException("Must invoke preStartTransform() method to set"
                    + " ITransform firstly!");
        }
        mDuration = duration;
        setIsForeground(true);
        mTransformStatus = 4;
    }

    public void stopTransform() {
        setIsForeground(false);
        mTransformStatus = 0;
        mTransform = null;
    }

    @Override
    public void onDrawStart() {
        super.onDrawStart();
        if (mTransform == null || mTransformStatus == 0) {
            return;
        }

        boolean done = true;
        float percent = 0f;

        switch (mTransformStatus) {
            case 1:
                if (mStartTime >= 0) {
                    // percent is elapsed time over duration, clamped to 1. For example, 3500 ms
                    // into a 7000 ms run passes 0.5 to the transform.
                    float normalized = (float) (SystemClock.uptimeMillis() - mStartTime) / mDuration;
                    done = normalized >= 1.0f;
                    percent = Math.min(normalized, 1.0f);
                 }
                break;

            case 4:
                mStartTime = SystemClock.uptimeMillis();
                done = false;
                mTransformStatus = 1;
                break;

        }

        if (done) {
            // Only INFINITE repeats; any other count, including the default 0, ends after one run.
            if (mRepeatCount != INFINITE) {
                mTransformStatus = 0;
                mTransform = null;
                if (mTransformListener != null) {
                    // The listener runs after the transform is cleared, so it may prepare and
                    // start a new transform on this rectangle.
                    mTransformListener.onTransformEnd(this);
                }
            } else {
                // For repeats, the transform resets its starting values and the status returns to
                // armed, so the next frame records a new start time.
                mTransform.perTransform(this);
                mTransformStatus = 4;
                invalidate();
            }
        } else {
            //当在获取纹理时，此时的transform可能为null
            if (mTransform != null) {
                mTransform.transform(this, percent);
            }
            invalidate();
        }

    }

    /**
     * 获取从工厂类里面返回的Object3D的纹理，每一个纹理对应唯一的bitmapSource
     * Object3d颜色是通过纹理来显示的，纹理和位图源是多对1的关系
     * @param changeTextureListener 切换纹理结束后的回调
     */
    public void changeNextTexture(final ChangeTextureListener changeTextureListener) {
        String pic = TransformFactory.getInstance().getCurPic();
        // TextUtils.isEmpty covers both the empty string from a queue that was never built and a
        // null path; in that case the listener is never called.
        if(TextUtils.isEmpty(pic)) {
            return;
        }
        mBitmapSource = new BitmapSource.FilePathSource(pic);
        if (changeTextureListener != null) {
            // The callback is handed to the render messager instead of being called here, so it
            // runs later on the engine's schedule.
            CEngine.getRenderMessager().postAfterGLThreadRunnable(new Runnable() {
					@Override
					public void run() {
						if (changeTextureListener != null) {
                            changeTextureListener.onChangeTextureEnd();
						}
					}
				});
        }
        texture(TransformFactory.getInstance().getCurTexture(this,
                (String) mBitmapSource.getSource()));
        invalidate();
    }

}
