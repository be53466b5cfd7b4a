package com.melrador.ui.mystate.mainactivity;

import android.view.animation.Interpolator;

/**
 * An easing curve given, as in CSS, by the two control points (x1, y1) and (x2, y2) of a cubic
 * Bezier curve from (0, 0) to (1, 1): the time fraction is the curve's x, the result its y.
 */
public class CubicBezierInterpolator implements Interpolator {

    private final double m_X1, m_Y1, m_X2, m_Y2;

    public CubicBezierInterpolator(double x1, double y1, double x2, double y2) {
        m_X1 = x1;
        m_Y1 = y1;
        m_X2 = x2;
        m_Y2 = y2;
    }

    /** One coordinate of the curve at s, for the control values p1 and p2. */
    private static double Bezier(double s, double p1, double p2) {
        double rest = 1 - s;
        return 3 * rest * rest * s * p1 + 3 * rest * s * s * p2 + s * s * s;
    }

    @Override
    public float getInterpolation(float input) {
        // x grows with s when x1 and x2 lie in [0, 1], so s is found by halving the interval.
        double low = 0, high = 1, s = input;
        for (int i = 0; i < 32; i++) {
            s = (low + high) / 2;
            if (Bezier(s, m_X1, m_X2) < input) {
                low = s;
            } else {
                high = s;
            }
        }
        return (float) Bezier(s, m_Y1, m_Y2);
    }
}
