/*
 * Paints shadow gradients on a Canvas: a radial fade over an arc and a vertical linear fade over a
 * rect. setBaseColor derives the start, middle and end shades that both draw methods read. The
 * static colour and position arrays are rewritten on every draw, so all instances share them. Each
 * draw changes the passed RectF and applies the Matrix inside a save/restore pair.
 */
package ui.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

public class ShadowDrawer {
   public final Paint clipPaint;
   public int endColor;
   public final Path arcPath = new Path();
   public final Paint linearPaint;
   public final Paint radialPaint;
   public int startColor;
   public final Paint shadowPaint;
   public static final int[] radialColors = new int[4];
   public static final float[] radialPositions = new float[]{0.0F, 0.0F, 0.5F, 1.0F};
   public static final int[] linearColors = new int[3];
   public static final float[] linearPositions = new float[]{0.0F, 0.5F, 1.0F};
   public int middleColor;

   public ShadowDrawer() {
      this(Color.BLACK);
   }

   public ShadowDrawer(int color) {
      this.clipPaint = new Paint();
      this.shadowPaint = new Paint();
      this.setBaseColor(color);
      this.clipPaint.setColor(0);
      this.radialPaint = new Paint(Paint.DITHER_FLAG);
      this.radialPaint.setStyle(Paint.Style.FILL);
      this.linearPaint = new Paint(this.radialPaint);
   }

   public void drawArcShadow(Canvas canvas, Matrix matrix, RectF rectF, int shadowSize, float startAngle, float sweepAngle) {
      boolean reversed = sweepAngle < 0.0F;
      Path arcPath = this.arcPath;
      if (reversed) {
         int[] colors = radialColors;
         colors[0] = 0;
         colors[1] = this.endColor;
         colors[2] = this.middleColor;
         colors[3] = this.startColor;
      } else {
         arcPath.rewind();
         arcPath.moveTo(rectF.centerX(), rectF.centerY());
         arcPath.arcTo(rectF, startAngle, sweepAngle);
         arcPath.close();
         // A negative inset grows the rect by shadowSize on every side, so the gradient reaches
         // past the wedge that was just traced.
         float inset = -shadowSize;
         rectF.inset(inset, inset);
         int[] colors = radialColors;
         colors[0] = 0;
         colors[1] = this.startColor;
         colors[2] = this.middleColor;
         colors[3] = this.endColor;
      }

      float radius = rectF.width() / 2.0F;
      if (radius <= 0.0F) {
      } else {
         // This is the fraction of the radius where the shadow band starts. For example, radius 20
         // with shadowSize 4 gives 0.8, and the next line puts the middle shade at 0.9, halfway to
         // the edge.
         float gradientStart = 1.0F - (float)shadowSize / radius;
         float[] positions = radialPositions;
         positions[1] = gradientStart;
         positions[2] = (1.0F - gradientStart) / 2.0F + gradientStart;
         RadialGradient gradient = new RadialGradient(rectF.centerX(), rectF.centerY(), radius, radialColors, positions, Shader.TileMode.CLAMP);
         radialPaint.setShader(gradient);
         canvas.save();
         canvas.concat(matrix);
         // Scales y by height over width, for example 0.5 for a 40 by 20 rect, so the circular
         // gradient sized from the width fits the rect's proportions.
         canvas.scale(1.0F, rectF.height() / rectF.width());
         if (reversed) {
            canvas.drawArc(rectF, startAngle, sweepAngle, true, radialPaint);
         } else {
            // Excluding the wedge limits the radial fill to the ring outside the original arc.
            canvas.clipPath(arcPath, Region.Op.DIFFERENCE);
            canvas.drawPath(arcPath, clipPaint);
            canvas.drawArc(rectF, startAngle, sweepAngle, true, radialPaint);
         }

         canvas.restore();
      }
   }

   public void drawLinearShadow(Canvas canvas, Matrix matrix, RectF rectF, int shadowSize) {
      // Growing the bottom and then shifting up by the same amount moves only the top edge up. For
      // example, top 10 and bottom 30 with size 4 become top 6 and bottom 30.
      rectF.bottom += (float)shadowSize;
      rectF.offset(0.0F, (float)(-shadowSize));
      // The gradient runs from the transparent end shade at the top to the start shade at the
      // bottom, so it darkens toward the original edge.
      int[] colors = linearColors;
      colors[0] = this.endColor;
      colors[1] = this.middleColor;
      colors[2] = this.startColor;
      LinearGradient gradient = new LinearGradient(rectF.left, rectF.top, rectF.left, rectF.bottom, colors, linearPositions, Shader.TileMode.CLAMP);
      linearPaint.setShader(gradient);
      canvas.save();
      canvas.concat(matrix);
      canvas.drawRect(rectF, linearPaint);
      canvas.restore();
   }

   public Paint getShadowPaint() {
      return shadowPaint;
   }

   /**
    * Derives the three shades by passing 68, 20 and 0 to ColorUtils.setAlphaComponent. shadowPaint takes the start
    * shade.
    */
   public void setBaseColor(int color) {
      this.startColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 68);
      this.middleColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 20);
      this.endColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 0);
      this.shadowPaint.setColor(this.startColor);
   }
}
