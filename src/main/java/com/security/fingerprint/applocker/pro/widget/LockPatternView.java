/*
 * Tracks a touch drag across a 3 x 3 grid and draws it. onTouchEvent turns each position into a
 * cell through addCellAt, which fills the ordered pattern list and the selected grid together.
 * onDraw paints lines between consecutive cells, then each cell's drawables. A new touch clears
 * the last pattern and tells the listener a pattern started, and lifting the finger hands the
 * listener a copy of the cells. setDisplayMode switches between the normal and Wrong colours.
 */
package com.security.fingerprint.applocker.pro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 grid on which a pattern is drawn by touch. Each cell shows its normal, selected or wrong
 * drawables, and lines join the selected cells.
 */
public class LockPatternView extends View {

    /**
     * An immutable grid position; when this view creates one, its row and column are each 0 to 2.
     */
    public static class Cell {
        private final int row;
        private final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Holds the cells in the order they were entered; selected mirrors it so each cell is taken at
     * most once per pattern.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[3][3];
    private DisplayMode displayMode = DisplayMode.Correct;
    private OnPatternListener listener;
    private boolean tactileFeedback;
    /**
     * Each drawable stays null until its setter runs, and drawCell skips null ones, so an image
     * that was never set is simply not drawn.
     */
    private Drawable itemInside, itemSelectInside, itemInsideWrong, itemSelected, itemSelectedWrong;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The line width is 8 raw pixels, not scaled for screen density.
        linePaint.setStrokeWidth(8);
    }

    private Drawable drawable(int resId) {
        return ContextCompat.getDrawable(getContext(), resId);
    }

    public void setGesturePatternItemInside(int resId) {
        itemInside = drawable(resId);
    }

    public void setGesturePatternItemSelectInside(int resId) {
        itemSelectInside = drawable(resId);
    }

    public void setGesturePatternItemInsideWrong(int resId) {
        itemInsideWrong = drawable(resId);
    }

    public void setGesturePatternSelected(int resId) {
        itemSelected = drawable(resId);
    }

    public void setGesturePatternSelectedWrong(int resId) {
        itemSelectedWrong = drawable(resId);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        // Clearing also drops the Wrong look, so a fresh pattern always starts in normal colours.
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    private float cellSize(boolean horizontal) {
        // Each cell is a third of the view, so cell width and height differ when the view is not
        // square.
        return (horizontal ? getWidth() : getHeight()) / 3f;
    }

    private void addCellAt(float x, float y) {
        // On a 300 by 300 view, a touch at (250, 120) gives column 2 and row 1; a coordinate
        // between -1 and 0 truncates to 0.
        int column = (int) (x / cellSize(true));
        int row = (int) (y / cellSize(false));
        // Touches outside the grid and cells already taken are ignored, so dragging back over a
        // cell adds nothing and a pattern has at most nine cells.
        if (row < 0 || row > 2 || column < 0 || column > 2 || selected[row][column]) {
            return;
        }
        selected[row][column] = true;
        pattern.add(new Cell(row, column));
        if (tactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts a fresh pattern before the listener hears of it.
                clearPattern();
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                // A touch that added no cell ends without a callback.
                if (!pattern.isEmpty() && listener != null) {
                    // The listener gets a copy, so the next clearPattern cannot empty the list it
                    // received.
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                return true;
            default:
                // Other actions, such as ACTION_CANCEL, go to View's default handling and leave
                // the current pattern on screen.
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = cellSize(true), h = cellSize(false);
        boolean wrong = displayMode == DisplayMode.Wrong;
        // Lines are white, or red in Wrong mode.
        linePaint.setColor(wrong ? Color.RED : Color.WHITE);
        // Starting at 1 joins each cell to the one before it, so a one-cell pattern draws no line.
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1), b = pattern.get(i);
            // Cell centres lie at (column + 0.5) widths and (row + 0.5) heights; column 2 on a
            // 300-wide view is at x 250.
            canvas.drawLine((a.column + .5f) * w, (a.row + .5f) * h, (b.column + .5f) * w, (b.row + .5f) * h, linePaint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Unselected cells get no outer ring; selected cells get the normal or wrong ring,
                // depending on the mode.
                Drawable outer = selected[row][column] ? (wrong ? itemSelectedWrong : itemSelected) : null;
                Drawable inner = selected[row][column] ? (wrong ? itemInsideWrong : itemSelectInside) : itemInside;
                // The outer drawable spans 80% of the shorter cell side and the inner one 30%,
                // both centred, with the inner drawn on top.
                drawCell(canvas, outer, row, column, w, h, 0.8f);
                drawCell(canvas, inner, row, column, w, h, 0.3f);
            }
        }
    }

    private void drawCell(Canvas canvas, Drawable d, int row, int column, float w, float h, float scale) {
        if (d == null) {
            return;
        }
        // size is half the drawable's side: a 100 by 120 cell at scale 0.8 gives 40, so an
        // 80-pixel square sits around the centre.
        float size = Math.min(w, h) * scale / 2;
        float cx = (column + .5f) * w, cy = (row + .5f) * h;
        d.setBounds((int) (cx - size), (int) (cy - size), (int) (cx + size), (int) (cy + size));
        d.draw(canvas);
    }
}
