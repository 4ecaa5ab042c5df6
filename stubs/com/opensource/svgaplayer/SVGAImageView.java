// Stand-in for SVGAPlayer's SVGAImageView: shows an SVGADrawable and steps its frames at the movie's
// frame rate on the main looper; after `loops` passes (0 = forever) it stops and tells the callback.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable step = this::step;
    private SVGACallback callback;
    private int loops;
    private int played;
    private boolean animating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem));
    }

    public void startAnimation() {
        Drawable d = getDrawable();
        if (!(d instanceof SVGADrawable)) return;
        stopAnimation(false);
        ((SVGADrawable) d).setCurrentFrame(0);
        played = 0;
        animating = true;
        handler.postDelayed(step, 1000L / Math.max(1, ((SVGADrawable) d).getVideoItem().getFPS()));
    }

    /**
     * Only onFinished ever reaches the callback here, while SVGAPlayer's own view also reports
     * each shown frame through onStep and each new pass through onRepeat.
     */
    private void step() {
        SVGADrawable d = (SVGADrawable) getDrawable();
        SVGAVideoEntity movie = d.getVideoItem();
        int next = d.getCurrentFrame() + 1;
        if (next >= movie.getFrames()) {
            next = 0;
            if (loops > 0 && ++played >= loops) {
                animating = false;
                if (callback != null) callback.onFinished();
                return;
            }
        }
        d.setCurrentFrame(next);
        handler.postDelayed(step, 1000L / Math.max(1, movie.getFPS()));
    }

    public void stopAnimation() {
        stopAnimation(false);
    }

    public void stopAnimation(boolean clear) {
        handler.removeCallbacks(step);
        animating = false;
        if (clear) setImageDrawable(null);
    }
}
