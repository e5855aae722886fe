/*
 * Gives every RecyclerView item the same inset on all four sides, so two neighbours end up one
 * full spacing apart and the outer edges get half.
 */
package com.mivorio.dev628990.app921143;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts the given number of dp between neighbouring items, half on each side of every item.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration
{
	private final int halfSpacing;

	public GridSpacingDecoration(Context context, float spacingDp)
	{
		// Converts dp to pixels, then halves before rounding: 8dp at density 2 is 16px, so each
		// side gets 8px; 3dp at density 1.5 is 4.5px, halved to 2.25 and rounded to 2.
		halfSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp, context.getResources().getDisplayMetrics()) / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
	}
}
