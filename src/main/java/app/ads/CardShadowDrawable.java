/*
 * Draws a rounded rectangle filled with a background color over a soft shadow that surrounds it
 * and is shifted down by half the shadow size. Changes to the sizes, the radius or the bounds set
 * a dirty flag. draw() then rebuilds the content rectangle, the corner path and the gradient
 * shaders only when that flag is set. It paints four corner wedges with edge strips and finally
 * hands the content rectangle to the static renderer. That renderer must be assigned before the
 * first draw, since draw calls it without a null check. getPadding, getMinWidth and getMinHeight
 * report the room the shadow needs around the content.
 */
package app.ads;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v7.cardview.R;

public class CardShadowDrawable extends Drawable {

	/**
	 * Used as (1 - cos45) * radius, about 0.29 of the radius: the gap between a rounded corner's
	 * arc midpoint and the square corner, added when corners get padding.
	 */
	static final double cos45 = Math.cos(Math.toRadians(45));

	private final int shadowStartColor;

	private final int shadowEndColor;

	/**
	 * Pixel inset read from a dimension resource; it is added to the shadow offset, the corner
	 * inset and the minimum sizes.
	 */
	final int insetShadow;

	Paint cornerPaint;

	Paint edgePaint;

	Paint contentPaint;

	/**
	 * Always held as a whole number of pixels, rounded half-up by the constructor and
	 * setCornerRadius.
	 */
	float cornerRadius;

	/**
	 * Quarter-ring path for the top-left corner shadow, built by buildShapes and reused for all
	 * four corners through canvas rotation.
	 */
	Path path;

	/**
	 * Stored as an even whole number by applyShadowSizes and never larger than maxShadowSize.
	 */
	float shadowSize;

	float maxShadowSize;

	final RectF bounds;

	/**
	 * Starts true so the first draw builds the bounds and shapes; set again by bounds, size or
	 * radius changes and cleared in draw.
	 */
	private boolean dirty = true;

	private boolean addPaddingForCorners = true;

	/**
	 * Records that a requested shadow size was capped to the max at least once.
	 */
	private boolean clampedShadow = false;

	/**
	 * Radial reach of the shadow beyond each corner arc: (int)(1.5 * shadowSize + insetShadow +
	 * 0.5).
	 */
	float shadowOffset;

	float maxOffset;

	/**
	 * Shared by every instance; draw calls it for the content shape, so it must be set before the
	 * first draw.
	 */
	public static ShadowRenderer renderer;

	/**
	 * applyShadowSizes runs last so insetShadow is already read when the offsets are computed; if
	 * both sizes round to 0 it returns early and the offsets stay 0.
	 */
	public CardShadowDrawable(Resources resources, int backgroundColor, float radius,
			float shadowSize, float maxShadowSize) {
		shadowStartColor = resources.getColor(R.color.cardview_shadow_start_color);
		shadowEndColor = resources.getColor(R.color.cardview_shadow_end_color);
		insetShadow = resources.getDimensionPixelSize(R.dimen.cardview_compat_inset_shadow);
		contentPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		contentPaint.setColor(backgroundColor);
		cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		cornerPaint.setStyle(Paint.Style.FILL);
		// Rounds half-up to whole pixels, e.g. 4.6 becomes 5.
		cornerRadius = (int) (.5f + radius);
		bounds = new RectF();
		edgePaint = new Paint(cornerPaint);
		edgePaint.setAntiAlias(false);
		applyShadowSizes(shadowSize, maxShadowSize);
	}

	/**
	 * Rounds half-up, then lowers an odd result by one: 3.4 gives 2, 3.6 gives 4 and 5.0 gives 4.
	 * Callers reject negative input before this runs.
	 */
	private int toEven(float value) {
		int i = (int) (value + .5f);
		if (i % 2 == 1) {
			return i - 1;
		}
		return i;
	}

	/**
	 * Affects only what getPadding reports; invalidateSelf asks for a redraw.
	 */
	public void setAddPaddingForCorners(boolean addPaddingForCorners) {
		this.addPaddingForCorners = addPaddingForCorners;
		invalidateSelf();
	}

	/**
	 * Applied to all three paints so the shadow and the content fade together.
	 */
	@Override
	public void setAlpha(int alpha) {
		contentPaint.setAlpha(alpha);
		cornerPaint.setAlpha(alpha);
		edgePaint.setAlpha(alpha);
	}

	/**
	 * Rebuilding is deferred to the next draw.
	 */
	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		dirty = true;
	}

	/**
	 * Validates, rounds both sizes to even pixels and caps the shadow at the max, e.g. (7, 4)
	 * becomes 6 and 4, then 4 and 4. Returns without invalidating when nothing changed. Otherwise,
	 * with shadowSize 4 and insetShadow 1, shadowOffset is (int)(6 + 1 + 0.5) = 7.
	 */
	void applyShadowSizes(float shadowSize, float maxShadowSize) {
		if (shadowSize < 0) {
			throw new IllegalArgumentException("Invalid shadow size "
					+ shadowSize + ". Must be >= 0");
		}
		if (maxShadowSize < 0) {
			throw new IllegalArgumentException("Invalid max shadow size "
					+ maxShadowSize + ". Must be >= 0");
		}
		shadowSize = toEven(shadowSize);
		maxShadowSize = toEven(maxShadowSize);
		if (shadowSize > maxShadowSize) {
			shadowSize = maxShadowSize;
			if (!clampedShadow) {
				clampedShadow = true;
			}
		}
		if (this.shadowSize == shadowSize && this.maxShadowSize == maxShadowSize) {
			return;
		}
		this.shadowSize = shadowSize;
		this.maxShadowSize = maxShadowSize;
		shadowOffset = (int)(shadowSize * 1.5f + insetShadow + .5f);
		maxOffset = maxShadowSize + insetShadow;
		dirty = true;
		invalidateSelf();
	}

	/**
	 * Based on maxShadowSize, so the padding stays fixed while the shadow changes up to the max.
	 * The vertical side uses the 1.5 factor, as buildBounds does. For max 4 and radius 10 with
	 * corner padding: vertical is ceil(6 + 2.93) = 9 and horizontal is ceil(4 + 2.93) = 7.
	 */
	@Override
	public boolean getPadding(Rect padding) {
		int vOffset = (int) Math.ceil(getShadowOffset(maxShadowSize, cornerRadius, addPaddingForCorners));
		int hOffset = (int) Math.ceil(getShadowExtent(maxShadowSize, cornerRadius, addPaddingForCorners));
		padding.set(hOffset, vOffset, hOffset, vOffset);
		return true;
	}

	/**
	 * Vertical shadow reach; with corner padding it also adds the distance from the arc midpoint
	 * to the square corner.
	 */
	static float getShadowOffset(float shadowSize, float cornerRadius,
			boolean addPaddingForCorners) {
		if (addPaddingForCorners) {
			return (float) (1.5f * shadowSize + (1 - cos45) * cornerRadius);
		} else {
			return 1.5f * shadowSize;
		}
	}

	/**
	 * Horizontal counterpart of getShadowOffset, without the 1.5 factor.
	 */
	static float getShadowExtent(float shadowSize, float cornerRadius,
			boolean addPaddingForCorners) {
		if (addPaddingForCorners) {
			return (float) (shadowSize + (1 - cos45) * cornerRadius);
		} else {
			return shadowSize;
		}
	}

	/**
	 * Only the content paint is filtered; the shadow paints keep their resource colors.
	 */
	@Override
	public void setColorFilter(ColorFilter cf) {
		contentPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	/**
	 * Rounds half-up like the constructor and skips the rebuild when the rounded value is
	 * unchanged, e.g. 9.7 and 10.2 both give 10.
	 */
	void setCornerRadius(float radius) {
		if (radius < 0) {
			throw new IllegalArgumentException("Invalid radius " + radius
					+ ". Must be >= 0");
		}
		radius = (int) (radius + .5f);
		if (cornerRadius == radius) {
			return;
		}
		cornerRadius = radius;
		dirty = true;
		invalidateSelf();
	}

	/**
	 * The shadow is drawn shifted down by half the shadow size, and the shift is undone before the
	 * content is drawn, so the shadow shows more below than above. Content goes last so it covers
	 * the inner part of the shadow.
	 */
	@Override
	public void draw(Canvas canvas) {
		if (dirty) {
			buildBounds(getBounds());
			dirty = false;
		}
		canvas.translate(0, shadowSize / 2);
		drawShadow(canvas);
		canvas.translate(0, -shadowSize / 2);
		renderer.drawRoundRect(canvas, bounds, cornerRadius,
				contentPaint);
	}

	/**
	 * Draws the same corner path at each corner, rotating the canvas 0, 180, 270 and 90 degrees
	 * about that corner's center. Edge strips run between corner centers along each side. The
	 * bottom strip reaches shadowOffset further inward than the other three.
	 */
	private void drawShadow(Canvas canvas) {
		final float edgeShadowTop = -cornerRadius - shadowOffset;
		// Corner centers sit this far inside the content rectangle; radius 10, insetShadow 1 and
		// shadowSize 4 give 13.
		final float inset = cornerRadius + insetShadow + shadowSize / 2;
		// With an inset of 13, a width of 26 or less leaves no straight segment, so no top or
		// bottom strip is drawn.
		final boolean drawHorizontalEdges = bounds.width() - 2 * inset > 0;
		final boolean drawVerticalEdges = bounds.height() - 2 * inset > 0;
		// Each corner gets its own save and restore so translations and rotations do not pile up.
		int saved = canvas.save();
		canvas.translate(bounds.left + inset, bounds.top + inset);
		canvas.drawPath(path, cornerPaint);
		if (drawHorizontalEdges) {
			canvas.drawRect(0, edgeShadowTop, bounds.width() - 2
					* inset, -cornerRadius, edgePaint);
		}
		canvas.restoreToCount(saved);
		saved = canvas.save();
		canvas.translate(bounds.right - inset, bounds.bottom - inset);
		canvas.rotate(180);
		canvas.drawPath(path, cornerPaint);
		if (drawHorizontalEdges) {
			canvas.drawRect(0, edgeShadowTop, bounds.width() - 2
					* inset, -cornerRadius + shadowOffset, edgePaint);
		}
		canvas.restoreToCount(saved);
		saved = canvas.save();
		canvas.translate(bounds.left + inset, bounds.bottom - inset);
		canvas.rotate(270);
		canvas.drawPath(path, cornerPaint);
		if (drawVerticalEdges) {
			canvas.drawRect(0, edgeShadowTop, bounds.height() - 2
					* inset, -cornerRadius, edgePaint);
		}
		canvas.restoreToCount(saved);
		saved = canvas.save();
		canvas.translate(bounds.right - inset, bounds.top + inset);
		canvas.rotate(90);
		canvas.drawPath(path, cornerPaint);
		if (drawVerticalEdges) {
			canvas.drawRect(0, edgeShadowTop, bounds.height() - 2
					* inset, -cornerRadius, edgePaint);
		}
		canvas.restoreToCount(saved);
	}

	/**
	 * Builds an even-odd quarter ring between radius cornerRadius and cornerRadius + shadowOffset,
	 * centered on the origin. The edge gradient runs from shadowOffset inside the edge line to
	 * shadowOffset outside it and is still at the start color on the line itself.
	 */
	private void buildShapes() {
		final RectF innerBounds = new RectF(-cornerRadius, -cornerRadius,
				cornerRadius, cornerRadius);
		final RectF outerBounds = new RectF(innerBounds);
		outerBounds.inset(-shadowOffset, -shadowOffset);
		if (path == null) {
			path = new Path();
		} else {
			path.reset();
		}
		path.setFillType(Path.FillType.EVEN_ODD);
		path.moveTo(-cornerRadius, 0);
		path.rLineTo(-shadowOffset, 0);
		path.arcTo(outerBounds, 180, 90, false);
		path.arcTo(innerBounds, 270, -90, false);
		path.close();
		// Keeps the start color flat up to the corner radius, then fades across the band; radius
		// 10 and offset 7 give 10/17, about 0.59.
		float startRatio = cornerRadius / (cornerRadius + shadowOffset);
		cornerPaint
				.setShader(new RadialGradient(0, 0, cornerRadius + shadowOffset,
						new int[] { shadowStartColor, shadowStartColor,
								shadowEndColor }, new float[] { 0f, startRatio,
								1f }, Shader.TileMode.CLAMP));
		edgePaint.setShader(new LinearGradient(0, -cornerRadius + shadowOffset,
				0, -cornerRadius - shadowOffset, new int[] { shadowStartColor,
						shadowStartColor, shadowEndColor }, new float[] { 0f, .5f,
						1f }, Shader.TileMode.CLAMP));
		edgePaint.setAntiAlias(false);
	}

	/**
	 * Shrinks the drawable bounds to the content rectangle: maxShadowSize at left and right, 1.5
	 * times that at top and bottom. Bounds 0,0,100,60 with max 4 give 4,6,96,54. Shapes are
	 * rebuilt here because they depend on the radius and the offset.
	 */
	private void buildBounds(Rect bounds) {
		float inset = maxShadowSize * 1.5f;
		this.bounds.set(bounds.left + maxShadowSize, bounds.top + inset,
				bounds.right - maxShadowSize, bounds.bottom - inset);
		buildShapes();
	}

	float getCornerRadius() {
		return cornerRadius;
	}

	void fillPadding(Rect into) {
		getPadding(into);
	}

	/**
	 * Keeps the current max; rounding and capping happen in applyShadowSizes.
	 */
	void setShadowSize(float size) {
		applyShadowSizes(size, maxShadowSize);
	}

	/**
	 * A max below the current shadow size also lowers the shadow size.
	 */
	void setMaxShadowSize(float size) {
		applyShadowSizes(shadowSize, size);
	}

	float getShadowSize() {
		return shadowSize;
	}

	float getMaxShadowSize() {
		return maxShadowSize;
	}

	/**
	 * Twice the larger of maxShadowSize and a corner's inset, plus the shadow on both sides. Max
	 * 4, radius 10 and insetShadow 1 give 2 * max(4, 13) + 10 = 36.
	 */
	float getMinWidth() {
		final float content = 2 *
				Math.max(maxShadowSize, cornerRadius + insetShadow + maxShadowSize / 2);
		return content + (maxShadowSize + insetShadow) * 2;
	}

	/**
	 * Same as getMinWidth with the vertical 1.5 factor; the same inputs give 2 * max(4, 14) + 14 =
	 * 42.
	 */
	float getMinHeight() {
		final float content = 2 *
				Math.max(maxShadowSize, cornerRadius + insetShadow + maxShadowSize  * 1.5f / 2);
		return content + (maxShadowSize * 1.5f + insetShadow) * 2;
	}

	/**
	 * draw passes it the content rectangle, the whole-pixel radius and the content paint.
	 */
	public interface ShadowRenderer {
		public void drawRoundRect(Canvas canvas,
				RectF bounds, float cornerRadius, Paint paint);
	}

	/**
	 * Changes only the content fill; shadow colors come from resources.
	 */
	public void setColor(int backgroundColor) {
		contentPaint.setColor(backgroundColor);
		invalidateSelf();
	}

}
