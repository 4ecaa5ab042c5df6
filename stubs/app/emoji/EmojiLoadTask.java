// Stand-in for emoji2 font loading internals (EmojiLoadTask); compile-only.
package app.emoji;

public class EmojiLoadTask {
    public Object context;
}
