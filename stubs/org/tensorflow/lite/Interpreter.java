// Stand-in for TensorFlow Lite (org.tensorflow.lite.Interpreter, native only). It runs model files in a
// plain text form: "in N" declares the next input tensor of N floats; "out N OP ARGS" declares the next
// output tensor and how it is computed from the inputs:
//   scale I F      out[k] = F * in_I[k]
//   mask NEAR FAR W  out[k] = clamp(1 - W * in_FAR[k] / in_NEAR[k], 0, 1)  (echo suppression mask)
//   wiener I N     out[k] = in_I[k]^2 / (in_I[k]^2 + N^2)                 (noise suppression mask)
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Interpreter implements AutoCloseable {
    /** Options handed to the interpreter when a model is loaded; this one runs on the caller's thread. */
    public static final class Options {
        /**
         * The thread count is ignored and every run stays on the caller's thread, while TensorFlow
         * Lite uses it as the number of CPU threads for inference.
         */
        public Options setNumThreads(int numThreads) {
            return this;
        }
    }

    private static final class Output {
        final Tensor tensor;
        final String op;
        final int arg0;
        final int arg1;
        final float factor;

        Output(Tensor tensor, String op, int arg0, int arg1, float factor) {
            this.tensor = tensor;
            this.op = op;
            this.arg0 = arg0;
            this.arg1 = arg1;
            this.factor = factor;
        }
    }

    private final List<Tensor> inputs = new ArrayList<>();
    private final List<Output> outputs = new ArrayList<>();
    private boolean closed;

    public Interpreter(ByteBuffer model, Options options) {
        ByteBuffer src = model.duplicate();
        src.rewind();
        byte[] bytes = new byte[src.remaining()];
        src.get(bytes);
        String[] lines = new String(bytes, StandardCharsets.UTF_8).split("\n");
        for (int n = 0; n < lines.length; n++) {
            String line = lines[n].trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\s+");
            try {
                int size = Integer.parseInt(f[1]);
                if (f[0].equals("in") && f.length == 2) {
                    inputs.add(new Tensor(size));
                } else if (f[0].equals("out")) {
                    int a = Integer.parseInt(f[3]);
                    Output out;
                    switch (f[2]) {
                        case "scale":
                        case "wiener":
                            out = new Output(new Tensor(size), f[2], a, -1, Float.parseFloat(f[4]));
                            break;
                        case "mask":
                            out = new Output(new Tensor(size), f[2], a, Integer.parseInt(f[4]), Float.parseFloat(f[5]));
                            break;
                        default:
                            throw new IllegalArgumentException("unknown op " + f[2]);
                    }
                    outputs.add(out);
                } else {
                    throw new IllegalArgumentException("unknown entry " + f[0]);
                }
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("not a model in plain form (line " + (n + 1) + "): " + line, e);
            }
        }
        if (inputs.isEmpty() || outputs.isEmpty()) {
            throw new IllegalArgumentException("not a model in plain form: no inputs or outputs");
        }
    }

    /** Input tensor i. */
    public Tensor getInputTensor(int i) {
        // An out-of-range index throws IndexOutOfBoundsException from the list, whereas TensorFlow
        // Lite throws IllegalArgumentException.
        return inputs.get(i);
    }

    /** Output tensor i. */
    public Tensor getOutputTensor(int i) {
        return outputs.get(i).tensor;
    }

    /** Number of output tensors. */
    public int getOutputTensorCount() {
        return outputs.size();
    }

    /** Runs the model: reads every input, writes the outputs named in the map. */
    public void runForMultipleInputsOutputs(Object[] in, Map<Integer, Object> out) {
        if (closed) throw new IllegalStateException("interpreter closed");
        if (in.length != inputs.size()) {
            throw new IllegalArgumentException("expected " + inputs.size() + " inputs, got " + in.length);
        }
        float[][] values = new float[in.length][];
        for (int i = 0; i < in.length; i++) values[i] = read(in[i], inputs.get(i).numElements(), "input " + i);
        // An empty output map just computes nothing here, while TensorFlow Lite rejects a null or
        // empty output map with IllegalArgumentException.
        for (Map.Entry<Integer, Object> e : out.entrySet()) {
            Output o = outputs.get(e.getKey());
            float[] r = new float[o.tensor.numElements()];
            float[] a = values[o.arg0];
            for (int k = 0; k < r.length; k++) {
                switch (o.op) {
                    case "scale":
                        r[k] = o.factor * a[k];
                        break;
                    case "wiener":
                        r[k] = a[k] * a[k] / (a[k] * a[k] + o.factor * o.factor + 1e-12f);
                        break;
                    default:
                        float m = 1f - o.factor * values[o.arg1][k] / (a[k] + 1e-9f);
                        r[k] = Math.max(0f, Math.min(1f, m));
                }
            }
            write(e.getValue(), r, "output " + e.getKey());
        }
    }

    public void close() {
        closed = true;
    }

    private static FloatBuffer view(Object o, int size, String what) {
        // Only a FloatBuffer of exactly the tensor's size is taken, read and written by absolute
        // index; TensorFlow Lite also accepts ByteBuffers and Java arrays.
        if (!(o instanceof FloatBuffer) || ((FloatBuffer) o).capacity() != size) {
            throw new IllegalArgumentException(what + " needs a FloatBuffer of " + size + " floats");
        }
        return (FloatBuffer) o;
    }

    private static float[] read(Object o, int size, String what) {
        FloatBuffer b = view(o, size, what);
        float[] r = new float[size];
        for (int k = 0; k < size; k++) r[k] = b.get(k);
        return r;
    }

    private static void write(Object o, float[] r, String what) {
        FloatBuffer b = view(o, r.length, what);
        for (int k = 0; k < r.length; k++) b.put(k, r[k]);
    }
}
