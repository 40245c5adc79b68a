/*
 * A checkbox drawn as a sliding switch from bitmap resources, with its checked state kept in its
 * own field, since setChecked here never calls CheckBox's. A touch either drags the thumb, counts
 * as a tap that calls performClick, or on release starts a slide toward one end. A slide moves the
 * thumb one frame per SlideRunnable step until it reaches an end, then posts the new checked
 * state. setChecked jumps the thumb without animation and notifies the public listener before the
 * internal one. position (thumb centre) and thumbX (its left edge) must change together, which
 * setChecked, onTouchEvent and moveTo each do.
 */
package cn.elvero.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;

import cn.elvero.R;

public class SwitchButton extends CheckBox {
	private final int maxAlpha = 255;
	/**
	 * Layer alpha used by onDraw: 255 while enabled, 127 (255 / 2 in integer division) while
	 * disabled.
	 */
	private int drawAlpha = maxAlpha;

	/**
	 * Has no initializer, so the state that CheckBox's constructor sets from the layout is kept.
	 */
	private boolean checked;
	/**
	 * Set by startAnimation and cleared when a slide reaches an end; SlideRunnable stops
	 * rescheduling itself once it is false.
	 */
	private boolean animating;
	private ClickRunnable clickTask;
	private OnCheckedChangeListener internalCheckedListener;
	private OnCheckedChangeListener checkedListener;
	private int touchSlop;
	private int pressTimeout;
	private float touchDownY;
	private float touchDownX;

	/**
	 * True while listeners run, so a setChecked call made from inside a listener updates the state
	 * but sends no second notification.
	 */
	private boolean notifying;

	// Paints
	private Paint paint;
	private RectF bounds;

	private Bitmap bottomBitmap;

	private Bitmap pressedBitmap;
	private Bitmap unpressedBitmap;
	private Bitmap thumbBitmap;

	private Bitmap frameBitmap;
	private Bitmap maskBitmap;

	// Private animation variables
	private float animPosition;
	private float animVelocity;
	private float animSpeed;
	private float topOffset;

	// Other private vars
	private float position;
	private float thumbX;
	private float startPosition;
	private float uncheckedPosition;
	private float checkedPosition;

	private float thumbWidth;
	private float maskWidth;
	private float maskHeight;
	private PorterDuffXfermode xfermode;

	private ViewParent parent;
	/**
	 * Recomputed on each ACTION_MOVE; ACTION_UP after a drag uses it to choose the end to slide
	 * to.
	 */
	private boolean movedPastMiddle;

	private final float velocityDp = 350f;
	private final float offsetDp = 15f;

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	private void init(Context context) {
		paint = new Paint();
		paint.setColor(Color.WHITE);

		Resources res = context.getResources();

		// Resources and properties
		pressTimeout = ViewConfiguration.getPressedStateDuration()
				+ ViewConfiguration.getTapTimeout();
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();

		bottomBitmap = BitmapFactory.decodeResource(res,
				R.drawable.bottom);

		pressedBitmap = BitmapFactory.decodeResource(res,
				R.drawable.btn_pressed);
		unpressedBitmap = BitmapFactory.decodeResource(res,
				R.drawable.btn_unpressed);
		frameBitmap = BitmapFactory.decodeResource(res,
				R.drawable.frame);
		maskBitmap = BitmapFactory.decodeResource(res,
				R.drawable.mask);
		thumbBitmap = unpressedBitmap;
		thumbWidth = pressedBitmap.getWidth();
		maskWidth = maskBitmap.getWidth();
		maskHeight = maskBitmap.getHeight();

		// Positions are thumb centres in mask pixels, the checked end on the left. For example, a
		// 100 px mask with a 40 px thumb gives checked 20 and unchecked 80.
		uncheckedPosition = maskWidth - thumbWidth / 2;

		checkedPosition = thumbWidth / 2;

		// checked holds the state CheckBox's constructor set, so a switch checked in the layout
		// starts at checkedPosition.
		if (checked) {
			position = checkedPosition;
		} else {
			position = uncheckedPosition;
		}

		thumbX = positionToX(position);

		// Animation setup
		float density = getResources().getDisplayMetrics().density;
		// Pixels per second, rounded from dp; at density 2 this is 700, so each 16 ms step moves
		// 11.2 px.
		animSpeed = (int) (velocityDp * density + 0.5f);

		// Get top offset
		topOffset = (int) (offsetDp * density + 0.5f);
		// topOffset is 15 dp rounded, e.g. (int) 30.5 = 30 px at density 2; bounds is the mask
		// area shifted down by it, and onDraw's layer covers only that area.
		bounds = new RectF(0, topOffset, maskBitmap.getWidth(),
				maskBitmap.getHeight() + topOffset);

		// SRC_IN keeps the bottom bitmap only where the mask has already drawn, clipping it to the
		// mask shape.
		xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	}

	@Override
	public void setEnabled(boolean enabled) {
		drawAlpha = enabled ? maxAlpha : maxAlpha / 2;
		super.setEnabled(enabled);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	private void postChecked(boolean checked) {
		postDelayed(new DelayedCheck(this, checked), 10);
	}

	@Override
	public void setChecked(boolean checked) {
		// Setting the current value again does nothing, so there is no redraw and no listener
		// call.
		if (this.checked != checked) {
			this.checked = checked;

			position = checked ? checkedPosition : uncheckedPosition;
			thumbX = positionToX(position);

			invalidate();

			if (!notifying) {
				notifying = true;
				if (checkedListener != null) {
					checkedListener.onCheckedChanged(this, this.checked);
				}
				if (internalCheckedListener != null) {
					internalCheckedListener.onCheckedChanged(this, this.checked);
				}
				notifying = false;
			}
		}
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		checkedListener = listener;
	}

	void setInternalCheckedListener(OnCheckedChangeListener listener) {
		internalCheckedListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean success = true;

		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();
		final float dx = Math.abs(x - touchDownX);
		final float dy = Math.abs(y - touchDownY);

		float time;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			disallowParentIntercept();
			touchDownX = x;
			touchDownY = y;
			thumbBitmap = pressedBitmap;
			// Measured from the resting end of the current state, not from the current position,
			// so a drag begun mid-slide starts from that end.
			startPosition = checked ? checkedPosition : uncheckedPosition;
			break;
		case MotionEvent.ACTION_MOVE:
			time = event.getEventTime() - event.getDownTime();

			// The thumb follows the finger's x offset since ACTION_DOWN and is clamped to the two
			// ends below.
			position = startPosition + event.getX() - touchDownX;

			if (position >= uncheckedPosition) {
				position = uncheckedPosition;
			}

			if (position <= checkedPosition) {
				position = checkedPosition;
			}

			// True when the thumb centre is past the midpoint toward the unchecked end; with ends
			// 20 and 80 the midpoint is 50, so a centre at 60 sets it.
			movedPastMiddle = position > checkedPosition + (uncheckedPosition - checkedPosition) / 2;

			thumbX = positionToX(position);
			break;
		case MotionEvent.ACTION_UP:
			thumbBitmap = unpressedBitmap;

			time = event.getEventTime() - event.getDownTime();
			// A tap must stay within the touch slop on both axes and end before the tap timeout
			// plus pressed-state duration.
			boolean validClick = dy < touchSlop && dx < touchSlop
					&& time < pressTimeout;

			if (validClick) {
				if (clickTask == null) {
					clickTask = new ClickRunnable();
				}

				// If the runnable cannot be queued, the click runs at once instead.
				if (!post(clickTask)) {
					performClick();
				}
			} else {
				// After a drag, a thumb past the middle slides to unchecked (newState false) and
				// otherwise to checked.
				startAnimation(!movedPastMiddle);
			}
			break;
		default:
			break;
		}
		invalidate();
		// Reports the event as consumed only while the view is enabled.
		return success && isEnabled();
	}

	private final class ClickRunnable implements Runnable {
		@Override
		public void run() {
			performClick();
		}
	}

	@Override
	public boolean performClick() {
		// The checked state is not changed here. It changes when the slide reaches an end and
		// postChecked runs.
		startAnimation(!checked);
		return true;
	}

	private void disallowParentIntercept() {
		parent = getParent();

		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	private float positionToX(float position) {
		return position - thumbWidth / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The mask is drawn first so the bottom bitmap, drawn with SRC_IN at the thumb's x, shows
		// only inside it; the xfermode is cleared before the frame and thumb so they draw
		// normally, and restore blends the layer at drawAlpha.
		canvas.saveLayerAlpha(bounds, drawAlpha, Canvas.ALL_SAVE_FLAG);
		canvas.drawBitmap(maskBitmap, 0, topOffset, paint);
		paint.setXfermode(xfermode);
		canvas.drawBitmap(bottomBitmap, thumbX, topOffset, paint);
		paint.setXfermode(null);
		canvas.drawBitmap(frameBitmap, 0, topOffset, paint);
		canvas.drawBitmap(thumbBitmap, thumbX, topOffset, paint);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both measure specs are ignored; the height adds topOffset above and below, e.g. a 100 x
		// 40 mask with offset 30 measures 100 x 100.
		setMeasuredDimension((int) maskWidth, (int) (maskHeight + topOffset * 2));
	}

	private void startAnimation(boolean newState) {
		animating = true;
		// Negative velocity moves toward checkedPosition, the left end.
		animVelocity = newState ? -animSpeed : animSpeed;
		animPosition = position;
		// The first step runs at once on the calling thread; later steps are handed to
		// FrameScheduler.
		new SlideRunnable().run();
	}

	private final class SlideRunnable implements Runnable {
		@Override
		public void run() {
			if (animating) {
				stepAnimation();
				FrameScheduler.schedule(this);
			}
		}
	}

	private void stopAnimation() {
		animating = false;
	}

	private void stepAnimation() {
		// advance by one 16 ms frame
		animPosition += animVelocity * 16.0F / 1000.0F;

		if (animPosition <= checkedPosition) {
			stopAnimation();
			animPosition = checkedPosition;
			// The state change is posted 10 ms later through DelayedCheck rather than applied
			// here.
			postChecked(true);
		} else if (animPosition >= uncheckedPosition) {
			stopAnimation();
			animPosition = uncheckedPosition;
			postChecked(false);
		}

		moveTo(animPosition);
	}

	private void moveTo(float position) {
		this.position = position;
		thumbX = positionToX(this.position);
		invalidate();
	}
}
