/*
 * Renders video frames through OpenGL ES 2.0 onto a full-screen quad, using a matte packed into
 * the same frame as per-pixel alpha. onSurfaceCreated compiles the shaders, creates an external
 * OES texture, wraps it in a SurfaceTexture and stores that on the owner view. onDrawFrame then
 * latches the newest frame and draws it. The owner's alphaSide picks the frame layout (opaque,
 * packed 3x2 or side by side), and alphaOnRight picks which half holds the matte in the
 * side-by-side case.
 */
package app.media;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.surface.FrameCallback;

public final class VideoRenderer implements GLSurfaceView.Renderer {
    public final VideoSurfaceView owner;
    public final FloatBuffer vertexBuffer;
    public final String vertexShaderSource = "attribute vec4 aPos;\nattribute vec2 aTex;\nvarying vec2 vTex;\nvoid main() { gl_Position = aPos; vTex = aTex; }";
    public final String fragmentShaderSource = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nuniform samplerExternalOES uTex;\nuniform float uAlphaOnRight;\nuniform float uLayout;\nvarying vec2 vTex;\nvoid main() {\n    vec2 rgbUV;\n    vec2 alphaUV;\n    if (uLayout > 1.5) {\n        // Plain mp4 (alphaSide 'none'): the whole frame is the\n        // picture, fully opaque — no matte anywhere.\n        gl_FragColor = vec4(texture2D(uTex, vTex).rgb, 1.0);\n        return;\n    }\n    if (uLayout > 0.5) {\n        // Packed 3x2: the left 2/3 is ONE continuous colour image at\n        // full height; the matte is the top-right cell — 1/3 wide and\n        // 1/2 tall, i.e. the same picture at half scale. v = 0 is the\n        // top of the frame (see the quad's UVs), so no flip is needed.\n        rgbUV   = vec2(vTex.x * 0.6666667,               vTex.y);\n        alphaUV = vec2(0.6666667 + vTex.x * 0.3333333,   vTex.y * 0.5);\n    } else {\n        float rgbOff   = (uAlphaOnRight > 0.5) ? 0.0 : 0.5;\n        float alphaOff = (uAlphaOnRight > 0.5) ? 0.5 : 0.0;\n        rgbUV   = vec2(vTex.x * 0.5 + rgbOff,   vTex.y);\n        alphaUV = vec2(vTex.x * 0.5 + alphaOff, vTex.y);\n    }\n    vec4 rgb   = texture2D(uTex, rgbUV);\n    vec4 alpha = texture2D(uTex, alphaUV);\n    gl_FragColor = vec4(rgb.rgb, alpha.r);\n}";
    public int posAttrib;
    public int texAttrib;
    public int texLocation;
    public int alphaOnRightLocation;
    public int layoutLocation;
    public int programId;
    public int textureId;

    public VideoRenderer(VideoSurfaceView owner) {
        this.owner = owner;
        // 64 bytes hold 16 floats: four corners of x, y, u, v each. Direct, native-order memory
        // lets the buffer be passed straight to glVertexAttribPointer.
        FloatBuffer floatBuffer = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Full-screen quad as a triangle strip: x, y, u, v per corner.
        float[] vertices = {-1.0f, -1.0f, 0.0f, 1.0f, 1.0f, -1.0f, 1.0f, 1.0f, -1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f};
        floatBuffer.put(vertices);
        ((Buffer) floatBuffer).position(0);
        vertexBuffer = floatBuffer;
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public final void onDrawFrame(GL10 gl10) {
        // Clearing first, with alpha 0, leaves the view fully transparent when there is no surface
        // yet or when the frame update fails.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        SurfaceTexture surfaceTexture = owner.surfaceTexture;
        if (surfaceTexture == null) {
            return;
        }
        try {
            // updateTexImage latches the newest video frame into textureId. If it throws, this
            // frame is skipped and stays cleared.
            surfaceTexture.updateTexImage();
        } catch (Exception e) {
            return;
        }
        GLES20.glUseProgram(programId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(texLocation, 0);
        GLES20.glUniform1f(alphaOnRightLocation, owner.alphaOnRight ? 1.0f : 0.0f);
        // uLayout thresholds in the shader: above 1.5 is opaque, above 0.5 is packed 3x2, and
        // anything else is side by side, with uAlphaOnRight choosing the halves.
        GLES20.glUniform1f(layoutLocation, owner.alphaSide);
        ((Buffer) vertexBuffer).position(0);
        GLES20.glEnableVertexAttribArray(posAttrib);
        GLES20.glVertexAttribPointer(posAttrib, 2, GLES20.GL_FLOAT, false, 16, vertexBuffer);
        ((Buffer) vertexBuffer).position(2);
        GLES20.glEnableVertexAttribArray(texAttrib);
        GLES20.glVertexAttribPointer(texAttrib, 2, GLES20.GL_FLOAT, false, 16, vertexBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public final void onSurfaceChanged(GL10 gl10, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public final void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        // A transparent clear colour plus source-alpha blending means pixels whose matte is dark,
        // which the shader writes as low alpha, come out transparent.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        int vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vertexShader, vertexShaderSource);
        GLES20.glCompileShader(vertexShader);
        int fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(fragmentShader, fragmentShaderSource);
        GLES20.glCompileShader(fragmentShader);
        programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, vertexShader);
        GLES20.glAttachShader(programId, fragmentShader);
        GLES20.glLinkProgram(programId);
        posAttrib = GLES20.glGetAttribLocation(programId, "aPos");
        texAttrib = GLES20.glGetAttribLocation(programId, "aTex");
        texLocation = GLES20.glGetUniformLocation(programId, "uTex");
        alphaOnRightLocation = GLES20.glGetUniformLocation(programId, "uAlphaOnRight");
        layoutLocation = GLES20.glGetUniformLocation(programId, "uLayout");
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        // External OES textures accept only linear or nearest filtering and clamp-to-edge
        // wrapping, and they have no mipmaps.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The SurfaceTexture streams frames into textureId, and its frame-available listener is a
        // FrameCallback in mode 1. surfaceId is increased and the new surface is stored before the
        // main-thread callback is posted, so that callback runs after both fields are set.
        SurfaceTexture surface = new SurfaceTexture(textureId);
        surface.setOnFrameAvailableListener(new FrameCallback(owner, 1));
        owner.surfaceId++;
        owner.surfaceTexture = surface;
        owner.mainHandler.post(new SurfaceTextureCallback(owner, surface, 1));
    }
}
