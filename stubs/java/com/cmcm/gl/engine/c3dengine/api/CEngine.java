// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.c3dengine.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CEngine {

    private static volatile Context sContext;
    private static final RenderMessager sRenderMessager = new RenderMessager();

    public static Context getContext() {
        return sContext;
    }

    /**
     * Host hook: sets the context that getContext() answers.
     */
    public static void setContext(Context context) {
        sContext = context;
    }

    public static RenderMessager getRenderMessager() {
        return sRenderMessager;
    }

    /**
     * Two queues of runnables, one for the GL thread and one for after it. Any thread may post.
     * The host runs each queue with runGLThreadRunnables() and runAfterGLThreadRunnables().
     */
    public static class RenderMessager {

        private final Object mLock = new Object();
        private final List<Runnable> mGLThreadRunnables = new ArrayList<Runnable>();
        private final List<Runnable> mAfterGLThreadRunnables = new ArrayList<Runnable>();

        public void postGLThreadRunnable(Runnable runnable) {
            synchronized (mLock) {
                mGLThreadRunnables.add(runnable);
            }
        }

        public void postAfterGLThreadRunnable(Runnable runnable) {
            synchronized (mLock) {
                mAfterGLThreadRunnables.add(runnable);
            }
        }

        /**
         * Host hook: runs and removes the runnables posted with postGLThreadRunnable. Runnables
         * posted while these run wait for the next call.
         */
        public void runGLThreadRunnables() {
            runAll(mGLThreadRunnables);
        }

        /**
         * Host hook: runs and removes the runnables posted with postAfterGLThreadRunnable.
         * Runnables posted while these run wait for the next call.
         */
        public void runAfterGLThreadRunnables() {
            runAll(mAfterGLThreadRunnables);
        }

        private void runAll(List<Runnable> queue) {
            List<Runnable> batch;
            synchronized (mLock) {
                batch = new ArrayList<Runnable>(queue);
                queue.clear();
            }
            for (int i = 0; i < batch.size(); i++) {
                batch.get(i).run();
            }
        }
    }
}
