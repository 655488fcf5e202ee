// Stand-in for HoloGraphLibrary's Line (the library is not served): the points and colour of one line.
package com.echo.holographlibrary;

import android.graphics.Color;

import java.util.ArrayList;

public class Line {

    private final ArrayList<LinePoint> points = new ArrayList<LinePoint>();
    private int color = Color.BLACK;

    public void addPoint(LinePoint point) {
        points.add(point);
    }

    public ArrayList<LinePoint> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
