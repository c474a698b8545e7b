// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.c3dengine.primitives;

import java.util.ArrayList;

/**
 * An Object3d with child objects, which are drawn after it and hit-tested before it.
 */
public class Object3dContainer extends Object3d {

    private final ArrayList<Object3d> mChildren = new ArrayList<Object3d>();

    public Object3dContainer() {
        super();
    }

    protected Object3dContainer(int numVertices, int numFaces) {
        super(numVertices, numFaces);
    }

    public void addChild(Object3d child) {
        mChildren.add(child);
    }

    public boolean removeChild(Object3d child) {
        return mChildren.remove(child);
    }

    public int numChildren() {
        return mChildren.size();
    }

    public Object3d getChildAt(int index) {
        return mChildren.get(index);
    }

    /**
     * The base draw (texture and shader), then dispatchDraw() of each child in order.
     */
    @Override
    public void draw() {
        super.draw();
        for (int i = 0; i < mChildren.size(); i++) {
            mChildren.get(i).dispatchDraw();
        }
    }

    /**
     * Children are asked first, in order, with the point moved into this container's space (minus
     * position, divided by scale); the first child hit is returned. Otherwise this container's own
     * box is tested.
     */
    @Override
    public Object3d getHittingObjectTarget(float x, float y, boolean flag) {
        float scaleX = scale().x;
        float scaleY = scale().y;
        if (scaleX != 0 && scaleY != 0) {
            float localX = (x - position().x) / scaleX;
            float localY = (y - position().y) / scaleY;
            for (int i = 0; i < mChildren.size(); i++) {
                Object3d hit = mChildren.get(i).getHittingObjectTarget(localX, localY, flag);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return super.getHittingObjectTarget(x, y, flag);
    }

    /**
     * Destroys every child, removes them, then destroys this object.
     */
    @Override
    public void destroy() {
        for (int i = 0; i < mChildren.size(); i++) {
            mChildren.get(i).destroy();
        }
        mChildren.clear();
        super.destroy();
    }
}
