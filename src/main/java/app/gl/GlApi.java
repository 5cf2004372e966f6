/*
 * Wraps the static GLES20 entry points as instance methods, each forwarding its arguments
 * unchanged and returning GL's result, so GL work goes through an object that callers hold. Like
 * GLES20 itself, every call needs a current OpenGL ES context on the calling thread. The lint
 * suppression turns off the newer-API check for this class. The int arguments are GL enums and
 * object names; nothing here checks them, so mistakes surface only through getError.
 */
package app.gl;

import android.annotation.SuppressLint;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

@SuppressLint("NewApi")
public class GlApi {
    public void setFrontFace(int mode) {
        GLES20.glFrontFace(mode);
    }

    public void genBuffers(int n, IntBuffer buffers) {
        GLES20.glGenBuffers(n, buffers);
    }

    public void genTextures(int n, IntBuffer textures) {
        GLES20.glGenTextures(n, textures);
    }

    /**
     * GL returns -1 when the name is not an active attribute of the linked program.
     */
    public int getAttribLocation(int program, String name) {
        return GLES20.glGetAttribLocation(program, name);
    }

    /**
     * Returns and clears one recorded error flag; GL_NO_ERROR means none is pending, so callers
     * loop to drain several.
     */
    public int getError() {
        return GLES20.glGetError();
    }

    public String getProgramInfoLog(int program) {
        return GLES20.glGetProgramInfoLog(program);
    }

    /**
     * Writes the queried value, such as GL_LINK_STATUS after linkProgram, into the given buffer.
     */
    public void getProgramiv(int program, int pname, IntBuffer __result) {
        GLES20.glGetProgramiv(program, pname, __result);
    }

    public String getShaderInfoLog(int shader) {
        return GLES20.glGetShaderInfoLog(shader);
    }

    public void getShaderiv(int shader, int pname, IntBuffer __result) {
        GLES20.glGetShaderiv(shader, pname, __result);
    }

    public String getString(int name) {
        return GLES20.glGetString(name);
    }

    /**
     * Returns -1 for a name with no active uniform; the uniform setters ignore location -1 without
     * an error.
     */
    public int getUniformLocation(int program, String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    public void linkProgram(int program) {
        GLES20.glLinkProgram(program);
    }

    public void shaderSource(int shader, String source) {
        GLES20.glShaderSource(shader, source);
    }

    public void stencilFunc(int func, int ref, int mask) {
        GLES20.glStencilFunc(func, ref, mask);
    }

    public void stencilMask(int mask) {
        GLES20.glStencilMask(mask);
    }

    public void stencilOp(int fail, int zfail, int zpass) {
        GLES20.glStencilOp(fail, zfail, zpass);
    }

    /**
     * A null pixels buffer allocates the texture storage without uploading any data.
     */
    public void texImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels) {
        GLES20.glTexImage2D(target, level, internalformat, width, height, border, format, type, pixels);
    }

    public void texParameterf(int target, int pname, float param) {
        GLES20.glTexParameterf(target, pname, param);
    }

    public void uniform1f(int location, float x) {
        GLES20.glUniform1f(location, x);
    }

    public void uniform2f(int location, float x, float y) {
        GLES20.glUniform2f(location, x, y);
    }

    public void uniform4f(int location, float x, float y, float z, float w) {
        GLES20.glUniform4f(location, x, y, z, w);
    }

    /**
     * OpenGL ES 2.0 requires transpose to be false; passing true raises GL_INVALID_VALUE.
     */
    public void uniformMatrix4fv(int location, int count, boolean transpose, FloatBuffer value) {
        GLES20.glUniformMatrix4fv(location, count, transpose, value);
    }

    public void useProgram(int program) {
        GLES20.glUseProgram(program);
    }

    /**
     * This overload takes a byte offset into the buffer bound to GL_ARRAY_BUFFER, unlike
     * vertexAttribPointerBuffer, which reads client memory.
     */
    public void vertexAttribPointer(int indx, int size, int type, boolean normalized, int stride, int offset) {
        GLES20.glVertexAttribPointer(indx, size, type, normalized, stride, offset);
    }

    public void vertexAttribPointerBuffer(int indx, int size, int type, boolean normalized, int stride, Buffer ptr) {
        GLES20.glVertexAttribPointer(indx, size, type, normalized, stride, ptr);
    }

    public void viewport(int x, int y, int width, int height) {
        GLES20.glViewport(x, y, width, height);
    }

    public void attachShader(int program, int shader) {
        GLES20.glAttachShader(program, shader);
    }

    public void bindBuffer(int target, int buffer) {
        GLES20.glBindBuffer(target, buffer);
    }

    public void bindTexture(int target, int texture) {
        GLES20.glBindTexture(target, texture);
    }

    public void blendFunc(int sfactor, int dfactor) {
        GLES20.glBlendFunc(sfactor, dfactor);
    }

    /**
     * Size is in bytes and replaces the whole store of the bound buffer; bufferSubData updates a
     * byte range inside it.
     */
    public void bufferData(int target, int size, Buffer data, int usage) {
        GLES20.glBufferData(target, size, data, usage);
    }

    public void bufferSubData(int target, int offset, int size, Buffer data) {
        GLES20.glBufferSubData(target, offset, size, data);
    }

    /**
     * The mask combines bits such as GL_COLOR_BUFFER_BIT and GL_STENCIL_BUFFER_BIT; each buffer
     * clears to the value set by its clear* call.
     */
    public void clear(int mask) {
        GLES20.glClear(mask);
    }

    public void clearColor(float red, float green, float blue, float alpha) {
        GLES20.glClearColor(red, green, blue, alpha);
    }

    public void clearStencil(int s) {
        GLES20.glClearStencil(s);
    }

    public void colorMask(boolean red, boolean green, boolean blue, boolean alpha) {
        GLES20.glColorMask(red, green, blue, alpha);
    }

    /**
     * Success is read afterwards through getShaderiv with GL_COMPILE_STATUS, and the message text
     * through getShaderInfoLog.
     */
    public void compileShader(int shader) {
        GLES20.glCompileShader(shader);
    }

    /**
     * Both createProgram and createShader return 0 when GL cannot create the object.
     */
    public int createProgram() {
        return GLES20.glCreateProgram();
    }

    public int createShader(int type) {
        return GLES20.glCreateShader(type);
    }

    public void cullFace(int mode) {
        GLES20.glCullFace(mode);
    }

    public void deleteBuffers(int n, IntBuffer buffers) {
        GLES20.glDeleteBuffers(n, buffers);
    }

    public void deleteProgram(int program) {
        GLES20.glDeleteProgram(program);
    }

    /**
     * A shader still attached to a program is only flagged, and is freed once no program holds it.
     */
    public void deleteShader(int shader) {
        GLES20.glDeleteShader(shader);
    }

    public void deleteTextures(int n, IntBuffer textures) {
        GLES20.glDeleteTextures(n, textures);
    }

    public void depthFunc(int func) {
        GLES20.glDepthFunc(func);
    }

    public void depthMask(boolean flag) {
        GLES20.glDepthMask(flag);
    }

    public void disable(int cap) {
        GLES20.glDisable(cap);
    }

    public void disableVertexAttribArray(int index) {
        GLES20.glDisableVertexAttribArray(index);
    }

    public void drawArrays(int mode, int first, int count) {
        GLES20.glDrawArrays(mode, first, count);
    }

    /**
     * The int offset form reads indices from the buffer bound to GL_ELEMENT_ARRAY_BUFFER, starting
     * at that byte offset.
     */
    public void drawElements(int mode, int count, int type, int offset) {
        GLES20.glDrawElements(mode, count, type, offset);
    }

    public void enable(int cap) {
        GLES20.glEnable(cap);
    }

    public void enableVertexAttribArray(int index) {
        GLES20.glEnableVertexAttribArray(index);
    }
}
