/* Stand-in for the mini equalizer library's EqualizerView (es.claucookie.miniequalizerlibrary): only the members this app calls. */
package es.claucookie.miniequalizerlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three bars that rise and fall while animating and stand still when stopped.
 */
public class EqualizerView extends View {
    private static final int FRAME_MS = 120;
    private final Paint paint = new Paint();
    private final float[] heights = {0.4f, 0.7f, 0.5f};
    private boolean animating;
    private int frame;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (animating) {
                frame++;
                for (int i = 0; i < heights.length; i++) {
                    heights[i] = 0.25f + 0.75f * (float) Math.abs(Math.sin((frame + i * 2) * 0.6));
                }
                invalidate();
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public EqualizerView(Context context) {
        this(context, null);
    }

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colour is fixed here, unlike the library, which reads the foregroundColor and
        // animDuration XML attributes; this stub ignores attrs.
        paint.setColor(Color.rgb(0x66, 0xBB, 0x6A));
    }

    public void animateBars() {
        if (!animating) {
            animating = true;
            post(step);
        }
    }

    public void stopBars() {
        animating = false;
        removeCallbacks(step);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barWidth = getWidth() / (heights.length * 2f - 1);
        for (int i = 0; i < heights.length; i++) {
            float left = i * 2 * barWidth;
            canvas.drawRect(left, getHeight() * (1 - heights[i]), left + barWidth, getHeight(), paint);
        }
    }
}
