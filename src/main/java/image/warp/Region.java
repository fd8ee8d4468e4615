/*
 * Axis-aligned rectangle with a float origin and an integer size. It is built from an origin and
 * size or from two corners, and scaleWithin scales it and then clips it to an image.
 */
package image.warp;

public class Region {
	public Point2 origin = new Point2(0, 0);
	public Size2 size;
	
	public Region(int x, int y, int w, int h) {
		origin.posX = x;
		origin.posY = y;
		size = new Size2(w, h);
	}
	
	/**
	 * Scales this region's own origin and size in place, truncating the size to int, then returns
	 * a new region clipped to 0..w by 0..h. For example, (10,10,100,100) scaled by 0.5 into a
	 * 40x40 image gives origin (5,5) and size 35x35.
	 */
	public Region scaleWithin(float scale, int w, int h) {
		origin.posX *= scale;
		origin.posY *= scale;
		size.width *= scale;
		size.height *= scale;
		
		Point2 imageOrigin = new Point2(0, 0);
		imageOrigin.posX = 0;
		imageOrigin.posY = 0;
		
		Size2 imageSize = new Size2(w, h);
		
		Point2 a = new Point2(0, 0);
		a.posX = Math.max(this.origin.posX, imageOrigin.posX);
		a.posY = Math.max(this.origin.posY, imageOrigin.posY);
		
		Point2 b = new Point2(0, 0);
		b.posX = Math.min(this.origin.posX + this.size.width, imageOrigin.posX + imageSize.width);
		b.posY = Math.min(this.origin.posY + this.size.height, imageOrigin.posY + imageSize.height);
		
		return new Region(a,b);
	}
	
	public Region(float x, float y, float w, float h) {
		origin.posX = x;
		origin.posY = y;
		size = new Size2( (int) w, (int) h );
	}
	
	/**
	 * Negative coordinates are clamped to zero in the caller's own point objects. The smaller
	 * corner becomes the origin, and the truncated absolute differences become the size.
	 */
	public Region(Point2 a, Point2 b) {
		//correct out-of-bounds points
		if(a.posX<0) a.posX = 0;
		if(a.posY<0) a.posY = 0;
		if(b.posX<0) b.posX = 0;
		if(b.posY<0) b.posY = 0;

		origin.posX = Math.min( a.posX, b.posX );
		origin.posY = Math.min( a.posY, b.posY );
		size = new Size2( 
			(int) (Math.abs( a.posX - b.posX )), 
			(int) (Math.abs( a.posY - b.posY ))
		);
	}
}
