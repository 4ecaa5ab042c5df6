package app.media;

public final class ScheduledCheckRunnable implements Runnable
{
    public final int type;
    public final int generation;
    public final SvgaPlayerView view;

    public ScheduledCheckRunnable(final int generation, final SvgaPlayerView svgaPlayerView, final int type) {
        this.type = type;
        this.generation = generation;
        this.view = svgaPlayerView;
    }

    @Override
    public final void run() {
        // Every type behaves alike: the end event is emitted only while the view's generation still
        // equals the one captured here and the view is attached, so a check left from an earlier
        // generation does nothing.
        switch (this.type) {
        default: {
            if (this.generation == this.view.generation && !this.view.detached) {
                this.view.emitAnimationEnd();
            }
            return;
        }
        case 0: {
            if (this.generation == this.view.generation && !this.view.detached) {
                this.view.emitAnimationEnd();
            }
            return;
        }
        case 1: {
            if (this.generation == this.view.generation && !this.view.detached) {
                this.view.emitAnimationEnd();
            }
            return;
        }
        }
    }
}
