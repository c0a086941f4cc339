/*
 * Builds android.graphics.Path outlines (sectors, circles, stars and regular polygons) in view
 * coordinates where y grows downward, so positive angles turn clockwise. Each method returns a new
 * closed path that the caller may clip to or draw.
 */
package utils;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Closed frame outlines for the collage views. Angles are in degrees, clockwise from +x.
 */
public class ShapeFactory {

    /** A pie sector of diameter size around center, from startAngle to endAngle. */
    public static Path createPath(int size, double startAngle, double endAngle, Point center) {
        float r = size / 2f;
        Path path = new Path();
        // arcTo without a move draws a straight edge from the centre to the start of the arc, and
        // close returns to the centre, giving the two radii. A sector from 0 to 90 is the
        // lower-right quarter.
        path.moveTo(center.x, center.y);
        path.arcTo(new RectF(center.x - r, center.y - r, center.x + r, center.y + r),
                (float) startAngle, (float) (endAngle - startAngle));
        path.close();
        return path;
    }

    /** A circle reaching halfSize from center in every direction. */
    public static Path createShape(int halfSize, Point center) {
        Path path = new Path();
        path.addCircle(center.x, center.y, halfSize, Path.Direction.CW);
        return path;
    }

    /** A five-pointed star, its points on outerRadius and its notches on innerRadius. */
    public static Path createStar(int centerX, int centerY, float outerRadius, float innerRadius) {
        Path path = new Path();
        for (int i = 0; i < 10; i++) {
            // Ten vertices 36 degrees apart, starting straight up and alternating point and notch.
            // With radii 188 and 94 around (200,200) the first point is (200,12).
            double angle = Math.toRadians(-90 + i * 36);
            float r = i % 2 == 0 ? outerRadius : innerRadius;
            float x = (float) (centerX + r * Math.cos(angle));
            float y = (float) (centerY + r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }

    /** A polygon with vertices on radius, from startAngle every stepAngle degrees round the circle. */
    public static Path createPolygon(PointF center, float radius, int startAngle, int stepAngle) {
        Path path = new Path();
        // stepAngle must be positive for the loop to end. A step of 90 from 0 gives vertices at 0,
        // 90, 180 and 270, and a step that does not divide 360 leaves a shorter last edge.
        for (int angle = startAngle; angle < startAngle + 360; angle += stepAngle) {
            float x = (float) (center.x + radius * Math.cos(Math.toRadians(angle)));
            float y = (float) (center.y + radius * Math.sin(Math.toRadians(angle)));
            if (angle == startAngle) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }
}
