// Stand-in for emoji2 font loading internals (MetadataLoader); compile-only.
package app.emojifont;

public interface MetadataLoader {
    void load(LoadCallback a0);
}
