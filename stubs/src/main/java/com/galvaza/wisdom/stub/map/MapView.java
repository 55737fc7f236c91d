// Stands in for a map SDK's map view, which can't be had here (plain stand-in: a marker and its label at the coordinate).
package com.galvaza.wisdom.stub.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stands in for a map SDK's map view (none can be had here): a plain view centred on one
 * coordinate, drawing a marker there with its label and the coordinate.
 */
public class MapView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String label;
	private double lng, lat;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(232, 240, 226));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(16 * getResources().getDisplayMetrics().density);
	}

	/** Centres the map on (lng, lat) and puts a marker labelled label there. */
	public void setMarker(double lng, double lat, String label) {
		this.lng = lng;
		this.lat = lat;
		this.label = label;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (label == null) {
			return;
		}
		float x = getWidth() / 2f, y = getHeight() / 2f, r = paint.getTextSize() * 0.6f;
		paint.setColor(Color.RED);
		canvas.drawCircle(x, y - 2 * r, r, paint);
		canvas.drawLine(x, y - 2 * r, x, y, paint);
		paint.setColor(Color.BLACK);
		canvas.drawText(label, x, y + 1.5f * paint.getTextSize(), paint);
		canvas.drawText(lng + "," + lat, x, y + 3f * paint.getTextSize(), paint);
	}
}
