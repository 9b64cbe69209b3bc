/*
 * Draws the grid and records a pattern from touch events. ACTION_DOWN clears any earlier pattern
 * and starts a stroke, each touched point (batched history points included) can add one unselected
 * dot, and ACTION_UP reports the finished list through onComplete. The selected array and the
 * pattern list change together, so a dot appears at most once per pattern. Listeners hear
 * onStarted, onProgress after each new dot, onComplete and onCleared, and they are handed copies
 * rather than the live list. Changing dotCount rebuilds both arrays and drops any stroke in
 * progress.
 */
package com.dorvato.out.applock.utils_patternlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * A dotCount x dotCount grid of dots on which a pattern is drawn with a finger. The view is split
 * into dotCount equal columns (getWidth() / dotCount) and rows (getHeight() / dotCount); each dot
 * sits at the centre of its cell. Everything is configured by setters.
 */
public class PatternLockView extends View {

    /**
     * Only the height-bias value is defined, and onMeasure treats any other value, or a disabled
     * ratio, as a width and a height measured separately.
     */
    public static class AspectRatio {
        /** Height follows width. */
        public static final int ASPECT_RATIO_HEIGHT_BIAS = 2;
    }

    /**
     * Any mode other than WRONG draws in correctStateColor, and resetPattern puts the view back in
     * CORRECT.
     */
    public static class PatternViewMode {
        public static final int CORRECT = 0;
        public static final int WRONG = 2;
    }

    /** One cell of the grid. A view keeps a single Dot per cell, and equal cells compare equal. */
    public static class Dot {
        private final int row;
        private final int column;

        /**
         * The constructor is package-private, and buildGrid is where this class makes the one Dot
         * per cell.
         */
        Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Dot)) {
                return false;
            }
            Dot other = (Dot) o;
            return row == other.row && column == other.column;
        }

        @Override
        public int hashCode() {
            // Because a column below 31 never overlaps the next row's range, hashes stay distinct
            // on any realistic grid; for example, (1,2) gives 33.
            return 31 * row + column;
        }
    }

    /**
     * onMeasure uses this when the parent leaves the size open, scaled by screen density: 300 dp
     * at density 2 is 600 px.
     */
    private static final int DEFAULT_SIZE_DP = 300;
    private static final int NORMAL_COLOR = 0xFF9E9E9E;
    private static final int WRONG_COLOR = 0xFFF44336;

    /**
     * Default 3; a change must go through setDotCount so that dots and selected are rebuilt to the
     * new size.
     */
    private int dotCount = 3;
    private int dotNormalSize;
    private int dotSelectedSize;
    private int pathWidth;
    private boolean aspectRatioEnabled;
    private int aspectRatio;
    private int viewMode = PatternViewMode.CORRECT;
    private int correctStateColor = Color.WHITE;
    private boolean tactileFeedbackEnabled = true;
    private boolean inputEnabled = true;
    private boolean inStealthMode;

    /**
     * dots holds the single Dot per cell that patterns refer to, and selected marks the cells
     * already in the pattern so hitDot can refuse them.
     */
    private Dot[][] dots;
    private boolean[][] selected;
    private final ArrayList<Dot> pattern = new ArrayList<>();
    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    /**
     * True from ACTION_DOWN until ACTION_UP or a cancel; while it is true, onDraw extends the path
     * to fingerX, fingerY.
     */
    private boolean drawing;
    private float fingerX;
    private float fingerY;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public PatternLockView(Context context) {
        super(context);
        init();
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // The defaults are dp converted to pixels: at density 3, normal dots are 30 px and
        // selected ones 72 px, until a setter replaces them.
        dotNormalSize = (int) (10 * density);
        dotSelectedSize = (int) (24 * density);
        pathWidth = (int) (4 * density);
        dotPaint.setStyle(Paint.Style.FILL);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        // Must run before onDraw or hitDot read dots and selected.
        buildGrid();
    }

    private void buildGrid() {
        dots = new Dot[dotCount][dotCount];
        selected = new boolean[dotCount][dotCount];
        for (int r = 0; r < dotCount; r++) {
            for (int c = 0; c < dotCount; c++) {
                dots[r][c] = new Dot(r, c);
            }
        }
        pattern.clear();
        drawing = false;
    }

    // ---------------------------------------------------------------- setters

    public void setDotCount(int dotCount) {
        this.dotCount = dotCount;
        // Rebuilding drops the current pattern without calling onCleared; requestLayout and
        // invalidate then lay out and draw the new grid.
        buildGrid();
        requestLayout();
        invalidate();
    }

    public int getDotCount() {
        return dotCount;
    }

    public void setDotNormalSize(int dotNormalSize) {
        this.dotNormalSize = dotNormalSize;
        invalidate();
    }

    public void setDotSelectedSize(int dotSelectedSize) {
        this.dotSelectedSize = dotSelectedSize;
        invalidate();
    }

    public void setPathWidth(int pathWidth) {
        this.pathWidth = pathWidth;
        invalidate();
    }

    public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
        this.aspectRatioEnabled = aspectRatioEnabled;
        requestLayout();
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    public void setDotAnimationDuration(int dotAnimationDuration) {
        // Dots and path appear at once: there is no animation to time.
    }

    public void setPathEndAnimationDuration(int pathEndAnimationDuration) {
        // Dots and path appear at once: there is no animation to time.
    }

    public void setCorrectStateColor(int correctStateColor) {
        this.correctStateColor = correctStateColor;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    public void setInputEnabled(boolean inputEnabled) {
        // onTouchEvent checks this first, so turning it off mid-stroke makes later events of that
        // stroke return false.
        this.inputEnabled = inputEnabled;
    }

    /**
     * In stealth mode dots are drawn unselected and no path is drawn, but touches still add dots
     * to the pattern.
     */
    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public boolean isInStealthMode() {
        return inStealthMode;
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        // Null and repeated listeners are skipped, so each listener is called once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Removes the pattern, goes back to CORRECT mode and tells the listeners onCleared(). */
    public void clearPattern() {
        resetPattern();
        // The loop runs over a copy, so a listener that adds another during the callback does not
        // disturb it.
        for (PatternLockViewListener l : new ArrayList<>(listeners)) {
            l.onCleared();
        }
    }

    private void resetPattern() {
        pattern.clear();
        for (int r = 0; r < dotCount; r++) {
            for (int c = 0; c < dotCount; c++) {
                selected[r][c] = false;
            }
        }
        drawing = false;
        // Resetting also turns a WRONG display back to CORRECT, so a new stroke never starts in
        // the error colour.
        viewMode = PatternViewMode.CORRECT;
        invalidate();
    }

    // ---------------------------------------------------------------- geometry

    private float cellWidth() {
        // Cells split the view evenly: a 900 px wide view with 3 dots has 300 px columns, and
        // centerX puts the dots at 150, 450 and 750 px.
        return getWidth() / (float) dotCount;
    }

    private float cellHeight() {
        return getHeight() / (float) dotCount;
    }

    private float centerX(int column) {
        return (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return (row + 0.5f) * cellHeight();
    }

    /** The not yet selected dot whose hit circle holds (x, y), or null. */
    private Dot hitDot(float x, float y) {
        // The hit circle's radius is 30 % of the smaller cell side, so 300 x 300 px cells give 90
        // px; before layout the size is 0 and no dot can be hit.
        float radius = 0.6f * Math.min(cellWidth(), cellHeight()) / 2f;
        if (radius <= 0) {
            return null;
        }
        // The cast truncates toward zero, so an x between -1 and 0 gives column 0, and the x < 0
        // test below rejects it.
        int column = (int) (x / cellWidth());
        int row = (int) (y / cellHeight());
        if (x < 0 || y < 0 || column < 0 || row < 0 || column >= dotCount || row >= dotCount) {
            return null;
        }
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        // A touch between dots, or on a dot already in the pattern, adds nothing, so the finger
        // can pass over a used dot freely.
        if (dx * dx + dy * dy > radius * radius || selected[row][column]) {
            return null;
        }
        return dots[row][column];
    }

    private void handlePoint(float x, float y) {
        // The finger position is stored even on a miss, so the trailing line follows the finger
        // between dots.
        fingerX = x;
        fingerY = y;
        Dot dot = hitDot(x, y);
        if (dot == null) {
            return;
        }
        selected[dot.getRow()][dot.getColumn()] = true;
        pattern.add(dot);
        if (tactileFeedbackEnabled) {
            // The two flags make the vibration happen whatever the view's and the system's haptic
            // settings are.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                            | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        // One copy is made per new dot and shared by all listeners, so the view's own list is
        // never handed out.
        List<Dot> soFar = new ArrayList<>(pattern);
        for (PatternLockViewListener l : new ArrayList<>(listeners)) {
            l.onProgress(soFar);
        }
    }

    // ---------------------------------------------------------------- measuring and drawing

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSize = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        int width = measureSide(widthMeasureSpec, defaultSize);
        int height;
        // resolveSize lets the height equal the measured width unless the parent's spec fixes it
        // exactly or caps it lower.
        if (aspectRatioEnabled && aspectRatio == AspectRatio.ASPECT_RATIO_HEIGHT_BIAS) {
            // Square-ish: as tall as wide, within what the parent allows.
            height = resolveSize(width, heightMeasureSpec);
        } else {
            height = measureSide(heightMeasureSpec, defaultSize);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST takes the default capped by it, and UNSPECIFIED
     * takes the default; for example, AT_MOST 500 px with a 600 px default gives 500.
     */
    private static int measureSide(int spec, int defaultSize) {
        int size = MeasureSpec.getSize(spec);
        switch (MeasureSpec.getMode(spec)) {
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.AT_MOST:
                return Math.min(defaultSize, size);
            default:
                return defaultSize;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The state colour applies to the path and the selected dots, while unselected dots are
        // always drawn grey.
        int stateColor = viewMode == PatternViewMode.WRONG ? WRONG_COLOR : correctStateColor;

        if (!inStealthMode && !pattern.isEmpty()) {
            // rewind empties the shared Path but keeps its storage, and each frame rebuilds it
            // from the pattern.
            path.rewind();
            Dot first = pattern.get(0);
            path.moveTo(centerX(first.getColumn()), centerY(first.getRow()));
            for (int i = 1; i < pattern.size(); i++) {
                Dot d = pattern.get(i);
                path.lineTo(centerX(d.getColumn()), centerY(d.getRow()));
            }
            // The path reaches the finger only while a stroke is in progress, and after ACTION_UP
            // it ends at the last dot.
            if (drawing) {
                path.lineTo(fingerX, fingerY);
            }
            pathPaint.setColor(stateColor);
            pathPaint.setStrokeWidth(pathWidth);
            canvas.drawPath(path, pathPaint);
        }

        // Dots are drawn after the path so they sit on top of its lines.
        for (int r = 0; r < dotCount; r++) {
            for (int c = 0; c < dotCount; c++) {
                boolean showSelected = selected[r][c] && !inStealthMode;
                dotPaint.setColor(showSelected ? stateColor : NORMAL_COLOR);
                // The sizes are diameters, so a 72 px selected size draws a 36 px radius.
                float radius = (showSelected ? dotSelectedSize : dotNormalSize) / 2f;
                canvas.drawCircle(centerX(c), centerY(r), radius, dotPaint);
            }
        }
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means the view gets no further events from that gesture.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch drops the previous pattern and starts afresh; resetPattern does
                // not call onCleared.
                resetPattern();
                drawing = true;
                ViewParent parent = getParent();
                if (parent != null) {
                    // This stops a scrolling parent, such as a pager, from taking the gesture in
                    // the middle of a stroke.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                for (PatternLockViewListener l : new ArrayList<>(listeners)) {
                    l.onStarted();
                }
                handlePoint(event.getX(), event.getY());
                invalidate();
                return true;

            case MotionEvent.ACTION_MOVE:
                if (!drawing) {
                    return false;
                }
                // Batched samples are replayed in order, so a quick move across several dots still
                // hits each sampled dot.
                for (int h = 0; h < event.getHistorySize(); h++) {
                    handlePoint(event.getHistoricalX(h), event.getHistoricalY(h));
                }
                handlePoint(event.getX(), event.getY());
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
                if (!drawing) {
                    return false;
                }
                // The lift point can still add a dot, and a stroke that touched no dot ends
                // without onComplete.
                handlePoint(event.getX(), event.getY());
                drawing = false;
                invalidate();
                if (!pattern.isEmpty()) {
                    List<Dot> done = new ArrayList<>(pattern);
                    for (PatternLockViewListener l : new ArrayList<>(listeners)) {
                        l.onComplete(done);
                    }
                }
                return true;

            case MotionEvent.ACTION_CANCEL:
                if (drawing) {
                    // A cancelled stroke is wiped and reported through onCleared, not onComplete.
                    clearPattern();
                }
                return true;

            default:
                // Other actions, such as a second finger, are consumed only while a stroke is in
                // progress.
                return drawing;
        }
    }
}
