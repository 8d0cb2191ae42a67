/*
 * Renders a fuel gauge with OpenGL ES 1.x and moves its needle from a background sweep or from
 * touch. onSurfaceChanged loads every texture, and each onDrawFrame sets an orthographic
 * projection and has drawAll paint the layers in a fixed back-to-front order. One position value
 * from 0 to 100 drives the needle angle and the percent, min, max, average and top readouts
 * through applyPosition, each scaled by its range. The sweep thread and the touch handlers both
 * write these shared fields, and the GL thread reads them while drawing.
 */
package jp.co.galrotra.DriveMateFuelLite.gauge;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.galrotra.DriveMateFuelLite.R;

/**
 * Renderer for gas gauge display.
 */
public class GaugeRenderer implements GLSurfaceView.Renderer, View.OnTouchListener {

    /**
     * Used only to reach resources when textures are loaded.
     */
    private Context context;
    /**
     * Set by onSurfaceChanged and used for the viewport; these differ from the width and height
     * given to the constructor.
     */
    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * GL texture names returned by GlDrawHelper.loadTexture; they hold Java's default of 0 until
     * onSurfaceChanged has run.
     */
    private int backgroundTexture;
    private int bg20Texture;
    private int bg2Texture;
    private int bg10Texture;
    private int bg4Texture;
    private int bg6Texture;
    private int bg8Texture;
    private int needleTexture;
    private int upperTexture;
    private int triangleTexture;
    private int digitsTexture;
    private int aveTexture;
    private int maxTexture;
    private int minTexture;
    private int gasTexture;

    private int percentTexture;
    private int mileTexture;
    private int kmTexture;
    private int litresTexture;
    private int galTexture;
    private int scaleTexture;

    /**
     * Colour used for the gas icon and side marker; updateTint rewrites it on every frame from the
     * needle angle.
     */
    private int tintRed = 255;
    private int tintGreen = 255;
    private int tintBlue = 255;

    /**
     * Readouts equal position / 100 times these ranges, so each range is the value shown at full
     * scale.
     */
    private float minRange;
    private float maxRange;
    private float aveRange;
    /**
     * Accepted only within 0 to 100 by setNeedleAngle; drawNeedle offsets it by -50 degrees.
     */
    private float needleAngle = 0f;

    private int topValue = 0;
    private int maxValue;
    private int minValue;
    private int aveValue;
    private int percentValue = 0;

    private VolumeUnit volumeUnit;
    private TankSide tankSide = TankSide.right;
    private DistanceUnit distanceUnit = DistanceUnit.km;
    private BackgroundScale backgroundScale = BackgroundScale.bgTxt_20;

    /**
     * Current sweep or touch position; applyPosition stores it clamped to 0..100.
     */
    private float position = 0f;
    /**
     * Stored as the setter's argument times 100, unlike the other ranges.
     */
    private float topRange = 0f;
    /**
     * Sign gives the sweep direction; each step of the sweep thread moves position by sweepSpeed *
     * 0.05.
     */
    private float sweepSpeed = 1f;

    /**
     * Loop condition of the sweep thread; volatile so a false written by another thread ends the
     * loop.
     */
    private volatile boolean animating;

    private Thread animThread;

    /**
     * Last requested sweep state, which handleTap flips.
     */
    private boolean sweepToggled = false;

    /**
     * View size from the constructor, used only by the touch geometry.
     */
    private int height;
    private int width;

    /**
     * Constructor, setting width and height.
     */
    public GaugeRenderer(Context context, int width, int height) {
        this.context = context;
        this.height = height;
        this.width = width;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The ortho box spans x -1..1 and y -1.25..1.25, so every drawing coordinate in this class
        // lives in that space.
        gl.glViewport(0, 0, surfaceWidth, surfaceHeight);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(-1.0f, 1.0f, -1.25f, 1.25f, 0.5f, -0.5f);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        // Clears to transparent black so each frame starts empty before the layers blend on top.
        gl.glClearColor(0, 0, 0, 0);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        drawAll(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;

        // Textures are loaded here because a live GL context is needed, and they are loaded again
        // on each surface change.
        backgroundTexture = GlDrawHelper.loadTexture(gl, context.getResources(),
                                                     R.drawable.bground);
        bg20Texture = GlDrawHelper.loadTexture(gl, context.getResources(),
                                               R.drawable.bg_20);
        bg10Texture = GlDrawHelper.loadTexture(gl, context.getResources(),
                                               R.drawable.bg_10);
        bg8Texture = GlDrawHelper.loadTexture(gl, context.getResources(),
                                              R.drawable.bg_8);
        bg6Texture = GlDrawHelper.loadTexture(gl, context.getResources(),
                                              R.drawable.bg_6);
        bg4Texture = GlDrawHelper.loadTexture(gl, context.getResources(),
                                              R.drawable.bg_4);
        bg2Texture = GlDrawHelper.loadTexture(gl, context.getResources(),
                                              R.drawable.bg_2);
        needleTexture = GlDrawHelper.loadTexture(gl, context.getResources(),
                                                 R.drawable.pointer);
        upperTexture = GlDrawHelper.loadTexture(gl, context.getResources(), R.drawable.upper);
        aveTexture = GlDrawHelper.loadTexture(gl, context.getResources(), R.drawable.ave);
        maxTexture = GlDrawHelper.loadTexture(gl, context.getResources(), R.drawable.max);
        minTexture = GlDrawHelper.loadTexture(gl, context.getResources(), R.drawable.min);
        digitsTexture = GlDrawHelper.loadTexture(gl, context.getResources(),
                                                 R.drawable.numbers);
        gasTexture = GlDrawHelper.loadTexture(gl, context.getResources(), R.drawable.gas);
        triangleTexture = GlDrawHelper.loadTexture(gl, context.getResources(),
                                                   R.drawable.tri);
        digitsTexture = GlDrawHelper.loadTexture(gl, context.getResources(),
                                                 R.drawable.numbers);
        percentTexture = GlDrawHelper.loadTexture(gl, context.getResources(),
                                                  R.drawable.percent);
        mileTexture = GlDrawHelper.loadTexture(gl, context.getResources(), R.drawable.mile);
        litresTexture = GlDrawHelper.loadTexture(gl, context.getResources(),
                                                 R.drawable.litres);
        galTexture = GlDrawHelper.loadTexture(gl, context.getResources(), R.drawable.gal);
        kmTexture = GlDrawHelper.loadTexture(gl, context.getResources(), R.drawable.km);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Do nothing
    }

    /**
     * Order sets layering: the scale art comes before the needle, and the upper cap is drawn after
     * the needle at the needle's pivot so it covers the base.
     */
    private void drawAll(GL10 gl) {
        drawBackdrop(gl);
        drawDistanceUnit(gl, distanceUnit);
        drawDividers(gl);
        drawRangeLabels(gl);
        drawVolumeUnit(gl);
        drawDial(gl);
        drawTopValue(gl, topValue);
        drawScaleBackground(gl, backgroundScale);
        drawNeedle(gl);
        drawUpperCap(gl);
        drawMaxValue(gl, maxValue);
        drawAveValue(gl, aveValue);
        drawMinValue(gl, minValue);
        drawPercentValue(gl, percentValue);
        drawPercentUnit(gl);
        drawGasIcon(gl);
        updateTint();
        drawSideMarker(gl, tankSide);
    }

    private void drawBackdrop(GL10 gl) {
        // Standard alpha blending, so the backdrop's transparent areas show the cleared colour.
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GlDrawHelper.drawTextureQuad(gl, 0.2f, 0.0f, 2.5f, 2.5f,
                                     backgroundTexture, 1.0f, 1.0f, 1.0f, 255.0f);
        gl.glDisable(GL10.GL_BLEND);
    }

    /**
     * Example: an angle of 10 gives the amber warning tint (255, 204, 0), while 10.5 gives the dim
     * grey (200, 200, 200).
     */
    private void updateTint() {
        if (needleAngle > 10f) {
            setDimTint();
        } else {
            setWarnTint();
        }
    }

    /**
     * The three lines at y -0.8, -1.0 and -1.2 sit just below the max, average and min rows drawn
     * at y -0.7, -0.9 and -1.1.
     */
    private void drawDividers(GL10 gl) {
        GlDrawHelper.drawLine(gl, -0.95f, -0.8f, 0f, -0.8f, 255, 255, 255, 255);
        GlDrawHelper.drawLine(gl, -0.95f, -1.0f, 0f, -1.0f, 255, 200, 128, 255);
        GlDrawHelper.drawLine(gl, -0.95f, -1.2f, 0f, -1.2f, 200, 200, 128, 255);
    }

    private void drawRangeLabels(GL10 gl) {
        gl.glEnable(GL10.GL_BLEND);
        // Additive blending, so the label textures brighten what lies beneath them.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        GlDrawHelper.drawTextureQuad(gl, -0.825f, -0.7f, 0.2f, 0.1f, maxTexture, 255.0f, 255.0f, 255.0f, 255.0f);
        GlDrawHelper.drawTextureQuad(gl, -0.835f, -0.9f, 0.22f, 0.12f, aveTexture, 255.0f, 255.0f, 255.0f, 255.0f);
        GlDrawHelper.drawTextureQuad(gl, -0.825f, -1.1f, 0.2f, 0.1f, minTexture, 255.0f, 255.0f, 255.0f, 255.0f);
        gl.glDisable(GL10.GL_BLEND);
    }

    private void setDimTint() {
        tintRed = 200;
        tintGreen = 200;
        tintBlue = 200;
    }

    private void setWarnTint() {
        tintRed = 255;
        tintGreen = 204;
        tintBlue = 0;
    }

    private void drawGasIcon(GL10 gl) {
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        GlDrawHelper.drawTextureQuad(gl, -0.25f, -0.25f, 0.24f, 0.24f,
                                     gasTexture, tintRed, tintGreen, tintBlue, 255.0f);
        gl.glDisable(GL10.GL_BLEND);
    }

    private void drawDial(GL10 gl) {
        GlDrawHelper.drawCircle(gl, -0.253f, 0.436f, 32, 0.006f, 255, 255, 255, 255);
    }

    /**
     * The needle is rotated about the pivot (-0.05, 0.10) by needleAngle - 50 degrees, so 0 maps
     * to -50 degrees, 50 to level and 100 to +50 degrees.
     */
    private void drawNeedle(GL10 gl) {
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        gl.glPushMatrix();
        gl.glTranslatef(-0.049999997f, 0.10f, 0f);
        gl.glRotatef(needleAngle + -50f, 0.0f, 0.0f, 1.0f);
        // The inner y translation of -0.3 cancels the quad's y of 0.3, leaving the needle on the
        // rotated x-axis with a 0.5 shift along it; the pops restore the modelview for later
        // layers.
        gl.glPushMatrix();
        gl.glTranslatef(0.5f, -0.3f, 0.0f);
        GlDrawHelper.drawTextureQuad(gl, 0.0f, 0.3f, 1.0f, 0.18f,
                                     needleTexture, 255.0f, 255.0f, 255.0f, 255.0f);
        gl.glPopMatrix();
        gl.glPopMatrix();
        gl.glDisable(GL10.GL_BLEND);
    }

    private void drawUpperCap(GL10 gl) {
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GlDrawHelper.drawTextureQuad(gl, -0.05f, 0.10f, 0.36f, 0.36f,
                                     upperTexture, 168.0f, 168.0f, 168.0f, 255.0f);
        gl.glDisable(GL10.GL_BLEND);
    }

    /**
     * Example: maxValue 1234 has length 4, so digitOffset gives 0.1 and the number starts at x
     * -0.2.
     */
    private void drawMaxValue(GL10 gl, int maxValue) {
        int len = String.valueOf(maxValue).length();
        float offset = digitOffset(len);

        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        GlDrawHelper.drawNumber(gl, -0.1f - offset, -0.7f, 0.1f, 0.1f, digitsTexture,
                                maxValue, len, 255, 255, 255, 255);
        gl.glDisable(GL10.GL_BLEND);
    }

    private void drawAveValue(GL10 gl, int aveValue) {
        int len = String.valueOf(aveValue).length();
        float offset = digitOffset(len);

        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

        // The average digits are 1.5 times larger, so the shift is scaled by 1.55; for 123 the
        // start is -0.1 - 0.0775 = -0.1775.
        GlDrawHelper.drawNumber(gl, -0.1f - 1.55f * offset, -0.9f, 0.15f, 0.15f,
                                digitsTexture, aveValue, len, 255, 255, 255, 255);
        gl.glDisable(GL10.GL_BLEND);
    }

    private void drawMinValue(GL10 gl, int minValue) {
        int len = String.valueOf(minValue).length();
        float offset = digitOffset(len);

        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        GlDrawHelper.drawNumber(gl, -0.1f - offset, -1.1f, 0.1f, 0.1f, digitsTexture,
                                minValue, len, 255, 255, 255, 255);
        gl.glDisable(GL10.GL_BLEND);
    }

    /**
     * Values longer than five characters show as 99999, and shorter ones are passed with a length
     * of 3; for example 123456 is drawn as 99999 starting at x -0.30.
     */
    private void drawTopValue(GL10 gl, int topValue) {
        int len = String.valueOf(topValue).length();
        if (len > 5) {
            topValue = 99999;
            len = 5;
        }

        if (len < 3) {
            len = 3;
        }

        float offset = 0f;
        if (len == 4) {
            offset = 0.05f;
        } else if (len == 5) {
            offset = 0.1f;
        }
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        GlDrawHelper.drawNumber(gl, -0.20f - offset, 0.49f, 0.10f, 0.10f, digitsTexture,
                                topValue, len, 255, 255, 255, 255);
        gl.glDisable(GL10.GL_BLEND);
    }

    private void drawPercentValue(GL10 gl, int percentValue) {
        int len = String.valueOf(percentValue).length();
        // Only a three-character value such as 100 is shifted 0.05 to the left.
        float offset = (len == 3) ? 0.05f : 0f;
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        GlDrawHelper.drawNumber(gl, 0.60f - offset, -1.10f, 0.12f, 0.12f, digitsTexture,
                                percentValue, len, 255, 255, 255, 255);
        gl.glDisable(GL10.GL_BLEND);
    }

    /**
     * Shifts 0.05 for each character beyond two, with the length capped at 5: lengths 1 and 2 give
     * 0, 3 gives 0.05, and 7 gives 0.15.
     */
    private float digitOffset(int len) {
        if (len > 5) {
            len = 5;
        }
        float offset = (len > 2) ? (len - 2) * 0.05f : 0f;
        return offset;
    }

    private void drawPercentUnit(GL10 gl) {
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        GlDrawHelper.drawTextureQuad(gl, 0.8f, -1.1f, 0.15f, 0.15f, percentTexture,
                                     200.0f, 200.0f, 200.0f, 255.0f);
        gl.glDisable(GL10.GL_BLEND);
    }

    /**
     * Maps each scale choice to the texture loaded for it in onSurfaceChanged.
     */
    private int scaleTextureFor(BackgroundScale scale) {
        switch (scale) {
            case bgTxt_20:
                return bg20Texture;
            case bgTxt_10:
                return bg10Texture;
            case bgTxt_8:
                return bg8Texture;
            case bgTxt_6:
                return bg6Texture;
            case bgTxt_4:
                return bg4Texture;
            case bgTxt_2:
                return bg2Texture;
            default:
                return 0;
        }
    }

    private void drawScaleBackground(GL10 gl, BackgroundScale scale) {
        // Looked up on every frame, so setBackgroundScale shows on the next frame.
        scaleTexture = scaleTextureFor(scale);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GlDrawHelper.drawTextureQuad(gl, 0.65f, 0.11f, 0.8f, 1.5f,
                                     scaleTexture, 255.0f, 255.0f, 255.0f, 255.0f);
        gl.glDisable(GL10.GL_BLEND);

    }

    /**
     * Quad positions are given in the rotated frame; for right, the 180-degree turn moves (0.08,
     * 0.25) to (-0.08, -0.25), near the unrotated left marker at (-0.4, -0.25).
     */
    private void drawSideMarker(GL10 gl, TankSide tankSide) {
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // The marker triangle is rotated to point towards the fuel filler side
        if (tankSide == TankSide.front) {
            gl.glPushMatrix();
            gl.glTranslatef(0.0f, 0.0f, 0.0f);
            gl.glRotatef(270.0f, 0.0f, 0.0f, 1.0f);
            GlDrawHelper.drawTextureQuad(gl, 0.07f, -0.26f, 0.09f, 0.09f,
                                         triangleTexture, tintRed, tintGreen, tintBlue,
                                         255.0f);
            gl.glPopMatrix();
        } else if (tankSide == TankSide.back) {
            gl.glPushMatrix();
            gl.glTranslatef(0.0f, 0.0f, 0.0f);
            gl.glRotatef(90.0f, 0.0f, 0.0f, 1.0f);
            GlDrawHelper.drawTextureQuad(gl, -0.45f, 0.26f, 0.09f, 0.09f,
                                         triangleTexture, tintRed, tintGreen, tintBlue,
                                         255.0f);
            gl.glPopMatrix();
        } else if (tankSide == TankSide.right) {
            gl.glPushMatrix();
            gl.glTranslatef(0.0f, 0.0f, 0.0f);
            gl.glRotatef(180.0f, 0.0f, 0.0f, 1.0f);
            GlDrawHelper.drawTextureQuad(gl, 0.08f, 0.25f, 0.09f, 0.09f,
                                         triangleTexture, tintRed, tintGreen, tintBlue,
                                         255.0f);
            gl.glPopMatrix();
        } else {
            GlDrawHelper.drawTextureQuad(gl, -0.4f, -0.25f, 0.09f, 0.09f,
                                         triangleTexture, tintRed, tintGreen, tintBlue,
                                         255.0f);
        }
        gl.glDisable(GL10.GL_BLEND);
    }

    private void drawVolumeUnit(GL10 gl) {
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

        // volumeUnit has no initial value, so nothing is drawn here until setVolumeUnit is called.
        if (volumeUnit == VolumeUnit.gal) {
            GlDrawHelper.drawTextureQuad(gl, 0f, 0.49f, 0.13f, 0.13f, galTexture, 255.0f, 255.0f, 255.0f, 255.0f);
        } else if (volumeUnit == VolumeUnit.liter) {
            GlDrawHelper.drawTextureQuad(gl, 0f, 0.49f, 0.1f, 0.1f, litresTexture, 255.0f, 255.0f, 255.0f, 255.0f);
        }
        gl.glDisable(GL10.GL_BLEND);
    }

    /**
     * A value outside 0..100 is ignored, and the previous angle stays.
     */
    private void setNeedleAngle(float angle) {
        if (!(angle > 100f) && !(angle < 0f)) {
            this.needleAngle = angle;
        }
    }

    private void setMinValue(int value) {
        this.minValue = value;
    }

    private void setMaxValue(int value) {
        this.maxValue = value;
    }

    private void setAveValue(int value) {
        this.aveValue = value;
    }

    private void setPercentValue(int value) {
        this.percentValue = value;
    }

    private void setTopValue(int value) {
        this.topValue = value;
    }

    /**
     * Draws nothing when distanceUnit is null.
     */
    private void drawDistanceUnit(GL10 gl, DistanceUnit distanceUnit) {
        if (distanceUnit == DistanceUnit.km) {
            drawKmUnit(gl);
        } else if (distanceUnit == DistanceUnit.ml) {
            drawMileUnit(gl);
        }
    }

    private void drawKmUnit(GL10 gl) {
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        GlDrawHelper.drawTextureQuad(gl, 0.1f, -0.9f, 0.12f, 0.1f, kmTexture, 200.0f,
                                     200.0f, 200.0f, 255.0f);
        gl.glDisable(GL10.GL_BLEND);
    }

    private void drawMileUnit(GL10 gl) {
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        GlDrawHelper.drawTextureQuad(gl, 0.1f, -0.9f, 0.12f, 0.1f, mileTexture, 200.0f,
                                     200.0f, 200.0f, 255.0f);
        gl.glDisable(GL10.GL_BLEND);
    }

    /**
     * Set sweeping to 'sweepOn'; the running sweep thread, if any, is stopped first; when on, a background thread
     * keeps moving the needle.
     */
    private void setSweeping(boolean sweepOn) {
        // Clearing the flag ends the old thread's loop, and join waits for it to finish, so a new
        // thread never starts while the previous one still runs.
        this.animating = false;
        if (animThread != null) {
            try {
                animThread.join();
            } catch (InterruptedException eI) {
                // Don't care
            }
        }
        this.animating = sweepOn;
        if (animating) {
            // With sweepSpeed 1, each step adds 0.05 and applyPosition sleeps 8 ms, so one pass
            // from 0 to 100 takes 2000 steps, at least 16 seconds.
            animThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (animating) {
                        position += sweepSpeed * 0.05f;
                        setNeedleAngle(position);
                        applyPosition(position);
                    }
                }
            });
            animThread.start();
        }
    }

    /**
     * Clamps the position, then derives every readout from it; for example minRange 400 at
     * position 50 gives a minValue of 200, and setTopRange(5) at position 50 gives a topValue of
     * 250.
     */
    private void applyPosition(float newPosition) {
        float argPosition = newPosition;
        if (newPosition > 100f) {
            argPosition = 100f;
        } else if (newPosition < 0f) {
            argPosition = 0f;
        }
        setNeedleAngle(argPosition);
        setPercentValue((int) (argPosition));
        setMinValue((int) (argPosition * minRange / 100f));
        setMaxValue((int) (argPosition * maxRange / 100f));
        setAveValue((int) (argPosition * aveRange / 100f));
        setTopValue((int) (argPosition * topRange / 100f));

        try {
            // Sets the sweep pace and also runs on touch updates from the caller's thread.
            Thread.sleep(8);
        } catch (InterruptedException eI) {
            // Don't care
        }

        // Reverse the sweep direction at either end of the scale
        float speed;
        // The clamp makes the exact 0 and 100 tests reliable: a sweep reaching 100.03 is clamped
        // to 100, the speed turns to -1, and the next step gives 99.95.
        if (argPosition == 0f) {
            speed = Math.abs(sweepSpeed);
            sweepSpeed = speed;
        } else if (argPosition == 100f) {
            speed = Math.abs(sweepSpeed) * -1f;
            sweepSpeed = speed;
        }
        // Saving the clamped value keeps the next sweep step inside the range.
        position = argPosition;
    }

    public void setVolumeUnit(VolumeUnit vu) {
        this.volumeUnit = vu;
    }

    public void setDistanceUnit(DistanceUnit du) {
        this.distanceUnit = du;
    }

    public void setTankSide(TankSide ts) {
        this.tankSide = ts;
    }

    public void setBackgroundScale(BackgroundScale bs) {
        this.backgroundScale = bs;
    }

    public void setMinRange(float range) {
        this.minRange = range;
    }

    public void setMaxRange(float range) {
        this.maxRange = range;
    }

    public void setTopRange(float range) {
        this.topRange = range * 100f;
    }

    /**
     * Records the state so that a later tap toggles from the right starting point.
     */
    public void startSweep() {
        sweepToggled = true;
        setSweeping(sweepToggled);
    }

    public void stopSweep() {
        sweepToggled = false;
        setSweeping(sweepToggled);
    }

    /**
     * Converts a touch position into a needle position, measured in degrees
     * from the dial centre and shifted by 50.
     */
    public double touchAngle(float touchX, float touchY) {
        // The dial centre is taken at 47% of the width and 51% of the height; asin of the vertical
        // offset over the distance gives -90..90 degrees, and adding 50 gives -40..140, which
        // applyPosition clamps to 0..100. Example: a touch level with the centre gives 50, and a
        // touch straight above it gives 140, clamped to 100.
        double centerWheelY = height * 0.51;
        float radius =
                (float) Math.sqrt(
                        Math.pow(centerWheelY - touchY, 2) + Math.pow(width * 0.47 - touchX,
                                                                      2));
        double angle =
                Math.asin((height * 0.51 - touchY) / radius) * 180.0 / Math.PI + 50.0;
        return angle;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Down and move events both set the needle directly; a move also clears sweepToggled, so the
     * next tap starts a sweep.
     */
    public void handleTouchMove(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.position = (float) touchAngle(event.getRawX(), event.getRawY());
            applyPosition(this.position);
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            this.position = (float) touchAngle(event.getRawX(), event.getRawY());
            sweepToggled = false;
            applyPosition(this.position);
        }
    }

    public void handleTouchEvent(MotionEvent event) {
        // Touches right of the dial centre stop any sweep and drag the needle, since asin alone
        // cannot tell left from right; touches left of the centre count as taps.
        if (event.getRawX() > width * 0.47) {
            setSweeping(false);
            handleTouchMove(event);
        } else {
            handleTap(event);
        }
    }

    public void handleTap(MotionEvent event) {
        // Only the lift of the finger flips the sweep, so a single tap toggles it once.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (sweepToggled) {
                sweepToggled = false;
            } else {
                sweepToggled = true;
            }
            setSweeping(sweepToggled);
        }
    }

    /**
     * Stored as given, with no scaling by 100 as topRange has.
     */
    public void setAveRange(float average) {
        aveRange = average;
    }
}
