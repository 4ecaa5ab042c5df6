// Stand-in for SVGAPlayer's SVGACallback: told when the image view finishes its loops.
package com.opensource.svgaplayer;

public interface SVGACallback {
    /**
     * SVGAPlayer's callback also has onPause, onRepeat and onStep, which this stub lacks.
     */
    void onFinished();
}
