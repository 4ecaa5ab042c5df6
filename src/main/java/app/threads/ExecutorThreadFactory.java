/*
 * ThreadFactory that picks how threads are made by type. Type 0 hands the Runnable to
 * AnimationLoaderExecutor.a. Every other type makes a plain Thread with a fixed name, so threads
 * from this factory can be told apart by name.
 */
package app.threads;

import com.facebook.fresco.animation.bitmap.preparation.loadframe.AnimationLoaderExecutor;

import java.util.concurrent.ThreadFactory;

public final class ExecutorThreadFactory implements ThreadFactory
{
    public final int type;

    public ExecutorThreadFactory(final int type) {
        this.type = type;
    }

    @Override
    public final Thread newThread(final Runnable runnable) {
        switch (this.type) {
            default: {
                // No daemon flag or priority is set, so the new thread inherits both from the
                // thread that creates it.
                return new Thread(runnable, "ExoPlayer:AudioTrackReleaseThread");
            }
            case 0: {
                return AnimationLoaderExecutor.a(runnable);
            }
        }
    }
}
