// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.c3dengine.primitives;

import com.cmcm.gl.engine.shader.program.TextureShaderProgram;
import com.cmcm.gl.engine.texture.RenewableTexture;
import com.cmcm.gl.engine.vos.Color4;
import com.cmcm.gl.engine.vos.Number3d;
import com.cmcm.gl.engine.vos.TextureElement;
import com.cmcm.gl.engine.vos.buffer.FastUVBuffer;
import com.cmcm.gl.engine.vos.buffer.FastVertexBuffer;
import com.cmcm.gl.graphics.GraphicsCommander;

/**
 * A drawable object: a transform, an alpha on a 0..255 scale, a texture, an optional custom shader,
 * vertex and UV buffers and an axis-aligned box. Nothing is rendered; drawing runs the hooks and
 * prepares the texture and shader.
 */
public class Object3d {

    private final Number3d mPosition = new Number3d();
    private final Number3d mRotation = new Number3d();
    private final Number3d mScale = new Number3d(1, 1, 1);
    private final Number3d mLightPosition = new Number3d();
    private final Color4 mDefaultColor = new Color4(255, 255, 255, 255);

    private final FastVertexBuffer mPoints;
    private final FastUVBuffer mUvs;
    private final int mNumFaces;

    private float mAlpha = 255f;
    private TextureElement mTexture;
    private TextureShaderProgram mCustomShader;
    private boolean mCustomShaderCreated;

    private int mRenderFaceType;
    private boolean mDepthTestEnabled;
    private boolean mDoubleSidedEnabled;
    private boolean mUseVBO = true;

    private float mWidth;
    private float mHeight;

    private boolean mInitAABB;
    private float mMinX;
    private float mMinY;
    private float mMinZ;
    private float mMaxX;
    private float mMaxY;
    private float mMaxZ;

    public Object3d() {
        this(0, 0);
    }

    /**
     * Makes an object with room for numVertices vertices (three floats each in points(), two in
     * uvs()), all 0.
     */
    public Object3d(int numVertices, int numFaces) {
        mPoints = new FastVertexBuffer(numVertices);
        mUvs = new FastUVBuffer(numVertices);
        mNumFaces = numFaces;
    }

    public Number3d position() {
        return mPosition;
    }

    public Number3d rotation() {
        return mRotation;
    }

    /**
     * Starts at (1, 1, 1).
     */
    public Number3d scale() {
        return mScale;
    }

    /**
     * Sets scale x, y and z to the same value.
     */
    public void setScaleUnit(float unit) {
        mScale.setAll(unit, unit, unit);
    }

    /**
     * 0..255; starts at 255.
     */
    public float alpha() {
        return mAlpha;
    }

    public void alpha(float alpha) {
        mAlpha = alpha;
    }

    public void texture(TextureElement texture) {
        mTexture = texture;
    }

    public void texture(RenewableTexture texture) {
        mTexture = texture;
    }

    /**
     * The texture last set, or null.
     */
    public TextureElement texture() {
        return mTexture;
    }

    public void setCustomShader(TextureShaderProgram shader) {
        mCustomShader = shader;
        mCustomShaderCreated = false;
    }

    public void setRenderFaceType(int type) {
        mRenderFaceType = type;
    }

    public void setLightPosition(float x, float y, float z) {
        mLightPosition.setAll(x, y, z);
    }

    public void depthTestEnabled(boolean enabled) {
        mDepthTestEnabled = enabled;
    }

    public boolean depthTestEnabled() {
        return mDepthTestEnabled;
    }

    public void doubleSidedEnabled(boolean enabled) {
        mDoubleSidedEnabled = enabled;
    }

    public void useVBO(boolean use) {
        mUseVBO = use;
    }

    public FastVertexBuffer points() {
        return mPoints;
    }

    public FastUVBuffer uvs() {
        return mUvs;
    }

    public Color4 getDefaultColor() {
        return mDefaultColor;
    }

    public float width() {
        return mWidth;
    }

    public float height() {
        return mHeight;
    }

    /**
     * Takes the new size and marks the box as not computed. Subclasses with a mesh rebuild their
     * points.
     */
    public void resize(float width, float height) {
        mWidth = width;
        mHeight = height;
        mInitAABB = false;
    }

    /**
     * Replaces every v with 1 - v.
     */
    public void flipVerticalUV() {
        float[] uv = mUvs.getFastBuffer();
        for (int i = 1; i < uv.length; i += 2) {
            uv[i] = 1f - uv[i];
        }
    }

    /**
     * Computes the box from points(). An object without vertices gets a box of zero size at the
     * origin.
     */
    public void calAABB() {
        float[] p = mPoints.getFastBuffer();
        int count = mPoints.size();
        if (count == 0) {
            setAABB(0, 0, 0, 0, 0, 0);
            return;
        }
        float minX = p[0];
        float minY = p[1];
        float minZ = p[2];
        float maxX = p[0];
        float maxY = p[1];
        float maxZ = p[2];
        for (int i = 1; i < count; i++) {
            int k = i * 3;
            minX = Math.min(minX, p[k]);
            minY = Math.min(minY, p[k + 1]);
            minZ = Math.min(minZ, p[k + 2]);
            maxX = Math.max(maxX, p[k]);
            maxY = Math.max(maxY, p[k + 1]);
            maxZ = Math.max(maxZ, p[k + 2]);
        }
        setAABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    public void setAABB(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        mMinX = minX;
        mMinY = minY;
        mMinZ = minZ;
        mMaxX = maxX;
        mMaxY = maxY;
        mMaxZ = maxZ;
        mInitAABB = true;
    }

    public boolean isInitAABB() {
        return mInitAABB;
    }

    public float minX() {
        return mMinX;
    }

    public float minY() {
        return mMinY;
    }

    public float minZ() {
        return mMinZ;
    }

    public float maxX() {
        return mMaxX;
    }

    public float maxY() {
        return mMaxY;
    }

    public float maxZ() {
        return mMaxZ;
    }

    /**
     * Returns this object when (x, y) lies in its box scaled by scale() and moved by position(),
     * else null. The box is computed from the points first if it never was. The flag is not used.
     */
    public Object3d getHittingObjectTarget(float x, float y, boolean flag) {
        if (!mInitAABB) {
            calAABB();
        }
        float x1 = mPosition.x + mMinX * mScale.x;
        float x2 = mPosition.x + mMaxX * mScale.x;
        float y1 = mPosition.y + mMinY * mScale.y;
        float y2 = mPosition.y + mMaxY * mScale.y;
        if (x >= Math.min(x1, x2) && x <= Math.max(x1, x2)
                && y >= Math.min(y1, y2) && y <= Math.max(y1, y2)) {
            return this;
        }
        return null;
    }

    /**
     * Runs onDrawStart(), draw() and onDrawEnd(), only when alpha() is above 0.
     */
    public void dispatchDraw() {
        if (alpha() > 0) {
            onDrawStart();
            draw();
            onDrawEnd();
        }
    }

    public void onDrawStart() {
    }

    /**
     * Prepares a RenewableTexture (its bitmap is created on the first draw that uses it), then
     * gives the custom shader onShaderCreated() once and onShaderBind(this) every time.
     */
    public void draw() {
        TextureElement texture = mTexture;
        if (texture instanceof RenewableTexture) {
            ((RenewableTexture) texture).prepareTexture();
        }
        TextureShaderProgram shader = mCustomShader;
        if (shader != null) {
            if (!mCustomShaderCreated) {
                mCustomShaderCreated = true;
                shader.onShaderCreated();
            }
            shader.onShaderBind(this);
        }
    }

    public void onDrawEnd() {
    }

    public void prepare(GraphicsCommander graphicsCommander) {
    }

    public void invalidate() {
    }

    /**
     * Drops the texture and the custom shader.
     */
    public void destroy() {
        mTexture = null;
        mCustomShader = null;
        mCustomShaderCreated = false;
    }
}
