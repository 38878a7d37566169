package com.meltenex.warmhome.common.module.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that breaks its lines at any character, where the text reaches the width, instead of
 * at word boundaries (so mixed Chinese, Latin and digits fill each line).
 */
public class AutoSplitTextView extends TextView {

	/** The text as set, before the line breaks were put in. */
	private CharSequence raw;
	/** The width raw was last split for (0: not split). */
	private int splitWidth;
	private boolean splitting;

	public AutoSplitTextView(Context context) {
		super(context);
	}

	public AutoSplitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (!splitting) {
			raw = text;
			splitWidth = 0;
		}
		super.setText(text, type);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		if (raw != null && width > 0 && width != splitWidth) {
			splitWidth = width;
			splitting = true;
			setText(split(raw.toString(), width));
			splitting = false;
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/** text with a line break wherever the next character would pass width. */
	private String split(String text, float width) {
		StringBuilder out = new StringBuilder();
		for (String line : text.replace("\r", "").split("\n", -1)) {
			if (out.length() > 0) {
				out.append('\n');
			}
			float used = 0;
			for (int i = 0; i < line.length(); i++) {
				char c = line.charAt(i);
				float w = getPaint().measureText(String.valueOf(c));
				if (used + w > width && used > 0) {
					out.append('\n');
					used = 0;
				}
				out.append(c);
				used += w;
			}
		}
		return out.toString();
	}
}
