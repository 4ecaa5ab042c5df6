// Stand-in for libpag's PAGView under the shortened member a leftover fragment (app.tasks.TaskRunnable) calls; compile-only.
package org.libpag;

public class PAGView {
    public static void a(PAGView view, String path, PAGFile.LoadListener listener) {}
}
