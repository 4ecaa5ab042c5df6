// Stand-in for TensorFlow Lite (org.tensorflow.lite.Tensor): a tensor of a model run by the Interpreter stand-in.
package org.tensorflow.lite;

/** A tensor of the model; numElements() is its number of elements. */
public final class Tensor {
    private final int elements;

    Tensor(int elements) {
        this.elements = elements;
    }

    /**
     * Only the element count is kept; TensorFlow Lite's Tensor also reports shape, data type and
     * byte size.
     */
    public int numElements() {
        return elements;
    }
}
