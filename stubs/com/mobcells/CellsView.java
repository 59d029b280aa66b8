// Stand-in for MobCells' banner: with no ad server it is an empty view that takes no room.
package com.mobcells;

import android.content.Context;
import android.view.View;

public class CellsView extends View {
	public CellsView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
	}
}
