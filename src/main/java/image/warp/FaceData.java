/*
 * Pairs an integer index with one face's landmark set.
 */
package image.warp;

public class FaceData {
    public int index;
    public FaceLandmarks landmarks;
}
