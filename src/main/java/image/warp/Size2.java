/*
 * Integer width and height pair; toString prints height before width.
 */
package image.warp;

public class Size2 {
	public int width;
	public int height;
	
	public Size2(int w, int h) {
		this.width = w;
		this.height = h;
	}
	
	@Override
	public String toString() {
		return "Size [height="+height+", width="+width+"]";
	}
}
