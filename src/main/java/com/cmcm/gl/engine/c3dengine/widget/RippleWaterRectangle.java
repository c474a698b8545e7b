/*
 * Draws a textured grid and makes the texture ripple by shifting texture coordinates; the vertex
 * positions stay fixed. Touch points are recorded in the dispatcher and, on the next onDrawStart,
 * the listener maps them to grid cells and touchWater raises the heights around them. drawStart
 * then advances a two-array wave simulation in fixed time steps, and updateVertices turns the
 * height slopes into UV offsets. setSize has to run before any drawing, touching or texture call,
 * because it builds the grid, the height arrays and the child rectangle. Once every slope stays
 * within the tolerance, drawStart skips the simulation until another touch.
 */
package com.cmcm.gl.engine.c3dengine.widget;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.cmcm.gl.engine.c3dengine.core.CanvasInfo;
import com.cmcm.gl.engine.c3dengine.primitives.Object3dContainer;
import com.cmcm.gl.engine.c3dengine.primitives.Rectangle;
import com.cmcm.gl.engine.shader.program.TextureShaderProgram;
import com.cmcm.gl.engine.texture.RenewableTexture;
import com.cmcm.gl.engine.vos.Color4;
import com.cmcm.gl.engine.vos.Number3d;
import com.cmcm.gl.engine.vos.TextureElement;
import com.cmcm.gl.engine.vos.buffer.FastUVBuffer;
import com.cmcm.gl.engine.vos.buffer.FastVertexBuffer;

public class RippleWaterRectangle extends Object3dContainer {

    /**
     * Bound on each neighbour height difference; updateVertices treats the water as still only if
     * every interior vertex stays within plus or minus this value.
     */
    private final float NO_RIPPLE_TOLERANCE = 0.05f;
    /**
     * Touch radius in grid cells: touchWater scans a window of this many cells on each side, and
     * the cosine bump reaches zero at this distance.
     */
    private final int RADIUS = 2;
    private final float DIVISOR = 2.45f;
    /**
     * The most time one frame adds to the step accumulator, so a pause in drawing or a first frame
     * with mEndTime still 0 runs a few steps and not thousands.
     */
    private final float MAX_FRAME_SECONDS = 0.25f;

    private int mGridWidth;
    private int mGridHeight;
    private boolean mInit;
    private Rectangle mWaterRipple;
    private float mWidth;
    private float mHeight;
    private TextureElement mTexture;
    public RippleMouseEventDispatcher mRippleMouseEventDispatcher;

    private FastVertexBuffer mVertexBuffer;
    private FastUVBuffer mUvBuffer;

    /**
     * Pixels per grid cell; initParameter and the touch mapping both read it.
     */
    private int mGridUnit = 30;
    /**
     * Per-step multiplier applied to every height, including the border, so ripples die out.
     */
    private float mDamping = 0.87f;
    /**
     * Height added at the centre of a touch, and also the clamp bound in touchWater, which keeps
     * each height between this value and its negation.
     */
    private float mDisplacement = -12f;
    /**
     * Seconds of simulated time per wave step.
     */
    private float mTick = 0.03f;

    private float[] mCacheVertex;
    private float[] mCacheUV;
    private boolean mNoripple;
    /**
     * Seconds not yet used up by whole steps, carried over between frames.
     */
    private float mAccum;
    private long mStartTime;
    private long mEndTime;
    private float mSeconds = 0;
    private float borderMinX;
    private float borderMaxX;
    private float borderMinY;
    private float borderMaxY;
    private boolean mIsInitBorder;

    /**
     * Height fields of size (mGridWidth+1) by (mGridHeight+1), one value per vertex; drawStart
     * swaps them after each step.
     */
    private float[][] mLast;
    private float[][] mCurr;
    private Number3d mTouchPosition;

    public RippleWaterRectangle() {
        mRippleMouseEventDispatcher = new RippleMouseEventDispatcher();
        initListener();
    }

    public void setTexture(TextureElement texture) {
        mTexture = texture;
    }

    public float width() {
        return mWidth;
    }

    public float height() {
        return mHeight;
    }

    /**
     * Both texture overrides and setCustomShader forward to the child rectangle, so they only work
     * after setSize has built it.
     */
    @Override
    public void texture(RenewableTexture texture) {
        mWaterRipple.texture(texture);
    }

    @Override
    public void texture(TextureElement texture) {
        mWaterRipple.texture(texture);
    }

    @Override
    public void setCustomShader(TextureShaderProgram shader) {
        mWaterRipple.setCustomShader(shader);
    }

    /**
     * Dispatch runs first, so touches recorded since the last frame change the heights before this
     * frame's steps run.
     */
    @Override
    public void onDrawStart() {
        mRippleMouseEventDispatcher.dispatch();
        drawStart();
    }

    /**
     * The grid is rebuilt only when the size changes, and the old child is removed and destroyed
     * first. Because the stored size starts at 0, setSize(0, 0) on a new instance builds nothing.
     */
    public void setSize(float w, float h){
        if(w!=mWidth || h!=mHeight){
            if (mWaterRipple != null) {
                removeChild(mWaterRipple);
                mWaterRipple.destroy();
            }
            initParameter(w, h);
        }
    }

    private void initListener() {
        RippleMouseEventDispatcher.Listener mouseListener = new RippleMouseEventDispatcher.Listener() {
            @Override
            public void onMove(float x, float y) {
                // The bounds are computed once per size, on the first move, with the rectangle
                // taken as centred on screen; initParameter clears the flag so the next move after
                // a resize recomputes them.
                if (!mIsInitBorder) {
                    borderMinX = (CanvasInfo.SCREEN_WIDTH - width()) / 2.0f;
                    borderMaxX = width() + (CanvasInfo.SCREEN_WIDTH - width()) / 2.0f;
                    borderMinY = (CanvasInfo.SCREEN_HEIGHT - height()) / 2.0f;
                    borderMaxY = height() + (CanvasInfo.SCREEN_HEIGHT - height()) / 2.0f;

                    mIsInitBorder = true;
                }

                if (x > borderMinX && x < borderMaxX && y > borderMinY && y < borderMaxY) {
                    // Example: screen 1080x1920, size 900x900, unit 30, so mGridHeight is 30. Then
                    // x=540 gives 18-3=15, and y=960 gives 30-32+17=15, the centre cell. The y
                    // mapping is flipped so that grid rows count up from the bottom.
                    mTouchPosition.x = x / mGridUnit - (CanvasInfo.SCREEN_WIDTH - mWidth) / mGridUnit * 0.5f;
                    mTouchPosition.y = (mGridHeight) - y / mGridUnit + (CanvasInfo.SCREEN_HEIGHT - mHeight) / mGridUnit * 0.5f;
                    touchWater(mTouchPosition);
                }
            }

            // Down and up carry no ripple behaviour; only moves disturb the water.
            @Override
            public void down(float x, float y) {

            }

            @Override
            public void up() {

            }
        };
        mRippleMouseEventDispatcher.addListener(mouseListener);
    }

    private void initParameter(float width, float height){
        mWidth = width;
        mHeight = height;
        mIsInitBorder = false;

        // The cell counts are truncated: a width of 500 with unit 30 gives 16 cells. Both sizes
        // need to be at least mGridUnit so the counts, used as divisors below, are positive.
        mGridWidth = (int) (width / mGridUnit);
        mGridHeight = (int) (height / mGridUnit);
        mWaterRipple = new Rectangle(width, height, mGridWidth, mGridHeight, new Color4(0xffffffff), false, true, false, true);
        mWaterRipple.texture(mTexture);
        addChild(mWaterRipple);
        mVertexBuffer = (FastVertexBuffer)mWaterRipple.points();
        mUvBuffer = (FastUVBuffer)mWaterRipple.uvs();
        mVertexBuffer.flush();
        mUvBuffer.flush();

        mWaterRipple.setRenderFaceType(1);
        mWaterRipple.useVBO(false);

        // The mesh uses whole-number coordinates from 0 to mGridWidth, so scaling by the real cell
        // size (500/16 = 31.25) stretches it to the full width. Shifting it by half the size then
        // centres it on the origin.
        float realUnitW = width / mGridWidth;
        float realUnitH = height / mGridHeight;
        mWaterRipple.scale().setAll(realUnitW, realUnitH, 1);
        mWaterRipple.position().x = -width / 2;
        mWaterRipple.position().y = -height / 2;

        mLast = new float[mGridWidth+1][mGridHeight+1];
        mCurr = new float[mGridWidth+1][mGridHeight+1];

        mCacheVertex = mVertexBuffer.getFastBuffer();
        mCacheUV = mUvBuffer.getFastBuffer();

        mTouchPosition = new Number3d(0, 0, 0);
        // Resetting mInit makes the next updateVertices write the vertex positions once for the
        // new mesh; with all heights at zero, alpha 0 gives undistorted UVs.
        mInit = false;
        mNoripple = true;
        updateVertices(0);
    }

    public void setDamping(float damping) {
        this.mDamping = damping;
    }

    /**
     * Only the touch mapping reads the new unit right away. The grid keeps its old cell count
     * until setSize is called with a different size.
     */
    public void setmGridUnit(int gridUnit) {
        this.mGridUnit = gridUnit;
    }

    public void setDisplacement(float displacement) {
        this.mDisplacement = displacement;
    }

    public void setTick(float tick) {
        this.mTick = tick;
    }

    /**
     * After drawStart's swap, mLast holds the newest step and mCurr the one before it, so alpha 1
     * gives the newest heights and alpha 0 the older ones.
     */
    private float interpolate(float alpha, int x, int y) {
        return mLast[x][y] * alpha + (1 - alpha) * mCurr[x][y];
    }

    /**
     * Vertices are visited row by row, writing 3 floats per vertex and 2 per UV, which matches the
     * mesh layout. Border vertices keep a zero offset, and mNoripple becomes the AND of every
     * interior check.
     */
    public void updateVertices(float alpha) {
        mNoripple = true;

        int idx = 0;
        int iduv = 0;
        for (int y = 0; y <= mGridHeight; y++) {
            for (int x = 0; x <= mGridWidth; x++) {

                float xOffset = 0;
                float yOffset = 0;

                if (x > 0 && x < mGridWidth && y > 0 && y < mGridHeight) {
                    // cheap shading
                    float c1 = interpolate(alpha, x - 1, y);
                    float c2 = interpolate(alpha, x + 1, y);
                    float c3 = interpolate(alpha, x, y - 1);
                    float c4 = interpolate(alpha, x, y + 1);

                    // The slope is the difference between the two neighbours. Example: c1=0.3 and
                    // c2=0.1 give xOffset=0.2, which is above the 0.05 tolerance, so mNoripple
                    // becomes false.
                    xOffset = c1 - c2;
                    yOffset = c3 - c4;
                    mNoripple = mNoripple && xOffset >= -NO_RIPPLE_TOLERANCE
                            && xOffset <= NO_RIPPLE_TOLERANCE
                            && yOffset >= -NO_RIPPLE_TOLERANCE
                            && yOffset <= NO_RIPPLE_TOLERANCE;

                }
                // The positions never move, so they are written only on the first pass after a
                // rebuild.
                if (!mInit) {
                    mCacheVertex[idx++] = x;
                    mCacheVertex[idx++] = y;
                    mCacheVertex[idx++] = 0;
                }
                // Example: x=8, xOffset=0.2 and 16 cells give u=0.5125. v is stored as 1-v, so the
                // stored value is (y+yOffset)/mGridHeight.
                float u = ((x + xOffset) / mGridWidth);
                float v = 1 - ((y + yOffset) / mGridHeight);

                mCacheUV[iduv++] = u;
                mCacheUV[iduv++] = 1 - v;
            }
        }
        if (!mInit) {
            mInit = true;
            mVertexBuffer.onDataChanged();
            mVertexBuffer.flush();
        }
        // The UV buffer is flushed on every call because the offsets change each frame.
        mUvBuffer.onDataChanged();
        mUvBuffer.flush();
    }

    /**
     * Example: px=15.4 and py=15 scan x and y from 13 to 16. At (15,15) the distance is 0.4 and
     * cos(π/2·0.4/2)≈0.95, so about -11.4 is added before clamping. The window is cut off at index
     * 0 and before mGridWidth or mGridHeight.
     */
    public void touchWater(Number3d point) {
        float px = point.x;
        float py = point.y;
        for (int y = Math.max(0, (int) py - RADIUS); y < Math.min(mGridHeight, (int) py + RADIUS); y++) {
            for (int x = Math.max(0, (int) px - RADIUS); x < Math.min(mGridWidth, (int) px + RADIUS); x++) {
                float a = (x - px);
                float b = (y - py);
                a *= a;
                b *= b;
                float dst = a+b;

                float val = mCurr[x][y] + mDisplacement * Math.max(0.0f, (float) Math.cos((Math.PI / 2) * Math.sqrt(dst) / RADIUS));
                if (val < mDisplacement) {
                    val = mDisplacement;
                } else if (val > -mDisplacement) {
                    val = -mDisplacement;
                }

                mCurr[x][y] = val;
            }
        }
        // Clearing mNoripple restarts the simulation on the next drawStart.
        mNoripple = false;
    }

    /**
     * Down and move both feed the same move path; up and other actions record nothing.
     */
    public void touchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            touch(motionEvent.getX(), motionEvent.getY());
        }
    }

    public void touch(float x, float y) {
        mRippleMouseEventDispatcher.onMouseEventMove(x, y);
    }

    public void drawStart() {
        // While the water is idle, mEndTime follows every frame and mAccum is primed to one tick,
        // so the first frame after a touch runs at least one step when any time has passed.
        if (mNoripple) {
            mAccum = mTick;
            mEndTime = SystemClock.uptimeMillis();
            return;
        }

        mStartTime = SystemClock.uptimeMillis();
        // Fixed-step loop. Example: mTick 0.03 with 0.02 carried and a 0.05 s frame gives 0.07, so
        // two steps run, 0.01 is left over, and alpha ≈ 0.33. A longer frame counts as
        // MAX_FRAME_SECONDS.
        mSeconds = (mStartTime - mEndTime) / 1000.0f;
        mEndTime = mStartTime;
        mAccum += Math.min(mSeconds, MAX_FRAME_SECONDS);

        // Each step computes the new height from the four neighbours in mLast divided by DIVISOR,
        // minus the value in mCurr, which is the height from two steps back; then the swap moves
        // it into mLast.
        while (mAccum > mTick) {

            for (int y = 0; y <= mGridHeight; y++) {
                for (int x = 0; x <= mGridWidth; x++) {
                    // avoid draw outside water

                    if (x > 0 && x < mGridWidth && y > 0  && y < mGridHeight) {
                        mCurr[x][y] = (mLast[x - 1][y] + mLast[x + 1][y] +
                                        mLast[x][y + 1] + mLast[x][y - 1]) / DIVISOR
                                        - mCurr[x][y];
                    }
                    // Border vertices are never updated by the wave equation; they are only
                    // damped.
                    mCurr[x][y] *= mDamping;
                }
            }
            float[][] t = mCurr;
            mCurr = mLast;
            mLast = t;
            mAccum -= mTick;
        }
        // After the loop, mAccum is at most one tick, so alpha lies between 0 and 1 and blends the
        // last two steps.
        float alpha = mAccum / mTick;
        updateVertices(alpha);
    }
}
