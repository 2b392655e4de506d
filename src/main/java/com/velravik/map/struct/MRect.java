/*
 * Axis-aligned rectangle in long pixel units, stored as its top-left corner plus width and height;
 * right and bottom are derived as x + width and y + height. Point containment treats the right and
 * bottom edges as exclusive, while rectangle containment lets edges coincide. Inflate, the
 * instance Intersect and Offset change the rectangle in place. The static Intersect and Union
 * build new rectangles, except that a disjoint Intersect returns the shared Empty instance. Corner
 * getters return fresh PointPixel objects, so changing them leaves the rectangle as it was.
 */
package com.velravik.map.struct;

/**
 * @description :长方形
 */
public class MRect {
    /**
     * Shared all-zero instance that Intersect returns for disjoint rectangles. The instance
     * Intersect copies its fields rather than keeping the reference.
     */
    public static final MRect Empty = new MRect();
    private long x;
    private long y;
    private long width;
    private long height;

    public MRect() {
        this.x = 0;
        this.y = 0;
        this.width = 0;
        this.height = 0;
    }

    public MRect(long x, long y, long width, long height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public MRect(PointPixel location, MSize size) {
        this.x = location.X();
        this.y = location.Y();
        this.width = size.getWidth();
        this.height = size.getHeight();
    }

    /**
     * Converts edges to a size: (2, 3, 7, 9) gives x 2, y 3, width 5 and height 6.
     */
    public static MRect FromLTRB(int left, int top, int right, int bottom) {
        return new MRect(left, top, right - left, bottom - top);
    }

    public PointPixel GetLocation() {
        return new PointPixel(x, y);
    }

    public void SetLocation(long x, long y) {
        this.x = x;
        this.y = y;
    }

    public PointPixel getRightBottom() {
        return new PointPixel(getRight(), getBottom());
    }

    public PointPixel getRightTop() {
        return new PointPixel(getRight(), getTop());
    }

    public PointPixel getLeftBottom() {
        return new PointPixel(getLeft(), getBottom());
    }

    public MSize getSize() {
        return new MSize(width, height);
    }

    public void SetSize(long width, long height) {
        this.width = width;
        this.height = height;
    }

    public long getX() {
        return this.x;
    }

    public void setX(long val) {
        x = val;
    }

    public long getY() {
        return y;
    }

    public void setY(long val) {
        y = val;
    }

    public long getWidth() {
        return width;
    }

    public void setWidth(long val) {
        this.width = val;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long val) {
        this.height = val;
    }

    public long getLeft() {
        return x;
    }

    public long getTop() {
        return y;
    }

    public long getRight() {
        return x + width;
    }

    public long getBottom() {
        return y + height;
    }

    /**
     * Requires all four fields to be zero, so a zero-size rectangle at (5, 5) is not empty.
     */
    public boolean IsEmpty() {
        return ((((this.height == 0) && (this.width == 0)) && (this.x == 0)) && (this.y == 0));
    }

    /**
     * Compares the four fields exactly. The argument is cast without a type check, so it must be
     * an MRect. Because it is named Equals, it does not override Object.equals.
     */
    public boolean Equals(Object obj) {
        MRect comp = (MRect) obj;

        return (comp.x == this.x) &&
                (comp.y == this.y) &&
                (comp.width == this.width) &&
                (comp.height == this.height);
    }

    /**
     * Right and bottom are exclusive: (0, 0, 10, 10) contains (9, 9) but not (10, 10).
     */
    public boolean Contains(long x, long y) {
        return (this.x <= x) && (x < (this.x + this.width)) &&
                (this.y <= y) && (y < (this.y + this.height));
    }

    public boolean Contains(PointPixel pt) {
        return Contains(pt.X(), pt.Y());
    }

    /**
     * Edges may coincide, so a rectangle contains itself.
     */
    public boolean Contains(MRect rect) {
        return (this.x <= rect.x) &&
                ((rect.x + rect.width) <= (this.x + this.width)) &&
                (this.y <= rect.y) &&
                ((rect.y + rect.height) <= (this.y + this.height));
    }

    /**
     * Grows each side by the given amount: Inflate(2, 3) on (10, 10, 5, 5) gives (8, 7, 9, 11).
     * Negative values shrink the rectangle.
     */
    public void Inflate(long width, long height) {
        this.x -= width;
        this.y -= height;
        this.width += 2 * width;
        this.height += 2 * height;
    }

    public void Inflate(MSize size) {
        Inflate(size.getWidth(), size.getHeight());
    }

    /**
     * Mutates the rectangle passed in and returns that same object, not a copy.
     */
    public static MRect Inflate(MRect rect, long x, long y) {
        rect.Inflate(x, y);
        return rect;
    }

    public void Intersect(MRect rect) {
        MRect result = MRect.Intersect(rect, this);

        this.x = result.x;
        this.y = result.y;
        this.width = result.width;
        this.height = result.height;
    }

    /**
     * Takes the larger left and top and the smaller right and bottom: a = (0, 0, 10, 10) and b =
     * (5, 5, 10, 10) give (5, 5, 5, 5). Rectangles that only touch give a zero-width or
     * zero-height result because the test uses >=.
     */
    public static MRect Intersect(MRect a, MRect b) {
        long x1 = Math.max(a.x, b.x);
        long x2 = Math.min(a.x + a.width, b.x + b.width);
        long y1 = Math.max(a.y, b.y);
        long y2 = Math.min(a.y + a.height, b.y + b.height);

        if (x2 >= x1 && y2 >= y1) {

            return new MRect(x1, y1, x2 - x1, y2 - y1);
        }
        return Empty;
    }

    /**
     * Uses strict comparisons, so rectangles that share only an edge do not intersect here, even
     * though Intersect returns a zero-size rectangle for them.
     */
    public boolean IntersectsWith(MRect rect) {
        return (rect.x < this.x + this.width) &&
                (this.x < (rect.x + rect.width)) &&
                (rect.y < this.y + this.height) &&
                (this.y < rect.y + rect.height);
    }

    /**
     * Returns the bounding box of both: (0, 0, 2, 2) and (5, 5, 1, 1) give (0, 0, 6, 6).
     */
    public static MRect Union(MRect a, MRect b) {
        long x1 = Math.min(a.x, b.x);
        long x2 = Math.max(a.x + a.width, b.x + b.width);
        long y1 = Math.min(a.y, b.y);
        long y2 = Math.max(a.y + a.height, b.y + b.height);

        return new MRect(x1, y1, x2 - x1, y2 - y1);
    }

    public void Offset(PointPixel pos) {
        Offset(pos.X(), pos.Y());
    }

    /**
     * Moves by the negated point, which undoes an Offset with the same point.
     */
    public void OffsetNegative(PointPixel pos) {
        Offset(-pos.X(), -pos.Y());
    }

    public void Offset(long x, long y) {
        this.x += x;
        this.y += y;
    }

}
