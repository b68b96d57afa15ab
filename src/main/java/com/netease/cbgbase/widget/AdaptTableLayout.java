/*
 * Lays out adapter-supplied views as a grid of TableRows, filling each row left to right with
 * columnCount items and adding optional fixed-size spacers between rows and between columns.
 * setAdapter rebuilds everything from scratch, using layoutMode, taken from the layoutMode
 * attribute or set later, to choose each cell's layout parameters. Because column spacers occupy
 * their own columns, item cells sit in the even columns, which are the ones made stretchable.
 */
package com.netease.cbgbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import app.sdk.StyleableIds;

/**
 * 多格对齐的小方块
 */
public class AdaptTableLayout extends TableLayout {

    /**
     * Read only inside setAdapter, so a change takes effect on the next setAdapter call. Compared
     * against MATCH_PARENT, WRAP_CONTENT and -3; any other value adds views with default
     * parameters.
     */
    private int layoutMode;

    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, StyleableIds.base_AdaptTableLayout,
                defStyleAttr, 0);

        // Lets columns shrink so a wide row still fits within the table's width.
        this.setShrinkAllColumns(true);
        layoutMode = a.getInt(StyleableIds.base_AdaptTableLayout_layoutMode, 0);
    }

    @Override
    public int getLayoutMode() {
        return layoutMode;
    }

    @Override
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    public AdaptTableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // TableLayout offers only the two-argument constructor, so defStyleAttr reaches only the
        // attribute lookup in initAttributes.
        super(context, attrs);
        initAttributes(attrs, defStyleAttr);
    }

    public AdaptTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public AdaptTableLayout(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public void setAdapter(Adapter adapter) {
        this.removeAllViews();

        int itemCount = adapter.getItemCount();
        int columnCount = adapter.getColumnCount();

        // For 3 columns this loops i = 0..4 and stretches columns 0, 2 and 4, the item columns
        // around spacer columns 1 and 3.
        for (int i = 0; i < columnCount * 2 - 1; i++) {
            if (i % 2 == 0) {
                this.setColumnStretchable(i, true);
            }
        }

        // Ceiling division: 7 items in 3 columns give 6/3+1 = 3 rows, the last holding one item.
        // columnCount must be positive, since zero throws ArithmeticException; with no items,
        // integer division gives one empty row.
        int rowCount = (itemCount - 1) / columnCount + 1;
        for (int row = 0; row < rowCount; row++) {

            if (row > 0) {
                this.addRowSpacer(adapter);
            }
            TableRow tableRow = new TableRow(this.getContext());

            for (int column = 0; column < columnCount; column++) {
                int position = columnCount * row + column;
                if (position >= itemCount) {
                    break;
                }
                if (column > 0) {
                    this.addColumnSpacer(tableRow, adapter);
                }

                if (layoutMode == LayoutParams.MATCH_PARENT) {
                    tableRow.addView(adapter.getView(position, tableRow), new TableRow.LayoutParams(LayoutParams
                            .MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                } else if (layoutMode == LayoutParams.WRAP_CONTENT) {
                    tableRow.addView(adapter.getView(position, tableRow), new TableRow.LayoutParams(LayoutParams
                            .WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                } else if (layoutMode == -3) {
                    TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                    layoutParams.weight = 1.0f;
                    tableRow.addView(adapter.getView(position, tableRow), layoutParams);
                    // With 5 items in 2 columns, the last row holds item 4 plus an empty view with
                    // the same weight, so the item takes half the width like those above it.
                    if (rowCount > 1 && columnCount > 1 && itemCount % 2 == 1 && position == itemCount - 1) {
                        // 加个空bar填充最后多出来的一行空唯
                        tableRow.addView(new View(this.getContext()), layoutParams);
                    }

                } else {
                    //noinspection ConstantConditions
                    tableRow.addView(adapter.getView(position, tableRow));

                }

            }

            this.addView(tableRow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        }

    }

    private void addRowSpacer(Adapter adapter) {

        if (adapter.isRowSpacerHidden(this)) {
            return;
        }

        FrameLayout spacer = new FrameLayout(this.getContext());
        // The row spacer spans the full width with spacerSize as its height.
        this.addView(spacer, LayoutParams.MATCH_PARENT, adapter.getSpacerSize());
    }

    private void addColumnSpacer(TableRow row, Adapter adapter) {

        if (adapter.isColumnSpacerHidden(row)) {
            return;
        }

        FrameLayout spacer = new FrameLayout(this.getContext());
        // The column spacer is spacerSize pixels wide and 1 pixel tall, placed before every column
        // after the first.
        row.addView(spacer, adapter.getSpacerSize(), 1);
    }

    /**
     * Supplies the grid's items and geometry; the hidden checks receive the table or the row that
     * the spacer would be added to.
     */
    public abstract static class Adapter {

        public abstract View getView(int position, ViewGroup container);

        public abstract int getColumnCount();

        public abstract int getSpacerSize();

        public abstract int getItemCount();

        public abstract boolean isRowSpacerHidden(TableLayout tableLayout);

        public abstract boolean isColumnSpacerHidden(TableRow tableRow);

    }

}
