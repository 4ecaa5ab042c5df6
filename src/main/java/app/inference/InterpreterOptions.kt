package app.inference

// Options handed to the model interpreter when a model is loaded.
class InterpreterOptions {
    // Threads the interpreter may use; -1 lets it choose.
    var numThreads = -1
}
