/*
 * Groups point, cell and flag lists; each list starts null.
 */
package image.warp;

import java.util.ArrayList;

public class Mesh {
	public ArrayList<Point2> points;
	public ArrayList<GridCell> cells;
	public ArrayList<Boolean> flags;

	public Mesh(ImageOutline io) {
		
	}
}
