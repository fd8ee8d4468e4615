/*
 * Holds a lattice of (cols+1) by (rows+1) vertices as interleaved x,y floats in -1..1, plus the
 * brush and falloff settings that Warper.warpLine reads and writes on every step.
 */
package image.warp;

public class WarpGrid {
	public Size2 gridSize;
	public float[] gridPositions;
	public int rows, cols;
	
	public Point2 tmp = new Point2(0,0);
	public boolean useEdgeFalloff; 
	public Point2 center = new Point2(0, 0);
	public float centerOffset;
	public float falloffExponent = 1.0f;
	public float blendMode = 0;
	public float sharpness = 5;
	public float[] originalPositions;
	
	static final int MODE_RING = 2;
	static final int MODE_SINGLE_CELLS = 3;
	public int mode = MODE_RING;

	public Point2 sourcePoint, targetPoint;
	public float radius;
	public boolean useOriginal;
	public boolean pinned;
	public Point2 pinCenter;
	public float pinRadius;

	// returns the shared tmp point, overwritten by the next call
	public Point2 pointAt(int col, int row) {
		// Vertex (col,row) is pair number row*(cols+1)+col, and doubling that gives its x slot.
		// With cols 4, vertex (1,2) is pair 11, so x is at 22.
		int pos = row*(cols+1)+col;
		pos *= 2;
		tmp.posX = gridPositions[ pos ];
		tmp.posY = gridPositions[ pos+1 ];
		
		return tmp;
	}

	/**
	 * Changes pt itself: -1 maps to 0, and 1 maps to the full width or height.
	 */
	public Point2 toPixels(Point2 pt) { //convert point from -1..1 to pixel units

		pt.posX = (pt.posX+1) * 0.5f * gridSize.width;
		pt.posY = (pt.posY+1) * 0.5f * gridSize.height;
		return pt;
	}
}
