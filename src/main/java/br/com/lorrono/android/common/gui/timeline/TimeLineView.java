/*
 * Draws a time scale between startScaleDate and endScaleDate as a line, with date and time labels
 * every scaleHour hours and an icon for each TimeLineEntry at its point in time, either
 * horizontally, vertically, or horizontally wrapped over several rows when breakLine is set.
 * configure() turns the minute span into a pixel length (totalSize) and a minimum view size.
 * onDraw then captures the clip rectangle into rect, which drawLine and getBounds share, and draws
 * the line, header labels, entries and selected entries in that order. Drawing stores each visible
 * icon's bounds and bitmap on its entry, and touch handling hit-tests those stored bounds, so taps
 * only work after a draw. The setters only store values, so callers set the dates and options and
 * then call configure().
 */
package br.com.lorrono.android.common.gui.timeline;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.gui.dialog.DialogUtil;
import br.com.lorrono.android.common.system.SystemDate;
import br.com.lorrono.android.common.util.DateTimeUtil;
import br.com.lorrono.android.common.util.DisplayMetricsUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class TimeLineView extends View {
	
	/**
	 * Values compared with orientation; the layout and drawing code only tests for horizontal, so
	 * any other value takes the vertical branches.
	 */
	public static int HORIZONTAL_ORIENTATION = 0;
	public static int VERTICAL_ORIENTATION = 1;
	
	/**
	 * Hours between header ticks, e.g. 4 gives a tick every 240 minutes.
	 */
	private static final int DEFAULT_SCALE_HOUR = 4;
	/**
	 * Default pixels per minute, in dp: 0.7 dp x 1440 minutes gives about 1008 dp per day before
	 * conversion to px.
	 */
	private static final float DEFAULT_SIZE_MINUTE = 0.7f;
	
	//Configurado estaticamente
	private static final float DEFAULT_LINE_HEIGHT = 3.0f;
	/**
	 * These dp defaults are converted to px in setCustomAttrs when the XML does not supply a
	 * value.
	 */
	private static final float DEFAULT_PADDING_TOP_HEADER = 20.0f;
	private static final float DEFAULT_PADDING_BOTTOM_HEADER =  20.0f;
	private static final float DEFAULT_PADDING_SPACE_LINE =  20.0f;
	/**
	 * Used only by configure to estimate the wrapped row count; drawing wraps at the canvas clip
	 * width instead.
	 */
	private static final float DEFAULT_WIDTH_LINE = 330.0f;
	
	//Configurado estaticamente
	private static final float DEFAULT_PADDING_RIGHT_ENTRY = 5.0f;
	private static final float DEFAULT_PADDING_BOTTOM_ENTRY = 5.0f;
	
	//Configurado estaticamente
	private static final int DEFAULT_LINE_COLOR = android.R.color.darker_gray;
	private static final int DEFAULT_TEXT_TIME_COLOR = R.color.secondary_text;
	private static final int DEFAULT_TEXT_DATE_COLOR = R.color.primary;
	private static final float DEFAULT_PADDING_LEFT_HEADER = 5.0f;
	
	private static final float DEFAULT_TEXT_DATE_SIZE = 16.0f;
	private static final float DEFAULT_TEXT_TIME_SIZE = 12.0f;
	/**
	 * Default window, in minutes from a group's first entry, within which entries are merged into
	 * one collision group.
	 */
	private static final int DEFAULT_MAX_DIFERENCE_COLISION_MINUTES = 60;
	private static final int DEFAULT_ORIENTATION = HORIZONTAL_ORIENTATION;
	/**
	 * Percentage added to each side of a selected icon when resizedEntryOnSelected is set.
	 */
	private static final int DEFAULT_PERC_RESIZE_ON_SELECTED = 5;
	
	/**
	 * Both dates must be non-null, or configure and onDraw do nothing.
	 */
	private Date startScaleDate;
	private Date endScaleDate;
	private float sizeMinute;
	private int scaleHour;
	private float lineHeight;
	private float textTimeSize;
	private float textDateSize;
	private int	lineColor;
	private int	textTimeColor;
	private int	textDateColor;
	private float paddingBottomHeader;
	private float paddingTopHeader;
	private float paddingLeftHeader;
	private float paddingRightEntry;
	private float paddingBottomEntry;
	private float paddingSpaceLine;
	private float widthLine;
	private int   orientation;
	private int   maxMinutesColision;
	/**
	 * Pixel length of the whole scale (sizeMinute x minutes in the span), computed by configure
	 * and read by drawLine.
	 */
	private float totalSize;
	private boolean breakLine;
	private boolean updateSizeMinuteByLimitColision; 
	
	/**
	 * Clip bounds refreshed at the start of each onDraw; drawLine and getBounds read its width and
	 * centre.
	 */
	private Rect rect = new Rect();
	
	private Paint paintLine = new Paint();
	private Paint paintTime = new Paint();
	private Paint paintDate = new Paint();
	private Paint paintBmp = new Paint();
	/**
	 * Sorted in place by verifyColisionEntries and getEntriesFromMotionEvent, so its order changes
	 * while the view is in use.
	 */
	private List<TimeLineEntry> entries = new ArrayList<TimeLineEntry>();
	
	/**
	 * Every constructor reads the XML attributes and then runs configure; outside the layout
	 * editor the dates are still null here, so sizing waits for a later configure call.
	 */
	public TimeLineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		setCustomAttrs(context, attrs);
		configure();
	}

	public TimeLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCustomAttrs(context, attrs);
		configure();
	}


	public TimeLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomAttrs(context, attrs);
		configure();
	}

	public TimeLineView(Context context) {
		super(context);
		setCustomAttrs(context, null);
		configure();
	}


	public boolean isBreakLine() {
		return breakLine;
	}


	public void setBreakLine(boolean breakLine) {
		this.breakLine = breakLine;
	}


	/**
	 * Only in the layout editor and only when no entries exist: builds a four-day scale from 08:00
	 * of the current date and twelve sample entries, three per day, with random hours 0 to 22 and
	 * minutes 0 to 58.
	 */
	public void loadMockValues(){
		if (this.entries.isEmpty() && isInEditMode()){
						
			Calendar calIni = Calendar.getInstance();
			calIni.setTime(SystemDate.getDate());
			
			calIni.set(Calendar.HOUR_OF_DAY, 8);
			calIni.set(Calendar.MINUTE, 0);
			calIni.set(Calendar.SECOND, 0);
			Calendar calFim = Calendar.getInstance();
			calFim.setTime(calIni.getTime());
			// End is four days after the start, so the preview scale spans 5760 minutes.
			calFim.add(Calendar.DATE, 4);
						
			startScaleDate = calIni.getTime(); 
			endScaleDate = calFim.getTime();
			

			Random rand = new Random();
			
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 3; j++) {
					TimeLineEntry entry = new TimeLineEntry();
					Calendar calEntry = Calendar.getInstance();
					calEntry.setTime(calIni.getTime());
					calEntry.add(Calendar.DATE, i);
					calEntry.set(Calendar.HOUR_OF_DAY, rand.nextInt(23));
					calEntry.set(Calendar.MINUTE, rand.nextInt(59));
					entry.setData(calEntry.getTime());
					
					switch (j) {
					case 0:
						entry.setResImage(android.R.mipmap.sym_def_app_icon);
						entry.setText("Atividade");
						entry.setTextColor(getResources().getColor(R.color.Red));
						break;
					case 1:
						entry.setResImage(android.R.mipmap.sym_def_app_icon);
						entry.setText("Obra");
						entry.setTextColor(getResources().getColor(R.color.Green));
						break;
					case 2:
						entry.setResImage(android.R.mipmap.sym_def_app_icon);
						entry.setText("Os");
						entry.setTextColor(getResources().getColor(R.color.Orange));
						break;
					case 3:
						entry.setResImage(android.R.mipmap.sym_def_app_icon);
						entry.setText("Refeição");
						entry.setTextColor(getResources().getColor(R.color.Blue));
						break;
					}									
					
					entries.add(entry);
				}
			}
		}
	}
	
	/**
	 * XML dimensions come back from getDimension already in px; each fallback default is a dp
	 * value converted to px.
	 */
	private void setCustomAttrs(Context context, AttributeSet attrs){
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TimeLineView, 0, 0);
		try {
			sizeMinute           = ta.getDimension (R.styleable.TimeLineView_sizeMinute             , DisplayMetricsUtil.convertDpToPx(getContext(), DEFAULT_SIZE_MINUTE));
			widthLine            = ta.getDimension (R.styleable.TimeLineView_widthLine              , DisplayMetricsUtil.convertDpToPx(getContext(), DEFAULT_WIDTH_LINE));
			lineHeight           = ta.getDimension (R.styleable.TimeLineView_lineHeight             , DisplayMetricsUtil.convertDpToPx(getContext(), DEFAULT_LINE_HEIGHT));
			textTimeSize         = ta.getDimension (R.styleable.TimeLineView_textTimeSize           , DisplayMetricsUtil.convertDpToPx(getContext(), DEFAULT_TEXT_TIME_SIZE));
			textDateSize         = ta.getDimension (R.styleable.TimeLineView_textDateSize           , DisplayMetricsUtil.convertDpToPx(getContext(), DEFAULT_TEXT_DATE_SIZE));
			paddingBottomHeader  = ta.getDimension (R.styleable.TimeLineView_paddingBottomHeader    , DisplayMetricsUtil.convertDpToPx(getContext(), DEFAULT_PADDING_BOTTOM_HEADER));
			paddingTopHeader     = ta.getDimension (R.styleable.TimeLineView_paddingTopHeader       , DisplayMetricsUtil.convertDpToPx(getContext(), DEFAULT_PADDING_TOP_HEADER));
			paddingLeftHeader    = ta.getDimension (R.styleable.TimeLineView_paddingLeftHeader      , DisplayMetricsUtil.convertDpToPx(getContext(), DEFAULT_PADDING_LEFT_HEADER));
			paddingRightEntry    = ta.getDimension (R.styleable.TimeLineView_paddingRightEntry      , DisplayMetricsUtil.convertDpToPx(getContext(), DEFAULT_PADDING_RIGHT_ENTRY));
			paddingBottomEntry   = ta.getDimension (R.styleable.TimeLineView_paddingBottomEntry     , DisplayMetricsUtil.convertDpToPx(getContext(), DEFAULT_PADDING_BOTTOM_ENTRY));
			paddingSpaceLine     = ta.getDimension (R.styleable.TimeLineView_paddingSpaceLine       , DisplayMetricsUtil.convertDpToPx(getContext(), DEFAULT_PADDING_SPACE_LINE));
			lineColor            = ta.getColor     (R.styleable.TimeLineView_lineColor              , getResources().getColor(DEFAULT_LINE_COLOR));
			textTimeColor        = ta.getColor     (R.styleable.TimeLineView_textTimeColor          , getResources().getColor(DEFAULT_TEXT_TIME_COLOR));
			textDateColor        = ta.getColor     (R.styleable.TimeLineView_textDateColor          , getResources().getColor(DEFAULT_TEXT_DATE_COLOR));
			scaleHour            = ta.getInt       (R.styleable.TimeLineView_scaleHour              , DEFAULT_SCALE_HOUR);
			maxMinutesColision   = ta.getInt       (R.styleable.TimeLineView_maxMinutesColision     , DEFAULT_MAX_DIFERENCE_COLISION_MINUTES);
			orientation          = ta.getInteger   (R.styleable.TimeLineView_orientationLine        , DEFAULT_ORIENTATION);			
			breakLine            = ta.getBoolean   (R.styleable.TimeLineView_breakLine              , false);			
			updateSizeMinuteByLimitColision = ta.getBoolean (R.styleable.TimeLineView_updateSizeMinuteByLimitColision, false);
		} finally {
			// Recycling in finally returns the TypedArray even if a read throws.
			ta.recycle();
		}
	}
	
	/**
	 * Must be re-run after changing the dates or any setter-backed option, because it is the only
	 * place totalSize, the minimum size and the paints are recomputed.
	 */
	public void configure(){
		
		loadMockValues();
		if (startScaleDate != null && endScaleDate != null){
			
			if (updateSizeMinuteByLimitColision){
		        // Sizes a minute so that one collision window always spans 37.5 dp, e.g. a
		        // 60-minute window gives 0.625 dp per minute.
		        sizeMinute = DisplayMetricsUtil.convertDpToPx(getContext(), 37.5f / maxMinutesColision);
			}
			
			// E.g. the 5760-minute preview span at 0.7 dp per minute gives 4032 dp, in px.
			totalSize = sizeMinute * getMaxMinutes();
			
			if (isHorizontalOrientation()){
				if (!breakLine){
					// Without wrapping the view must be as wide as the whole scale; the height is
					// left to the layout.
					setMinimumWidth ((int) totalSize);
				} else {
					// Rows needed at widthLine px each, at least one: totalSize 1000 with
					// widthLine 330 gives ceil(3.03) = 4 rows, so the minimum height is four row
					// heights.
					float lineNumber = (float) Math.ceil(totalSize / widthLine);
					if (lineNumber == 0.0F){
						lineNumber = 1.0F;
					}				
					setMinimumHeight((int) ((float) getSpaceLine() * lineNumber));
				}			
			} else {
				setMinimumHeight((int) totalSize);
			}
			
			paintLine.setStrokeWidth(lineHeight);
			paintLine.setColor(lineColor);
			
			paintTime.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			paintTime.setColor(textTimeColor);
			paintTime.setTextSize(textTimeSize);
			
			paintDate.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			paintDate.setColor(textDateColor);
			paintDate.setTextSize(textDateSize);		
			
			// Clears collision flags, stored bounds and bitmaps so that hit-testing finds nothing
			// until the next draw rebuilds them.
			for (TimeLineEntry entry : entries) {
				entry.setColision(false);
				entry.setBounds(null);
				entry.setBitmap(null);
			}
		}
	}
		
	/**
	 * The helper's result is negated; the rest of the class uses this value as the positive length
	 * of the scale in minutes, starting from 0 at startScaleDate.
	 */
	private float getMaxMinutes() {
		//forçando a diferenca em minutos como double
		double maxMinutes = DateTimeUtil.getDateDifferenceMinutes(Calendar.getInstance(), startScaleDate, endScaleDate) * -1D;
		return (float) maxMinutes;
	}
	
	/**
	 * Height of one wrapped row: the header paddings, the line stroke, the extra row spacing, and
	 * the heights of a time label and a date label.
	 */
	private float getSpaceLine() {
		float spaceLine = paddingBottomHeader + lineHeight + paddingTopHeader + paddingSpaceLine;
		return spaceLine + this.getHeightText("00:00", paintTime) + this.getHeightText("00/00", paintDate);
	}
	
	/**
	 * Only the first character is measured (end index 1), so "00:00" and "00/00" both measure the
	 * height of a single "0".
	 */
	private float getHeightText(String text, Paint paint) {
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, 1, bounds);		
		return bounds.height();
	}	
	
	/**
	 * Y of the first row's line: the header paddings plus the stroke, without the label heights or
	 * row spacing that later rows add.
	 */
	private float getFirstSpaceLine() {
		float spaceLine = paddingBottomHeader + lineHeight + paddingTopHeader;
		return spaceLine;
	}
	
	private boolean isHorizontalOrientation(){
		return orientation == HORIZONTAL_ORIENTATION;
	}
	
	private boolean isVerticalOrientation(){
		return orientation == VERTICAL_ORIENTATION;
	}
	
	/**
	 * Wrapped mode draws one segment per row, each as wide as the clip, the first at
	 * getFirstSpaceLine and each later one getSpaceLine lower, with the last shortened to the
	 * remaining length: clip width 400 and totalSize 1000 give segments of 400, 400 and 200.
	 * Otherwise one line runs along the clip's centre, horizontally or vertically from the top.
	 */
	private void drawLine(Canvas canvas){
		float x = 0.0f;
		if (breakLine && isHorizontalOrientation()){
			float y = getFirstSpaceLine();
			float widthAux = rect.width(); 
			float totalWidth = 0.0F;
			while (totalWidth < totalSize){
				
				// The first row stays at the first-line Y; each later row moves down by one row
				// height.
				if (totalWidth > 0){
					y += getSpaceLine();
				}
				
				if (totalWidth + widthAux > totalSize)
				{
					widthAux = totalSize - totalWidth;
				}
				totalWidth += widthAux;
				canvas.drawLine(x, y, x + widthAux, y, paintLine);
			}	
		} else {
			if (isHorizontalOrientation()){
				float y = rect.exactCenterY();
				canvas.drawLine(x, y, x + totalSize, y, paintLine);
			} else {
				float y = 0.0F;
				x = rect.exactCenterX();
				canvas.drawLine(x, y, x, y + totalSize, paintLine);
			}
		}
		
		
				
	}
	
	@SuppressLint("SimpleDateFormat")
	private String formatDate(Date data){
		// Day and month in the default locale and time zone; a new formatter per call.
		SimpleDateFormat sdfDay = new SimpleDateFormat("dd/MM");
		return sdfDay.format(data);								
	}
	
	@SuppressLint("SimpleDateFormat")
	private String formatTime(Date data){
		// 24-hour time, as used by the header ticks and the collision dialog rows.
		SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
		return sdfTime.format(data);								
	}
	
	private int getMinutesScaleHeader(){
		return scaleHour * 60;
	}
	
	/**
	 * Maps a minute offset to a drawing position: x = minutes x sizeMinute, and past minute 0 the
	 * element's extent is subtracted so it ends at its time point instead of starting there.
	 * Wrapped mode finds the row as ceil(x / clip width), at least 1, moves x back into that row,
	 * keeps the element inside the row's right edge and sets y to firstSpace + (row - 1) x
	 * rowSpace, matching drawLine: clip 400 and x 950 give row 3, x 150. Vertical mode uses the
	 * offset as y and the line's centre as x.
	 */
	private Bounds getBounds(float minuteScale, float widthElement){		
		float drawTextX = minuteScale * sizeMinute;
		if (minuteScale > 0){
			drawTextX -= widthElement;
		}
		
		float drawTextY = 0.0F;
		
		if (breakLine && isHorizontalOrientation()){
			float widthLineRect = rect.width();				
			
			float lineNumber = (float) Math.ceil(drawTextX / widthLineRect);			
			if (lineNumber == 0.0F){
				lineNumber = 1.0F;
			}
			
			if (lineNumber > 1){
				drawTextX -= ((float) (lineNumber - 1)) * widthLineRect;	
			}
		
			if (drawTextX + widthElement > widthLineRect){
				drawTextX = widthLineRect - widthElement;
			}
			
			if (lineNumber == 1.0F){
				drawTextY = lineNumber * getFirstSpaceLine();	
			} else {
				drawTextY = lineNumber * getSpaceLine() - (getSpaceLine() - getFirstSpaceLine());				
			}			
						
		} else {
			if (isHorizontalOrientation()){
				drawTextY = rect.exactCenterY();
			} else {
				drawTextY = drawTextX;
				drawTextX = rect.exactCenterX();
			}			
		}
		
		
		return new Bounds(drawTextX, drawTextY);
	}
	
	/**
	 * The extent along the line is the text width when horizontal and the first glyph's height
	 * when vertical.
	 */
	private Bounds getBoundsText(String text, float minuteScale, Paint paint){
		if (isHorizontalOrientation()){
			return getBounds(minuteScale, paint.measureText(text));
		} else {
			return getBounds(minuteScale, getHeightText(text, paint));
		}
	}
	
	/**
	 * Uses the icon width when horizontal and its height when vertical, so the icon ends at its
	 * time point.
	 */
	private Bounds getBoundsBitmap(Bitmap bitmap, float minuteScale){
		if (isHorizontalOrientation()){
			return getBounds(minuteScale, bitmap.getWidth());
		} else {
			return getBounds(minuteScale, bitmap.getHeight());
		}
	}
	
	/**
	 * Walks ticks 0, step, 2 x step and so on up to the span length, each dated startScaleDate
	 * plus that many minutes. The first tick shows both date and time; each later tick shows the
	 * date if the day changed since the previous tick, otherwise the time. E.g. from 08:00 with a
	 * 4-hour step: 08:00 shows both, 12:00, 16:00 and 20:00 show times, and the next day's 00:00
	 * shows its date instead.
	 */
	private void drawHeader(Canvas canvas) {		
		Date lastDataScale = null;
		float maxMinutes = getMaxMinutes();
		int minuteScale = 0;
		float minutesScaleHeader = getMinutesScaleHeader(); 
		
		// The float step is added to an int counter, so the compound assignment narrows the sum
		// back to int minutes.
		for (; minuteScale <= maxMinutes; minuteScale += minutesScaleHeader) {

			Date dataScale = DateTimeUtil.addDate(startScaleDate, Calendar.MINUTE, minuteScale);	
			if (dataScale.getTime() <= endScaleDate.getTime()){
				String scaleTimeHeader = formatTime(dataScale);
				String scaleDateHeader = formatDate(dataScale);
				
				Bounds dateBounds = getBoundsText(scaleDateHeader, minuteScale, paintDate);								
				Bounds timeBounds = getBoundsText(scaleTimeHeader, minuteScale, paintTime);
				
				if (lastDataScale == null){							
					
					if (isHorizontalOrientation()){
						// Horizontal: the date sits above the line by paddingTopHeader and the
						// time below it by paddingBottomHeader.
						canvas.drawText(scaleDateHeader, dateBounds.x, dateBounds.y - paddingTopHeader, paintDate);
						canvas.drawText(scaleTimeHeader, timeBounds.x, timeBounds.y + paddingBottomHeader, paintTime);
					} else {
						// Vertical first tick: the date goes to the right of the line and the time
						// to its left, each moved down by its glyph height because drawText takes
						// a baseline and the offset here is 0.
						dateBounds.x += paddingRightEntry;
						dateBounds.y += getHeightText(scaleDateHeader, paintDate);
						canvas.drawText(scaleDateHeader, dateBounds.x, dateBounds.y, paintDate);
						
						timeBounds.x -= (paddingLeftHeader + paintTime.measureText(scaleTimeHeader));
						timeBounds.y += getHeightText(scaleTimeHeader, paintTime);
						canvas.drawText(scaleTimeHeader, timeBounds.x, timeBounds.y, paintTime);
					}
				} else {
					if (!DateTimeUtil.isMesmoDia(lastDataScale, dataScale)){
						if (isHorizontalOrientation()){						
							canvas.drawText(scaleDateHeader, dateBounds.x, dateBounds.y + paddingBottomHeader, paintDate);
						} else {							
							// Vertical later labels are right-aligned against the line: moved left
							// by their own width plus paddingLeftHeader.
							dateBounds.x -= (paddingLeftHeader + paintDate.measureText(scaleDateHeader));							
							canvas.drawText(scaleDateHeader, dateBounds.x, dateBounds.y, paintDate);
						}						
					} else {
						if (isHorizontalOrientation()){						
							canvas.drawText(scaleTimeHeader, timeBounds.x, timeBounds.y + paddingBottomHeader, paintTime);
						} else {
							timeBounds.x -= (paddingLeftHeader + paintTime.measureText(scaleTimeHeader));							
							canvas.drawText(scaleTimeHeader, timeBounds.x, timeBounds.y, paintTime);
						}
					}	
				}
				
				lastDataScale = dataScale;
			}			
		}
		
	}
	
	/**
	 * Groups entries close in time. After sorting with TimeLineEntry's own ordering, lastEntry is
	 * the first entry of the current group; each later entry less than maxMinutesColision minutes
	 * after it is flagged with it and linked to it as parent. The group's first entry stays the
	 * reference until an entry falls outside the window, so distances are never chained: with 60
	 * minutes, 10:00, 10:40 and 11:10 give a group of 10:00 and 10:40, and 11:10 (70 minutes from
	 * 10:00) starts a new one.
	 */
	private void verifyColisionEntries(){
		
		//clear estado
		for (TimeLineEntry entry : entries) {
			// Flags and links are rebuilt from scratch on every draw, so removed or moved entries
			// leave no stale groups.
			entry.setParentEntryColision(null);
			entry.setColision(false);
		}
				
		TimeLineEntry lastEntry = null;
		Collections.sort(entries);
		for (TimeLineEntry entry : entries) {
						
			if (lastEntry != null){
				//forçando a diferenca em minutos como double
				double dif = DateTimeUtil.getDateDifferenceMinutes(Calendar.getInstance(), lastEntry.getData(), entry.getData()) * -1D;
				if (dif < maxMinutesColision){
					lastEntry.setColision(true);
					entry.setColision(true);
					entry.setParentEntryColision(lastEntry);				
				} 
			}
						
			if (lastEntry == null || !entry.isColision()) { // para caso o anterior esteja em colisao, verificar os subsequentes.
				lastEntry = entry; 
			}
		}
	}
	/**
	 * Recomputes groups, then draws each entry that is not selected. A group's first entry,
	 * flagged but with no parent, gets the shared ic_timeline_varios icon and stands for the whole
	 * group; linked members get a bitmap but no bounds and are not drawn. Every icon is decoded
	 * from resources again on each draw.
	 */
	private void drawEntries(Canvas canvas) {
		
		verifyColisionEntries();
		
		for (TimeLineEntry entry : entries) {
			// Selected entries are left to drawEntriesSelected, which reuses the bounds and bitmap
			// from the draw before the touch.
			if (entriesSelected != null && entriesSelected.contains(entry)){
				continue;
			}
			
			//forçando a diferenca em minutos como float
			float minuteScale = (float) DateTimeUtil.getDateDifferenceMinutes(Calendar.getInstance(), startScaleDate, entry.getData()) * -1F;
			
			Bitmap icon;
			if (entry.isColision() && entry.getParentEntryColision() == null){
				icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_timeline_varios);
			} else {
				icon = BitmapFactory.decodeResource(getResources(), entry.getResImage());
			}
			
			Bounds boundsBmp = getBoundsBitmap(icon, minuteScale);
			// Moves the icon up by its own height so its bottom edge sits at the computed point.
			boundsBmp.y -= icon.getHeight();
			entry.setBitmap(icon);				
			
			if (!entry.isColision() || (entry.isColision() && entry.getParentEntryColision() == null)){
				// Only standalone entries and group heads get bounds, so only they can be hit by a
				// touch.
				entry.setBounds(boundsBmp);
				if (isHorizontalOrientation()){
					canvas.drawBitmap(icon, boundsBmp.x, boundsBmp.y - paddingBottomEntry, paintBmp);				
				}else {
					canvas.drawBitmap(icon, boundsBmp.x + paddingRightEntry, boundsBmp.y, paintBmp);
				}					
			}						
		}
	}
	
	/**
	 * Redraws each selected entry that has stored bounds with a saturation-0 filter. Linked group
	 * members never have bounds set by drawEntries, so only the touched icon is redrawn.
	 */
	private void drawEntriesSelected(Canvas canvas) {
		if (entriesSelected != null){
			for (TimeLineEntry entrySelected : entriesSelected) {
				if (entrySelected.getBounds() != null){								
					ColorMatrix matrix = new ColorMatrix();
					matrix.setSaturation(0);				
					ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
					Paint paintPressed = new Paint();				
					paintPressed.setColorFilter(filter);
					Bitmap bitmap;
					float x;
					float y;
					if (resizedEntryOnSelected){
						int percResize = DEFAULT_PERC_RESIZE_ON_SELECTED;
						bitmap = getResizedBitmap(entrySelected.getBitmap(), percResize);
						// The enlarged copy is moved up and left by 2 percent of its new size so
						// it grows roughly around the original position.
						x = entrySelected.getBounds().x - ((2 * bitmap.getWidth()) / 100);
						y = entrySelected.getBounds().y - ((2 * bitmap.getHeight()) / 100);
						canvas.drawBitmap(bitmap, x, y, paintPressed);
					} else {
						bitmap = entrySelected.getBitmap();
						x = entrySelected.getBounds().x;
						y = entrySelected.getBounds().y;
					}
					
					if (isHorizontalOrientation()){
						canvas.drawBitmap(bitmap, x, y - paddingBottomEntry, paintPressed);
					} else {
						canvas.drawBitmap(bitmap, x + paddingRightEntry, y, paintBmp);
					}														
				}
			}
		}
	}
	
	/**
	 * Scales by perc percent with integer arithmetic: a 48 px icon at 5 percent gains 48 x 5 / 100
	 * = 2 px, becoming 50 px, a scale of about 1.042. The last createBitmap argument is false, so
	 * no filtering is applied while scaling.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int perc) {
		int width = bm.getWidth();
	    int height = bm.getHeight();
	    
		int newWidth = width * perc / 100 + width;
	    int newHeight = height * perc / 100 + height;
	    
	    float scaleWidth = ((float) newWidth) / width;
	    float scaleHeight = ((float) newHeight) / height;
	    
	    // CREATE A MATRIX FOR THE MANIPULATION
	    Matrix matrix = new Matrix();

	    // RESIZE THE BIT MAP
	    matrix.postScale(scaleWidth, scaleHeight);

	    // "RECREATE" THE NEW BITMAP
	    Bitmap resizedBitmap = Bitmap.createBitmap(
	        bm, 0, 0, width, height, matrix, false);

	    return resizedBitmap;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The order matters: rect must be captured before anything reads it, and selected entries
		// come last so they are drawn on top.
		super.onDraw(canvas);

		if ((startScaleDate != null) && (endScaleDate != null)){
			
			canvas.getClipBounds(rect);
			
			drawLine(canvas);
			drawHeader(canvas);
			drawEntries(canvas);			
			drawEntriesSelected(canvas);
		}		
	}
	
	/**
	 * With no listener set, clicks are dropped.
	 */
	public void onClickEntry(TimeLineEntry entrySelected){
		if (onClickTimeLineEntryListener != null){
			onClickTimeLineEntryListener.onClick(entrySelected);
		}
	}
	
	/**
	 * A single entry goes straight to the listener. Several entries, a collision group, open a
	 * dialog with one row per entry showing its icon, HH:mm time and text, each row icon height +
	 * 25 px tall. Tapping a row reports that entry and cancels the dialog. An empty list does
	 * nothing.
	 */
	public void onClickEntries(final List<TimeLineEntry> entriesSelected,final MotionEvent event) {
		if (entriesSelected != null){
		if (entriesSelected.size() > 1){
			final AlertDialog dialog = 
			DialogUtil.createSimpleDialog(getContext(), null, null, R.layout.timeline_colision);
			
			// Touching outside the dialog dismisses it without reporting any entry.
			dialog.setCanceledOnTouchOutside(true);
	        dialog.show();
	        
	        LinearLayout layout = (LinearLayout)dialog.findViewById(R.id.layoutColision);
	        
	        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        
	        for (final TimeLineEntry timeLineEntry : entriesSelected) {
	        	Bitmap icon = BitmapFactory.decodeResource(getResources(), timeLineEntry.getResImage());	        	
	        		        	
	        	LinearLayout layoutLine = 
                (LinearLayout) inflater.inflate(R.layout.timeline_colision_item, null);

	        	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, icon.getHeight() + 25);
	        	layoutLine.setLayoutParams(lp);
	        	
	        	ImageView imgView = (ImageView) layoutLine.findViewById(R.id.timeline_item_imageView);
	        	TextView timeView = (TextView) layoutLine.findViewById(R.id.timeline_item_textTime);	        	
	        	TextView descView = (TextView) layoutLine.findViewById(R.id.timeline_item_textDesc);
	                      
	        	
	        	imgView.setImageResource(timeLineEntry.getResImage());
	        	timeView.setText(formatTime(timeLineEntry.getData()));
	        	descView.setText(timeLineEntry.getText());
	        	
                // Each row captures its own entry, so the listener receives the entry that was
                // tapped and not the last one in the loop.
                layoutLine.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onClickEntry(timeLineEntry);
						dialog.cancel();
					}
				});
	            
	            layout.addView(layoutLine);	        			
			}
	        
	        //setar o tamanho
	        dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		} else if (entriesSelected.size() == 1) {
			onClickEntry(entriesSelected.get(0));			
		}
		}
	}
	
	/**
	 * When true, drawEntriesSelected draws an enlarged copy of each selected icon.
	 */
	private boolean resizedEntryOnSelected = false;
	/**
	 * Returns the touched entry and, if it heads a collision group, the members right after it in
	 * sorted order whose parent is that entry, stopping at the first that is not. Sorting again
	 * keeps members directly after their head. Returns an empty list, never null, when nothing is
	 * hit.
	 */
	private List<TimeLineEntry> getEntriesFromMotionEvent(MotionEvent event){
		List<TimeLineEntry> selectedEntries;
		Collections.sort(entries);		
		selectedEntries = new ArrayList<TimeLineEntry>();
		TimeLineEntry entryEvent = null;		
		
		for (TimeLineEntry entry : entries) {
			
			if (entryEvent == null){
				
				if (validateMotionEventEntry(entry, event)){
					entryEvent = entry;
					selectedEntries.add(entry);
					// A standalone entry is the whole selection, so the search ends there.
					if (!entryEvent.isColision()){
						break;
					}
				}
				
			} else {
				if (entry.isColision() && (entry.getParentEntryColision() != null) && (entry.getParentEntryColision().equals(entryEvent))){
					selectedEntries.add(entry);
				} else {
					break;
				}
			}
		}
		return selectedEntries;
		
	}
	
	/**
	 * Entries under the current touch; null when no gesture is active. Read by drawEntries and
	 * drawEntriesSelected.
	 */
	private List<TimeLineEntry> entriesSelected;
	/**
	 * The hit box starts 5 dp above and to the left of the stored bounds and is the bitmap size
	 * plus 5 dp, so it adds margin only on the top and left. E.g. bounds (100, 50), a 48 px icon
	 * and 10 px of padding give x from 90 to under 148 and y from 40 to under 98. Entries without
	 * bounds never match.
	 */
	private boolean validateMotionEventEntry(TimeLineEntry entry, MotionEvent event){
		if (entry.getBounds() != null){
			float x = event.getX();
			float y = event.getY();
	
			int addTouchSize = (int) DisplayMetricsUtil.convertDpToPx(getContext(), 5);		
			float xBounds = entry.getBounds().x - addTouchSize;
			float yBounds = entry.getBounds().y - addTouchSize;
			
			int width = (entry.getBitmap().getWidth() + addTouchSize);
			int height = (entry.getBitmap().getHeight() + addTouchSize);
			
			if ( x >= xBounds && x < xBounds + width ) {
				if ( y >= yBounds && y < yBounds + height ) {
					return true;
				}
			}			
	    }
		return false;
	}
			
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        // Down selects and redraws, a move off any selected icon cancels the selection, and up
        // reports the selection. Returning true for every event keeps the move and up events
        // coming to this view.
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            	entriesSelected = null;
				// getEntriesFromMotionEvent never returns null, so every down triggers a redraw,
				// even with an empty selection.
				entriesSelected = getEntriesFromMotionEvent(event);
				if (entriesSelected != null){
					invalidate();
				}								
                break;
            case MotionEvent.ACTION_MOVE:
            	if (entriesSelected != null){
            		for (TimeLineEntry timeLineEntry : entriesSelected) {
						if (timeLineEntry.getBounds() != null){
							// Once the finger leaves a selected icon, the selection is dropped, so
							// the later up reports nothing.
							if (!validateMotionEventEntry(timeLineEntry, event)){
								entriesSelected = null;
								invalidate();
								break;
							}
						}
					}
            	}
                break;
            case MotionEvent.ACTION_UP:
            	if (entriesSelected != null){
	            		// The redraw runs later, after the selection is cleared below, so the
	            		// icons come back in their normal state.
	            		invalidate();
	            		//verifica lista de obras a serem mostradas
	            		onClickEntries(entriesSelected, event);
	            		entriesSelected = null;
            	}
            	break;
        }
        return true;
    }
	
	public Date getStartScaleDate() {
		return startScaleDate;
	}

	/**
	 * Like the other setters, this only stores the value; call configure() and invalidate the view
	 * for it to take effect.
	 */
	public void setStartScaleDate(Date startScaleDate) {
		this.startScaleDate = startScaleDate;
	}

	public Date getEndScaleDate() {
		return endScaleDate;
	}

	public void setEndScaleDate(Date endScaleDate) {
		this.endScaleDate = endScaleDate;
	}

	public float getSizeMinute() {
		return sizeMinute;
	}

	public void setSizeMinute(float sizeMinute) {
		this.sizeMinute = sizeMinute;
	}

	public int getScaleHour() {
		return scaleHour;
	}

	public void setScaleHour(int scaleHour) {
		this.scaleHour = scaleHour;
	}

	public float getLineHeight() {
		return lineHeight;
	}

	public void setLineHeight(float lineHeight) {
		this.lineHeight = lineHeight;
	}

	public float getTextTimeSize() {
		return textTimeSize;
	}

	public void setTextTimeSize(float textTimeSize) {
		this.textTimeSize = textTimeSize;
	}

	public float getTextDateSize() {
		return textDateSize;
	}

	public void setTextDateSize(float textDateSize) {
		this.textDateSize = textDateSize;
	}

	public int getLineColor() {
		return lineColor;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public int getTextTimeColor() {
		return textTimeColor;
	}

	public void setTextTimeColor(int textTimeColor) {
		this.textTimeColor = textTimeColor;
	}

	public int getTextDateColor() {
		return textDateColor;
	}

	public void setTextDateColor(int textDateColor) {
		this.textDateColor = textDateColor;
	}

	public float getPaddingBottomHeader() {
		return paddingBottomHeader;
	}

	public void setPaddingBottomHeader(float paddingBottomHeader) {
		this.paddingBottomHeader = paddingBottomHeader;
	}

	public float getPaddingTopHeader() {
		return paddingTopHeader;
	}

	public void setPaddingTopHeader(float paddingTopHeader) {
		this.paddingTopHeader = paddingTopHeader;
	}

	public float getPaddingSpaceLine() {
		return paddingSpaceLine;
	}

	public void setPaddingSpaceLine(float paddingSpaceLine) {
		this.paddingSpaceLine = paddingSpaceLine;
	}

	public float getWidthLine() {
		return widthLine;
	}

	public void setWidthLine(float widthLine) {
		this.widthLine = widthLine;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public int getMaxMinutesColision() {
		return maxMinutesColision;
	}

	public void setMaxMinutesColision(int maxMinutesColision) {
		this.maxMinutesColision = maxMinutesColision;
	}

	public List<TimeLineEntry> getEntries() {
		return entries;
	}

	/**
	 * The list itself is kept and later sorted in place, so the caller's list is reordered.
	 */
	public void setEntries(List<TimeLineEntry> entries) {
		this.entries = entries;
	}

	/**
	 * A mutable position in px. For icons it is the top-left corner after drawEntries moves it up
	 * by the icon height; drawHeader shifts label positions in place before drawing.
	 */
	public static class Bounds {
		public float x;
		public float y;
		
		public Bounds(float x, float y) {
			super();
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * Receives the entry chosen by a tap or from the collision dialog.
	 */
	private OnClickTimeLineEntryListener onClickTimeLineEntryListener;

	public OnClickTimeLineEntryListener getOnClickTimeLineEntryListener() {
		return onClickTimeLineEntryListener;
	}

	public void setOnClickTimeLineEntryListener(
			OnClickTimeLineEntryListener onClickTimeLineEntryListener) {
		this.onClickTimeLineEntryListener = onClickTimeLineEntryListener;
	}
	
}
