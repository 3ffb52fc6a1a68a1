// Stand-in for the AlignTextView library: a TextView whose lines (but a paragraph's last) are justified to the full width.
package me.codeboy.android.aligntextview;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlignTextView extends TextView {

    public AlignTextView(Context context) {
        super(context);
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        CharSequence text = getText();
        float left = getCompoundPaddingLeft(), top = getTotalPaddingTop();
        for (int i = 0; i < layout.getLineCount(); i++) {
            String line = text.subSequence(layout.getLineStart(i), layout.getLineEnd(i)).toString();
            boolean paragraphEnd = i == layout.getLineCount() - 1 || line.endsWith("\n");
            line = line.replaceAll("\\s+$", "");
            float y = top + layout.getLineBaseline(i);
            // Words are spread when the line has spaces, else its characters (as in Chinese text).
            String[] units = line.contains(" ") ? line.trim().split(" +") : line.split("(?!^)");
            if (paragraphEnd || units.length < 2) {
                canvas.drawText(line, left + layout.getLineLeft(i), y, paint);
                continue;
            }
            float used = 0;
            for (String unit : units)
                used += paint.measureText(unit);
            float gap = Math.max(0, (layout.getWidth() - used) / (units.length - 1));
            float x = left;
            for (String unit : units) {
                canvas.drawText(unit, x, y, paint);
                x += paint.measureText(unit) + gap;
            }
        }
    }
}
