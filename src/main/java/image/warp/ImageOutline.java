/*
 * Reshapes an ordered outline point list and renders it as a half-scale mask bitmap.
 * refreshAndDraw may push the end, start and middle points outward by twice the radius, along the
 * normal of the start-to-end line. It then rebuilds the second half of the list from the first
 * half and calls drawMasked, which fills the polygon white and multiplies a mask resource over it.
 * The list is changed in place, so each call starts from the previous call's result.
 */
package image.warp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.util.ArrayList;

public class ImageOutline {


	public ArrayList<Point2> points;
	public ArrayList<Mesh> meshes;
	public ArrayList<GridCell> gridCells;
	public float radius;
	public Point2 start;
	public Point2 end;
	public boolean closed;
	public ArrayList<Point2> smoothedPoints;
	public Point2 direction;
	public Region bounds;

	public Bitmap bitmap;

	/**
	 * Indices above 11 are reflected across a 24-point range: 12 maps to 23 and 23 maps to 12,
	 * while 0 to 11 come back unchanged.
	 */
	public int mirrorIndex(int index) {
		if(index > 11) {
			return 24 - (index - 11);
		} else {
			return index;
		}
	}

	/**
	 * A non-empty list needs at least two points, because the middle pair reads index size/2-1. An
	 * empty list is left alone and the method returns a blank bitmap at full size, not half size.
	 */
	public Bitmap refreshAndDraw(Context context, int layer) {

		int pointsLen = points.size();
		if(pointsLen == 0) {
			return Bitmap.createBitmap( bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		}

		Point2 ssVec = Point2.subPoint(start, end);
		// Start-minus-end is turned a quarter turn. If start equals end, normalising gives NaN,
		// and every point shifted along this normal becomes NaN.
		Point2 normalToSSVec = new Point2(-ssVec.posY, ssVec.posX);
		Point2 normalToSSVecNorm = Point2.normalize(normalToSSVec);

		float directionAngle = Point2.angle(direction);

		//get angle of out-vector and end-vector
				
		Point2 endPoint = points.get(pointsLen - 1);

				
				Point2 outVector = new Point2(0,0);
				float d22xI = (normalToSSVecNorm.posX * (radius * 2));
				float d22yI = (normalToSSVecNorm.posY * (radius * 2));
				outVector.posX = endPoint.posX + d22xI;
				outVector.posY = endPoint.posY + d22yI;

				Point2 startPoint = points.get(0);

				
				Point2 outVector2 = new Point2(0,0);
				float d22xII = (normalToSSVecNorm.posX * (radius * 2));
				float d22yII = (normalToSSVecNorm.posY * (radius * 2));
				outVector2.posX = startPoint.posX + d22xII;
				outVector2.posY = startPoint.posY + d22yII;

				Point2 endStartVec = Point2.subPoint(startPoint, endPoint);

				float endStartVecAngle = Point2.angle(endStartVec);
				// The difference is not wrapped into -180..180, so it can reach ±360, and any
				// negative value passes the below-30 test.
				float angleDeg = (float) Math.toDegrees(endStartVecAngle - directionAngle);

				// compare points on both sides of the middle index
				Point2 halfPoint = points.get(pointsLen/2);

				
				Point2 halfOutVector = new Point2(0,0);
				float d3xI = (normalToSSVecNorm.posX * (radius * 2));
				float d3yI = (normalToSSVecNorm.posY * (radius * 2));
				halfOutVector.posX = halfPoint.posX + d3xI;
				halfOutVector.posY = halfPoint.posY + d3yI;

				Point2 halfPointSecond = points.get((pointsLen/2)-1);
				
				Point2 halfOutVectorSecond = new Point2(0,0);
				float d3xII = (normalToSSVecNorm.posX * (radius * 2));
				float d3yII = (normalToSSVecNorm.posY * (radius * 2));
				halfOutVectorSecond.posX = halfPointSecond.posX + d3xII;
				halfOutVectorSecond.posY = halfPointSecond.posY + d3yII;

												
				Point2 outerVec1 = Point2.subPoint(halfPointSecond, halfPoint);
				float angle1 = Point2.angle(outerVec1);
				float angleDeg2 = (float) Math.toDegrees(angle1 - directionAngle);


		// Appending the shifted end and then replacing index 0 grows the list by one, so the steps
		// below work on the new size.
		if(angleDeg < 30) {  
			points.add(outVector);
			points.set(0, outVector2);
		}
				
		if(angleDeg2 > 160 || angleDeg2 < 0) {  
			int pointsLen2 = points.size();
			// These slots come from the current size: 11 points grown to 12 write slots 6 and 5,
			// although the shifted points were computed from 5 and 4.
			points.set(pointsLen2/2, halfOutVector);
			points.set((pointsLen2/2)-1, halfOutVectorSecond);
		}
				
		// move each point of the second half out from its mirrored point in the first half
		int pointsLen3 = points.size();
		// Each second-half point is replaced by its first-half mirror, moved twice the radius
		// toward the old second-half point. With 5 points, indices 4 and 3 are rebuilt from 0 and
		// 1, and index 2 stays.
		for(int cindex = 0; cindex < (pointsLen3/2); ++cindex) {

			int mirrorIndex = pointsLen3 - 1 - cindex;
			
			Point2 p1 = points.get(cindex);
			Point2 p2 = points.get(mirrorIndex);
				
			float dx1 = (p2.posX - p1.posX);
			float dy1 = (p2.posY - p1.posY);
			Point2 dir = null;
			if(p1.posX != p2.posX || p1.posY != p2.posY) {
				dir = new Point2(0,0);

				dir.posX = dx1;
				dir.posY = dy1;
			} else {
				Point2 start1End1 = Point2.midPoint(end, start);

				dir = new Point2(0,0);
				dir.posX = (p2.posX - start1End1.posX);
				dir.posY = (p2.posY - start1End1.posY);
			}
			Point2 dirNorm = Point2.normalize(dir);

			
			Point2 outVector3 = new Point2(0,0);
			float d333xI = (dirNorm.posX * (radius * 2));
			float d333yI = (dirNorm.posY * (radius * 2));
			outVector3.posX = p1.posX + d333xI;
			outVector3.posY = p1.posY + d333yI;

			points.set(mirrorIndex, outVector3);
		
		}

		// draw
		return drawMasked(context, layer);
	}

	public Bitmap drawMasked(Context context, int layer) {

		// The output is half the source size on each axis, for example 800x600 gives 400x300,
		// which is why the coordinates are halved below.
		int outW = (int) (this.bitmap.getWidth()*0.5f);
		int outH = (int) (this.bitmap.getHeight()*0.5f);
		Bitmap output = Bitmap.createBitmap( outW, outH, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.save();
	
		int len = points.size();
		
		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setColor(0xFFFFFFFF); //opaque white
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true); //remove jagged edges on curve
		
		Path path = new Path();
		path.setFillType(Path.FillType.EVEN_ODD);
		
		// outline is drawn at half scale
		for(int ii = 0; ii < len; ++ii) {
				
			Point2 p = points.get(ii);
			if(ii == 0) { 
				path.moveTo(p.posX * 0.5f, p.posY * 0.5f);
			} else {
				path.lineTo(p.posX * 0.5f, p.posY * 0.5f);
			}
		}

		path.close();

		canvas.drawPath(path, paint);
		// The xfermode is set after the fill, so only the mask draw multiplies. The mask is
		// stretched over the whole output, and areas outside the polygon stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
		
		//load mask
		Bitmap maskBm = BitmapFactory.decodeResource(context.getResources(), layer);
		Rect dstRect = new Rect(0, 0, outW, outH);
		canvas.drawBitmap(maskBm, null, dstRect, paint);
		canvas.restore();
		
		maskBm.recycle(); //release the decoded mask

		return output;
	}
}
