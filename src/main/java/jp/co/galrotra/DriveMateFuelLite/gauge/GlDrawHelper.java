/*
 * Draws the gauge's textured quads, digit rows, lines and filled circles through the
 * fixed-function OpenGL ES 1 pipeline with client-side vertex arrays. Every public draw method
 * ends in drawTexturePart or drawShape. These set the colour, enable the arrays they use, draw,
 * and then disable those arrays and texturing again. Coordinates pass through toBuffer, which
 * copies them into the direct native-order memory that GL pointers read. Calls must run on the
 * thread that owns the GL context, and a texture name from loadTexture must exist before a draw
 * uses it.
 */
package jp.co.galrotra.DriveMateFuelLite.gauge;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL ES 1 drawing helpers for the gauge. Positions are centres, sizes are full
 * width and height; colours are 0-255.
 */
public class GlDrawHelper {

    /**
     * Loads a drawable into a new texture and returns its name.
     */
    public static int loadTexture(GL10 gl, Resources resources, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Turning off density scaling keeps the bitmap at the pixel size of the image file, so the
        // texture has exactly those pixels.
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);

        int[] textures = new int[1];
        gl.glGenTextures(1, textures, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
        // Linear filtering in both directions. No mipmap levels are uploaded, so the minifying
        // filter must be one that does not use mipmaps.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        // Copies the pixels into GL, which is why the bitmap can be recycled on the next line.
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
        return textures[0];
    }

    /**
     * Draws the whole texture on a quad centred at (x, y), tinted by the colour.
     */
    public static void drawTextureQuad(GL10 gl, float x, float y, float width, float height,
                                       int texture, float red, float green, float blue,
                                       float alpha) {
        // s runs from 0 to 1, which covers the whole texture width.
        drawTexturePart(gl, x, y, width, height, texture, 0f, 1f, red, green, blue, alpha);
    }

    /**
     * Draws 'digits' digits of 'value' (zero padded) from the digit strip texture
     * (0 to 9 left to right), the first digit centred at (x, y).
     */
    public static void drawNumber(GL10 gl, float x, float y, float width, float height,
                                  int texture, int value, int digits, int red, int green,
                                  int blue, int alpha) {
        // divisor becomes 10 to the power of digits minus 1. For digits 3 it is 100.
        int divisor = 1;
        for (int i = 1; i < digits; i++) {
            divisor *= 10;
        }
        for (int i = 0; i < digits; i++) {
            // For value 42 and digits 3, the digits are 0, 4 and 2. A longer value keeps only its
            // low digits: 1234 with 3 digits gives 1234/100 % 10 = 2, then 3, then 4.
            int digit = (value / divisor) % 10;
            // Each digit is placed one width further right. Its slice of the strip runs from
            // digit/10 to (digit+1)/10, so digit 4 uses s from 0.4 to 0.5.
            drawTexturePart(gl, x + i * width, y, width, height, texture,
                            digit / 10f, (digit + 1) / 10f, red, green, blue, alpha);
            divisor /= 10;
        }
    }

    /**
     * Draws a line from (x1, y1) to (x2, y2).
     */
    public static void drawLine(GL10 gl, float x1, float y1, float x2, float y2,
                                int red, int green, int blue, int alpha) {
        drawShape(gl, GL10.GL_LINES, new float[] { x1, y1, x2, y2 }, red, green, blue, alpha);
    }

    /**
     * Draws a filled circle of 'segments' sides centred at (x, y).
     */
    public static void drawCircle(GL10 gl, float x, float y, int segments, float radius,
                                  int red, int green, int blue, int alpha) {
        // The array holds the centre plus segments+1 rim points, the last repeating the first at
        // angle 2π so the fan closes. segments 4 gives 6 points, which is 12 floats.
        float[] vertices = new float[(segments + 2) * 2];
        vertices[0] = x;
        vertices[1] = y;
        for (int i = 0; i <= segments; i++) {
            double angle = 2 * Math.PI * i / segments;
            vertices[(i + 1) * 2] = x + (float) (radius * Math.cos(angle));
            vertices[(i + 1) * 2 + 1] = y + (float) (radius * Math.sin(angle));
        }
        drawShape(gl, GL10.GL_TRIANGLE_FAN, vertices, red, green, blue, alpha);
    }

    private static void drawTexturePart(GL10 gl, float x, float y, float width, float height,
                                        int texture, float left, float right, float red,
                                        float green, float blue, float alpha) {
        float halfWidth = width / 2f;
        float halfHeight = height / 2f;
        // Corners go bottom-left, bottom-right, top-left, top-right, which forms two triangles in
        // a strip. The lower-y pair gets t = 1, so the image is upright when y grows upward.
        FloatBuffer vertices = toBuffer(new float[] {
                x - halfWidth, y - halfHeight,
                x + halfWidth, y - halfHeight,
                x - halfWidth, y + halfHeight,
                x + halfWidth, y + halfHeight });
        // bitmap rows are uploaded top first, so t = 0 is the top edge
        FloatBuffer texCoords = toBuffer(new float[] {
                left, 1f,
                right, 1f,
                left, 0f,
                right, 0f });

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
        // Dividing by 255 maps each 0-255 component to GL's 0 to 1 range. With the default texture
        // environment, the texture is multiplied by this colour.
        gl.glColor4f(red / 255f, green / 255f, blue / 255f, alpha / 255f);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        // Texturing is switched off again so that later drawShape calls draw plain colour.
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    private static void drawShape(GL10 gl, int mode, float[] vertices, int red, int green,
                                  int blue, int alpha) {
        gl.glColor4f(red / 255f, green / 255f, blue / 255f, alpha / 255f);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, toBuffer(vertices));
        // Two floats per point, so the vertex count is half the array length. A line gives 2
        // points.
        gl.glDrawArrays(mode, 0, vertices.length / 2);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    private static FloatBuffer toBuffer(float[] values) {
        // Four bytes per float, in direct memory with native byte order, as GL vertex pointers on
        // Android need.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        // Rewinds the buffer after put; otherwise GL would start reading at the end.
        buffer.position(0);
        return buffer;
    }
}
