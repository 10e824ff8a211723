package com.alrano.ordermeal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Wheel picker over a list of strings: the centre row, between two lines, is the selection and is
 * drawn dark, the rows around it grey. Dragging moves the rows; on release the nearest row snaps to
 * the centre and, when it differs from before, LoopListener.onItemSelect(index) is called. A tap
 * on a row above or below the centre selects that row. By default the list wraps around;
 * setNotLoop() stops at both ends. setPosition also reports a change of selection.
 */
public class LoopView extends View {

	private static final int VISIBLE_ROWS = 5;

	public interface LoopListener {
		public void onItemSelect(int item);
	}

	private LoopListener listener;
	private ArrayList<String> arrayList = new ArrayList<String>();
	private boolean isLoop = true;
	private int selectedItem;
	private float textSize;
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	// Drag distance not yet turned into whole rows, in pixels (positive = rows moved down).
	private float offset;
	private float lastY;
	private float downY;
	private int downItem;

	public LoopView(Context context) {
		super(context);
		init();
	}

	public LoopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		centerPaint.setColor(Color.parseColor("#333333"));
		centerPaint.setTextAlign(Paint.Align.CENTER);
		outerPaint.setColor(Color.parseColor("#AFAFAF"));
		outerPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.parseColor("#DDDDDD"));
		linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
		setTextSize(16);
	}

	public void setListener(LoopListener listener) {
		this.listener = listener;
	}

	public void setArrayList(ArrayList<String> arrayList) {
		this.arrayList = arrayList == null ? new ArrayList<String>() : arrayList;
		if (selectedItem >= this.arrayList.size()) {
			selectedItem = 0;
		}
		offset = 0;
		invalidate();
	}

	public void setNotLoop() {
		isLoop = false;
	}

	public void setPosition(int position) {
		if (position < 0 || position >= arrayList.size()) {
			selectedItem = 0;
			invalidate();
			return;
		}
		boolean changed = position != selectedItem;
		selectedItem = position;
		offset = 0;
		invalidate();
		if (changed && listener != null) {
			listener.onItemSelect(selectedItem);
		}
	}

	/** Text size in sp. */
	public void setTextSize(float size) {
		if (size > 0) {
			textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
					getResources().getDisplayMetrics());
			centerPaint.setTextSize(textSize);
			outerPaint.setTextSize(textSize);
			requestLayout();
			invalidate();
		}
	}

	private float itemHeight() {
		return textSize * 2.2f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wanted = (int) (itemHeight() * VISIBLE_ROWS);
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(wanted, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float h = itemHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, linePaint);
		canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, linePaint);
		int size = arrayList.size();
		if (size == 0) {
			return;
		}
		int rows = (int) (getHeight() / h / 2) + 2;
		Paint.FontMetrics fm = centerPaint.getFontMetrics();
		float baseline = -(fm.ascent + fm.descent) / 2;
		for (int i = -rows; i <= rows; i++) {
			int index = selectedItem + i;
			if (isLoop) {
				index = ((index % size) + size) % size;
			} else if (index < 0 || index >= size) {
				continue;
			}
			float y = centerY + i * h + offset;
			Paint paint = Math.abs(y - centerY) < h / 2 ? centerPaint : outerPaint;
			canvas.drawText(arrayList.get(index), centerX, y + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int size = arrayList.size();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			lastY = event.getY();
			downY = lastY;
			downItem = selectedItem;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (size == 0) {
				return true;
			}
			offset += event.getY() - lastY;
			lastY = event.getY();
			moveByOffset(size);
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (size == 0) {
				return true;
			}
			float h = itemHeight();
			if (Math.abs(event.getY() - downY) < h / 4) {
				// A tap: the row under the finger comes to the centre.
				int rows = Math.round((event.getY() - getHeight() / 2f) / h);
				offset = -rows * h;
				moveByOffset(size);
			}
			offset = 0;
			invalidate();
			if (selectedItem != downItem && listener != null) {
				listener.onItemSelect(selectedItem);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** Turns whole rows of the drag offset into a change of the selected item. */
	private void moveByOffset(int size) {
		float h = itemHeight();
		while (offset > h / 2) {
			if (!isLoop && selectedItem == 0) {
				offset = Math.min(offset, h / 2);
				break;
			}
			selectedItem = (selectedItem - 1 + size) % size;
			offset -= h;
		}
		while (offset < -h / 2) {
			if (!isLoop && selectedItem == size - 1) {
				offset = Math.max(offset, -h / 2);
				break;
			}
			selectedItem = (selectedItem + 1) % size;
			offset += h;
		}
	}
}
