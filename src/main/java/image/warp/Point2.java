/*
 * Mutable float 2D vector. Its static helpers always return a new object or a float and never
 * change their arguments; they cover sum, difference, midpoint, length, distance, direction angle,
 * normalising and a quarter turn.
 */
package image.warp;

public class Point2 {

	public float posX;
	public float posY;

	public Point2(float x, float y) {
		this.posX = x;
		this.posY = y;
	}
	
	public Point2() {
		this(0,0);
	}

	public static Point2 midPoint(Point2 a, Point2 b) {
		Point2 a1 = Point2.sumPoint(a, b); 
		float posX = a1.posX * 0.5f;
		float posY = a1.posY * 0.5f;
		Point2 p = new Point2(posX, posY);
		return p;
	}

	/**
	 * Divides by the length, so a zero vector gives 1/0, which is infinity, and then NaN
	 * components. Warper.warpLine checks for that NaN.
	 */
	public static Point2 normalize(Point2 vector) {
		float t = 1f / Point2.sqrtPointSumSquare(vector);
		return new Point2(vector.posX * t, vector.posY * t);
	}

	public static float angle(Point2 v1) {
		return (float) Math.atan2(v1.posY, v1.posX); //+(-1..1)*PI
	}

	public static float distance(Point2 a, Point2 b) {
		float cd = a.posX - b.posX;
		float rd = a.posY - b.posY;
		return (float) Math.sqrt(rd * rd + cd * cd);
	}

	/**
	 * Turns the vector a quarter turn and keeps its length: (3,4) becomes (-4,3).
	 */
	public static Point2 reverseByX( Point2 p ) {
		return new Point2( -p.posY, p.posX );
	}

	public static float sqrtPointSumSquare( Point2 a ) {
		return (float) Math.sqrt( a.posY * a.posY + a.posX * a.posX );
	}

	public static Point2 subPoint(Point2 a, Point2 b) {
		Point2 c = new Point2(0,0);
		c.posX = a.posX - b.posX;
		c.posY = a.posY - b.posY;
		return c;
	}

	//additive
	public static Point2 sumPoint(Point2 a, Point2 b) {
		Point2 c = new Point2(0,0);
		c.posX = a.posX + b.posX;
		c.posY = a.posY + b.posY;
		return c;
	}
	
	@Override
	public String toString() {
		return "("+posX+", "+posY+")";
	}
}
