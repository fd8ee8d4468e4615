/*
 * Ages a face photo. getOldPhoto decodes the image and lets setupMeshControlPoints turn
 * FaceManager landmarks into warp control points. grayHair then traces a hair outline from 24 rays
 * cast around the eyes, and composeBitmaps uses the outline's mask and blur bitmaps to lighten and
 * desaturate those areas. The result is drawn through the warped mesh onto a new bitmap, and
 * drawWrinkle multiplies eight feature textures over the face with drawFeature before desaturating
 * the whole picture. The steps share static fields: setupMeshControlPoints stores the landmarks
 * and rotation that drawWrinkle positions textures with, and grayHair stores the colors, offsets
 * and grayLevel that drawFeature and drawWrinkle read, so both must run before drawWrinkle.
 */
package app.oldphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.dranebex.photoeditor.R;

import app.billing.ImageUtils;
import image.warp.GridCell;
import image.warp.ImageOutline;
import image.warp.Mesh;
import image.warp.Point2;
import image.warp.Region;
import image.warp.Size2;
import image.warp.WarpGrid;
import image.warp.Warper;

import java.util.ArrayList;

/**
 * Holds only static members, so each run overwrites the fields left by the previous run, and every
 * method reads whatever the last run of the earlier steps stored.
 */
public class OldPhotoFilter {

	/**
	 * Chin landmark with y flipped against the image height, stored by setupMeshControlPoints.
	 */
	public static Point2 chin;
	/**
	 * Negated eye-line angle in degrees from setupMeshControlPoints; drawWrinkle passes it to
	 * Canvas.rotate before every texture.
	 */
	public static float rotation;
	/**
	 * Overall brightness measured by grayHair on the photo before aging; drawWrinkle hands it to
	 * the final applyShadow call.
	 */
	public static int grayLevel;
	/**
	 * Set to true by grayHair when the alternate samples replace the averaged ones; grayHair
	 * copies it into the outline's closed flag, which decides where the reference points sit.
	 */
	public static boolean swapped;

	/**
	 * Tint colors for drawFeature, whose col, row and depth are used as red, green and blue;
	 * grayHair either replaces them with the alternate samples or averages those into them in
	 * place.
	 */
	public static GridCell leftEyeColor;
	public static GridCell rightEyeColor;
	/**
	 * Brightness shifts for each texture's left and right side: drawFeature adds them to middle -
	 * 190, so a value of 190 leaves a feature's level exactly at its middle argument.
	 */
	public static int leftOffset;
	public static int rightOffset;

	/**
	 * Rectangles sideLength by forwardLength (0.6 and 0.24 eye distances) placed by grayHair
	 * around the two eyes and sampled for median colors and brightness.
	 */
	public static Region foreheadRegion;
	public static Region browRegion;
	public static Region leftEyeRegion;
	public static Region rightEyeRegion;
	public static Region leftCheekRegion;
	public static Region leftMouthRegion;
	public static Region rightCheekRegion;
	public static Region rightMouthRegion;

	/**
	 * Eye and mouth landmarks in the flipped y space, set by setupMeshControlPoints; drawWrinkle
	 * translates to height - y, which turns them back into canvas coordinates.
	 */
	public static Point2 leftEye;
	public static Point2 rightEye;
	public static Point2 mouth;

	/**
	 * Anchor fractions for drawFeature: the texture rectangle starts at -x times its width and -y
	 * times its height from the translated, rotated origin, so (0.5, 0.42) centers the nose
	 * texture horizontally with 42% of its height above the anchor.
	 */
	public static final Point2 leftEyeOffset = new Point2(0.57f, 0.09f);
	public static final Point2 rightEyeOffset = new Point2(0.42f, 0.08f);
	public static final Point2 foreheadOffset = new Point2(0.52f, 1.33f);
	public static final Point2 browOffset = new Point2(0.55f, 1.35f);
	public static final Point2 leftCheekOffset = new Point2(1.21f, 0.71f);
	public static final Point2 rightCheekOffset = new Point2(-0.23f, 0.7f);
	public static final Point2 mouthOffset = new Point2(0.51f, 0.56f);
	public static final Point2 noseOffset = new Point2(0.5f, 0.42f);

	/**
	 * Caps how far drawFeature pushes a pixel toward the tint: a tint channel 50 above the tint's
	 * mean shifts that channel by at most 30.
	 */
	public static float saturation = 0.6f;

	/**
	 * Blends the outline's mask and blur bitmaps into the photo. Contrast and brightness are
	 * measured on a copy built with factor 0.5f under the mask. Both helpers are blurred with
	 * radii tied to the face scale and resized to the full-size pixel grid. The blurred mask
	 * drives applyShadow, then the blurred outline's alpha becomes the per-pixel weight that lifts
	 * each pixel by i and pulls it toward its gray mean. Returns the input unchanged when contrast
	 * is 0.
	 */
	public static Bitmap composeBitmaps(Bitmap sourceBitmap,
			Bitmap maskBitmap, Bitmap blurBitmap, Context context) {
		// Lift added to masked pixels, set from contrast and then reduced for bright photos.
		int i;
		// Face scale from FaceManager; both blur radii below grow linearly with it.
		float scale = FaceManager.getInstance(context).faceLocation.scale;
		// Measurement copy masked by the outline mask; it is recycled before the full-size pass.
		BitmapPixels sourcePixels = new BitmapPixels(sourceBitmap, 0.5f);
		sourcePixels.setMask(maskBitmap);
		int contrast = sourcePixels.getContrast(new Region(0, 0,
				sourceBitmap.getWidth(), sourceBitmap.getHeight()));
		// Returning here keeps the later 76.5f / contrast from dividing by zero, before any helper
		// bitmap has been changed.
		if (contrast == 0) {
			return sourceBitmap;
		}

		BitmapPixels blurPixels = new BitmapPixels(blurBitmap, 0.5f);
		float radiusScale = scale / 1.0f;
		// Radius is 0.14 * scale * 0.25 truncated, e.g. scale 200 gives 7; any scale below about
		// 29 gives 0.
		blurPixels.applyBlur((int) (0.14f * radiusScale * 0.5f * 0.5f), 5);
		// Read before sourcePixels is recycled; it is the applyShadow reference and also reduces i
		// further down.
		int shadowBrightness = sourcePixels.getBrightness(new Region(0, 0,
				sourceBitmap.getWidth(), sourceBitmap.getHeight()));

		blurBitmap = blurPixels.createBitmapByPixels();
		blurPixels.recycle();
		sourcePixels.recycle();
		// Rebuilt without the factor; its width and height are the targets the mask and blur
		// bitmaps are resized to.
		sourcePixels = new BitmapPixels(sourceBitmap);
		BitmapPixels maskPixels = new BitmapPixels(maskBitmap, 0.5f);

		// For contrast 153: inverseContrast 0.4, i = 100 - 20 = 80 and leveledContrast = 1.2 -
		// 0.288 = 0.912. For contrast 1 to 255, i runs from about 50 to 100 and leveledContrast
		// from about 0.48 to 1.2.
		float inverseContrast = (255.0f - contrast) / 255.0f;
		i = (int) (100.0f - inverseContrast * 0.5f * 100.0f);
		float leveledContrast = 1.2f - inverseContrast * 1.2f * 0.6f;

		// Radius 0.0015 * scale truncated, so the mask is only blurred once scale reaches about
		// 667.
		maskPixels.applyBlur((int) (radiusScale * 0.006f * 0.5f * 0.5f), 7);
		maskBitmap = maskPixels.createBitmapByPixels();
		maskPixels.recycle();

		// Resizing to sourcePixels' size makes mask indices line up with pixel indices.
		maskBitmap = ImageUtils.createScaleBitmap(maskBitmap,
				sourcePixels.width, sourcePixels.height);
		sourcePixels.setMask(maskBitmap);

		// Strength falls as contrast rises: contrast 153 gives 0.5, contrast 255 gives 0.3.
		sourcePixels.applyShadow(76.5f / contrast, shadowBrightness);

		blurBitmap = ImageUtils.createScaleBitmap(blurBitmap,
				sourcePixels.width, sourcePixels.height);
		// Replaces the outline mask, so the loop below reads the blurred outline's alpha as its
		// weight.
		sourcePixels.setMask(blurBitmap);

		// Bright photos get less lift: i shrinks linearly to 0 at brightness 255, e.g. brightness
		// 177.5 gives 77.5 / 155 = 0.5 and halves i from 80 to 40.
		if (shadowBrightness > 100) {
			float extra = shadowBrightness - 100;
			i = (int) (i - (extra / (255 - 100)) * i);
		}

		for (int y = 0; y < sourcePixels.height; y++) {
			for (int x = 0; x < sourcePixels.width; x++) {
				int idx = y * sourcePixels.width + x;
				int grayVal;
				float maskFactor = 0.0f;

				// Without a mask maskFactor stays 0, and the pixel only goes through the alpha
				// round trip.
				if (sourcePixels.hasMask) {
					int alpha = (sourcePixels.mask[idx] >> 24) & 0xff;
					if (alpha != 0) {
						maskFactor = alpha / 255.0f;
					}
				}

				int value = 255;
				// Channels are treated as premultiplied and scaled up by 255/alpha. With alpha 0
				// the float division yields NaN or infinity instead of throwing, and the final
				// multiply by alpha/255 sets the channel to 0.
				int alpha = (sourcePixels.pixels[idx] >> 24) & 0xff;

				int r = (int) (((sourcePixels.pixels[idx] >> 16) & 0xff) * (value / (float) alpha));
				// The compound assignment truncates the float sum back to int: maskFactor 1 and i
				// 80 turn red 120 into 200.
				r += maskFactor * i;

				int g = (int) (((sourcePixels.pixels[idx] >> 8) & 0xff) * (value / (float) alpha));
				g += maskFactor * i;

				int b = (int) ((sourcePixels.pixels[idx] & 0xff) * (255.0f / alpha));
				b += maskFactor * i;

				grayVal = (r + g + b) / 3;

				// Moves each channel toward grayVal by leveledContrast * maskFactor of the gap;
				// above 1 it passes the mean, e.g. r 200, gray 150, factor 1.2 gives 140.
				r -= ((r - grayVal) * leveledContrast * maskFactor);
				g -= ((g - grayVal) * leveledContrast * maskFactor);
				b -= ((b - grayVal) * leveledContrast * maskFactor);

				// The lift and the overshoot past gray can leave 0..255, so all channels are
				// clamped before repacking.
				if (r > 255)
					r = 255;
				if (g > 255)
					g = 255;
				if (b > 255)
					b = 255;
				if (r < 0)
					r = 0;
				if (g < 0)
					g = 0;
				if (b < 0)
					b = 0;

				// Repacks with the original alpha and multiplies by alpha/255 again, so
				// transparent pixels stay transparent.
				sourcePixels.pixels[idx] = alpha << 24
						| (int) (r * (alpha / 255.0)) << 16
						| (int) (g * (alpha / 255.0)) << 8
						| (int) (b * (alpha / 255.0));
			}
		}

		sourceBitmap = sourcePixels.createBitmapByPixels();
		sourcePixels.recycle();
		return sourceBitmap;
	}

	/**
	 * Runs the aging pipeline for the file at optPath and returns the finished bitmap, or null
	 * when any step throws. The warp grid is built first because setupMeshControlPoints also
	 * stores the landmarks drawWrinkle needs. grayHair then ages the photo, the result is drawn
	 * through the warped mesh into a fresh bitmap, and drawWrinkle layers the textures on that
	 * same canvas. optNumber 70 selects the second texture set; any other value selects the first.
	 */
	public static Bitmap getOldPhoto(Context context, String optPath,
			int optNumber) {
		try {
			Bitmap photo = ImageUtils.decodeBitmapFromFile(optPath);
			int width = photo.getWidth();
			int height = photo.getHeight();
			// Blank target with the photo's size and config; the canvas below draws both the
			// meshed photo and the textures into it.
			Bitmap photo2k = Bitmap.createBitmap(width, height, photo.getConfig());

			// Square cells of side width / 30, e.g. 30 pixels for a 900-pixel-wide photo.
			int handleSize = (int) (width / 30);
			Warper warper = new Warper(width, height);
			Size2 cellSize = new Size2(handleSize, handleSize);
			warper.cellSize = cellSize;
			Size2 imageSize = warper.imageSize;
			// Column and row counts are integer quotients of the warper's imageSize by the cell
			// size.
			warper.gridCols = imageSize.width / cellSize.width;
			warper.gridRows = imageSize.height / cellSize.height;
			// Builds the grid from the counts just assigned, so it must follow them.
			warper.initGrid();

			int imageWidth = width, imageHeight = height;

			// Besides adding control points, this stores leftEye, rightEye, mouth, chin and
			// rotation, which drawWrinkle reads at the end.
			setupMeshControlPoints(context, warper, imageWidth, imageHeight);
			Canvas canvas = new Canvas(photo2k);
			Paint paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setAntiAlias(true);

			// verts is the grid's own array, so the passes below rewrite the warper's positions in
			// place.
			float[] verts = warper.grid.gridPositions;
			// A snapshot is needed because each vertex reads another vertex that may already have
			// been overwritten.
			float[] origVerts = verts.clone();
			// Each vertex takes its x from vertex (gridCols - x, gridRows - y) and its y from
			// vertex (x, gridRows - y).
			for (int y = 0; y < warper.gridRows + 1; y++) {
				for (int x = 0; x < warper.gridCols + 1; x++) {
					int i = ((warper.gridCols + 1) * y + x) * 2;
					int i2 = ((warper.gridCols + 1)
							* (warper.gridRows - y) + x)
							* 2 + 1;
					verts[i] = origVerts[((warper.gridCols + 1)
							* (warper.gridRows - y) + warper.gridCols - x) * 2];
					verts[i + 1] = origVerts[i2];
				}
			}

			// Mirroring x again within each row cancels the column swap, so every vertex ends with
			// both coordinates of vertex (x, gridRows - y): with 40 rows, row 0 gets row 40's
			// positions.
			origVerts = verts.clone();
			for (int y = 0; y < warper.gridRows + 1; y++) {
				for (int x = 0; x < warper.gridCols + 1; x++) {
					int i = ((warper.gridCols + 1) * y + x) * 2;
					verts[i] = origVerts[((warper.gridCols + 1) * y
							+ warper.gridCols - x) * 2];
				}
			}

			// Converts positions from the -1..1 range to pixels with y measured down from the top:
			// x -1 maps to 0 and 1 to imageWidth, y 1 maps to 0 and -1 to imageHeight.
			for (int y = 0; y < warper.gridRows + 1; y++) {
				for (int x = 0; x < warper.gridCols + 1; x++) {
					int i = ((warper.gridCols + 1) * y + x) * 2;
					verts[i] = (verts[i] / 2.0f + 0.5f) * imageWidth;
					verts[i + 1] = imageHeight - ((verts[i + 1] / 2.0f + 0.5f) * imageHeight);
				}
			}
			// The ternary yields a drawable id, which grayHair receives as its optNumber parameter
			// and forwards to the outline's drawing calls.
			Bitmap grayHair = grayHair(
					context,
					width,
					height,
					photo,
					(optNumber == 70) ? R.drawable.old_spot_2
							: R.drawable.old_spot_1);
			// Draws the aged photo over the warped grid; the array holds (gridCols + 1) *
			// (gridRows + 1) x,y pairs, the count drawBitmapMesh needs for these dimensions.
			canvas.drawBitmapMesh(grayHair, warper.gridCols, warper.gridRows,
					verts, 0, null, 0, paint);
			// Textures are multiplied onto the same canvas, so they land on photo2k over the
			// meshed photo.
			photo2k = drawWrinkle(context, canvas, photo2k, optNumber);
			return photo2k;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Maps value linearly from oldLower..oldUpper to newLower..newUpper without clamping, e.g. 120
	 * in 40..200 to 0..255 gives 127.5. The early return makes value == oldLower give newLower
	 * even when both old bounds are equal; any other value with equal old bounds divides by zero
	 * in float arithmetic.
	 */
	public static float mapRange(float value, float oldLower, float oldUpper,
			float newLower, float newUpper) {
		if (value == oldLower) {
			return newLower;
		}
		return newLower + (newUpper - newLower) * (value - oldLower) / (oldUpper - oldLower);
	}

	/**
	 * Ages the hair and returns the composed bitmap. It samples median colors and brightness
	 * around the eyes into the fields drawFeature uses and stretches levels in a 0.5f copy. It
	 * casts 24 sample rays, marks the run of darker samples on each ray as hair and evens out rays
	 * that disagree with their neighbours. It then links the hair ends into the outline's point
	 * loop and lets composeBitmaps apply the outline's mask and blur bitmaps. optNumber is the
	 * drawable id from getOldPhoto.
	 */
	public static Bitmap grayHair(Context context, int imageWidth,
			int imageHeight, Bitmap bitmap, int optNumber) {

		float eyeOffsetX = FaceManager.getInstance(context).faceTracker.leftEye.x;
		float eyeOffsetY = FaceManager.getInstance(context).faceTracker.leftEye.y;

		Point2 leftEye = new Point2(eyeOffsetX, eyeOffsetY);
		eyeOffsetX = FaceManager.getInstance(context).faceTracker.rightEye.x;
		eyeOffsetY = FaceManager.getInstance(context).faceTracker.rightEye.y;

		Point2 rightEye = new Point2(eyeOffsetX, eyeOffsetY);

		Point2 eyeLine = Point2.subPoint(rightEye, leftEye);
		// Perpendicular (-dy, dx) of the eye vector in image coordinates; every rectangle is
		// offset along it.
		Point2 orthEyeLine = new Point2(-eyeLine.posY, eyeLine.posX);

		// The flipped copies serve only the distance, which flipping y does not change.
		Point2 flippedRightEye = new Point2(rightEye.posX, imageHeight
				- rightEye.posY);
		Point2 flippedLeftEye = new Point2(leftEye.posX, imageHeight
				- leftEye.posY);

		Point2 eyeline = Point2.subPoint(flippedRightEye, flippedLeftEye);
		float eyeDistance = Point2.sqrtPointSumSquare(eyeline);
		BitmapPixels pixels = new BitmapPixels(bitmap, 0.5f);
		int regionWidth, regionHeight;
		int regionX, regionY;
		float forwardLength, sideLength, distanceUp;
		// For an eye distance of 100 the rectangles are 60 by 24 and the upper offset is 40.
		forwardLength = 0.24f * eyeDistance;
		sideLength = 0.6f * eyeDistance;
		distanceUp = 0.4f * eyeDistance;
		Point2 normalizedLine = Point2.normalize(orthEyeLine);
		// With eyes at (100, 200) and (200, 200): the perpendicular is (0, 1), the offset (0,
		// -50), the center (100, 150) and the rectangle (70, 138, 60, 24).
		float X = (-0.5f * eyeDistance) * normalizedLine.posX;
		float Y = (-0.5f * eyeDistance) * normalizedLine.posY;

		float foreheadX = leftEye.posX + X;
		float foreheadY = leftEye.posY + Y;
		float foreheadSideLength = sideLength;
		float foreheadForwardLength = forwardLength;
		regionX = (int) (foreheadX - (foreheadSideLength / 2));
		regionY = (int) (foreheadY - (foreheadForwardLength / 2));
		regionWidth = (int) foreheadSideLength;
		regionHeight = (int) foreheadForwardLength;
		foreheadRegion = new Region(regionX, regionY, regionWidth,
				regionHeight);

		// Same case: +40 along the perpendicular and -5 along the eye line give center (95, 240)
		// and rectangle (65, 228, 60, 24).
		normalizedLine = Point2.normalize(orthEyeLine);
		X = (distanceUp) * normalizedLine.posX;
		Y = (distanceUp) * normalizedLine.posY;
		float browX = leftEye.posX + X;
		float browY = leftEye.posY + Y;

		Point2 lineNormal = Point2.normalize(eyeline);
		float Z = (-0.05f * eyeDistance) * lineNormal.posX;
		float C = (-0.05f * eyeDistance) * lineNormal.posY;

		browX += Z;
		browY += C;

		float browRegionWidth = sideLength;
		float browRegionHeight = forwardLength;
		regionX = (int) (browX - (browRegionWidth / 2));
		regionY = (int) (browY - (browRegionHeight / 2));
		regionWidth = (int) browRegionWidth;
		regionHeight = (int) browRegionHeight;
		browRegion = new Region(regionX, regionY,
				regionWidth, regionHeight);

		// Same as the first rectangle but around the right eye: center (200, 150) in the worked
		// case.
		normalizedLine = Point2.normalize(orthEyeLine);

		X = (-0.5f * eyeDistance) * normalizedLine.posX;
		Y = (-0.5f * eyeDistance) * normalizedLine.posY;
		float leftX = rightEye.posX + X;
		float leftY = rightEye.posY + Y;
		float leftRegionWidth = sideLength;
		float leftRegionHeight = forwardLength;

		regionX = (int) (leftX - (leftRegionWidth / 2));
		regionY = (int) (leftY - (leftRegionHeight / 2));
		regionWidth = (int) leftRegionWidth;
		regionHeight = (int) leftRegionHeight;

		leftEyeRegion = new Region(regionX, regionY,
				regionWidth, regionHeight);

		// Same as the second rectangle around the right eye, with +5 along the eye line: center
		// (205, 240).
		normalizedLine = Point2.normalize(orthEyeLine);

		X = (distanceUp) * normalizedLine.posX;
		Y = (distanceUp) * normalizedLine.posY;
		float rightX = rightEye.posX + X;
		float rightY = rightEye.posY + Y;

		lineNormal = Point2.normalize(eyeline);
		Z = (0.05f * eyeDistance) * lineNormal.posX;
		C = (0.05f * eyeDistance) * lineNormal.posY;

		rightX += Z;
		rightY += C;

		float rightRegionWidth = sideLength;
		float rightRegionHeight = forwardLength;

		regionX = (int) (rightX - (rightRegionWidth / 2));
		regionY = (int) (rightY - (rightRegionHeight / 2));
		regionWidth = (int) rightRegionWidth;
		regionHeight = (int) rightRegionHeight;
		rightEyeRegion = new Region(regionX, regionY,
				regionWidth, regionHeight);

		// Primary tint samples come from the rectangles at -0.5 eye distance; those at +0.4 are
		// kept as alternates.
		leftEyeColor = pixels.getMedianColor(foreheadRegion);
		rightEyeColor = pixels.getMedianColor(leftEyeRegion);

		GridCell leftBrowColor = pixels.getMedianColor(browRegion);
		GridCell rightBrowColor = pixels.getMedianColor(rightEyeRegion);

		// This and the next three rectangles repeat the first four computations, so
		// leftCheekRegion equals foreheadRegion, leftMouthRegion browRegion, rightCheekRegion
		// leftEyeRegion and rightMouthRegion rightEyeRegion.
		normalizedLine = Point2.normalize(orthEyeLine);

		X = (-0.5f * eyeDistance) * normalizedLine.posX;
		Y = (-0.5f * eyeDistance) * normalizedLine.posY;
		leftX = leftEye.posX + X;
		leftY = leftEye.posY + Y;
		leftRegionWidth = sideLength;
		leftRegionHeight = forwardLength;

		regionX = (int) (leftX - (leftRegionWidth / 2));
		regionY = (int) (leftY - (leftRegionHeight / 2));
		regionWidth = (int) leftRegionWidth;
		regionHeight = (int) leftRegionHeight;
		leftCheekRegion = new Region(regionX, regionY,
				regionWidth, regionHeight);

		normalizedLine = Point2.normalize(orthEyeLine);

		X = (distanceUp) * normalizedLine.posX;
		Y = (distanceUp) * normalizedLine.posY;
		leftX = leftEye.posX + X;
		leftY = leftEye.posY + Y;

		lineNormal = Point2.normalize(eyeline);
		Z = (-0.05f * eyeDistance) * lineNormal.posX;
		C = (-0.05f * eyeDistance) * lineNormal.posY;

		leftX = (float) (leftX + Z);
		leftY = (float) (leftY + C);
		leftRegionWidth = sideLength;
		leftRegionHeight = forwardLength;
		regionX = (int) (leftX - (leftRegionWidth / 2));
		regionY = (int) (leftY - (leftRegionHeight / 2));
		regionWidth = (int) leftRegionWidth;
		regionHeight = (int) leftRegionHeight;
		leftMouthRegion = new Region(regionX, regionY,
				regionWidth, regionHeight);

		normalizedLine = Point2.normalize(orthEyeLine);

		X = (-0.5f * eyeDistance) * normalizedLine.posX;
		Y = (-0.5f * eyeDistance) * normalizedLine.posY;
		rightX = rightEye.posX + X;
		rightY = rightEye.posY + Y;
		rightRegionWidth = sideLength;
		rightRegionHeight = forwardLength;

		regionX = (int) (rightX - (rightRegionWidth / 2));
		regionY = (int) (rightY - (rightRegionHeight / 2));
		regionWidth = (int) rightRegionWidth;
		regionHeight = (int) rightRegionHeight;
		rightCheekRegion = new Region(regionX, regionY,
				regionWidth, regionHeight);

		normalizedLine = Point2.normalize(orthEyeLine);

		X = (distanceUp) * normalizedLine.posX;
		Y = (distanceUp) * normalizedLine.posY;
		rightX = rightEye.posX + X;
		rightY = rightEye.posY + Y;

		lineNormal = Point2.normalize(eyeline);
		Z = (0.05f * eyeDistance) * lineNormal.posX;
		C = (0.05f * eyeDistance) * lineNormal.posY;

		rightX = (float) (rightX + Z);
		rightY = (float) (rightY + C);

		rightRegionWidth = sideLength;
		rightRegionHeight = forwardLength;

		regionX = (int) (rightX - (rightRegionWidth / 2));
		regionY = (int) (rightY - (rightRegionHeight / 2));
		regionWidth = (int) rightRegionWidth;
		regionHeight = (int) rightRegionHeight;
		rightMouthRegion = new Region(regionX, regionY,
				regionWidth, regionHeight);

		// Primary brightness from the cheek rectangles, alternates from the mouth rectangles,
		// paired like the colors.
		leftOffset = pixels.getMedianBrightness(leftCheekRegion);
		rightOffset = pixels.getMedianBrightness(rightCheekRegion);

		grayLevel = pixels.getBrightness(new Region(0, 0, bitmap.getWidth(),
				bitmap.getHeight()));

		int leftMouthBrightness = pixels.getMedianBrightness(leftMouthRegion);
		int rightMouthBrightness = pixels.getMedianBrightness(rightMouthRegion);

		// All samples are taken before this recycle; later steps use only the stored values.
		pixels.recycle();

		// If either side's alternate is more than 27 brighter or more than 200 darker than its
		// primary, all four values switch to the alternates; e.g. 180 against 140 differs by 40
		// and switches.
		int leftOffsetDiff = leftMouthBrightness - leftOffset;
		int rightOffsetDiff = rightMouthBrightness - rightOffset;

		if (leftOffsetDiff > 27 || rightOffsetDiff > 27 || leftOffsetDiff < -200
				|| rightOffsetDiff < -200) {
			leftOffset = leftMouthBrightness;
			rightOffset = rightMouthBrightness;
			leftEyeColor = leftBrowColor;
			rightEyeColor = rightBrowColor;
			swapped = true;
		} else {
			// Otherwise each value is the mean of both, e.g. 150 and 140 give 145; the primary
			// GridCell objects are changed in place.
			leftOffset = (leftMouthBrightness + leftOffset) / 2;
			rightOffset = (rightOffset + rightMouthBrightness) / 2;
			leftEyeColor.col = (leftEyeColor.col + leftBrowColor.col) / 2;
			leftEyeColor.row = (leftEyeColor.row + leftBrowColor.row) / 2;
			leftEyeColor.depth = (leftEyeColor.depth + leftBrowColor.depth) / 2;
			rightEyeColor.col = (rightEyeColor.col + rightBrowColor.col) / 2;
			rightEyeColor.row = (rightEyeColor.row + rightBrowColor.row) / 2;
			rightEyeColor.depth = (rightEyeColor.depth + rightBrowColor.depth) / 2;
		}
		/*
		 * setup eye and brow line
		 */
		int x, y;
		// end holds the left-eye landmark and start the right; direction runs from end to start,
		// and radius is its length, the eye distance.
		ImageOutline io = new ImageOutline();

		io.bitmap = bitmap;
		float xx = FaceManager.getInstance(context).faceTracker.leftEye.x;
		float yy = FaceManager.getInstance(context).faceTracker.leftEye.y;
		io.end = new Point2(xx, yy);
		xx = FaceManager.getInstance(context).faceTracker.rightEye.x;
		yy = FaceManager.getInstance(context).faceTracker.rightEye.y;
		io.start = new Point2(xx, yy);
		x = FaceManager.getInstance(context).faceTracker.chin.x;
		y = FaceManager.getInstance(context).faceTracker.chin.y;
		io.closed = swapped;
		io.direction = Point2.subPoint(io.start, io.end);
		float angle = Point2.angle(io.direction);
		io.radius = Point2.sqrtPointSumSquare(io.direction);
		Point2 normalDirection = Point2.reverseByX(io.direction);
		normalDirection = Point2.normalize(normalDirection);
		Bitmap outlineBitmap = io.bitmap;
		// Outline work uses its own 0.5f copy, which is level-stretched and then sampled by the
		// rays.
		BitmapPixels pxl = new BitmapPixels(outlineBitmap, 0.5f);
		Point2 midPoint = Point2.midPoint(io.end, io.start);

		// Box 1.6 by 1.3 eye distances, centered horizontally on the eyes and raised by 0.62 of
		// its height: radius 100 and midpoint (150, 200) give (70, 54, 160, 130).
		float w = 1.6f * io.radius;
		float h = 1.3f * io.radius;
		regionX = (int) (midPoint.posX - w / 2);
		regionY = (int) (midPoint.posY - h / 2 - 0.62f * h);
		regionWidth = (int) w;
		regionHeight = (int) h;
		io.bounds = new Region(regionX, regionY, regionWidth,
				regionHeight);
		// The box is converted with pxl's scale and dimensions; an empty result skips the stretch.
		Region scaledBounds = io.bounds.scaleWithin(pxl.scale, pxl.width, pxl.height);
		if (scaledBounds.size.width != 0 && scaledBounds.size.height != 0) {
			// stretch the levels between the darkest and brightest values around the eyes
			int[] bins = new int[256];
			// A bin marks the darkest or brightest level only when it holds more than 0.1% of all
			// pixels in the copy, e.g. 270 for 450 x 600.
			int lowerClip = (int) (pxl.height * pxl.width * .001f);
			for (y = Math.round(scaledBounds.origin.posY); y < Math
					.round(scaledBounds.size.height) + Math.round(scaledBounds.origin.posY); y++) {
				for (x = Math.round(scaledBounds.origin.posX); x < Math
						.round(scaledBounds.size.width) + Math.round(scaledBounds.origin.posX); x++) {
					int idx = y * pxl.width + x;
					// Histogram of per-pixel RGB means inside the box.
					int avgValue = (int) (((pxl.pixels[idx] >> 16) & 0xff)
							+ ((pxl.pixels[idx] >> 8) & 0xff) + (pxl.pixels[idx] & 0xff));
					avgValue /= 3;
					bins[avgValue]++;
				}
			}
			// If no bin passes, min and max stay 0 and mapRange sends every nonzero channel to
			// infinity, which the clamps below turn into 255.
			int min = 0;
			for (x = 0; x < 256; x++) {
				if (bins[x] > lowerClip) {
					min = x;
					break;
				}
			}
			int max = 0;
			for (x = 255; x >= 0; x--) {
				if (bins[x] > lowerClip) {
					max = x;
					break;
				}
			}
			// The stretch covers every pixel of the copy, not only the box: with min 40 and max
			// 200, a channel of 120 becomes 127 and one of 30 clamps to 0.
			for (x = 0; x < pxl.height * pxl.width; x++) {
				int r = (int) (((pxl.pixels[x] >> 16) & 0xff));
				r = (int) mapRange(r, min, max, 0f, 255f);
				int g = (int) (((pxl.pixels[x] >> 8) & 0xff));
				g = (int) mapRange(g, min, max, 0, 255f);
				int b = (int) (((pxl.pixels[x] >> 0) & 0xff));
				b = (int) mapRange(b, min, max, 0, 255f);
				if (b > 255) {
					b = 255;
				}
				if (g > 255) {
					g = 255;
				}
				if (r > 255) {
					r = 255;
				}
				if (b < 0) {
					b = 0;
				}
				if (g < 0) {
					g = 0;
				}
				if (r < 0) {
					r = 0;
				}

				// Shifting right then left by 24 keeps the alpha byte and clears the old color
				// bits.
				pxl.pixels[x] = pxl.pixels[x] >> 24 << 24 | r << 16 | g << 8
						| b;
			}
		}

		int eyeHalfWidth = io.bitmap.getWidth();
		int eyeHalfHeight = io.bitmap.getHeight();
		float brightness = pxl.getContrast(new Region(0, 0, eyeHalfWidth,
				eyeHalfHeight));

		int step;
		// Both new bounds are 50, so step is 50 whichever branch runs.
		if (brightness >= 120 && brightness <= 255) {
			step = (int) mapRange(brightness, 120, 255, 50, 50);
		} else {
			step = 50;
		}
		// 24 rays around the eyes, 12 starting at each eye
		io.meshes = new ArrayList<Mesh>();
		for (int i = 0; i < 24; i++) {
			int firstIndex = 12;
			float sign = -1;
			float dstAngle;
			Point2 location;
			int type;
			// Rays 0..11 start at end with sign 1; rays 12..23 start at start and turn the other
			// way.
			if (i < 12) {
				location = io.end;
				dstAngle = 180;
				firstIndex = 0;
				type = 'L';
				sign = 1;
			} else {
				location = io.start;
				type = 'R';
				dstAngle = 0;
			}
			// Neighbouring rays at one eye are 155/11, about 14.1 degrees, apart. With an eye-line
			// angle of 0 the left rays run from -205 to -50 degrees and the right rays from 25 to
			// -130.
			float changeAngle = (float) Math.toRadians(155.0) * sign / 11.0f * (i - firstIndex);
			float newAngle = angle - (float) Math.toRadians(dstAngle) + changeAngle;
			double rayAngle = (float) Math.toRadians(-25.0) * sign + newAngle;
			float cos = (float) Math.cos(rayAngle);
			float sin = (float) Math.sin(rayAngle);
			Point2 dir = new Point2(cos, sin);
			dir = Point2.normalize(dir);

			// Rays begin 0.65 eye distances out, e.g. 65 pixels for 100; pos uses the direction
			// before the check below may replace it.
			float radiusScale = 0.65f;
			radiusScale *= io.radius;
			Point2 pos = new Point2(location.posX + dir.posX * radiusScale,
					location.posY + dir.posY * radiusScale);

			float a = Point2.angle(io.direction);
			float b = Point2.angle(dir);
			float diff = a - b;

			int steps = 16;
			// Left rays whose angle difference from the eye line lies strictly between 0 and PI/2,
			// and right rays whose difference exceeds PI/2, are sent along the negated
			// normalDirection instead.
			if ((type == 'L' && !(diff >= Math.PI / 2 || diff <= 0))
					|| (type == 'R' && !(diff <= Math.PI / 2))) {
				dir = new Point2(-normalDirection.posX,
						-normalDirection.posY);
			}
			// 16 samples spread over two eye distances, e.g. 200 / 15, about 13.3 pixels apart for
			// a distance of 100.
			float distance = io.radius * 2;
			ArrayList<Point2> points = new ArrayList<Point2>();
			ArrayList<GridCell> cells = new ArrayList<GridCell>();
			for (int j = 0; j < steps; j++) {
				float Cn = distance / (steps - 1) * j;
				float Xn = dir.posX * Cn;
				float Yn = dir.posY * Cn;
				Point2 pointOfLine = new Point2(0, 0);
				pointOfLine.posX = Xn + pos.posX;
				pointOfLine.posY = Yn + pos.posY;

				float regionOriginX = pointOfLine.posX - 6;
				float regionOriginY = pointOfLine.posY - 6;

				// Each sample's color is the average over a 12 x 12 box centered on it.
				Region interestingRegion = new Region(regionOriginX,
						regionOriginY, 12, 12);
				points.add(pointOfLine);
				GridCell pixel = pxl.getAverageColor(interestingRegion);
				cells.add(pixel);
			}

			// flags starts empty and gets one entry per point in the marking pass.
			ArrayList<Boolean> realMeshInterestingPoints = new ArrayList<Boolean>();

			Mesh mesh = new Mesh(io);
			mesh.points = points;
			mesh.cells = cells;
			mesh.flags = realMeshInterestingPoints;
			io.meshes.add(mesh);
		}

		io.smoothedPoints = new ArrayList<Point2>();
		io.gridCells = new ArrayList<GridCell>();
		// Ten reference points along the eye line give the colors each ray sample is compared with
		// while still searching.
		for (int i = 0; i < 10; i++) {
			float lengthScale, dir;
			Point2 location;
			// Both branches start at end; closed gives +0.25 eye distance along normalDirection,
			// otherwise -0.5.
			if (io.closed) {
				location = io.end;
				lengthScale = 0.5f;
				dir = 1;
			} else {
				location = io.end;
				lengthScale = 1;
				dir = -1;
			}
			float eyeLength = lengthScale * dir * io.radius * 0.5f;
			float dx = normalDirection.posX * eyeLength;
			float dy = normalDirection.posY * eyeLength;
			float chinDX = location.posX + dx;
			float chinDY = location.posY + dy;

			Point2 dir0 = Point2.normalize(io.direction);
			// -(1.3 - 1) / 2 = -0.15 eye distance plus steps of 1.3/9 place the points from 0.15
			// before the left eye to 0.15 past the right eye: -15 to 115 for a distance of 100.
			float eyeLength0 = io.radius * 1.3f - io.radius;
			eyeLength0 = -eyeLength0 / 2;
			float dx0 = dir0.posX * eyeLength0;
			float dy0 = dir0.posY * eyeLength0;

			Point2 dir1 = Point2.normalize(io.direction);
			float eyeLength1 = io.radius * 1.3f / 9 * i;
			float dx1 = dir1.posX * eyeLength1;
			float dy1 = dir1.posY * eyeLength1;

			Point2 startSmoothPoint = new Point2(0, 0);
			startSmoothPoint.posX = chinDX + dx0 + dx1;
			startSmoothPoint.posY = chinDY + dy0 + dy1;
			io.smoothedPoints.add(startSmoothPoint);

			GridCell pixel = pxl.getAverageColor(new Region(
					startSmoothPoint.posX - 6, startSmoothPoint.posY - 6, 12,
					12));
			io.gridCells.add(pixel);
		}

		/*
		 * mark the hair points along each ray
		 */
		pxl.recycle();
		// On each ray state goes S to H at the first sample darker than its nearest reference by
		// more than step, and to B at any point outside the bitmap or when H meets a sample too
		// far from the run's mean. Nothing leaves B, so each ray's true flags form at most one
		// contiguous run.
		for (int i = 0; i < 24; i++) {
			Mesh mesh = io.meshes.get(i);
			ArrayList<Point2> tempPoints = mesh.points;
			ArrayList<GridCell> tempCells = mesh.cells;
			ArrayList<Boolean> tempInterestingPoints = mesh.flags;
			int count = tempPoints.size();
			int i1st;
			// 'S': still searching, 'H': inside the hair, 'B': stopped
			int state = 'S';
			for (i1st = 0; i1st < count; i1st++) {
				GridCell tempPixel = tempCells.get(i1st);
				Point2 tempPoint = tempPoints.get(i1st);
				if (tempPoint.posX < 0 || tempPoint.posY < 0
						|| tempPoint.posX > io.bitmap.getWidth()
						|| tempPoint.posY > io.bitmap.getHeight()) {
					state = 'B';
				}
				boolean insertPoint;
				// Nearest reference point by distance; ties keep the lower index.
				if (state == 'S') {
					int cmp = io.smoothedPoints.size();
					int closestIdx = 0;
					float closestDist = -1;
					for (x = 0; x < cmp; x++) {
						Point2 tmpPoint = io.smoothedPoints.get(x);
						float distance = Point2.distance(tempPoint, tmpPoint);
						if (closestDist == -1 || distance < closestDist) {
							closestDist = distance;
							closestIdx = x;
						}
					}
					GridCell smoothedPixel = io.gridCells
							.get(closestIdx);

					int smoothedBrightness = (smoothedPixel.col
							+ smoothedPixel.row + smoothedPixel.depth) / 3;
					int tempBrightness = (tempPixel.col + tempPixel.row + tempPixel.depth) / 3;

					// E.g. reference mean 180 and sample mean 120 differ by 60, above step 50, so
					// this sample opens the hair run.
					if (smoothedBrightness - tempBrightness > step) {
						state = 'H';
						insertPoint = true;
					} else {
						insertPoint = false;
					}
				} else if (state == 'H') {
					int smoothedR = tempPixel.col;
					int smoothedG = tempPixel.row;
					int smoothedB = tempPixel.depth;
					int cmp = 1;
					for (x = 0; x < i1st; x++) {
						if (tempInterestingPoints.get(x)) {
							GridCell cmpPixel = tempCells.get(x);
							smoothedR += cmpPixel.col;
							smoothedG += cmpPixel.row;
							smoothedB += cmpPixel.depth;
							cmp++;
						}
					}

					smoothedR /= cmp;
					smoothedG /= cmp;
					smoothedB /= cmp;
					if (Math.abs(tempPixel.col - smoothedR) < 100
							&& Math.abs(tempPixel.row - smoothedG) < 100
							&& Math.abs(tempPixel.depth - smoothedB) < 100) {
						insertPoint = true;
					} else {
						state = 'B';
						insertPoint = false;
					}
				} else {
					insertPoint = false;
				}
				// Exactly one flag is added per point, so flags indices match points and cells.
				tempInterestingPoints.add(insertPoint);
			}
		}

		// Per ray: the number of true flags, which is the run length, and the first true index, or
		// -1 if none.
		ArrayList<Integer> outlineCounts = new ArrayList<Integer>();
		ArrayList<Integer> indexOfVisibleFirstPoints = new ArrayList<Integer>();

		for (x = 0; x < 24; x++) {
			Mesh mesh = io.meshes.get(x);
			ArrayList<Point2> tempPoints = mesh.points;
			ArrayList<Boolean> tempInterestingPoints = mesh.flags;
			int count = tempPoints.size();
			int num = 0;
			int indexOfVisibleFirstPoint = -1;
			for (y = 0; y < count; y++) {
				if (tempInterestingPoints.get(y)) {
					num++;
					if (indexOfVisibleFirstPoint == -1) {
						indexOfVisibleFirstPoint = y;
					}
				}
			}
			outlineCounts.add(num);
			indexOfVisibleFirstPoints.add(indexOfVisibleFirstPoint);
		}

		// a ray whose first hair point is far from both neighbours takes their average
		for (int i = 0; i < 24; i++) {
			// Indices go through mirrorIndex; first indices and counts come from the lists
			// gathered before any rewrite, so a rewritten ray does not feed into its neighbours'
			// checks.
			int counterPart = io.mirrorIndex(i);
			ArrayList<Boolean> interestingPoints = io.meshes.get(counterPart).flags;
			// The first and last loop indices have one neighbour only and are left as they are.
			if (i > 0 && i < 23) {
				int left = io.mirrorIndex(i - 1);
				int right = io.mirrorIndex(i + 1);
				int leftIndex = indexOfVisibleFirstPoints.get(left);
				int index = indexOfVisibleFirstPoints.get(counterPart);
				int rightIndex = indexOfVisibleFirstPoints.get(right);
				// E.g. neighbour first indices 4 and 5 and own index 9: |5 - 4| = 1 and |4 - 9| =
				// 5, so the run is rewritten to start at 4 with the mean of the neighbours'
				// counts.
				if (Math.abs(rightIndex - leftIndex) < 2 && Math.abs((rightIndex + leftIndex) / 2 - index) > 2) {
					x = (outlineCounts.get(left) + outlineCounts.get(right)) / 2;
					y = interestingPoints.size();
					for (int z = 0; z < y; z++) {
						if (z < leftIndex || z >= (leftIndex + x)) {
							interestingPoints.set(z, false);
						} else {
							interestingPoints.set(z, true);
						}
					}
				}
			}
		}

		// Links the hair ends into one loop: first hair points of rays 0..11, then of 23 down to
		// 12, then last hair points of 12..23 and of 11 down to 0. A ray without hair adds
		// nothing, so the loop has at most 48 points.
		io.points = new ArrayList<Point2>();
		for (x = 0; x < 12; x++) {
			Mesh mesh = io.meshes.get(x);
			ArrayList<Boolean> tempInterestingPoints = mesh.flags;
			ArrayList<Point2> tempLinePoints = mesh.points;
			int count = tempLinePoints.size();
			for (y = 0; y < count; y++) {
				if (tempInterestingPoints.get(y)) {
					io.points.add(tempLinePoints.get(y));
					break;
				}
			}
		}

		for (x = 23; x >= 12; x--) {
			Mesh mesh = io.meshes.get(x);
			ArrayList<Boolean> tempInterestingPoints = mesh.flags;
			ArrayList<Point2> tempLinePoints = mesh.points;
			int count = tempLinePoints.size();
			for (y = 0; y < count; y++) {
				if (tempInterestingPoints.get(y)) {
					io.points.add(tempLinePoints.get(y));
					break;
				}
			}
		}

		for (x = 12; x < 24; x++) {
			Mesh mesh = io.meshes.get(x);
			ArrayList<Boolean> tempInterestingPoints = mesh.flags;
			ArrayList<Point2> tempLinePoints = mesh.points;
			int count = tempLinePoints.size() - 1;
			for (y = count; y >= 0; y--) {
				if (tempInterestingPoints.get(y)) {
					io.points.add(tempLinePoints.get(y));
					break;
				}
			}
		}

		for (x = 11; x >= 0; x--) {
			Mesh mesh = io.meshes.get(x);
			ArrayList<Boolean> tempInterestingPoints = mesh.flags;
			ArrayList<Point2> tempLinePoints = mesh.points;
			int count = tempLinePoints.size() - 1;
			for (y = count; y >= 0; y--) {
				if (tempInterestingPoints.get(y)) {
					io.points.add(tempLinePoints.get(y));
					break;
				}
			}
		}

		// composeBitmaps reads both helper bitmaps, so they are recycled only after it returns.
		Bitmap maskBitmap = io.drawMasked(context, optNumber);
		Bitmap blurBitmap = io.refreshAndDraw(context, optNumber);
		bitmap = composeBitmaps(bitmap, maskBitmap, blurBitmap, context);
		maskBitmap.recycle();
		blurBitmap.recycle();
		System.gc();
		return bitmap;
	}

	/**
	 * Tints one texture toward the sampled skin colors and multiplies it onto the canvas at the
	 * origin the caller translated and rotated to. Each visible pixel gains the tint's color
	 * spread, scaled by saturation and by how closely its chroma matches the tint's, plus an
	 * offset built from leftOffset and rightOffset. Type 1 or 2 uses one side's values, and 3
	 * blends them left to right. The texture is recycled, and its drawn size follows the eye
	 * distance and eye-to-mouth distance times scale.
	 */
	public static void drawFeature(Bitmap bitmap, int featureType,
			float scale, Point2 coord,
			Canvas canvas, boolean maxClamp, boolean minClamp, int middle, int smallMiddle,
			Context context) {
		BitmapPixels pixels = new BitmapPixels(bitmap);

		// E.g. middle 227 and leftOffset 200 give left 237; leftOffset 150 would give 187, which
		// the min clamp raises to 227.
		int left = middle - 190 + OldPhotoFilter.leftOffset;
		int right = OldPhotoFilter.rightOffset + (smallMiddle - 190);
		// Every call in drawWrinkle passes minClamp true and maxClamp false, so left never ends
		// below middle nor right below smallMiddle.
		if (minClamp) {
			if (left < middle)
				left = middle;
			if (right < smallMiddle)
				right = smallMiddle;
		}
		if (maxClamp) {
			if (left > middle)
				left = middle;
			if (right > smallMiddle)
				right = smallMiddle;
		}

		GridCell leftEyeColor = OldPhotoFilter.leftEyeColor;
		GridCell rightEyeColor = OldPhotoFilter.rightEyeColor;

		// Type 1 copies the left values to the right, type 2 the right to the left; 3 and any
		// other value keep both, which gives a left-to-right blend.
		switch (featureType) {
		case 1:
			right = left;
			rightEyeColor = leftEyeColor;
			break;
		case 2:
			left = right;
			leftEyeColor = rightEyeColor;
			break;
		case 3:
			break;
		}

		// With flagged set, the brightness bases below are middle and smallMiddle.
		pixels.flagged = true;
		pixels.offset = middle;
		pixels.stride = smallMiddle;

		float saturation = OldPhotoFilter.saturation;
		// False for types 1 and 2, where both colors are one object, and whenever the samples
		// match; then one color and offset cover the whole texture.
		boolean hasGradient = !(leftEyeColor.col == rightEyeColor.col
				&& leftEyeColor.row == rightEyeColor.row && leftEyeColor.depth == rightEyeColor.depth);

		int leftBrightness, rightBrightness;
		if (pixels.flagged) {
			leftBrightness = pixels.offset;
			rightBrightness = pixels.stride;
		} else {
			leftBrightness = pixels.getBrightness(new Region(0, 0,
					pixels.width / 2, pixels.height));
			rightBrightness = pixels.getBrightness(new Region(pixels.width / 2, 0,
					pixels.width / 2, pixels.height));
		}

		// Offsets are left - middle and right - smallMiddle, 0 or more after the min clamp: 237
		// against 227 gives 10.
		int rightOffset = right - rightBrightness;
		int leftOffset = left - leftBrightness;

		for (int y = 0; y < pixels.height; y++) {
			for (int x = 0; x < pixels.width; x++) {
				int index = y * pixels.width + x;

				int alpha = (pixels.pixels[index] >> 24) & 0xff;
				if (alpha != 0) {

					GridCell Cn = leftEyeColor;
					int offset = leftOffset;
					if (hasGradient) {
						// ratio runs from 0 at the left column to (width - 1) / width at the
						// right.
						float ratio = mapRange(x, 0, pixels.width, 0, 1);
						if (ratio < 0) {
							ratio = 0;
						} else if (ratio > 1) {
							ratio = 1;
						}
						float oneMinusRatio = 1 - ratio;
						Cn = new GridCell();
						Cn.col = (int) (leftEyeColor.col * oneMinusRatio + rightEyeColor.col
								* ratio);
						Cn.row = (int) (leftEyeColor.row * oneMinusRatio + rightEyeColor.row
								* ratio);
						Cn.depth = (int) (leftEyeColor.depth * oneMinusRatio + rightEyeColor.depth
								* ratio);

						// Interpolated the same way: at x 100 of 200 the offset lies halfway
						// between leftOffset and rightOffset.
						offset = (int) mapRange(x, 0, pixels.width,
								leftOffset, rightOffset);

					}

					int r2 = (int) (pixels.pixels[index] >> 16) & 0xff;
					int g2 = (int) (pixels.pixels[index] >> 8) & 0xff;
					int b2 = (int) (pixels.pixels[index] >> 0) & 0xff;

					// Scaled up by 255/alpha; alpha is known to be nonzero here.
					r2 = (int) ((r2) * (255.0f / alpha));
					g2 = (int) ((g2) * (255.0f / alpha));
					b2 = (int) ((b2) * (255.0f / alpha));

					// Chroma (max minus min) of the pixel and of the tint; ratio2 divides the
					// smaller by the larger, e.g. 20 and 40 give 0.5.
					int minimum2 = Math.min(r2, Math.min(g2, b2));
					int maximum2 = Math.max(r2, Math.max(g2, b2));
					int value2 = maximum2 - minimum2;

					int min = Math.min(Cn.col,
							Math.min(Cn.row, Cn.depth));
					int max = Math.max(Cn.col,
							Math.max(Cn.row, Cn.depth));
					int value = max - min;

					float ratio2;
					if (value2 > value) {
						ratio2 = value / (float) value2;
					} else {
						ratio2 = value2 / (float) value;
					}
					// When both chromas are 0 the division gives NaN, which is not greater than 0,
					// so ratio2 becomes 0 and only the offset applies.
					if (ratio2 == Float.POSITIVE_INFINITY) {
						if (ratio2 > 0) {
							ratio2 = 1;
						} else {
							ratio2 = 0;
						}
					} else if (Float.isNaN(ratio2)) {

						if (ratio2 > 0) {
							ratio2 = 1;
						} else {
							ratio2 = 0;
						}

					}

					// E.g. tint (200, 150, 100) has mean 150; with saturation 0.6 and ratio2 0.5,
					// red gains 15, green 0, blue loses 15, and all gain the offset.
					int value3 = (Cn.col + Cn.row + Cn.depth) / 3;

					r2 = (int) (r2 + (Cn.col - value3) * saturation
							* ratio2)
							+ offset;
					if (r2 > 255) {
						r2 = 255;
					} else if (r2 < 0) {
						r2 = 0;
					}

					g2 = (int) (g2 + (Cn.row - value3) * saturation
							* ratio2)
							+ offset;
					if (g2 > 255) {
						g2 = 255;
					} else if (g2 < 0) {
						g2 = 0;
					}

					b2 = (int) (b2 + (Cn.depth - value3) * saturation
							* ratio2)
							+ offset;
					if (b2 > 255) {
						b2 = 255;
					} else if (b2 < 0) {
						b2 = 0;
					}

					// Reapplies alpha so the repacked pixel is premultiplied like the input.
					float alphaRatio = alpha / 255.0f;
					pixels.pixels[index] = alpha << 24
							| (int) (r2 * alphaRatio) << 16
							| (int) (g2 * alphaRatio) << 8
							| (int) (b2 * alphaRatio);
				}
			}
		}

		Bitmap featureBitmap = pixels.createBitmapByPixels();
		pixels.recycle();

		// The input texture is recycled once featureBitmap has been built from its pixels.
		bitmap.recycle();

		float xff = FaceManager.getInstance(context).faceTracker.leftEye.x;
		float yff = FaceManager.getInstance(context).faceTracker.leftEye.y;

		float left_x = FaceManager.getInstance(context).faceTracker.rightEye.x;
		float left_y = FaceManager.getInstance(context).faceTracker.rightEye.y;

		float mouth_x = FaceManager.getInstance(context).faceTracker.mouth.x;
		float mouth_y = FaceManager.getInstance(context).faceTracker.mouth.y;

		// Flipped against the canvas height like the static points; only distances are taken from
		// these.
		Point2 li = new Point2(xff, canvas.getHeight() - yff);
		Point2 lj = new Point2(left_x, canvas.getHeight()
				- left_y);
		float lm_y = canvas.getHeight() - mouth_y;

		// r is the eye distance; l below is the distance from the eye midpoint to the mouth.
		float r = Point2.distance(li, lj);

		float offsetX = Point2.midPoint(lj, li).posX - mouth_x;
		float offsetY = Point2.midPoint(lj, li).posY - lm_y;
		float l = (float) Math.sqrt((offsetY * offsetY) + (offsetX * offsetX));

		// Height-to-width ratio of the texture.
		float du = (float) featureBitmap.getHeight() / featureBitmap.getWidth();

		Paint paint = new Paint();
		paint.setFilterBitmap(false);
		paint.setAntiAlias(true);
		// Multiply darkens the canvas where the texture is darker and leaves it unchanged under
		// white.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

		// E.g. distances 100 and 120, du 0.5 and scale 0.93 give 93 by (120 / 100) * 0.5 * 100 *
		// 0.93 = 55.
		int w = (int) Math.abs(r * scale);
		int h = (int) Math.abs((l / r) * du * r * scale);

		// Top-left is -coord times the size from the current origin: nose offset (0.5, 0.42) at
		// 232 by 100 starts at (-116, -42).
		canvas.drawBitmap(featureBitmap, null,
				new Rect((int) (-coord.posX * w),
						(int) (-coord.posY * h),
						(int) (-coord.posX * w + w),
						(int) (-coord.posY * h + h)), paint);
	}

	/**
	 * Multiplies eight feature textures onto the canvas backing bitmap, then builds a new bitmap
	 * from its pixels pulled 60% toward gray and shaded with applyShadow against grayLevel. Each
	 * texture uses save, translate to its landmark, rotate, decode, drawFeature, recycle, restore;
	 * restore keeps one feature's transform from carrying into the next. It needs the landmarks
	 * and rotation from setupMeshControlPoints and the tint fields from grayHair.
	 */
	public static Bitmap drawWrinkle(Context context, Canvas canvas,
			Bitmap bitmap, int optNumber) {
		// faceMid is in the flipped space; with the canvas as tall as the photo, height 1000 turns
		// a stored y of 700 back into 300.
		Point2 faceMid = Point2.midPoint(rightEye, leftEye);

		Bitmap nose = null;

		if (optNumber == 70) {

			nose = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.old_texture_2);
		} else {

			nose = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.old_texture_1);
		}

		canvas.save();
		canvas.translate(faceMid.posX, canvas.getHeight()
				- faceMid.posY);
		canvas.rotate(rotation);

		// Nose: 2.5 eye distances wide, both sides blended, brightness base 246.
		drawFeature(nose, 3, 2.5f, noseOffset, canvas,
				false, true, 246, 246, context);

		nose.recycle();
		canvas.restore();

		Bitmap leftEye = null;

		canvas.save();
		canvas.translate(OldPhotoFilter.leftEye.posX,
				canvas.getHeight() - OldPhotoFilter.leftEye.posY);
		canvas.rotate(rotation);

		if (optNumber == 70) {
			leftEye = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.old_left_eye_2);
		} else {
			leftEye = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.old_left_eye_1);
		}

		// The left eye texture uses only the left tint and offset, the right eye below only the
		// right.
		drawFeature(leftEye, 1, 0.93f, leftEyeOffset, canvas,
				false, true, 227, 227, context);

		leftEye.recycle();
		canvas.restore();

		Bitmap rightEye = null;

		canvas.save();
		canvas.translate(OldPhotoFilter.rightEye.posX,
				canvas.getHeight() - OldPhotoFilter.rightEye.posY);

		canvas.rotate(rotation);

		if (optNumber == 70) {
			rightEye = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.old_right_eye_2);
		} else {
			rightEye = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.old_right_eye_1);
		}

		drawFeature(rightEye, 2, 0.93f, rightEyeOffset, canvas,
				false, true, 222, 222, context);

		rightEye.recycle();
		canvas.restore();

		Bitmap forehead = null;

		canvas.save();
		canvas.translate(faceMid.posX, canvas.getHeight()
				- faceMid.posY);
		canvas.rotate(rotation);

		if (optNumber == 70) {
			forehead = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.old_forehead_2);
		} else {
			forehead = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.old_forehead_1);
		}

		drawFeature(forehead, 3, 1.85f, foreheadOffset, canvas,
				false, true, 247, 248, context);

		forehead.recycle();
		canvas.restore();

		Bitmap brow = null;
		canvas.save();
		canvas.translate(faceMid.posX, canvas.getHeight()
				- faceMid.posY);
		canvas.rotate(rotation);

		if (optNumber == 70) {
			brow = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.old_brow_2);
		} else {
			brow = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.old_brow_1);
		}

		drawFeature(brow, 3, 0.28f, browOffset, canvas,
				false, true, 231, 231, context);
		brow.recycle();

		canvas.restore();

		Bitmap leftCheck = null;

		canvas.save();
		// Both cheeks anchor at the mouth: x 1.21 puts the left one from -1.21 to -0.21 widths, x
		// -0.23 the right one from 0.23 to 1.23.
		canvas.translate(mouth.posX, canvas.getHeight() - mouth.posY);
		canvas.rotate(rotation);

		// Cheek textures are the same for every optNumber.
		leftCheck = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.old_left_check);

		drawFeature(leftCheck, 1, 0.68f, leftCheekOffset, canvas,
				false, true, 233, 233, context);

		leftCheck.recycle();
		canvas.restore();

		Bitmap rightCheck = null;

		canvas.save();
		canvas.translate(mouth.posX, canvas.getHeight() - mouth.posY);
		canvas.rotate(rotation);

		rightCheck = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.old_right_check);

		drawFeature(rightCheck, 2, 0.67f, rightCheekOffset, canvas,
				false, true, 230, 230, context);
		rightCheck.recycle();
		canvas.restore();

		Bitmap mouth = null;

		canvas.save();
		canvas.translate(OldPhotoFilter.mouth.posX,
				canvas.getHeight() - OldPhotoFilter.mouth.posY);
		canvas.rotate(rotation);
		if (optNumber == 70) {
			mouth = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.old_mouth_2);
		} else {
			mouth = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.old_mouth_1);
		}

		drawFeature(mouth, 3, 1.35f, mouthOffset, canvas, false,
				true, 248, 246, context);
		mouth.recycle();

		canvas.restore();

		// Read after all drawing, since the textures went into this bitmap through the canvas.
		BitmapPixels pixels = new BitmapPixels(bitmap);
		bitmap.recycle();

		// partial desaturation of the whole picture
		for (int i = 0; i < pixels.pixels.length; i++) {
			int alpha = (pixels.pixels[i] >> 24) & 0xff;
			float ratio = alpha / 255.0f;
			int r2, g2, b2;
			r2 = (int) ((pixels.pixels[i] >> 16) & 0xff);
			g2 = (int) ((pixels.pixels[i] >> 8) & 0xff);
			b2 = (int) ((pixels.pixels[i] >> 0) & 0xff);

			// Same alpha round trip as composeBitmaps; zero-alpha pixels come out 0 after the
			// multiply by ratio.
			r2 = (int) ((r2) * (255.0f / alpha));
			g2 = (int) ((g2) * (255.0f / alpha));
			b2 = (int) ((b2) * (255.0f / alpha));

			int value = (r2 + g2 + b2) / 3;

			float saturation = 153 / 255.0f;
			// Each channel moves 153/255 = 0.6 of the way to the mean: (200, 100, 90) with mean
			// 130 becomes (158, 118, 114).
			r2 -= ((r2 - value) * saturation);
			g2 -= ((g2 - value) * saturation);
			b2 -= ((b2 - value) * saturation);

			if (r2 > 255)
				r2 = 255;
			if (g2 > 255)
				g2 = 255;
			if (b2 > 255)
				b2 = 255;
			if (r2 < 0)
				r2 = 0;
			if (b2 < 0)
				b2 = 0;
			if (g2 < 0)
				g2 = 0;

			pixels.pixels[i] = alpha << 24
					| (int) (r2 * ratio) << 16
					| (int) (g2 * ratio) << 8
					| (int) (b2 * ratio);
		}

		// Shading uses grayLevel, so grayHair must already have run on this photo.
		pixels.applyShadow(-0.1f, grayLevel);

		bitmap = pixels.createBitmapByPixels();
		pixels.recycle();
		return bitmap;

	}

	/**
	 * Stores the four landmarks flipped against height together with rotation, and adds 28 control
	 * points to warper. Two sit below the cheeks, twenty cross the mouth, and three surround each
	 * eye. Each call gets a start, an end and an amount scaled by the eye-to-mouth distance.
	 * warpMode, falloffExponent and the pin fields are reassigned between groups, and each call
	 * runs with the values last assigned before it.
	 */
	public static void setupMeshControlPoints(Context context, Warper warper,
			int width, int height) {
		// Face landmarks with the y axis flipped: y grows from the bottom.

		float xff = FaceManager.getInstance(context).faceTracker.leftEye.x;
		float yff = FaceManager.getInstance(context).faceTracker.leftEye.y;
		float left_x = FaceManager.getInstance(context).faceTracker.rightEye.x;
		float left_y = FaceManager.getInstance(context).faceTracker.rightEye.y;
		float mouth_x = FaceManager.getInstance(context).faceTracker.mouth.x;
		float mouth_y = FaceManager.getInstance(context).faceTracker.mouth.y;
		float chinff = FaceManager.getInstance(context).faceTracker.chin.x;
		float chin_y = FaceManager.getInstance(context).faceTracker.chin.y;

		// Static landmarks for drawWrinkle, in the flipped space.
		leftEye = new Point2(xff, height - yff);
		rightEye = new Point2(left_x, height - left_y);
		mouth = new Point2(mouth_x, height - mouth_y);
		chin = new Point2(chinff, height - chin_y);

		// eyeline is not normalized, so multiples of it scale with the eye distance;
		// midPointMouthVector runs from the eye midpoint to the mouth.
		Point2 eyeline = Point2.subPoint(rightEye, leftEye);
		float eyeDistance = Point2.distance(leftEye, rightEye);
		// Negated eye-line angle in degrees, the unit Canvas.rotate takes.
		rotation = -(float) Math.toDegrees(Point2.angle(eyeline));
		Point2 midPoint = Point2.midPoint(rightEye, leftEye);
		Point2 midPointMouthVector = Point2.subPoint(mouth, midPoint);
		float midPointMouthDistance = Point2.distance(midPoint, mouth);
		float mouthChinDistance = Point2.distance(mouth, chin);
		warper.grid.falloffExponent = 0.7f;
		warper.warpMode = 3;
		// Left cheek bottom
		Point2 chinPoint = chin;
		// Flipped space, eyes (100, 500) and (200, 500), mouth (150, 380), chin (150, 320): 0.8
		// eye distances left of the chin gives (70, 320), and 0.8 of the 60-pixel mouth-to-chin
		// distance away from the mouth gives start (70, 368).
		float k = -0.8f;
		float x2 = eyeline.posX * k;
		float y2 = eyeline.posY * k;
		Point2 directionToCenter = new Point2(chinPoint.posX + x2,
				chinPoint.posY + y2);
		Point2 midPointMouthDirection = Point2.normalize(midPointMouthVector);
		float m = -0.8f * mouthChinDistance;
		float x3 = midPointMouthDirection.posX * m;
		float y3 = midPointMouthDirection.posY * m;
		Point2 firstpoint = new Point2(directionToCenter.posX + x3,
				directionToCenter.posY + y3);
		m = 0.2f * mouthChinDistance;
		x3 = midPointMouthDirection.posX * m;
		y3 = midPointMouthDirection.posY * m;
		float len = -0.05f;
		float x4 = eyeline.posX * len;
		float y4 = eyeline.posY * len;
		// End moves 0.2 of that distance toward the mouth and 0.05 eye distances further left:
		// (65, 356); amount 0.38 * 120 = 45.6.
		Point2 lastpoint = new Point2(firstpoint.posX + x3 + x4,
				firstpoint.posY + y3 + y4);
		float stretchAmount = 0.38f * midPointMouthDistance;
		warper.addControlPoint(firstpoint, lastpoint, stretchAmount);

		warper.warpMode = 2;
		float pinRadius = eyeDistance * 0.4f;
		WarpGrid grid = warper.grid;
		// pinned goes back to false right after; pinCenter and pinRadius stay, and the right-eye
		// block overwrites pinCenter, leaving rightEye and 0.4 eye distances.
		grid.pinned = true;
		grid.pinCenter = leftEye;
		grid.pinRadius = pinRadius;
		grid.pinned = false;

		// Right cheek bottom
		warper.warpMode = 3;
		chinPoint = chin;

		// Mirror of the left cheek pair with the eye-line terms negated: start (230, 368), end
		// (235, 356) in the worked case.
		k = 0.8f;
		x2 = eyeline.posX * k;
		y2 = eyeline.posY * k;
		directionToCenter = new Point2(chinPoint.posX + x2,
				chinPoint.posY + y2);
		midPointMouthDirection = Point2.normalize(midPointMouthVector);
		m = -0.8f * mouthChinDistance;
		x3 = midPointMouthDirection.posX * m;
		y3 = midPointMouthDirection.posY * m;
		firstpoint = new Point2(directionToCenter.posX + x3,
				directionToCenter.posY + y3);
		m = 0.2f * mouthChinDistance;
		x3 = midPointMouthDirection.posX * m;
		y3 = midPointMouthDirection.posY * m;
		len = 0.05f;
		x4 = eyeline.posX * len;
		y4 = eyeline.posY * len;
		lastpoint = new Point2(firstpoint.posX + x3 + x4, firstpoint.posY + y3
				+ y4);

		warper.addControlPoint(firstpoint, lastpoint, stretchAmount);

		warper.warpMode = 2;
		grid = warper.grid;
		grid.pinned = true;
		grid.pinCenter = rightEye;
		grid.pinRadius = pinRadius;
		grid.pinned = false;
		// Every remaining control point is added with warpMode 1 and falloffExponent 1.0.
		warper.warpMode = 1;
		grid.falloffExponent = 1.0f;

		/*
		 * Row of control points across the mouth
		 */
		int COUNT = 10;
		// Columns start half an eye distance left of the mouth and step by 1/12 eye distance,
		// reaching 0.25 past it: offsets -60 to +30 for a distance of 120.
		for (int i = 0; i < COUNT; i++) {
			Point2 vector = midPointMouthVector;
			Point2 center = mouth;

			float length = eyeDistance;

			Point2 lineDirection = Point2.normalize(eyeline);
			k = -length / 2;

			x2 = lineDirection.posX * k;
			y2 = lineDirection.posY * k;
			Point2 cheekBasePoint = new Point2(center.posX + x2, center.posY
					+ y2);

			Point2 directionToHorizontalCenter = Point2.normalize(eyeline);
			float scale = length / 12 * i;

			x2 = directionToHorizontalCenter.posX * scale;
			y2 = directionToHorizontalCenter.posY * scale;
			Point2 XY = new Point2(cheekBasePoint.posX + x2, cheekBasePoint.posY
					+ y2);

			Point2 vectorToMouth = vector;
			k = -0.2f;
			x2 = vectorToMouth.posX * k;
			y2 = vectorToMouth.posY * k;
			// quad1 sits 0.2 of the eye-to-mouth vector back toward the eyes and quad2 0.025 of it
			// toward the mouth: with vector (0, -120), 24 above the column point and 3 below
			// quad1.
			Point2 quad1 = new Point2(XY.posX + x2, XY.posY + y2);
			k = 0.025f;
			x2 = vectorToMouth.posX * k;
			y2 = vectorToMouth.posY * k;
			Point2 quad2 = new Point2(quad1.posX + x2, quad1.posY + y2);
			stretchAmount = 0.15f * midPointMouthDistance;
			warper.addControlPoint(quad1, quad2, stretchAmount);
			k = 0.4f;
			x2 = vectorToMouth.posX * k;
			y2 = vectorToMouth.posY * k;
			// quad3 is 0.4 of the vector below quad1, 48 in the example, and quad4 0.04 back; both
			// pairs use amount 0.15 of the eye-to-mouth distance, 18 for 120.
			Point2 quad3 = new Point2(quad1.posX + x2, quad1.posY + y2);
			k = -0.04f;
			x2 = vectorToMouth.posX * k;
			y2 = vectorToMouth.posY * k;
			Point2 quad4 = new Point2(quad3.posX + x2, quad3.posY + y2);
			warper.addControlPoint(quad3, quad4, stretchAmount);
		}

		/*
		 * Points beside the eyes
		 */
		warper.warpMode = 1;
		warper.grid.falloffExponent = 1.0f;
		// 0.3 eye distances outward from each eye and 0.1 of the eye-to-mouth vector away from the
		// mouth, with an end 0.04 of the vector toward the mouth; amount 0.24 of the distance.
		Point2 leftSide = leftEye;
		k = -0.3f;
		x2 = eyeline.posX * k;
		y2 = eyeline.posY * k;

		Point2 leftSide_Point2 = new Point2(leftSide.posX + x2, leftSide.posY
				+ y2);
		k = -0.1f;
		x2 = midPointMouthVector.posX * k;
		y2 = midPointMouthVector.posY * k;
		Point2 leftSide_T1 = new Point2(leftSide_Point2.posX + x2,
				leftSide_Point2.posY + y2);
		k = 0.04f;
		x2 = midPointMouthVector.posX * k;
		y2 = midPointMouthVector.posY * k;
		Point2 leftSide_T2 = new Point2(leftSide_T1.posX + x2,
				leftSide_T1.posY + y2);
		stretchAmount = 0.24f * midPointMouthDistance;
		warper.addControlPoint(leftSide_T1, leftSide_T2, stretchAmount);

		Point2 rightSide = rightEye;
		k = 0.3f;
		x2 = eyeline.posX * k;
		y2 = eyeline.posY * k;

		Point2 rightSide_Point2 = new Point2(rightSide.posX + x2,
				rightSide.posY + y2);
		k = -0.1f;
		x2 = midPointMouthVector.posX * k;
		y2 = midPointMouthVector.posY * k;
		Point2 rightSide_T1 = new Point2(rightSide_Point2.posX + x2,
				rightSide_Point2.posY + y2);
		k = 0.04f;
		x2 = midPointMouthVector.posX * k;
		y2 = midPointMouthVector.posY * k;
		Point2 rightSide_T2 = new Point2(rightSide_T1.posX + x2,
				rightSide_T1.posY + y2);
		stretchAmount = 0.24f * midPointMouthDistance;
		warper.addControlPoint(rightSide_T1, rightSide_T2, stretchAmount);

		/*
		 * Points below and outside the eyes
		 */
		leftSide = leftEye;
		// 0.3 of the vector away from the mouth and 0.42 eye distances outward, end 0.06 of the
		// vector toward the mouth, amount 0.3.
		k = -0.3f;
		x2 = midPointMouthVector.posX * k;
		y2 = midPointMouthVector.posY * k;

		leftSide_Point2 = new Point2(leftSide.posX + x2, leftSide.posY + y2);
		k = -0.42f;
		x2 = eyeline.posX * k;
		y2 = eyeline.posY * k;
		leftSide_T1 = new Point2(leftSide_Point2.posX + x2, leftSide_Point2.posY
				+ y2);
		k = 0.06f;
		x2 = midPointMouthVector.posX * k;
		y2 = midPointMouthVector.posY * k;
		leftSide_T2 = new Point2(leftSide_T1.posX + x2, leftSide_T1.posY + y2);
		stretchAmount = 0.3f * midPointMouthDistance;
		warper.addControlPoint(leftSide_T1, leftSide_T2, stretchAmount);

		rightSide = rightEye;
		k = -0.3f;
		x2 = midPointMouthVector.posX * k;
		y2 = midPointMouthVector.posY * k;

		rightSide_Point2 = new Point2(rightSide.posX + x2, rightSide.posY + y2);
		k = 0.42f;
		x2 = eyeline.posX * k;
		y2 = eyeline.posY * k;
		rightSide_T1 = new Point2(rightSide_Point2.posX + x2, rightSide_Point2.posY
				+ y2);
		k = 0.06f;
		x2 = midPointMouthVector.posX * k;
		y2 = midPointMouthVector.posY * k;
		rightSide_T2 = new Point2(rightSide_T1.posX + x2, rightSide_T1.posY + y2);
		stretchAmount = 0.3f * midPointMouthDistance;
		warper.addControlPoint(rightSide_T1, rightSide_T2, stretchAmount);

		/*
		 * Points just below the eyes
		 */

		leftSide = leftEye;
		// 0.15 of the vector away from the mouth; both factors after it are 0.0f, so T1 and T2
		// share their coordinates and each pair has zero length, with amount 0.15.
		k = -0.15f;
		x2 = midPointMouthVector.posX * k;
		y2 = midPointMouthVector.posY * k;

		leftSide_Point2 = new Point2(leftSide.posX + x2, leftSide.posY + y2);
		k = 0.0f;
		x2 = eyeline.posX * k;
		y2 = eyeline.posY * k;
		leftSide_T1 = new Point2(leftSide_Point2.posX + x2, leftSide_Point2.posY
				+ y2);
		k = 0.0f;
		x2 = midPointMouthVector.posX * k;
		y2 = midPointMouthVector.posY * k;
		leftSide_T2 = new Point2(leftSide_T1.posX + x2, leftSide_T1.posY + y2);
		stretchAmount = 0.15f * midPointMouthDistance;
		warper.addControlPoint(leftSide_T1, leftSide_T2, stretchAmount);

		rightSide = rightEye;
		k = -0.15f;
		x2 = midPointMouthVector.posX * k;
		y2 = midPointMouthVector.posY * k;

		rightSide_Point2 = new Point2(rightSide.posX + x2, rightSide.posY + y2);
		k = 0.0f;
		x2 = eyeline.posX * k;
		y2 = eyeline.posY * k;
		rightSide_T1 = new Point2(rightSide_Point2.posX + x2, rightSide_Point2.posY
				+ y2);
		k = 0.0f;
		x2 = midPointMouthVector.posX * k;
		y2 = midPointMouthVector.posY * k;
		rightSide_T2 = new Point2(rightSide_T1.posX + x2, rightSide_T1.posY + y2);
		stretchAmount = 0.15f * midPointMouthDistance;
		warper.addControlPoint(rightSide_T1, rightSide_T2, stretchAmount);
	}

}
