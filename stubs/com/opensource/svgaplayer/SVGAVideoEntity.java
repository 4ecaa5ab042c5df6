// Stand-in for SVGAPlayer's SVGAVideoEntity: the movie a parser read (size, frame rate, frame count).
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final double width;
    private final double height;
    private final int fps;
    private final int frames;

    public SVGAVideoEntity(double width, double height, int fps, int frames) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.frames = frames;
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
