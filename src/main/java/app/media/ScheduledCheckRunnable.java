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
        // Every type behaves alike: failure is emitted only while the view's generation still
        // equals the one captured here and the view is attached, so a check left from an earlier
        // generation does nothing.
        switch (this.type) {
        default: {
            final SvgaPlayerView svgaPlayerView = this.view;
            if (this.generation == svgaPlayerView.generation && !svgaPlayerView.detached) {
                svgaPlayerView.emitFailure();
            }
            return;
        }
        case 0: {
            final SvgaPlayerView svgaPlayerView2 = this.view;
            if (this.generation == svgaPlayerView2.generation && !svgaPlayerView2.detached) {
                svgaPlayerView2.emitFailure();
            }
            return;
        }
        case 1: {
            final SvgaPlayerView svgaPlayerView3 = this.view;
            if (this.generation == svgaPlayerView3.generation && !svgaPlayerView3.detached) {
                svgaPlayerView3.emitFailure();
            }
            return;
        }
        }
    }
}
