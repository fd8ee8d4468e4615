/*
 * Mutable column, row and depth triple; the no-argument constructor gives all zeros.
 */
package image.warp;

public class GridCell {
	public int col;
	public int row;
	public int depth;

	public GridCell(int col, int row, int depth) {
		this.col = col;
		this.row = row;
		this.depth = depth;
	}
	
	public GridCell() {
		this.col = 0;
		this.row = 0;
		this.depth = 0;
	}
}
