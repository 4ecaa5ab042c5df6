// Stand-in for media3 internals (DecoderEvaluation); compile-only.
package app.tasks;

public class DecoderEvaluation {
}
