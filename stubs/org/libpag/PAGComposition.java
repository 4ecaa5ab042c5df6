// Stand-in for libpag's PAGComposition: an animation of a number of frames at a frame rate.
package org.libpag;

public class PAGComposition {
    private final float frameRate;
    private final int numFrames;

    public PAGComposition(float frameRate, int numFrames) {
        this.frameRate = frameRate;
        this.numFrames = numFrames;
    }

    public float frameRate() {
        return frameRate;
    }

    public int numFrames() {
        return numFrames;
    }
}
