// Stand-in for emoji2 font loading internals (FontMetadataLoader); compile-only.
package app.emojifont;

public class FontMetadataLoader {
    public Object lock;
    public Object executor;
}
