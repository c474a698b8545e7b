/*
 * Shows a texture with finger strokes wiped out of it, and each stroke fades back in over time.
 * Touches are recorded in the dispatcher; on onDrawStart the listener maps them into a
 * quarter-scale mask bitmap and builds each stroke as a Path. Every draw clears the mask, redraws
 * all kept strokes plus the one in progress at their current alpha, and ages each of them by one
 * frame. The shader scales the texture colour by one minus the mask alpha, and strokes that reach
 * alpha 0 are dropped. setSize has to run first, since it creates the bitmap, canvas, paint and
 * shader.
 */
package com.cmcm.gl.engine.c3dengine.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.opengl.GLES20;

import com.cmcm.gl.engine.c3dengine.core.CanvasInfo;
import com.cmcm.gl.engine.c3dengine.primitives.Object3d;
import com.cmcm.gl.engine.c3dengine.primitives.Rectangle;
import com.cmcm.gl.engine.shader.program.AdvanceShader;
import com.cmcm.gl.engine.texture.BitmapTexture;
import com.cmcm.gl.graphics.GraphicsCommander;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WipeWaterRectangle extends Rectangle {
    /**
     * Example: an 800x600 rectangle gets a 200x150 mask, and touch offsets are divided by 4 to
     * match.
     */
    private final int SCALE = 4;//对TextureElement path做图像缩放用的

    private RippleMouseEventDispatcher mRippleMouseEventDispatcher;

    private List<Point> mPaths;
    private List<Point> mDeletePaths;

    private Paint mPaint;
    private Canvas mCanvas;
    private Bitmap mBitmap;
    private BitmapTexture mMaskTexture;
    private float mWidth;
    private float mHeight;
    /**
     * True from a down until the first move inside the mask, which marks a tap with no drag.
     */
    private boolean mDownAndUpGesture;
    private int mBitWidth;
    private int mBitHeight;
    /**
     * The screen offset of the rectangle is computed once, on the first touch, with the rectangle
     * taken as centred; initParameter clears the flag.
     */
    private boolean mInitMinXY;
    private int mMinX;
    private int mMinY;

    /**
     * A stroke waits this many drawn frames, then loses one alpha unit every mEachInFrame frames.
     * With the defaults, it needs about 121 + 255·5 frames to vanish.
     */
    private int mIntervalFrame = 120;
    private int mEachInFrame = 5;
    private int mPaintWidth = 30;

    private WipeWaterShader mShader;
    private Point mCurrPath;

    public WipeWaterRectangle() {
        super(1, 1);
        mRippleMouseEventDispatcher = new RippleMouseEventDispatcher();
        initListener();
    }

    public void setSize(float w, float h){
        if(w!=mWidth || h!=mHeight){
            initParameter(w, h);
        }
    }

    /**
     * The mask bitmap is recycled after the base teardown and the reference is cleared.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    private void initParameter(float width, float height){
        mWidth = width;
        mHeight = height;
        resize(mWidth, mHeight);
        mDownAndUpGesture = false;
        mInitMinXY = false;
        mPaths = new ArrayList<>();
        mDeletePaths = new ArrayList<>();
        mBitWidth = (int) (width / SCALE);
        mBitHeight = (int) (height / SCALE);
        mBitmap = Bitmap.createBitmap(mBitWidth, mBitHeight, Bitmap.Config.ARGB_8888);
        mMaskTexture = new BitmapTexture(mBitmap);
        mCanvas = new Canvas(mBitmap);
        // Colour 0 leaves the mask fully transparent, so nothing is wiped at first.
        mCanvas.drawColor(0);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);

        mShader = new WipeWaterShader();
        setCustomShader(mShader);

    }

    private void initListener() {
        RippleMouseEventDispatcher.Listener mouseListener = new RippleMouseEventDispatcher.Listener() {
            @Override
            public void onMove(float x, float y) {
                realTouchPosition();
                // The cast applies to the offset, and then integer division by SCALE follows.
                // Example: screen width 1080 and width 800 give mMinX=140, so x=540 maps to
                // 400/4=100. Unlike the ripple widget, y is not flipped.
                int realX = (int) (x - mMinX) / SCALE;
                int realY = (int) (y - mMinY) / SCALE;
                actionMove(realX, realY);
            }

            @Override
            public void down(float x, float y) {
                realTouchPosition();
                int realX = (int) (x - mMinX) / SCALE;
                int realY = (int) (y - mMinY) / SCALE;
                actionDown(realX, realY);
            }

            @Override
            public void up() {
                actionUp();
            }
        };
        mRippleMouseEventDispatcher.addListener(mouseListener);
    }

    private void realTouchPosition() {
        if (!mInitMinXY) {
            mInitMinXY = true;
            int screen_width = CanvasInfo.SCREEN_WIDTH;
            int screen_height = CanvasInfo.SCREEN_HEIGHT;

            mMinX = (int) (screen_width - mWidth) / 2;
            mMinY = (int) (screen_height - mHeight) / 2;

        }
    }

    /**
     * The argument is divided by 1000 and multiplied by 60, which turns milliseconds into frames
     * at 60 per second: 2000 gives 120.
     */
    public void setIntervalSeconds(int seconds) {
        mIntervalFrame = (int)(seconds / 1000.0 * 60) ;
    }

    /**
     * The result is used as a modulus in reduceAlpha, so it has to be at least 1, which takes an
     * argument of at least 17.
     */
    public void setEachSeconds(int seconds) {
        mEachInFrame = (int)(seconds / 1000.0 * 60);
    }

    public void setPaintWidth(int width) {
        mPaintWidth = width;
    }

    /**
     * These three methods only record the event; the stroke changes on the next onDrawStart.
     */
    public void touchDown(float x, float y) {
        mRippleMouseEventDispatcher.onMouseEventDown(x, y);
    }

    public void touchMove(float x, float y) {
        mRippleMouseEventDispatcher.onMouseEventMove(x, y);
    }

    public void touchUp() {
        mRippleMouseEventDispatcher.onMouseEventUp();
    }

    @Override
    public float width() {
        return mWidth;
    }

    @Override
    public float height() {
        return mHeight;
    }

    @Override
    public void onDrawStart() {
        mRippleMouseEventDispatcher.dispatch();
        super.onDrawStart();
    }

    /**
     * The mask bitmap is redrawn before the base draw renders the rectangle.
     */
    @Override
    public void draw() {
        drawGestures();
        if (mCurrPath != null) {
            drawGesture(mCurrPath);
        }
        super.draw();
    }

    @Override
    public void onDrawEnd() {
        super.onDrawEnd();
    }

    @Override
    public void prepare(GraphicsCommander g) {
        super.prepare(g);
        if (mMaskTexture != null) {
            mMaskTexture.prepareTexture();
        }
    }

    /**
     * Faded strokes are gathered first and removed after the loop, so removal does not shift the
     * indices being walked.
     */
    private void drawGestures() {
        mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        int i;
        for (i = 0; i < mPaths.size(); i++) {
            Point path = mPaths.get(i);
            drawGesture(path);
            if (path.alpha == 0) {
                mDeletePaths.add(path);
            }
        }
        for (i = 0; i < mDeletePaths.size(); i++) {
            Point path = mDeletePaths.get(i);
            mPaths.remove(path);
        }
        mDeletePaths.clear();
    }

    /**
     * 绘制当前手势
     */
    private void drawGesture(Point path){
        // Alpha is read before reduceAlpha, so each draw uses the current value and then ages the
        // stroke by one frame.
        mPaint.setStrokeWidth(mPaintWidth);
        mPaint.setAlpha(path.alpha);
        path.reduceAlpha();
        mCanvas.drawPath(path, mPaint);
    }

    /**
     * A down outside the mask starts no stroke. A down inside replaces any stroke in progress
     * without keeping it.
     */
    private void actionDown(float x, float y) {
        if (insideCanvas(x, y)) {
            mDownAndUpGesture = true;
            mCurrPath = new Point();
            mCurrPath.saveMoveTo(x, y);
        }
    }

    /**
     * Leaving the mask ends the stroke. Later moves then do nothing until the next down inside,
     * because mCurrPath is null.
     */
    private void actionMove(float x, float y) {
        if (insideCanvas(x, y)) {
            mDownAndUpGesture = false;
            if (mCurrPath != null) {
                mCurrPath.saveLineTo(x, y);
            }
        } else {
            actionUp();
        }

    }

    /**
     * A tap becomes a one-unit line, so the round cap draws a dot; the finished stroke then moves
     * into the fading list.
     */
    private void actionUp() {
        if (mCurrPath != null) {
            if (mDownAndUpGesture) {
                mCurrPath.savePoint();
                mDownAndUpGesture = false;
            }
            mPaths.add(mCurrPath);
            mCurrPath = null;
        }
    }

    /**
     * Bounds are in mask pixels and include both edges.
     */
    private boolean insideCanvas(float touchX, float touchY) {
        if (touchX < 0 || touchX > mBitWidth ||
                touchY < 0 || touchY > mBitHeight) return false;
        return true;
    }

    /**
     * A Path that also carries its fade state and the list of points it was built from.
     */
    class Point extends Path implements Serializable {

        public int alpha = 255;
        private int mCount = 0;
        private int mInterval = 0;
        private ArrayList<float[]> pathPoints = new ArrayList<>();

        public Point() {}

        public void reduceAlpha() {
            if (mInterval > mIntervalFrame) {
                mCount++;
                if (mCount % mEachInFrame == 0) {
                    alpha--;
                    if (alpha < 0) alpha = 0;
                }
            } else {
                mInterval++;
            }
        }

        public void addPathPoints(float[] points) {
            pathPoints.add(points);
        }

        public void saveMoveTo(float x, float y) {
            moveTo(x, y);
            addPathPoints(new float[]{x, y});
        }

        public void saveLineTo(float x, float y) {
            lineTo(x, y);
            addPathPoints(new float[]{x, y});
        }

        /**
         * The tiny segment is drawn from the last point to one unit right of and below the first
         * point.
         */
        public void savePoint() {
            if (pathPoints.size() > 0) {
                float[] points = pathPoints.get(0);
                saveLineTo(points[0] + 1, points[1] + 1);
            }
        }
    }

    /**
     * The fragment shader multiplies all four channels by one minus the mask alpha: a mask alpha
     * of 0.25 keeps 75% of the texel, and 1 gives 0 in every channel.
     */
    class WipeWaterShader extends AdvanceShader {
        int sTextureHandle;
        int sMaskTextureHandle;
        public WipeWaterShader() {
            String vertexBase = "uniform mat4 MATRIX_MVP;\nattribute vec2 a_texCoord;\nattribute vec4 a_position;\nvarying vec2 v_texCoord;\nvoid main() {\n\tgl_Position = MATRIX_MVP * a_position;\n\tv_texCoord = a_texCoord;\n}";

            //content sampler2D sTexture sample Rectangle' texture, sMaskTexture sample Mask Texture
            //v_texCoord[0.0~1.0] is uv
            String fragmentBase = "precision mediump float;\nvarying vec2 v_texCoord;\nuniform sampler2D sTexture;\nuniform sampler2D sMaskTexture;\nvoid main() {\n" +
                    "    vec4 fragColor = texture2D(sTexture, v_texCoord);\n" +
                    "    vec4 fragColor2 = texture2D(sMaskTexture, v_texCoord);\n" +
                    "    gl_FragColor = fragColor*(1.0-fragColor2.a);\n}";

            setVertexShader(vertexBase);
            setFragmentShader(fragmentBase);
        }

        @Override
        public void onShaderCreated() {
            // The uniform handles are read after the program exists; a missing uniform gives -1,
            // which onShaderBind checks before setting it.
            super.onShaderCreated();
            sTextureHandle  = GLES20.glGetUniformLocation(id, "sTexture");
            sMaskTextureHandle = GLES20.glGetUniformLocation(id, "sMaskTexture");
        }

        @Override
        public void onShaderBind(Object3d parent) {
            super.onShaderBind(parent);
            // The content texture goes to unit 0 and the mask to unit 1, and the two sampler
            // uniforms are set to those unit numbers.
            if (WipeWaterRectangle.this.texture() != null) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, WipeWaterRectangle.this.texture().getId());
            }

            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture.getID());
            if (sTextureHandle != -1) {
                GLES20.glUniform1i(sTextureHandle, 0);
            }

            if (sMaskTextureHandle != -1) {
                GLES20.glUniform1i(sMaskTextureHandle, 1);
            }
        }
    }
}
