/*
 * Builds a scene-graph node that keeps an ordered list of SceneObject children and wraps an
 * Object3dContainer as its own target. Hit testing asks the group's own target first and then each
 * child in list order. Drawing pushes a matrix, draws the container, then dispatches draw to each
 * child before popping, so the children draw inside the group's matrix scope. The bounding box is
 * the union of the children's boxes, each shifted by its position. addChild and the remove methods
 * keep each child's parent link in step with the list.
 */
package com.engine.parser.lib.widget;

import com.cmcm.gl.engine.c3dengine.primitives.Object3d;
import com.cmcm.gl.engine.c3dengine.primitives.Object3dContainer;
import com.cmcm.gl.engine.matrix.MatrixStack;
import com.cmcm.gl.engine.utils.ErrorUtils;
import com.engine.parser.lib.Theme3DProxy;

import java.util.ArrayList;

public class Group extends SceneObject {

    /**
     * List order is both the draw order and the hit-test order: index 0 is drawn first and tested
     * first.
     */
    private ArrayList<SceneObject> mChildren = new ArrayList<SceneObject>();

    public Group(Theme3DProxy theme) {
        super(theme, new Object3dContainer());
    }

    /**
     * Returns the group's own hit if there is one; otherwise the first child in list order that
     * reports a hit, or null. A child drawn later therefore loses ties to earlier children.
     */
    @Override
    public SceneObject getHittingObjectTarget(float x, float y) {
        SceneObject hittingObject = super.getHittingObjectTarget(x, y);
        if (hittingObject == null) {
            for (int i = 0; i < mChildren.size(); i++) {
                SceneObject obj = mChildren.get(i);
                hittingObject = obj.getHittingObjectTarget(x, y);
                if (hittingObject != null) {
                    return hittingObject;
                }
            }
            return null;
        } else {
            return hittingObject;
        }
    }

    @Override
    public void calAABB() {
        SceneObject object;

        // NaN means "no child seen yet": the first child with a target seeds each bound, and later
        // children widen it with min and max. With no children, or none with a target, all six
        // stay NaN and go to setAABB as NaN.
        float minX = Float.NaN;
        float minY = Float.NaN;
        float minZ = Float.NaN;
        float maxX = Float.NaN;
        float maxY = Float.NaN;
        float maxZ = Float.NaN;

        for (int i = 0; i < mChildren.size(); i++) {
            object = mChildren.get(i);
            Object3d obj = object.getTarget();
            if (obj != null) {

                // 子target的aabb未初始化时先计算
                if (!obj.isInitAABB()) {
                    obj.calAABB();
                }

                if (Float.isNaN(minX)) {
                    // Child bounds are shifted by the child's position only; its rotation and
                    // scale are not applied. For example, a child minX of -1 at position x 5 gives
                    // 4.
                    minX = obj.minX() + obj.position().x;
                } else {
                    minX = Math.min(minX, obj.minX() + obj.position().x);
                }

                if (Float.isNaN(minY)) {
                    minY = obj.minY() + obj.position().y;
                } else {
                    minY = Math.min(minY, obj.minY() + obj.position().y);
                }

                if (Float.isNaN(minZ)) {
                    minZ = obj.minZ() + obj.position().z;
                } else {
                    minZ = Math.min(minZ, obj.minZ() + obj.position().z);
                }

                if (Float.isNaN(maxX)) {
                    maxX = obj.maxX() + obj.position().x;
                } else {
                    maxX = Math.max(maxX, obj.maxX() + obj.position().x);
                }

                if (Float.isNaN(maxY)) {
                    maxY = obj.maxY() + obj.position().y;
                } else {
                    maxY = Math.max(maxY, obj.maxY() + obj.position().y);
                }

                if (Float.isNaN(maxZ)) {
                    maxZ = obj.maxZ() + obj.position().z;
                } else {
                    maxZ = Math.max(maxZ, obj.maxZ() + obj.position().z);
                }

            }

        }

        mTarget.setAABB(minX, minY, minZ, maxX, maxY, maxZ);

    }

    @Override
    public void dispatchDraw() {
        // When the group is invisible, both the group and all of its children are skipped.
        if (mVisible) {

            onDrawStart();
            MatrixStack.glPushMatrix();

            if (mListenerDraw != null) {
                mListenerDraw.onDrawStart();
            }

            // A custom draw callback replaces the container's own draw. The zero-alpha early exit
            // is checked only when there is no callback.
            if (mCustomDrawCallback != null) {
                mCustomDrawCallback.onDraw();
            } else {
                if (mTarget.alpha() == 0f) {
                    // alpha 为 0 时跳过整个组及其子对象的绘制
                    MatrixStack.glPopMatrix();
                    // The matrix is popped before returning so that the push above stays balanced.
                    return;
                }

                mTarget.draw();
            }

            // Sets the current colour from the group's alpha and the container's default colour
            // before the children draw.
            MatrixStack.glColor(alpha(), mTarget.getDefaultColor());

            if (mGroupOnDrawListener != null) {
                mGroupOnDrawListener.onGroupStartDraw();
            }

            // Children draw after the group listener has run and before the group's matrix is
            // popped.
            for (int i = 0; i < mChildren.size(); i++) {
                SceneObject obj = mChildren.get(i);
                obj.dispatchDraw();
            }

            MatrixStack.glPopMatrix();
            onDrawEnd();
        }
    }

    public void addChild(SceneObject obj) {
        // A child may belong to only one group. Adding one whose parent is already set is reported
        // through ErrorUtils.throwError.
        if (obj.parent() != null) {

            ErrorUtils.throwError(this, "addChild error , target parent is not null :" + obj.parent());
        }

        mChildren.add(obj);

        obj.parent(this);
    }

    /**
     * Unlike addChild, this does not check for an existing parent. The index must be within
     * 0..size, or ArrayList throws IndexOutOfBoundsException.
     */
    public void addChildAt(SceneObject obj, int i) {
        mChildren.add(i, obj);
        obj.parent(this);
    }

    /**
     * Does nothing when there is no parent.
     */
    public void removeFromParent() {
        if (mParent != null) {
            mParent.removeChild(this);
            mParent = null;
        }
    }

    /**
     * Removal matches by equals. The parent is cleared only when the child was actually in this
     * list.
     */
    public boolean removeChild(SceneObject obj) {
        boolean result = mChildren.remove(obj);
        if (result) {
            obj.parent(null);
        }
        return result;
    }

    /**
     * An out-of-range index makes ArrayList throw rather than return null.
     */
    public SceneObject removeChildAt(int i) {
        SceneObject tmp = mChildren.remove(i);

        if (tmp != null) {
            tmp.parent(null);
        }

        return tmp;
    }

    /**
     * Called on each draw after the group's own target is drawn and before its children.
     */
    public static interface GroupOnDrawListener {
        public void onGroupStartDraw();
    }

    public void setGroupOnDrawListener(GroupOnDrawListener listener) {
        mGroupOnDrawListener = listener;
    }

    private GroupOnDrawListener mGroupOnDrawListener;

}
