// Stand-in for libpag's PAGImageView: loads a composition (setPathAsync on a worker thread) and plays
// its frames at the composition's frame rate on the main looper, repeatCount times (0 = forever),
// telling its listeners. Frames are not rendered.
package org.libpag;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import java.util.concurrent.CopyOnWriteArrayList;

public class PAGImageView extends View {
    public interface PAGImageViewListener {
        void onAnimationStart(PAGImageView view);

        void onAnimationEnd(PAGImageView view);

        void onAnimationCancel(PAGImageView view);

        void onAnimationRepeat(PAGImageView view);

        void onAnimationUpdate(PAGImageView view);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable step = this::step;
    private final CopyOnWriteArrayList<PAGImageViewListener> listeners = new CopyOnWriteArrayList<>();
    private volatile PAGComposition composition;
    private int repeatCount = 1;
    private int currentFrame;
    private int played;
    private boolean playing;

    public PAGImageView(Context context) {
        super(context);
    }

    public void addListener(PAGImageViewListener listener) {
        listeners.add(listener);
    }

    public void setRepeatCount(int count) {
        repeatCount = count;
    }

    // Frames are not drawn, so the scale mode has nothing to act on.
    public void setScaleMode(int mode) {}

    public PAGComposition getComposition() {
        return composition;
    }

    public void setComposition(PAGComposition composition) {
        pause();
        this.composition = composition;
        currentFrame = 0;
    }

    public void setPathAsync(String path, PAGFile.LoadListener listener) {
        new Thread(() -> {
            PAGFile file = path.startsWith("assets://")
                    ? PAGFile.Load(getContext().getAssets(), path.substring("assets://".length()))
                    : PAGFile.Load(path);
            if (file != null) composition = file;
            listener.onLoad(file);
        }).start();
    }

    public boolean setCurrentFrame(int frame) {
        currentFrame = frame;
        invalidate();
        return true;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play() {
        if (composition == null || playing) return;
        playing = true;
        played = 0;
        for (PAGImageViewListener l : listeners) l.onAnimationStart(this);
        handler.postDelayed(step, frameDelay());
    }

    public void pause() {
        handler.removeCallbacks(step);
        playing = false;
    }

    private long frameDelay() {
        return (long) Math.max(1, 1000 / composition.frameRate());
    }

    private void step() {
        if (++currentFrame >= composition.numFrames()) {
            currentFrame = 0;
            if (repeatCount > 0 && ++played >= repeatCount) {
                playing = false;
                for (PAGImageViewListener l : listeners) l.onAnimationEnd(this);
                return;
            }
            for (PAGImageViewListener l : listeners) l.onAnimationRepeat(this);
        }
        for (PAGImageViewListener l : listeners) l.onAnimationUpdate(this);
        invalidate();
        handler.postDelayed(step, frameDelay());
    }
}
