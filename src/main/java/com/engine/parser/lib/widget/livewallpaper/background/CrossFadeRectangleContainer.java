/*
 * Runs the background slideshow by alternating two full-screen TransformRectangle objects held in
 * a two-slot LoopQueue. The current rectangle animates for 7000 ms. Its onTransformEnd callback
 * prepares the next image through ImageSwitch and starts a 1000 ms cross fade driven from
 * onDrawStart. During the fade the next rectangle's alpha rises from 0 to 255 while the current
 * one's falls. When the fade ends, the now hidden current rectangle loads the following picture,
 * and once that finishes the queue advances so the two rectangles swap roles.
 */
package com.engine.parser.lib.widget.livewallpaper.background;

import android.os.SystemClock;

import com.cmcm.gl.engine.c3dengine.primitives.Object3dContainer;
import com.engine.parser.lib.ThemeVariable;
import com.engine.parser.lib.widget.ImageSwitch;
import com.engine.parser.lib.widget.livewallpaper.background.transform.ITransform;

/**
 * 当前图片透明度与下一张图片透明度的渐变动画容器.<br>
 * 1. 每一个交叉溶解过程包括4个步骤：对上一张图片做动画-->上一张图片动画结束-->交叉溶解过程开始-->两张图片的动画结束，并在回调时加载下一张图片<br>
 */
public class CrossFadeRectangleContainer extends Object3dContainer implements TransformRectangle.TransformListener{

    private float mAlpha = 0f;                      //透明度数值
    private float mFrom,mTo;                        //动画的始致值，0-255
    private long mStartTimeMillis;                  //动画起始时间
    private long mDuration;                         //动画时长
    /**
     * Holds the same two rectangles for the container's whole life; only which one counts as
     * current changes, when dequeue is called.
     */
    TransformFactory.LoopQueue<TransformRectangle> mRectangleQueue;  //存放两个矩形的循环队列，用于交叉溶解的动画
    private static final int TRANSITION_STARTING = 0;
    private static final int TRANSITION_RUNNING = 1;
    private static final int TRANSITION_NONE = 2;
    private static final int DURING_TRANSFORM = 7000;
    private static final int DURING_TRANSITION = 1000;

    private int mTransitionState = TRANSITION_NONE;
    private ImageSwitch mImageSwitch;

    public CrossFadeRectangleContainer(){
        TransformRectangle curRectangle = new TransformRectangle(false);
        curRectangle.setId(100);
        curRectangle.setTransformListener(this);
        addChild(curRectangle);

        TransformRectangle nextRectangle = new TransformRectangle(false);
        nextRectangle.setId(200);
        nextRectangle.setTransformListener(this);   //设置监听用于回调
        addChild(nextRectangle);
        // The next rectangle starts hidden, so only the current one shows before the first fade.
        nextRectangle.alpha(0f);                    //设置下一张矩形透明度为0

        mRectangleQueue = new TransformFactory.LoopQueue<TransformRectangle>(curRectangle, nextRectangle);
    }

    public void setImageSwitch(ImageSwitch imageSwitch){
        this.mImageSwitch = imageSwitch;
    }

    /**
     * 设置当前和目标矩形的初始纹理
     */
    public void initChangeNextTexture(){
        // Each call takes one path from the factory queue, so the current rectangle gets the first
        // picture and the next rectangle the second.
        getCurRectangle().changeNextTexture(null);
        getNextRectangle().changeNextTexture(null);
    }

    /**
     * 准备当前矩形的初均化值和变换器
     */
    public void prepareCurAnim(ITransform transform){
        getCurRectangle().preStartTransform(transform);
    }

    /**
     * 开始当前矩形的动画
     */
    public void startCurAnim(){
        getCurRectangle().startTransform(DURING_TRANSFORM);
    }

    /**
     * 准备下一优矩形的初始化值和变换器
     */
    public void prepareNextAnim(ITransform transform){
        getNextRectangle().preStartTransform(transform);
    }

    /**
     * 开始下一张漂浮的动画
     */
    public void startNextAnim(){
        getNextRectangle().startTransform(DURING_TRANSFORM);
    }


    /**
     * 获取当前矩形
     */
    public TransformRectangle getCurRectangle(){
        return mRectangleQueue.getCurrent();
    }

    /**
     * 获取下一张矩形
     */
    public TransformRectangle getNextRectangle(){
        return mRectangleQueue.getNext();
    }

    /**
     * 开始交叉溶解动画的方法
     * @param durationMillis 动画时长
     */
    public void startTransition(long durationMillis) {
        // Restarting resets alpha to 0. The start time is recorded on the next drawn frame, not
        // here, so time spent before that frame does not shorten the fade.
        mFrom = 0;
        mTo = 255;
        mAlpha = 0f;
        mDuration = durationMillis;

        mTransitionState = TRANSITION_STARTING;
        invalidate();
    }

    @Override
    public void onDrawStart() {
        super.onDrawStart();

        if (mTransitionState == TRANSITION_NONE) {
            return;
        }

        boolean done = true;
        switch (mTransitionState) {
            case TRANSITION_STARTING:
                mStartTimeMillis = SystemClock.uptimeMillis();
                done = false;
                mTransitionState = TRANSITION_RUNNING;
                break;

            case TRANSITION_RUNNING:
                if (mStartTimeMillis >= 0) {
                    // Alpha grows linearly with elapsed time. For example, 250 ms into a 1000 ms
                    // fade, normalized is 0.25 and alpha is 63.75, so the current rectangle gets
                    // 191.25 and the next 63.75.
                    float normalized = (float) (SystemClock.uptimeMillis() - mStartTimeMillis) / mDuration;
                    done = normalized >= 1.0f;
                    normalized = Math.min(normalized, 1.0f);

                    mAlpha = mFrom + (mTo - mFrom) * normalized;
                }
                break;

        }

        // The last frame sets the final alphas; the role swap happens in onTransitionEnd.
        if (done) {
                // normalized is clamped to 1 here, so the current rectangle ends at 0 and the next
                // at 255.
                getCurRectangle().alpha(255f - mAlpha);
                getNextRectangle().alpha(mAlpha);
                mTransitionState =TRANSITION_NONE;
                onTransitionEnd();
        } else {
                getCurRectangle().alpha(255f - mAlpha);
                getNextRectangle().alpha(mAlpha);
                if (!done) {
                    invalidate();
                }
            }

    }

    @Override
    public void onTransformEnd(TransformRectangle rectangle) {
        // mImageSwitch must be set before the first transform ends. An external switch listener
        // takes over preparation. Otherwise a queue of several pictures uses the default
        // transform, and a single picture gets an index generated by ThemeVariable.Math.generate
        // from the number of transforms.
        if (mImageSwitch.mSwitchListener != null) {
            mImageSwitch.mSwitchListener.onPrepareSwitch();
        } else {
            if (TransformFactory.getInstance().getPicsSize() > 1){
                mImageSwitch.preSwitch(ImageSwitch.TRANSFORM_DEFAULT_NO);
            } else {
                int transformIndex = (int) ThemeVariable.Math.generate(
                        TransformFactory.transforms.length);
                mImageSwitch.preSwitch(transformIndex);
            }
        }

        startTransition(DURING_TRANSITION);
    }

    private void onTransitionEnd() {
        // The faded-out rectangle is the one that loads the next picture, so its content changes
        // while it is invisible. dequeue then makes it the next rectangle at alpha 0 and makes the
        // visible one current.
        getCurRectangle().changeNextTexture(new TransformRectangle.ChangeTextureListener() {
                @Override
                public void onChangeTextureEnd() {
                    mImageSwitch.doSwitch();
                    mRectangleQueue.dequeue();
                }
            });
    }
}
