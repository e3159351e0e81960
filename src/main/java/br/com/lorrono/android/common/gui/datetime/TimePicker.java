/*
 * Provides a compound time field: a text box plus an optional image button, both of which open a
 * 24-hour TimePickerDialog, with the chosen time held in value. XML attributes are read in the
 * constructor, the layout is inflated and wired in onFinishInflate, and only after that can the
 * text be drawn. Every change to value or to the empty mask goes through changeValueText, which
 * shows the formatted time or a blank mask. The dialog writes back through setValue, and its
 * neutral button clears the value. setNavegable switches the text box between tap-only and
 * focus-driven opening of the dialog.
 */
package br.com.lorrono.android.common.gui.datetime;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.system.SystemDate;
import br.com.lorrono.android.common.util.LocaleManager;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimePicker extends LinearLayout {

	/**
	 * Values of the timePickerMode attribute; they choose the dialog style in
	 * showDialogTimePicker.
	 */
	private static final int CLOCK_MODE = 0;

	private static final int SPINNER_MODE = 1;

	private static final int GRAVITY_LEFT = 0;

	private static final int GRAVITY_RIGHT = 1;

	private static final int GRAVITY_CENTER = 2;

	/**
	 * These boxed fields are filled only by setCustomAttrs, so only the constructors that take an
	 * AttributeSet set them.
	 */
	private Boolean showImage;

	private Boolean showMask;

	private Float minWidthEditText;

	private Integer gravityEditText;

	private Integer timePickerMode;

	private Date value;

	/**
	 * Only DateFormat.MEDIUM and DateFormat.SHORT are accepted; changeValueText throws
	 * IllegalArgumentException for any other style.
	 */
	private int timeFormatStyle = DateFormat.MEDIUM;

	/**
	 * This is 13 characters long, the same length as the all-space text shown when showMask is
	 * false.
	 */
	private String emptyTimeMask = "      :      ";

	private EditText editText;

	private ImageButton image;

	private LinearLayout layoutImage;

	private boolean navegable = false;

	public TimePicker(Context context) {
		super(context);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setCustomAttrs(context, attrs);
	}

	public TimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.setCustomAttrs(context, attrs);
	}

	public TimePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.setCustomAttrs(context, attrs);
	}

	private void setCustomAttrs(Context context, AttributeSet attrs) {
		// Reads the shared DateTimePicker attributes; each getter falls back to the default given,
		// such as no image, mask on, centered text and clock mode.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DateTimePicker, 0, 0);
		try {
			this.showImage = ta.getBoolean(R.styleable.DateTimePicker_showImage, false);
			this.showMask = ta.getBoolean(R.styleable.DateTimePicker_showMask, true);
			this.minWidthEditText = ta.getDimension(R.styleable.DateTimePicker_minWidthEditText, 0);
			this.gravityEditText = ta.getInteger(R.styleable.DateTimePicker_gravityEditText, GRAVITY_CENTER);
			this.timePickerMode = ta.getInteger(R.styleable.DateTimePicker_timePickerMode, CLOCK_MODE);
		} finally {
			ta.recycle();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The child views exist only after this inflate, so init has to run after it.
		inflate(this.getContext(), R.layout.edittext_time_picker, this);

		this.init();
	}

	private void init() {
		// In a layout editor preview none of the wiring runs, so editText stays null and
		// changeValueText does nothing.
		if (!this.isInEditMode()) {
			this.editText = (EditText) this.findViewById(R.id.timepicker_text);
			this.image = (ImageButton) this.findViewById(R.id.timepicker_image);
			this.layoutImage = (LinearLayout) this.findViewById(R.id.timepicker_layout_image);

			if (!this.showImage) {
				this.layoutImage.setVisibility(GONE);
			} else {
				this.layoutImage.setVisibility(VISIBLE);
			}

			// A dimension of 0 means the attribute was absent, so the text box keeps its own
			// minimum width.
			if (this.minWidthEditText > 0) {
				this.editText.setMinimumWidth(this.minWidthEditText.intValue());
			}

			// A gravity value outside the three constants leaves the text box's gravity unchanged.
			switch (this.gravityEditText.intValue()) {
				case GRAVITY_LEFT:
					this.editText.setGravity(Gravity.LEFT);
					break;

				case GRAVITY_RIGHT:
					this.editText.setGravity(Gravity.RIGHT);
					break;

				case GRAVITY_CENTER:
					this.editText.setGravity(Gravity.CENTER);
					break;
			}

			OnClickListener clickListener = new OnClickListener() {
				public void onClick(View v) {
					TimePicker.this.showDialogTimePicker();
				}
			};

			this.image.setOnClickListener(clickListener);
			this.editText.setOnClickListener(clickListener);

			this.changeValueText();
		}
	}

	private void changeValueText() {
		// editText is null before inflation and in edit mode, so calls from setValue or
		// setEmptyTimeMask then only store the field.
		if (this.editText != null) {
			if (this.getValue() != null) {
				String valueText;
				switch (this.timeFormatStyle) {
					case DateFormat.MEDIUM:
						valueText = LocaleManager.formatTimeMedium(this.getValue(), this.getContext());
						break;
					case DateFormat.SHORT:
						valueText = LocaleManager.formatTimeShort(this.getValue(), this.getContext());
						break;
					default:
						throw new IllegalArgumentException("Somente formatos DateFormat.SHORT e DateFormat.MEDIUM s\u00e3o suportados.");
				}
				this.editText.setText(valueText);
			} else {
				// A null mask set through setEmptyTimeMask falls back to the default mask text.
				if (showMask) {
					if (this.emptyTimeMask != null) {
						this.editText.setText(this.emptyTimeMask);
					} else {
						this.editText.setText("      :      ");
					}
				} else {
					this.editText.setText("             ");
				}
			}
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The child views are disabled as well so that neither can open the dialog while the
		// widget is disabled.
		super.setEnabled(enabled);

		if (this.editText != null) {
			this.editText.setEnabled(enabled);
		}
		if (this.image != null) {
			this.image.setEnabled(enabled);
		}
	}

	private void showDialogTimePicker() {
		// The dialog opens on the current value's time, or on SystemDate's time when no value is
		// set.
		Calendar cal = Calendar.getInstance();
		if (this.getValue() == null) {
			cal.setTime(SystemDate.getDate());
		} else {
			cal.setTime(this.getValue());
		}

		// Any mode other than the two constants leaves resStyle at 0 when it is handed to the
		// dialog.
		int resStyle = 0;
		switch (this.timePickerMode) {
			case CLOCK_MODE:
				resStyle = R.style.AppTheme_Dialog_DateTimePicker;
				break;

			case SPINNER_MODE:
				resStyle = R.style.AppTheme_Dialog_DateTimePicker_Spinner;
				break;
		}
		TimePickerDialog timePickerDialog = new TimePickerDialog(this.getContext(), resStyle, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
				Calendar cal = Calendar.getInstance();
				if (TimePicker.this.getValue() != null) {
					cal.setTime(TimePicker.this.getValue());
				} else {
					cal.setTime(SystemDate.getDate());
				}
				// Only hour and minute are replaced; the day, seconds and milliseconds are kept
				// from the current value, or from SystemDate when none is set.
				cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
				cal.set(Calendar.MINUTE, minute);
				TimePicker.this.setValue(cal.getTime());
			}
		}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
		// The final true in the constructor above makes the dialog use a 24-hour view. The neutral
		// button clears the value, which brings back the empty mask.
		timePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
				this.getContext().getText(R.string.label_button_limpar), new DialogInterface.OnClickListener() {
			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						TimePicker.this.setValue(null);
					}
		});
		timePickerDialog.show();
	}

	public Date getValue() {
		return this.value;
	}

	public void setValue(Date value) {
		this.value = value;
		this.changeValueText();
	}

	public EditText getEditText() {
		return this.editText;
	}

	public int getTimeFormatStyle() {
		return this.timeFormatStyle;
	}

	/**
	 * The text is not redrawn here, so a new style shows only after the next setValue or
	 * setEmptyTimeMask.
	 */
	public void setTimeFormatStyle(int timeFormatStyle) {
		this.timeFormatStyle = timeFormatStyle;
	}

	public String getEmptyTimeMask() {
		return this.emptyTimeMask;
	}

	public void setEmptyTimeMask(String emptyTimeMask) {
		this.emptyTimeMask = emptyTimeMask;
		this.changeValueText();
	}

	public boolean isNavegable() {
		return this.navegable;
	}

	public void setNavegable(boolean navegable) {
		// Listeners and input settings are changed only when the flag actually flips. This needs
		// editText, so the method belongs after inflation.
		if (this.navegable != navegable) {
			if (navegable == true) {
				// In navigable mode, moving focus onto the field opens the dialog.
				OnFocusChangeListener focusListener = new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus == true) {
							TimePicker.this.showDialogTimePicker();
						}
					}
				};
	
				OnKeyListener keyListener = new OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// Returning true consumes every key event, so typing never changes the
						// text and the time can only come from the dialog.
						return true;
					}
				};
	
				this.editText.setOnFocusChangeListener(focusListener);
				this.editText.setOnKeyListener(keyListener);
				this.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				this.editText.setImeOptions(EditorInfo.IME_FLAG_NAVIGATE_NEXT | EditorInfo.IME_ACTION_NEXT);
				this.editText.setFocusableInTouchMode(true);
				this.editText.setCursorVisible(true);
			} else {
				this.editText.setOnFocusChangeListener(null);
				this.editText.setOnKeyListener(null);
				// TYPE_NULL and disabling focus in touch mode bring back tap-only behaviour with
				// no soft keyboard.
				this.editText.setInputType(InputType.TYPE_NULL);
				this.editText.setImeOptions(EditorInfo.IME_ACTION_NONE);
				this.editText.setFocusableInTouchMode(false);
				this.editText.setCursorVisible(false);
			}
		}
		
		this.navegable = navegable;
	}

}
