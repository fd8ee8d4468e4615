/*
 * Deforms a normalised vertex lattice by dragging image-space points. initGrid must run first,
 * after cellSize is set; it sizes the WarpGrid from imageSize and stores both current and original
 * vertex positions. addControlPoint sets the grid mode and calls warpLine. warpLine cuts the drag
 * into steps, stores each step's source, target and radius on the grid, and shifts nearby interior
 * vertices by a weighted share of the source-to-target vector. Vertices are converted to pixels
 * for distance tests and then written back normalised.
 */
package image.warp;

public class Warper {
	
	public Size2 imageSize;
	public WarpGrid grid;

	public Size2 cellSize;
	public int gridRows, gridCols;
	/**
	 * warpLine splits each drag into this many equal pieces. A count of zero or less runs no
	 * iterations and leaves the grid unchanged.
	 */
	public int steps = 1;
	/**
	 * Each target lies this fraction of one piece's length beyond its source, so 1 moves by a full
	 * piece.
	 */
	public float stepScale = 1;
	// the WarpGrid mode addControlPoint warps with
	public int warpMode;
	
	
	public Warper(int w, int h) {
		imageSize = new Size2(w, h);
	}
	
	// grid positions are stored normalised to -1..1
	public void initGrid() {
		// cols and rows use integer division, but the vertices still span -1..1, so leftover
		// pixels stretch the cells. An 850x600 image with 100x100 cells gives 8x6 cells of
		// 106.25x100 px, 9x7 vertices and 126 floats. A zero cell dimension throws
		// ArithmeticException.
		grid = new WarpGrid();
		// The grid shares this Size2 object, so later changes to imageSize's fields also change
		// the grid's pixel conversion.
		grid.gridSize = imageSize;
		grid.cols = grid.gridSize.width / cellSize.width;
		grid.rows = grid.gridSize.height / cellSize.height;
		grid.gridPositions = new float[  2 * ((1+grid.rows)*(1+grid.cols))];
		grid.originalPositions = new float[ grid.gridPositions.length ];
		
		for(int row = 0; row < grid.rows + 1; row++) { 
			for (int col = 0; col < grid.cols + 1; col++) { 
				int pos = (row*(grid.cols+1)+col)*2; 

				// Column c maps to 2c/cols - 1, so with 8 columns col 0 is -1, col 4 is 0 and col
				// 8 is 1.
				grid.gridPositions[ pos ] = (float) ( ((col*2.0f)/grid.cols)-1.0f );
				grid.gridPositions[ pos+1 ] = (float) ( ((row*2.0f)/grid.rows)-1.0f );

				grid.originalPositions[ pos ] = grid.gridPositions[ pos ];
				grid.originalPositions[ pos+1 ] = grid.gridPositions[ pos+1 ];
			}
		}
	}
	
	/**
	 * Warps the grid from→to in warpMode; a mode that is neither MODE_RING nor MODE_SINGLE_CELLS
	 * leaves the grid as it is.
	 */
	public void addControlPoint(Point2 from, Point2 to, float radius) {
		// The mode stays on the grid after this call, so later direct warpLine calls reuse it.
		grid.mode = warpMode;
		warpLine(from, to, radius);
	}

	/**
	 * Sources start one piece along the drag, not at from. With from (0,0), to (100,0), steps 4
	 * and stepScale 1, the sources are at x 25, 50, 75 and 100, and each target is 25 further.
	 * With the default single step, the source is to and the target is to plus the whole drag. A
	 * zero-length drag normalises to NaN, and the NaN check skips every step.
	 */
	public void warpLine(Point2 from, Point2 to, float radius) {
		Point2 vec = Point2.subPoint(to, from); 
		Point2 vecDir = Point2.normalize(vec); 
		float vecLen = Point2.sqrtPointSumSquare(vec);

		float t = vecLen / steps;

		Point2 stepStartPoint = new Point2(0,0);
		
		for(int i = 0; i < steps; i++) {
			
			float stepT = t * 1.0f;
			
			float stepX = vecDir.posX * stepT;
			float stepY = vecDir.posY * stepT;

				Point2 step = new Point2(0, 0);
				step.posX = stepStartPoint.posX + stepX;
				step.posY = stepStartPoint.posY + stepY;
				
				float stepT2 = t * stepScale;

				float stepX2 = vecDir.posX * stepT2;
				float stepY2 = vecDir.posY * stepT2;
			
			Point2 sourcePoint = Point2.sumPoint(from, step);
			
				Point2 targetPoint = new Point2(0, 0);
				targetPoint.posX = sourcePoint.posX + stepX2;
				targetPoint.posY = sourcePoint.posY + stepY2;
				
				// A NaN source or target x skips the step, and the grid keeps its last source,
				// target and radius.
				if(!Float.isNaN(sourcePoint.posX) && !Float.isNaN(targetPoint.posX)) {
					grid.radius = radius;
					grid.sourcePoint = sourcePoint;
					grid.targetPoint = targetPoint;
					
					if(grid.mode == WarpGrid.MODE_RING) {
						
						// A missing center becomes (0,0) with no offset.
						if(grid.center == null) {
							grid.center = new Point2(0, 0);
							grid.centerOffset = 0;
						}
				
						// ratio is pixels per column from integer division, so r is the radius in
						// cell units: radius 150 with 100-px columns gives r 1.5.
						float ratio = grid.gridSize.width / grid.cols;
						float r = grid.radius / ratio;
				
						//get nearest index at source point
						float minDist = 10000f;
						float minX = 0;
						float minY = 0;
				
						// Only columns 0..cols-1 and rows 0..rows-1 are searched, so the last
						// column and row are never chosen. Ties keep the first vertex found, and
						// if every vertex is 10000 px or more away, (0,0) stays as the nearest.
						for(int col = 0; col < grid.cols; col++) {
							for(int row = 0; row < grid.rows; row++) {
								Point2 source = grid.sourcePoint;
								Point2 aPoint = grid.pointAt(col, row);
								aPoint = grid.toPixels(aPoint);
								float distance = Point2.distance(source, aPoint);
								if(distance < minDist) {
									minDist = distance;
									minX = col;
									minY = row;
								}
							}
						}
				
						// maxDist is the source's distance from center beyond centerOffset; it
						// scales the edge falloff below.
						float maxDist = Point2.distance(grid.sourcePoint, grid.center) - grid.centerOffset;
						float distance = 0;
				
						//loop less outer ring
						for(int col = 1; col < grid.cols; col++) {
							for(int row = 1; row < grid.rows; row++) {
								Point2 aPoint = grid.pointAt(col, row);
								aPoint = grid.toPixels(aPoint);
								
								if(grid.useEdgeFalloff) {
									distance = Point2.distance(grid.center, aPoint);
								}
								
								// Brush distance is counted in grid cells from the nearest vertex,
								// not in pixels.
								float rc = minX - col; 
								float rr = minY - row;
								float rDist = (float) Math.sqrt(rr*rr+rc*rc);
								
								if(rDist < r) {
									float str = 0;
									// blendMode 1 uses 1-(d/r)^e and any other value uses
									// (1-d/r)^e. With r 4, d 2 and e 2 they give 0.75 and 0.25;
									// with e 1 both give 0.5.
									if(grid.blendMode == 1) {
										str = (float) (1 - (Math.pow((rDist / r), grid.falloffExponent)));
									} else {
										str = (float) (Math.pow(1 - (rDist / r), grid.falloffExponent));
									}
							
									if(grid.useEdgeFalloff) {
										Point2 cp = grid.center;
										float innerDist = Point2.distance(aPoint, cp) - grid.centerOffset;
										// With innerDist 50, maxDist 100 and sharpness 5, this
										// gives 1-0.5^5 ≈ 0.97. NaN, infinite or out-of-range
										// results fall back to 1, which leaves the strength
										// unchanged.
										float edgeFalloff = (float) (1.0 - Math.pow( (1.0 - innerDist/maxDist), grid.sharpness ));
										if (Float.isNaN(edgeFalloff) || edgeFalloff>1 || edgeFalloff<0 || Float.isInfinite(edgeFalloff) ) edgeFalloff = 1;
										str *= edgeFalloff;
									}
							
									//move point
									Point2 sourceTargetVector = Point2.subPoint(grid.targetPoint, grid.sourcePoint);
							
									float dx = sourceTargetVector.posX * str;
									float dy = sourceTargetVector.posY * str;
							
									Point2 targetPoint2 = null;
									// With edge falloff, every vertex moves 5% of the weighted
									// vector, and only vertices farther than centerOffset from
									// center move the other 95%.
									if(grid.useEdgeFalloff == false) {
										targetPoint2 = new Point2(0, 0);
										targetPoint2.posX = aPoint.posX + dx;
										targetPoint2.posY = aPoint.posY + dy;
									} else {
										targetPoint2 = new Point2(0, 0);
										targetPoint2.posX = aPoint.posX + (dx * (0.05f));
										targetPoint2.posY = aPoint.posY + (dy * (0.05f));
											
										if(distance > grid.centerOffset) {
												Point2 nearPoint = targetPoint2;
												targetPoint2 = new Point2(0, 0);
												targetPoint2.posX = nearPoint.posX + (dx * (0.95f));
												targetPoint2.posY = nearPoint.posY + (dy * (0.95f));
										}
									}
							
									float targetPointX = targetPoint2.posX;
									float targetPointY = targetPoint2.posY;
							
									int pos = row*(grid.cols+1)+col;
									pos *= 2;
									// This is the inverse of toPixels: pixel x 400 in an 800-wide
									// grid becomes 0.
									grid.gridPositions[ pos ] = (float) ( ((targetPointX*2.0f)/grid.gridSize.width)-1.0f );
									grid.gridPositions[ pos+1 ] = (float) ( ((targetPointY*2.0f)/grid.gridSize.height)-1.0f );
								}
							}
						}
						//end DRAW_MODE_RING
					} else if (grid.mode == WarpGrid.MODE_SINGLE_CELLS) {
								
						float minDist = 10000f;
						for(int col = 1; col < grid.cols - 1; col++) {
							for(int row = 1; row < grid.rows - 1; row++) {
								Point2 aPoint2;
								if(grid.useOriginal == false) {
									int pos = (int) ( (row * (grid.cols+1) + col) * 2.0f );
									aPoint2 = new Point2(0, 0);
									aPoint2.posX = grid.gridPositions[ pos ];
									aPoint2.posY = grid.gridPositions[ pos+1 ];
								} else {
									int pos = (int) ( (row * (grid.cols+1) + col) * 2.0f );
									aPoint2 = new Point2(0, 0);
									aPoint2.posX = grid.originalPositions[ pos ];
									aPoint2.posY = grid.originalPositions[ pos+1 ];
								}
								
								Point2 source = grid.sourcePoint;
								aPoint2 = grid.toPixels(aPoint2);
								
								float d = Point2.distance(source, aPoint2);
								if(d < minDist) {
									minDist = d;
								}
							}
						}
				
						// find max distance from current point to center
						float maxDist = Point2.distance(grid.sourcePoint, grid.center) + grid.radius - grid.centerOffset;
						float innerDist = 0;
				
						// Skips the outer ring and also the second-to-last column and row, looping
						// over columns 1..cols-2 and rows 1..rows-2.
						for(int col = 1; col < grid.cols - 1; col++) {
							for(int row = 1; row < grid.rows - 1; row++) {
								
								Point2 aPoint;
								// With useOriginal, distances and the move start from the
								// undeformed position, so each warp replaces this vertex's earlier
								// displacement instead of adding to it.
								if(grid.useOriginal == false) {
									int pos2 = (int) ( (row * (grid.cols+1) + col) * 2.0f );
									aPoint = new Point2(0, 0);
									aPoint.posX = grid.gridPositions[ pos2 ];
									aPoint.posY = grid.gridPositions[ pos2+1 ];
								} else {
									int pos2 = (int) ( (row * (grid.cols+1) + col) * 2.0f );
									aPoint = new Point2(0, 0);
									aPoint.posX = grid.originalPositions[ pos2 ];
									aPoint.posY = grid.originalPositions[ pos2+1 ];
								}
								
								aPoint = grid.toPixels(aPoint);
								
								if(grid.useEdgeFalloff == true) {
									innerDist = Point2.distance(grid.center, aPoint);
								}
								
								// With edge falloff, vertices nearer to center than centerOffset
								// are skipped. Without it, innerDist stays 0, so any positive
								// centerOffset skips every vertex.
								if(!(innerDist >= grid.centerOffset)) continue;
				
								float distance = Point2.distance(aPoint, grid.sourcePoint);
								
								// Here the brush is measured in pixels, not cells: radius 50 and a
								// vertex 25 px away give d/r 0.5.
								if(distance < grid.radius) {
									float str = 0;
										
									if(grid.blendMode == 1) {
										str = (float) (1 - (Math.pow( (distance / grid.radius), grid.falloffExponent )));
									} else {
										str = (float) (Math.pow( 1 - (distance / grid.radius), grid.falloffExponent ));
									}
											
									if(grid.useEdgeFalloff == true) {
										// Falloff is measured outward from centerOffset: innerDist
										// 80, centerOffset 30, maxDist 100 and sharpness 5 give
										// 1-0.5^5 ≈ 0.97.
										float edgeFalloff = (float) (1.0 - Math.pow( (1.0 - (innerDist - grid.centerOffset)/maxDist), grid.sharpness ));
										if (Float.isNaN(edgeFalloff) || edgeFalloff>1 || edgeFalloff<0 || Float.isInfinite(edgeFalloff) ) edgeFalloff = 1;
										str *= edgeFalloff;
									}
											
									Point2 sourceTargetVector = Point2.subPoint(grid.targetPoint, grid.sourcePoint);
											
									float dx = sourceTargetVector.posX * str;
									float dy = sourceTargetVector.posY * str;
											
									Point2 targetPoint2 = null;
									if(grid.useEdgeFalloff == false) {
										targetPoint2 = new Point2(0, 0);
										targetPoint2.posX = aPoint.posX + dx;
										targetPoint2.posY = aPoint.posY + dy;
									} else {
										targetPoint2 = new Point2(0, 0);
										targetPoint2.posX = aPoint.posX + (dx * (0.05f));
										targetPoint2.posY = aPoint.posY + (dy * (0.05f));
											
										if(innerDist > grid.centerOffset) {
												Point2 nearPoint = targetPoint2;
												targetPoint2 = new Point2(0, 0);
												targetPoint2.posX = nearPoint.posX + (dx * (0.95f));
												targetPoint2.posY = nearPoint.posY + (dy * (0.95f));
										}
									}
											
									float targetPointX = targetPoint2.posX;
									float targetPointY = targetPoint2.posY;
								
									int pos = (int) ( (row * (grid.cols+1) + col) * 2.0f );
									grid.gridPositions[ pos ] = (float) ( ((targetPointX*2.0f)/grid.gridSize.width)-1.0f );
									grid.gridPositions[ pos+1 ] = (float) ( ((targetPointY*2.0f)/grid.gridSize.height)-1.0f );
								}
							}
						}
						//end DRAW_MODE_SINGLE_CELLS
					}
				}
			// The next piece starts from this offset, so the offset grows by one piece per
			// iteration.
			stepStartPoint = step;
			}
		}
		
}
